package com.example.themeapk;

import static com.support.google.ads.AdsTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.applock.liu.diamondfeather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeAdsTest {

	@Test
	public void aNativeAdPageFollowsThePreviews() {
		ThemeMainActivity activity = ThemeMainActivityTest.start();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.themeapk_id_vp_guide);
		GuideAdapter adapter = (GuideAdapter) pager.getAdapter();
		// with the native preview placement on, a() is 4; without the sdk config it is 3
		assertEquals(4, adapter.a());
		assertTrue(title(adapter.extraViews[3]).startsWith("native-preview-"));

		// the page at index 3 is the ad page; its parent is checked only after the main looper has
		// run the pending work
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(pager, adapter.extraViews[3].getParent());
	}

	@Test
	public void theExitDialogShowsAReadyNativeAd() {
		ThemeMainActivity activity = ThemeMainActivityTest.start();
		activity.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		ViewGroup slot = (ViewGroup) exit.findViewById(R.id.themeapk_id_exit_native_contain);
		assertEquals("native-exit", title(slot.getChildAt(0)));
		// a ready native ad hides the ad icon
		assertEquals(View.GONE, exit.findViewById(R.id.themeapk_id_ad_icon).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
