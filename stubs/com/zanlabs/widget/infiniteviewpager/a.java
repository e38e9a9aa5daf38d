/*
 * Stand-in for the adapter base of the InfiniteViewPager library (com.zanlabs.widget.infiniteviewpager),
 * which no registry serves; its names are obfuscated in the app's code: a() is the item count, a(int) an
 * item's view type, a(int, View, ViewGroup) an item's view and b() the count of view types.
 * Pages loop, and their views are recycled by type.
 */
package com.zanlabs.widget.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class a extends PagerAdapter
{
	// times the items repeat in the pager
	static final int LOOPS = 1000;

	private ArrayList<ArrayList<View>> recycled;
	// the page that each view is on: the loop may show one view on two pages in turn
	private final HashMap<View, Page> shown = new HashMap<View, Page>();

	public abstract int a();

	public abstract int a(int position);

	public abstract View a(int position, View convertView, ViewGroup container);

	public abstract int b();

	private static final class Page
	{
		final View view;
		final int type;
		Page(View view, int type)
		{
			this.view = view;
			this.type = type;
		}
	}

	private ArrayList<View> recycled(int type)
	{
		if (recycled == null) {
			recycled = new ArrayList<ArrayList<View>>();
			for (int i = 0; i < b(); i++)
				recycled.add(new ArrayList<View>());
		}
		return recycled.get(type);
	}

	@Override
	public final int getCount()
	{
		return a() * LOOPS;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		int item = position % a();
		int type = a(item);
		ArrayList<View> views = recycled(type);
		View view = a(item, views.isEmpty() ? null : views.remove(views.size() - 1), container);
		container.addView(view);
		Page page = new Page(view, type);
		shown.put(view, page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		Page page = (Page) object;
		if (shown.get(page.view) == page) {
			shown.remove(page.view);
			container.removeView(page.view);
			recycled(page.type).add(page.view);
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return ((Page) object).view == view;
	}

	// the pages are made anew when the items change
	@Override
	public int getItemPosition(Object object)
	{
		return POSITION_NONE;
	}
}
