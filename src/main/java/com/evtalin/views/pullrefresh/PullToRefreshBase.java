package com.evtalin.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holder of a refreshable view that asks its OnRefreshListener for more data; the subclass
 * decides when (PullToRefreshListView: when the list is scrolled to its end).
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	private T refreshableView;
	private OnRefreshListener<T> onRefreshListener;
	private boolean scrollLoadEnabled = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	protected OnRefreshListener<T> getOnRefreshListener() {
		return onRefreshListener;
	}

	/**
	 * Pull gestures are not offered by this view; the screens using it switch them off.
	 */
	public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
	}

	/**
	 * Pull gestures are not offered by this view; the screens using it switch them off.
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
	}

	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		this.scrollLoadEnabled = scrollLoadEnabled;
	}

	public boolean isScrollLoadEnabled() {
		return scrollLoadEnabled;
	}

	public interface OnRefreshListener<V extends View> {
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
