package com.evtalin.views.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtalin.R;

/**
 * ListView holder that, with scroll loading on, asks for the next page once the list comes to rest
 * at its end, showing a loading row until onPullUpRefreshComplete; setHasMoreData(false) stops it.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private TextView tvFooter;
	private boolean loading = false;
	private boolean hasMoreData = true;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	private void init(Context context) {
		// The row stays in the list; hiding its text collapses it to no height.
		FrameLayout footer = new FrameLayout(context);
		tvFooter = new TextView(context);
		tvFooter.setGravity(Gravity.CENTER);
		tvFooter.setText(R.string.pull_to_refresh_header_hint_loading);
		int height = (int) (44 * getResources().getDisplayMetrics().density);
		footer.addView(tvFooter, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));
		tvFooter.setVisibility(View.GONE);
		getRefreshableView().addFooterView(footer, null, false);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isScrollLoadEnabled() && hasMoreData && !loading
						&& view.getCount() > getRefreshableView().getFooterViewsCount()
						&& view.getLastVisiblePosition() >= view.getCount() - 1) {
					startLoading();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	private void startLoading() {
		loading = true;
		tvFooter.setVisibility(View.VISIBLE);
		if (getOnRefreshListener() != null) {
			getOnRefreshListener().onPullUpToRefresh(this);
		}
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		tvFooter.setVisibility(View.GONE);
	}

	public void setHasMoreData(boolean hasMoreData) {
		this.hasMoreData = hasMoreData;
	}
}
