/*
 * Keeps the indicator dots and the three small preview thumbnails in step with the pager's current
 * page. On each page selection the dot at that index gets the focus drawable and every other dot
 * gets the unfocus one. For pages 0 to 2, the matching thumbnail shows the selected preview and
 * the other two show the shadow image.
 */
package com.example.themeapk;

import android.support.v4.view.ViewPager;

import com.applock.liu.diamondfeather.R;

// 实现页面切换的监听器
	class GuidePageListener implements ViewPager.OnPageChangeListener {
		final ThemeMainActivity activity;
		GuidePageListener(ThemeMainActivity act)
		{
			activity = act;
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// A position past the end of the dots array leaves every dot unfocused.
			for (int i = 0; i < activity.dotViews.length; i++) {

				if (position == i) {
					activity.dotViews[i]
							.setBackgroundResource(R.drawable.thememapk_drawable_dot_focus);
				} else {
					activity.dotViews[i]
							.setBackgroundResource(R.drawable.thememapk_drawable_dot_unfocus);
				}
			}
			// Positions above 2 leave all three thumbnails as they were on the previous page.
			if (position == 0) {
				activity.selectedImg1.setImageResource(R.drawable.themeapk_selected_preview_small);
				activity.selectedImg2.setImageResource(R.drawable.themeapk_shadow_small);
				activity.selectedImg3.setImageResource(R.drawable.themeapk_shadow_small);
			}else if (position == 1){
				activity.selectedImg1.setImageResource(R.drawable.themeapk_shadow_small);
				activity.selectedImg2.setImageResource(R.drawable.themeapk_selected_preview_small);
				activity.selectedImg3.setImageResource(R.drawable.themeapk_shadow_small);
			}else if (position == 2) {
				activity.selectedImg1.setImageResource(R.drawable.themeapk_shadow_small);
				activity.selectedImg2.setImageResource(R.drawable.themeapk_shadow_small);
				activity.selectedImg3.setImageResource(R.drawable.themeapk_selected_preview_small);
			}
		}

	}
