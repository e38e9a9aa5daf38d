package com.example.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.applock.liu.diamondfeather.R;
import com.flurry.android.FlurryAgent;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

	/**
	 * the app this theme is applied to: apply starts it, or sends the user to its store page
	 */
	static final String MAIN_APP = "com.applock.liu";
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=" + MAIN_APP;

	/**
	 * setupActivity runs create, start, resume and visible; idle then runs what those posted
	 */
	static ThemeMainActivity start() {
		ThemeMainActivity activity = Robolectric.setupActivity(ThemeMainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * makes the package manager report the package as installed
	 */
	static void install(PackageManager pm, String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(pm).installPackage(info);
	}

	// the preview that the pager, the dots and the selection marks show
	static void assertShows(ThemeMainActivity activity, int preview) {
		InfiniteViewPager pager = (InfiniteViewPager) activity.findViewById(R.id.themeapk_id_vp_guide);
		// the current item is taken modulo a(); for example, item 5 with an a() of 3 is preview 2
		assertEquals(preview, pager.getCurrentItem() % ((GuideAdapter) pager.getAdapter()).a());
		ImageView[] marks = {activity.selectedImg1, activity.selectedImg2, activity.selectedImg3};
		for (int i = 0; i < 3; i++) {
			// exactly one dot and one mark have the focused drawable, and the rest have the
			// unfocused one
			assertEquals(i == preview ? R.drawable.thememapk_drawable_dot_focus : R.drawable.thememapk_drawable_dot_unfocus,
					shadowOf(activity.dotViews[i].getBackground()).getCreatedFromResId());
			assertEquals(i == preview ? R.drawable.themeapk_selected_preview_small : R.drawable.themeapk_shadow_small,
					shadowOf(marks[i].getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void opensOnTheFirstPreviewAndMovesToATappedThumbnail() {
		ThemeMainActivity activity = start();
		assertEquals(3, activity.dotViews.length);
		assertShows(activity, 0);

		// the third thumbnail is preview 2, counting from 0
		activity.findViewById(R.id.themeapk_small_preview_img3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(activity, 2);
	}

	@Test
	public void applyStartsTheInstalledMainAppAndHidesTheLauncherIcon() {
		ThemeMainActivity activity = start();
		PackageManager pm = activity.getPackageManager();
		install(pm, MAIN_APP);

		activity.findViewById(R.id.themeapk_id_apply).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(MAIN_APP + ".action.APPLY_THEME", started.getAction());
		assertEquals(MAIN_APP, started.getPackage());
		assertEquals(activity.getPackageName(), started.getStringExtra("theme_package_name"));
		// the theme's own launcher entry is turned off once the theme is applied
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				pm.getComponentEnabledSetting(activity.getComponentName()));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void applyWithoutTheMainAppOpensItsPageInTheStoreApp() {
		ThemeMainActivity activity = start();
		// only the store app is installed, so the market: link is sent to it by package
		install(activity.getPackageManager(), "com.android.vending");

		activity.findViewById(R.id.themeapk_id_apply).performClick();
		assertEquals(activity.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("market://details?id=" + MAIN_APP, started.getDataString());
		assertEquals("com.android.vending", started.getPackage());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void applyWithoutTheStoreAppOpensTheStorePageInTheAppThatHandlesIt() {
		ThemeMainActivity activity = start();
		// neither the main app nor the store app is installed: the https store link must resolve
		// to some app, here a made-up browser
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "org.example.browser";
		browser.activityInfo.name = "org.example.browser.Browser";
		// registered for exactly this intent, so the link that is started must equal STORE_URL
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL)), browser);

		activity.findViewById(R.id.themeapk_id_apply).performClick();
		assertEquals(activity.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(STORE_URL, started.getDataString());
		assertEquals("org.example.browser", started.getPackage());
	}

	@Test
	public void backAsksBeforeExiting() {
		ThemeMainActivity activity = start();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// cancel closes the dialog and keeps the activity; the second back press then exits
		dialog.findViewById(R.id.ivy_flash_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.themeapk_id_exit).performClick();
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theSdkSwitchesStartFlurry() {
		start();
		// with the sdk config loaded, start() alone opens a Flurry session
		assertTrue(FlurryAgent.isSessionActive());
	}
}
