package com.example.themeapk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import com.applock.liu.diamondfeather.R;
import com.zanlabs.widget.infiniteviewpager.InfiniteViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeMainActivityTest {

	// the preview that the pager, the dots and the selection marks show
	static void assertShows(ThemeMainActivity activity, int preview) {
		InfiniteViewPager pager = (InfiniteViewPager) activity.findViewById(R.id.themeapk_id_vp_guide);
		assertEquals(preview, pager.getCurrentItem() % ((com.zanlabs.widget.infiniteviewpager.a) pager.getAdapter()).a());
		ImageView[] marks = {activity.selectedImg1, activity.selectedImg2, activity.selectedImg3};
		for (int i = 0; i < 3; i++) {
			assertEquals(i == preview ? R.drawable.thememapk_drawable_dot_focus : R.drawable.thememapk_drawable_dot_unfocus,
					shadowOf(activity.dotViews[i].getBackground()).getCreatedFromResId());
			assertEquals(i == preview ? R.drawable.themeapk_selected_preview_small : R.drawable.themeapk_shadow_small,
					shadowOf(marks[i].getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void opensOnTheFirstPreviewAndMovesToATappedThumbnail() {
		ThemeMainActivity activity = Robolectric.setupActivity(ThemeMainActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, activity.dotViews.length);
		assertShows(activity, 0);

		activity.findViewById(R.id.themeapk_small_preview_img3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertShows(activity, 2);
	}
}
