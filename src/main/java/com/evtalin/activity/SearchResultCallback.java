package com.evtalin.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evtalin.db.MSearchResultData;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to the keyword search: page 1 replaces the results, later pages are appended.
 */
class SearchResultCallback extends OnNetListener<String> {

    private final HomePageSearchResultActivity activity;
    /** The page this request asked for. */
    private final int page;

    SearchResultCallback(HomePageSearchResultActivity activity, Context context, String loadTxt, boolean cancle) {
        super(context, loadTxt, cancle);
        this.activity = activity;
        this.page = activity.pageNo;
    }

    @Override
    public void onResponse(String result) {
        super.onResponse(result);
        // A reply for a page that is no longer current belongs to an older request and is
        // ignored; the current request releases the pull-up state.
        if (page != activity.pageNo) {
            return;
        }
        activity.loading = false;
        activity.refreshListView.onPullUpRefreshComplete();

        MSearchResultData resultData = JsonConvert.jsonToObject(result, MSearchResultData.class);
        if (resultData == null || resultData.getResponse() == null) {
            // The failed page is asked for again on the next pull-up.
            if (activity.pageNo > 1) {
                activity.pageNo--;
            }
            return;
        }
        activity.searchResponse = resultData.getResponse();
        // An empty total counts as no results.
        activity.resultCount = TextUtils.isEmpty(activity.searchResponse.getTotal()) ? 0
                : Integer.valueOf(activity.searchResponse.getTotal());
        List<MSearchResultInner> goods = activity.searchResponse.getGoods_list();
        activity.searchResultAdapter.addItems(goods == null ? new ArrayList<MSearchResultInner>() : goods,
                activity.pageNo);
        activity.refreshListView.setHasMoreData(activity.searchResultAdapter.getCount() < activity.resultCount);
        activity.noResultView.setVisibility(activity.resultCount == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onError(String ex) {
        super.onError(ex);
        if (page != activity.pageNo) {
            return;
        }
        activity.loading = false;
        activity.refreshListView.onPullUpRefreshComplete();
        if (activity.pageNo > 1) {
            activity.pageNo--;
        }
    }
}
