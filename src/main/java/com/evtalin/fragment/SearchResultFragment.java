/*
 * Shows paged search results in a vertical list inside a swipe-to-refresh view, with a text view
 * that replaces the list when nothing is found. setSearchArgments stores the keywords, user id,
 * filters and sort, then requests page 1. Pull-to-refresh requests page 1 again with those stored
 * fields, and reaching the list bottom requests the page after currentPage. All of these paths go
 * through getHotSearchResult, whose handler parses the JSON reply, passes the goods list and page
 * number to the adapter, and switches between the list and the no-result text.
 */
package com.evtalin.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SearchRecyclerViewAdapter;
import com.evtalin.db.MSearchResultData;
import com.evtalin.db.MSearchResultResponse;
import com.evtalin.db.filter.MZFilter;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreRecyclerView;

import java.util.List;

public class SearchResultFragment extends BaseFragment {
	private MGSwipeRefeshView mgSwipeRefeshView;
	private PullUpLoadMoreRecyclerView moreRecyclerView;
	private TextView tvNoResult;

	private SearchRecyclerViewAdapter mRecyclerAdapter;

	private MSearchResultResponse resultResponse;

	/**
	 * Last page whose response was applied. It starts at 1, is reset to 1 by refresh and by a new
	 * search, and is moved forward only in the response handler.
	 */
	private int currentPage = 1;
	private int pageSize;
	/**
	 * Parsed from the server's total string and handed to the list view as its total count.
	 */
	private int resultTotal;

	private String keyWords;
	private String openId;
	private List<MZFilter> mzUpFilterNames;
	private int sort;

	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_search_result,
				container, false);

		return rootView;
	}

	@Override
	protected void initCompents(View rootView) {
		mgSwipeRefeshView = (MGSwipeRefeshView) rootView
				.findViewById(R.id.swipe);
		tvNoResult = (TextView) rootView.findViewById(R.id.tv_no_result);
		moreRecyclerView = (PullUpLoadMoreRecyclerView) rootView
				.findViewById(R.id.lv_search_result);
		moreRecyclerView.setLayoutManager(new LinearLayoutManager(context,
				LinearLayoutManager.VERTICAL, false));
		moreRecyclerView.setHasFixedSize(true);
		mRecyclerAdapter=new SearchRecyclerViewAdapter(context);
		moreRecyclerView.setAdapter(mRecyclerAdapter);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void setEvents() {
		mgSwipeRefeshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				getHotSearchResult(keyWords, openId, mzUpFilterNames, sort,
						currentPage, 10);
			}
		});

		moreRecyclerView
				.setOnScrollToEdgeCallBack(new PullUpLoadMoreRecyclerView.OnScrollToEdgeCallBack() {
					@Override
					public void toBottom() {
						// The next page is requested. The page counter moves forward only when
						// its response arrives.
						getHotSearchResult(keyWords, openId, mzUpFilterNames,
								sort, currentPage + 1, 10);
					}
				});

	}

	/**
	 * Any call replaces the previous query and filters, resets the page to 1 and fetches at once
	 * with a page size of 10.
	 */
	public void setSearchArgments(String keyWords, String openId,
			List<MZFilter> mzUpFilterNames, int sort) {
		this.keyWords = keyWords;
		this.openId = openId;
		this.mzUpFilterNames = mzUpFilterNames;
		this.sort = sort;
		currentPage = 1;
		getHotSearchResult(keyWords, openId, mzUpFilterNames, sort,currentPage, 10);
	}

	

	/**
	 * page is final so the anonymous listener can read it when the reply arrives. The list's
	 * pull-load state is reset on success and on error, so a later bottom scroll can start another
	 * load.
	 */
	private void getHotSearchResult(String keywords, String openId,
			List<MZFilter> mzFilters, int sort, final int page, int page_size) {
		NetWorkVolley.getSearchResultList(keywords, openId,
				mzUpFilterNames, sort, page, page_size,
				new OnNetListener<String>(context, null, false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						mgSwipeRefeshView.setRefreshing(false);
						moreRecyclerView.setPullLoadCompete(true);
						MSearchResultData data = JsonConvert.jsonToObject(
								result, MSearchResultData.class);
						if (data != null) {
							resultResponse = data.getResponse();
							if (resultResponse != null) {
								// An empty or missing total counts as no result: the list is
								// hidden and the adapter is left unchanged. A total that is not a
								// number makes Integer.valueOf throw NumberFormatException.
								if (TextUtils.isEmpty(resultResponse.getTotal())) {
									tvNoResult.setVisibility(View.VISIBLE);
									moreRecyclerView.setVisibility(View.GONE);
								} else {
									resultTotal = Integer
											.valueOf(resultResponse.getTotal());
									// The adapter gets the page that this request asked for.
									currentPage = page;
									mRecyclerAdapter.addItems(resultResponse.getGoods_list(),page);
									moreRecyclerView.setTotalCount(resultTotal);
									// Example: a total of "0" still passes the page to the adapter
									// but shows the no-result text, while "25" shows the list and
									// hides the text.
									if (resultTotal == 0) {
										tvNoResult.setVisibility(View.VISIBLE);
										moreRecyclerView
												.setVisibility(View.GONE);
									} else {
										tvNoResult.setVisibility(View.GONE);
										moreRecyclerView
												.setVisibility(View.VISIBLE);
									}
								}
							}

						}
					}

					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						// currentPage is unchanged here, so the next bottom scroll asks for the
						// same page again.
						moreRecyclerView.setPullLoadCompete(true);
					}
				});
	}

	/**
	 * setRefreshing(true) is posted with a zero delay, so it runs later from the view's message
	 * queue. The page-1 request is sent right away.
	 */
	private void getPage1List() {
		if (!mgSwipeRefeshView.isRefreshing()) {
			mgSwipeRefeshView.postDelayed(new Runnable() {
				@Override
				public void run() {
					mgSwipeRefeshView.setRefreshing(true);
				}
			}, 0);
		}
		currentPage = 1;
		getHotSearchResult(keyWords, openId, mzUpFilterNames, sort,
				currentPage, 10);
	}

	@Override
	public void getNetWorkData(int apiType) {

	}

	/**
	 * Turns the pull-down gesture on or off. mgSwipeRefeshView is null until initCompents has run.
	 */
	public void setSwipeToRefreshEnabled(boolean b) {
		mgSwipeRefeshView.setEnabled(b);

	}

	

}
