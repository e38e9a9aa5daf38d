package com.support.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applock.liu.diamondfeather.R;
import com.support.google.SdkConfig;
import com.support.google.SdkConfigTest;
import com.support.google.ads.view.NativeAdContainer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Runs the main-looper work that SDK startup posted, so each test begins with the startup
	 * posts finished.
	 */
	static Activity startSdk() {
		Activity activity = SdkConfigTest.startSdk();
		idle();
		return activity;
	}

	static void idle() {
		// Robolectric holds posted main-looper tasks until idle() runs every task that is due now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Throws if the view holds no TextView tagged TITLE.
	 */
	public static String title(View ad) {
		return ((TextView) ad.findViewWithTag(NativeAdContainer.TITLE)).getText().toString();
	}

	@Test
	public void aFullAdLoadsByNameAndShowsWithItsListener() {
		startSdk();
		Recorder loaded = new Recorder();
		// The load result is posted to the main looper, so nothing is recorded until idle().
		new LoadFullTask(AdManager.getInstance(), "pause", loaded).run();
		new LoadFullTask(AdManager.getInstance(), "unknown", loaded).run();
		idle();
		// Events come in call order: the known placement loads and "unknown" fails.
		assertEquals(Arrays.asList("load", "load fails"), loaded.events);

		Recorder shown = new Recorder();
		AdManager.getInstance().showFullAd("pause", shown);
		idle();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("full-pause", shadowOf(ad).getMessage());
		// The positive button dismisses the dialog after its click, so "close" follows "click".
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(ad.isShowing());
		assertEquals(Arrays.asList("show", "click", "close"), shown.events);

		Recorder unknown = new Recorder();
		AdManager.getInstance().showFullAd("unknown", unknown);
		idle();
		assertEquals(Arrays.asList("show fails"), unknown.events);
	}

	@Test
	public void aBannerShowsInAPopupAtItsPositionAndCloses() {
		startSdk();
		new ShowBannerTask(AdManager.getInstance(), "banner", 4).run();
		BannerAds banner = BannerAds.findInstance("banner");
		assertTrue(banner.popupWindow.isShowing());
		assertEquals("banner-main", ((TextView) ((ViewGroup) banner.popupWindow.getContentView()).getChildAt(0)).getText());

		new CloseBannerTask(AdManager.getInstance(), "banner").run();
		// Closing drops the popup rather than only hiding it.
		assertNull(banner.popupWindow);
		idle();
	}

	@Test
	public void aVideoShowsAndRewards() {
		startSdk();
		assertTrue(AdManager.isVideoReady("video"));
		Recorder shown = new Recorder();
		new ShowVideoTask(AdManager.getInstance(), "video", shown).run();
		// Showing uses up the ready video.
		assertFalse(AdManager.isVideoReady("video"));
		// Dismissal is the close that pays the reward, so "reward" comes before "close".
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		idle();
		assertEquals(Arrays.asList("show", "reward", "close"), shown.events);
		// Ready again after the close, so a new load was started and has finished.
		assertTrue(AdManager.isVideoReady("video"));
	}

	@Test
	public void nativeAdsFillViewsAndAreReleased() {
		Activity activity = startSdk();
		String exit = "themeapk_native_exit";
		View view = activity.getLayoutInflater().inflate(R.layout.themeapk_native_ad_exit, null);
		Recorder into = new Recorder();
		AdManager.loadNativeAdInto(exit, view, into, into);
		idle();
		assertEquals("native-exit", title(view));
		view.performClick();
		assertEquals(Arrays.asList("view", "native click"), into.events);

		// a ready ad is asked for before it is taken: the ask loads the next
		AdManager.isAdReady(exit);
		idle();
		assertEquals(exit, AdManager.getNativeAd(exit).getPlacement());

		AdManager.isAdReady(exit);
		idle();
		View banner = AdManager.getBannerView(exit, R.layout.themeapk_native_ad_exit, null);
		assertEquals("native-exit", title(banner));
		AdManager.bindView(exit, banner);
		// Binding the view again clears its tag, its title and its click listener.
		assertNull(banner.getTag());
		assertEquals("", title(banner));
		assertFalse(banner.hasOnClickListeners());
	}

	@Test
	public void aCombinedViewHoldsSeveralNativeAds() {
		startSdk();
		Recorder clicks = new Recorder();
		ViewGroup combined = (ViewGroup) AdManager.getNativeAdView("themeapk_native_preview",
				R.layout.themeapk_native_ad_exit, 2, ViewGroup.LayoutParams.WRAP_CONTENT, clicks, clicks);
		ViewGroup row = (ViewGroup) combined.getChildAt(0);
		assertEquals(2, row.getChildCount());
		assertEquals("native-preview-1", title(row.getChildAt(0)));
		assertEquals("native-preview-2", title(row.getChildAt(1)));
		row.getChildAt(1).performClick();
		// The adapter's click comes before the row's callback, and item positions start at 0.
		assertEquals(Arrays.asList("native click", "item 1"), clicks.events);
		idle();
	}

	@Test
	public void adEventsReachTheTrackerOnlyWhenTrackingIsOn() {
		startSdk();
		AdUtils.logEvent("AD_Test - ", "on", " - ");
		SdkConfig.getInstance().trackConfig.trackAd = false;
		AdUtils.logEvent("AD_Test - ", "off", " - ");
		// Restored at once because SdkConfig is a shared singleton that later code reads.
		SdkConfig.getInstance().trackConfig.trackAd = true;
		// Exactly one line, so the call with tracking off logged nothing.
		assertEquals(1, ShadowLog.getLogsForTag("AndroidSdk").stream()
				.filter(log -> log.msg.startsWith("Tracker#AD_Test")).count());
		assertTrue(ShadowLog.getLogsForTag("AndroidSdk").stream()
				.anyMatch(log -> log.msg.startsWith("Tracker#AD_Test - on")));
	}
}
