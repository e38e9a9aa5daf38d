package com.example.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.support.google.ConfigSyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

// alone in its class: a shown interstitial is not ready again until it is closed
@RunWith(RobolectricTestRunner.class)
public class ThemeInterstitialTest {

	@Test
	public void theInterstitialShowsTwoSecondsAfterTheStart() throws Exception {
		// taken before the start, so the measured time includes the activity setup
		long started = System.currentTimeMillis();
		ThemeMainActivityTest.start();
		// the timer's 2 seconds are real ones, and the start itself may take longer on a slow machine
		ConfigSyncTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// the dialog must not come before the 2 seconds are up
		assertTrue(System.currentTimeMillis() - started >= 2000);
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertEquals("full-pause", shadowOf(ad).getMessage());
	}
}
