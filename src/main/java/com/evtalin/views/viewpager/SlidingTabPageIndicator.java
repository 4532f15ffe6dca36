/*
 * Builds one centred TextView tab per page title into a LinearLayout inside this horizontal scroll
 * view, colours the selected tab, scrolls it towards the middle and draws a line under it in
 * dispatchDraw. setViewPager registers this view as the pager's page-change listener and rebuilds
 * the tabs, so the pager's events reach other code only through the listener stored by
 * setOnPageChangeListener. selectedIndex is shared by selectTab, the posted scroll and
 * dispatchDraw. setViewPager has to run before setCurrentItem or notifyDataSetChanged, because
 * both read viewPager.
 */
package com.evtalin.views.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;

/**
 * Scrollable row of tabs, one per page title of the bound ViewPager, with the current tab
 * coloured and underlined. A tap on a tab turns to its page; page changes are passed on to the
 * listener set here.
 */
public class SlidingTabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * Holds only the tab TextViews; selectTab casts every child to TextView, so no other kind of
	 * view may be added to it.
	 */
	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	/**
	 * Index of the tab drawn red and underlined; if it is past the last tab, getChildAt gives null
	 * and neither the line nor the scroll happens.
	 */
	private int selectedIndex;
	private Paint linePaint;
	/**
	 * Thickness of the underline in pixels: 2 dp truncated to an int, e.g. 6 px at density 3.0 or
	 * 3 px at density 1.5.
	 */
	private int lineHeight;

	public SlidingTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab row to at least this view's width, so a few narrow tabs share the
		// spare width through their weight of 1 instead of bunching at the left.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		linePaint = new Paint();
		linePaint.setColor(getResources().getColor(R.color.text_red));
		lineHeight = (int) (2 * getResources().getDisplayMetrics().density);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener already set on the pager.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		// selectTab is also called from onPageSelected when the pager changes item, so it may run
		// twice; it only sets colours, posts a scroll and invalidates, so the second run changes
		// nothing.
		viewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Tabs are rebuilt from the adapter on every call, and each click listener keeps its own
		// position.
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// With no adapter there are no tabs; selectTab still stores the pager's current item.
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setTextSize(14);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tap goes through the pager only; the tab colour and line follow from the
					// pager's onPageSelected call back into this view.
					viewPager.setCurrentItem(position);
				}
			});
			// Width WRAP_CONTENT with weight 1: each tab keeps its text width and any spare row
			// width is split evenly among the tabs.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(viewPager.getCurrentItem());
	}

	private void selectTab(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextColor(getResources().getColor(
					i == index ? R.color.text_red : R.color.color_grey_66686a));
		}
		// Posted so it runs after layout has given the new tabs their positions, and it reads
		// selectedIndex when it runs, so the latest selection wins. Example: view width 360, tab
		// left 500 and width 100 gives a target of 500 - 130 = 370, putting the tab in the middle.
		post(new Runnable() {
			@Override
			public void run() {
				View tab = tabLayout.getChildAt(selectedIndex);
				if (tab != null) {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			}
		});
		// Redraws so dispatchDraw moves the line to the new tab.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Drawn after the children so the line lies over them, along the bottom lineHeight pixels
		// under the selected tab.
		View tab = tabLayout.getChildAt(selectedIndex);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), linePaint);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The selection is updated before the outside listener hears of the new page.
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
