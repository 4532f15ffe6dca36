package com.evtalin.activity;

import android.widget.ListView;

import com.evtalin.views.pullrefresh.PullToRefreshBase;

/**
 * Paging of the keyword search results: reaching the end of the list loads the next page.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {

    private final HomePageSearchResultActivity activity;

    SearchRefreshListener(HomePageSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // loading stays set until SearchResultCallback answers, so one page is asked at a time.
        if (!activity.loading) {
            activity.loading = true;
            activity.pageNo++;
            activity.loadSearchResult(activity.brandId, activity.catId, activity.keyword,
                    activity.efficacy, activity.sortType, activity.pageNo, 10);
        }
    }
}
