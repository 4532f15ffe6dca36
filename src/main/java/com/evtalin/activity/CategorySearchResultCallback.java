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
 * Answer to the category search: page 1 replaces the results, later pages are appended.
 */
class CategorySearchResultCallback extends OnNetListener<String> {

	private final CategorySearchResultActivity activity;
	/** The page this request asked for. */
	private final int page;

	CategorySearchResultCallback(CategorySearchResultActivity activity, Context context, String loadTxt, boolean cancle) {
		super(context, loadTxt, cancle);
		this.activity = activity;
		this.page = activity.pageNumber;
	}

	@Override
	public void onResponse(String result) {
		super.onResponse(result);
		// A reply for a page that is no longer current belongs to an older request and is
		// ignored; the current request releases the pull-up state.
		if (page != activity.pageNumber) {
			return;
		}
		activity.isLoading = false;
		activity.resultList.onPullUpRefreshComplete();

		MSearchResultData resultData = JsonConvert.jsonToObject(result, MSearchResultData.class);
		if (resultData == null || resultData.getResponse() == null) {
			// The failed page is asked for again on the next pull-up.
			if (activity.pageNumber > 1) {
				activity.pageNumber--;
			}
			return;
		}
		activity.searchResponse = resultData.getResponse();
		// An empty total counts as no results.
		int total = TextUtils.isEmpty(activity.searchResponse.getTotal()) ? 0
				: Integer.valueOf(activity.searchResponse.getTotal());
		List<MSearchResultInner> goods = activity.searchResponse.getGoods_list();
		activity.resultAdapter.addItems(goods == null ? new ArrayList<MSearchResultInner>() : goods,
				activity.pageNumber);
		activity.searchOffset = activity.resultAdapter.getCount();
		activity.resultList.setHasMoreData(activity.searchOffset < total);
		activity.noResultView.setVisibility(total == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onError(String ex) {
		super.onError(ex);
		if (page != activity.pageNumber) {
			return;
		}
		activity.isLoading = false;
		activity.resultList.onPullUpRefreshComplete();
		if (activity.pageNumber > 1) {
			activity.pageNumber--;
		}
	}
}
