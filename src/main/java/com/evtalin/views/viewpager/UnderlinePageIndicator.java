/*
 * Draws a single filled rectangle whose width is the content width divided by the page count and
 * whose left edge follows currentPage plus positionOffset. setViewPager registers this view as the
 * pager's page-change listener; the three callbacks update the fields, invalidate, and forward to
 * the listener stored by setOnPageChangeListener. With fades on, nothing is drawn while the scroll
 * state is idle.
 */
package com.evtalin.views.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.evtalin.R;

/**
 * Line under the current page's tab, one page-width of this view per page, following the bound
 * ViewPager as it scrolls. With fades on it shows only while the pager moves. Page changes are
 * passed on to the listener set here.
 */
public class UnderlinePageIndicator extends View implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private Paint paint;
	/**
	 * currentPage and positionOffset together give the fractional page the line sits at; e.g. page
	 * 1 with offset 0.25 on a 400 px content width and 4 pages puts the left edge at 100 * 1.25 =
	 * 125 px past the left padding.
	 */
	private int currentPage;
	private float positionOffset;
	/**
	 * Starts idle, so with fades on nothing is drawn until the pager first moves.
	 */
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;
	private boolean fades = false;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setColor(getResources().getColor(R.color.text_red));
	}

	public void setFades(boolean fades) {
		this.fades = fades;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		// No pager, no adapter or zero pages ends drawing here; the zero check also keeps the
		// division below from dividing by zero.
		if (adapter == null || adapter.getCount() == 0
				|| (fades && scrollState == ViewPager.SCROLL_STATE_IDLE)) {
			return;
		}
		// Example: width 420 with 10 px padding on each side and 4 pages gives (420 - 20) / 4 =
		// 100 px per page.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) adapter.getCount();
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		// The rectangle fills the padded height, so the line's thickness is this view's own
		// height.
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// Replaces any listener already set on the pager.
		view.setOnPageChangeListener(this);
		// Starts the line under the page already shown, without waiting for a scroll callback.
		currentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// Set here directly as well, since the pager does not report a change when the item is
		// already current.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only a redraw; the page count is read again in onDraw.
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left of the viewport and positionOffset the share of the
		// next page in view, so each call replaces the line's place outright.
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// While the pager is moving, onPageScrolled keeps the line in step; setting the page here
		// too would make the line jump ahead of the scroll.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Redraws so that with fades on the line appears when scrolling starts and disappears when
		// it settles to idle.
		scrollState = state;
		invalidate();
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
