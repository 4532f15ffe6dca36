/*
 * Hands a caller-built list of page views to a pager. instantiateItem adds a page to the container
 * and destroyItem removes it. getItemPosition looks a view up by index after each addAll, which
 * tells the pager which pages to keep.
 */
package com.evtalin.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the goods detail's vertical pager (top info, then the picture page). init() must be
 * called before addAll.
 */
public class VerticalViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public void init() {
		// Each call replaces the list object; until then getCount reports 0.
		views = new ArrayList<View>();
	}

	public void addAll(List<View> pages) {
		views.clear();
		views.addAll(pages);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		int index = views.indexOf(object);
		// POSITION_NONE makes the pager drop a page that addAll left out of the list.
		return index >= 0 ? index : POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same View is re-added each time, so it must already have been removed by
		// destroyItem.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
