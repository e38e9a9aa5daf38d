/*
 * Stand-in for the InfiniteViewPager library (com.zanlabs.widget.infiniteviewpager), which no registry
 * serves; its names are obfuscated in the app's code: b() starts the auto-scroll.
 * After the last page comes the first; setCurrentItem and the page listener speak in item positions.
 */
package com.zanlabs.widget.infiniteviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class InfiniteViewPager extends ViewPager
{
	static final int AUTO_SCROLL_MILLIS = 5000;

	public InfiniteViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private int count()
	{
		return getAdapter() == null ? 0 : ((a) getAdapter()).a();
	}

	// the page of item {@code item} in the current loop
	private int page(int item)
	{
		int current = getCurrentItem();
		return current - current % count() + item;
	}

	@Override
	public void setAdapter(PagerAdapter adapter)
	{
		super.setAdapter(adapter);
		super.setCurrentItem(count() * (a.LOOPS / 2), false);
	}

	@Override
	public void setCurrentItem(int item)
	{
		super.setCurrentItem(page(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll)
	{
		super.setCurrentItem(page(item), smoothScroll);
	}

	@Override
	public void setOnPageChangeListener(final OnPageChangeListener listener)
	{
		super.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				listener.onPageSelected(position % count());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
				listener.onPageScrolled(position % count(), positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
				listener.onPageScrollStateChanged(state);
			}
		});
	}

	private final Runnable autoScroll = new Runnable() {
		@Override
		public void run()
		{
			if (count() > 0)
				InfiniteViewPager.super.setCurrentItem(getCurrentItem() + 1, true);
			postDelayed(this, AUTO_SCROLL_MILLIS);
		}
	};

	// starts the auto-scroll
	public void b()
	{
		removeCallbacks(autoScroll);
		postDelayed(autoScroll, AUTO_SCROLL_MILLIS);
	}
}
