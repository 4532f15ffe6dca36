package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Pull-to-refresh around a scroll view that leaves mostly horizontal drags to the children
 * (banners, horizontal grids), so only a downward drag can start a refresh.
 */
public class ScrollviewSwipeRefresh extends MGSwipeRefeshView {

	private int touchSlop;
	private float startX;
	private float startY;
	private boolean horizontalDrag;

	public ScrollviewSwipeRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startX = ev.getX();
			startY = ev.getY();
			horizontalDrag = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (horizontalDrag) {
				return false;
			}
			float dx = Math.abs(ev.getX() - startX);
			float dy = Math.abs(ev.getY() - startY);
			if (dx > touchSlop && dx > dy) {
				horizontalDrag = true;
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
