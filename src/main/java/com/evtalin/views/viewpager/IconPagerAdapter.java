package com.evtalin.views.viewpager;

/**
 * Pager adapter that also gives an icon resource for each page.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
