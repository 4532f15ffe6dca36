package com.evtalin.views.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager whose pages are stacked vertically and turned by vertical drags. A drag is left to a
 * page's own scrolling content as long as that content can still scroll in the drag's direction.
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/**
	 * Maps a point between real and pager space (x and y exchanged, scaled); applying it twice
	 * gives the original point back.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(swapXY(ev));
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v == this) {
			// Arguments are in pager space: dx is the vertical drag, (y, x) the real point.
			int realX = (int) (y / (float) getHeight() * getWidth());
			int realY = (int) (x / (float) getWidth() * getHeight());
			return canScrollVertically(v, false, dx, realX, realY);
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	private boolean canScrollVertically(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float localX = x + v.getScrollX() - child.getX();
				float localY = y + v.getScrollY() - child.getY();
				if (child.getVisibility() == VISIBLE && localX >= 0 && localX < child.getWidth()
						&& localY >= 0 && localY < child.getHeight()
						&& canScrollVertically(child, true, dy, (int) localX, (int) localY)) {
					return true;
				}
			}
		}
		return checkV && v.canScrollVertically(-dy);
	}

	/**
	 * Cancels the horizontal slide of each page and moves it vertically instead.
	 */
	private static class VerticalPageTransformer implements PageTransformer {

		@Override
		public void transformPage(View page, float position) {
			if (position < -1 || position > 1) {
				page.setAlpha(0);
			} else {
				page.setAlpha(1);
				page.setTranslationX(page.getWidth() * -position);
				page.setTranslationY(position * page.getHeight());
			}
		}
	}
}
