/*
 * Shows the signed-in user's goods list from postNoCommentInfoGoodsList, ten items per request,
 * inside a swipe-to-refresh view with pull-up loading. initDatas creates the adapter and starts
 * the first load; swipe refresh, reaching the list bottom and an activity result each set
 * currentPage and call getNetWorkData. Its callback parses the JSON, switches between the list and
 * an empty-state text, and hands the page to the adapter. loadedPage records the last page that
 * loaded, so the next bottom scroll asks for the one after it, and response codes can send the
 * user to login or refresh the token and retry.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineCommentGoodListAdapter;
import com.evtalin.db.MCommentGoodsData;
import com.evtalin.db.MCommentGoodsItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;

import java.util.List;

public class MineCommentGoodsFragment extends BaseFragment {

    private MGSwipeRefeshView refreshLayout;
    private PullUpLoadMoreListView pfvGoodsComment;
    private TextView tvNoCommentGoods;
    private MineCommentGoodListAdapter mineCommentAdapter;

    /**
     * Page numbers start at 1. Refresh resets to 1, and reaching the bottom asks for the page after
     * the last one that loaded.
     */
    private int currentPage = 1;
    /**
     * Last page handed to the adapter; starting at 0 means a bottom scroll before any page has
     * loaded requests page 1.
     */
    private int loadedPage = 0;
    private List<MCommentGoodsItem> goodsItems;
    /**
     * Total item count parsed from the last response and passed to the list through setTotalCount.
     */
    private int total;

    @Override
    protected View initContainer(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine_comment_goods, container, false);
        return rootView;
    }

    @Override
    protected void initCompents(View rootView) {
        pfvGoodsComment = (PullUpLoadMoreListView) rootView.findViewById(R.id.pfv_goods_comment);
        refreshLayout = (MGSwipeRefeshView) rootView.findViewById(R.id.swipe);
        tvNoCommentGoods = (TextView) rootView.findViewById(R.id.tv_no_comment_goods);
    }

    @Override
    protected void initDatas() {
        mineCommentAdapter = new MineCommentGoodListAdapter(context);
        pfvGoodsComment.setAdapter(mineCommentAdapter);
        // Posted rather than run inline, so the spinner and first request start on a later pass of
        // the main thread's message queue, after initDatas returns; this first load uses
        // currentPage's initial value of 1.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getNetWorkData(0);
            }
        }, 0);
    }

    @Override
    protected void setEvents() {
        // The item listener is empty, so tapping a row does nothing here.
        pfvGoodsComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                currentPage = 1;
                getNetWorkData(0);
            }
        });
        pfvGoodsComment.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

            @Override
            public void toBottom() {
                // Example: after pages 1 and 2 load, loadedPage is 2 and this asks for page 3; if
                // that request fails, loadedPage stays 2 and the next bottom scroll asks for page
                // 3 again.
                currentPage = loadedPage + 1;
                getNetWorkData(0);
            }
        });
    }

    @Override
    public void getNetWorkData(int index) {
        // The page number and the fixed page size of 10 are sent as strings; currentPage is read
        // again in the callback to label the items and update loadedPage.
        NetWorkVolley.postNoCommentInfoGoodsList(context, String.valueOf(currentPage), String.valueOf(10),
                new OnNetListener<String>(context, null, true) {

                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);
                        // The refresh spinner and the pull-up load state are both reset before
                        // parsing, so they stop even when the body cannot be parsed.
                        refreshLayout.setRefreshing(false);
                        pfvGoodsComment.setPullLoadCompete(true);
                        MCommentGoodsData commentGoodsData = JsonConvert.jsonToObject(
                                result, MCommentGoodsData.class);
                        // A null parse result switches to the empty-state text, hides the list and
                        // shows a service error toast.
                        if (commentGoodsData == null) {
                            tvNoCommentGoods.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            Utils.toastMessage(context, context.getResources().getString(
                                    R.string.network_service_error));
                        } else if (commentGoodsData.getCode().equals("400008")) {
                            // This code sends the user to login without changing the list or the
                            // empty-state text.
                            Utils.goLogined(getActivity());
                        } else {
                            // After starting a token refresh, this response is not handled further.
                            // The callback then re-requests the current page.
                            if (commentGoodsData.getCode().equals("400007")) {
                                GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

                                    @Override
                                    public void afterToken(
                                            String errorWatcherLogin) {
                                        getNetWorkData(0);
                                    }
                                });
                                return;
                            }
                            // A response with an empty total string counts as no items; a null
                            // response leaves the views as they were.
                            if (commentGoodsData.getResponse() != null && TextUtils.isEmpty(commentGoodsData.getResponse().getTotal())) {
                                tvNoCommentGoods.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.GONE);
                            } else if (commentGoodsData.getResponse() != null) {
                                // Integer.valueOf throws NumberFormatException if total is not a
                                // decimal integer. A total of 0 or less shows the empty-state
                                // text, but the returned comments are still passed to the adapter.
                                total = Integer.valueOf(commentGoodsData.getResponse().getTotal());
                                if (total <= 0) {
                                    tvNoCommentGoods.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                } else {
                                    tvNoCommentGoods.setVisibility(View.GONE);
                                    refreshLayout.setVisibility(View.VISIBLE);
                                }
                                goodsItems = commentGoodsData.getResponse().getComment();
                                // The adapter gets the page number along with the items;
                                // loadedPage advances only here, after a page has reached the
                                // adapter.
                                mineCommentAdapter.addItems(goodsItems, currentPage);
                                loadedPage = currentPage;
                                pfvGoodsComment.setTotalCount(total);
                            }

                        }
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // A failed request only clears the pull-up load state; currentPage and
                        // loadedPage keep their values.
                        super.onError(errorMessage);
                        pfvGoodsComment.setPullLoadCompete(true);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5001 reloads from page 1.
        if (resultCode == 5001) {
            currentPage = 1;
            getNetWorkData(0);
        }

    }
}
