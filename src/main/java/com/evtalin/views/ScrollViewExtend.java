/*
 * Passes every scroll change, after ScrollView's own handling, to an optional
 * IScrollViewScrollListener along with this view and the new and old offsets; with no listener it
 * acts as a plain ScrollView.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evtalin.interfaces.IScrollViewScrollListener;

/**
 * ScrollView that reports every scroll change to an IScrollViewScrollListener.
 */
public class ScrollViewExtend extends ScrollView {

	private IScrollViewScrollListener scrollViewListener;

	public ScrollViewExtend(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(IScrollViewScrollListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
