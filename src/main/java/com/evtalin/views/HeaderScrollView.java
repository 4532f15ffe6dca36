package com.evtalin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView holding a page (header modules and a grid below) that reports every scroll change,
 * so its owner can load more at the bottom.
 */
public class HeaderScrollView extends ScrollView {

	private IHeaderScrollViewListener scrollViewListener;

	public HeaderScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(IHeaderScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}

	public interface IHeaderScrollViewListener {
		void onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy);
	}
}
