package com.evtalin.activity;

import android.widget.ListView;

import com.evtalin.views.pullrefresh.PullToRefreshBase;

/**
 * Paging of the category search results: reaching the end of the list loads the next page.
 */
class ResultRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

	private final CategorySearchResultActivity activity;

	ResultRefreshListener(CategorySearchResultActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isLoading stays set until CategorySearchResultCallback answers, so one page is asked at a time.
		if (!activity.isLoading) {
			activity.isLoading = true;
			activity.pageNumber++;
			activity.loadSearchResult();
		}
	}
}
