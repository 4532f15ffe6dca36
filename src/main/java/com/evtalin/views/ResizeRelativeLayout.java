/*
 * Forwards each size change to an optional listener after the layout's own handling, passing the
 * new width and height, then the old ones.
 */
package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, e.g. when the soft keyboard shrinks the window.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	private OnResizeListener onResizeListener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener onResizeListener) {
		this.onResizeListener = onResizeListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Super runs first, so the layout has updated its own size before the listener reacts.
		super.onSizeChanged(w, h, oldw, oldh);
		if (onResizeListener != null) {
			onResizeListener.OnResize(w, h, oldw, oldh);
		}
	}

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}
}
