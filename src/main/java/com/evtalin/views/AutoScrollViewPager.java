/*
 * Advances pages on a timer. startAutoScroll sets a flag and posts scrollTask to a Handler, and
 * the task then reposts itself every interval. dispatchTouchEvent tracks whether a finger is down
 * so the task skips advancing meanwhile. Detaching removes the task, and reattaching restarts it
 * if the flag was set.
 */
package com.evtalin.views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves on to the next page every interval once startAutoScroll is called, and
 * waits while a finger is on it or it is off screen.
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 4000;
	private boolean autoScroll = false;
	private boolean touching = false;
	private Handler handler = new Handler();
	private Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = getAdapter();
			if (!touching && adapter != null && adapter.getCount() > 1) {
				int next = getCurrentItem() + 1;
				// From the last page it jumps back to page 0 without animation; e.g. with 3 pages,
				// current 2 gives next 3, so it goes to 0 with smoothScroll false.
				setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		autoScroll = true;
		// Removing first keeps repeated calls from stacking several self-reposting tasks.
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			startAutoScroll();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
