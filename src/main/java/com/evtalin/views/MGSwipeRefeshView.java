package com.evtalin.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container. The pull starts only when no visible list or scroll view inside it,
 * however deeply nested, can still scroll up.
 */
public class MGSwipeRefeshView extends SwipeRefreshLayout {

	public MGSwipeRefeshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canChildScrollUp() {
		return canScrollUp(this);
	}

	private boolean canScrollUp(View view) {
		if (view != this && view.canScrollVertically(-1)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				if (child.getVisibility() == VISIBLE && canScrollUp(child)) {
					return true;
				}
			}
		}
		return false;
	}
}
