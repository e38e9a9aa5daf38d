package com.example.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.client.AndroidSdk;
import com.applock.liu.diamondfeather.R;
import com.flurry.android.FlurryAgent;
import com.support.google.SdkConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThemeWithoutSwitchesTest {

	@Test
	public void withoutTheSdkConfigTheScreenOpensWithoutFlurryOrAds() throws Exception {
		// the sdk starts first and its extra data is cleared afterwards, so the activity finds no
		// switches
		AndroidSdk.onCreate(Robolectric.setupActivity(HideActivity.class));
		SdkConfig.getInstance().extraData = null;

		ThemeMainActivity activity = ThemeMainActivityTest.start();
		// the activity logs this when it cannot read the extra data
		assertTrue(ShadowLog.getLogsForTag(ThemeMainActivity.logTag).stream()
				.anyMatch(log -> log.msg.equals("get json data failed")));
		assertFalse(FlurryAgent.isSessionActive());
		ThemeMainActivityTest.assertShows(activity, 0);

		// no interstitial after the timer, no native page, no native ad on exit
		Thread.sleep(2500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// only the three previews, with no ad page
		assertEquals(3, ((GuideAdapter) ((android.support.v4.view.ViewPager)
				activity.findViewById(R.id.themeapk_id_vp_guide)).getAdapter()).a());
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		// the native slot of the exit dialog stays empty
		assertEquals(0, ((ViewGroup) exit.findViewById(R.id.themeapk_id_exit_native_contain)).getChildCount());
	}
}
