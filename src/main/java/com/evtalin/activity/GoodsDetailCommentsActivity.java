/*
 * Shows a goods item's comments in a paged list, 10 per page, with pull-to-refresh and load-more
 * at the bottom. The goods id comes from the intent, and the first page loads right after setup
 * with the refresh spinner shown. Each load reads currentPage, and only a parsed reply moves
 * loadedPage forward; the next bottom reach uses loadedPage to pick the following page. A missing
 * reply body, an empty total or a total of zero or less swaps the list for a no-comments text.
 * Page views are reported to Umeng analytics on resume and pause.
 */
package com.evtalin.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.GoodsDetailCommentListAdapter;
import com.evtalin.db.MGoodsDetailCommentData;
import com.evtalin.db.MGoodsDetailCommentInner;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Description:商品评价
 */
public class GoodsDetailCommentsActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private MGSwipeRefeshView refreshLayout;
    private PullUpLoadMoreListView lvGradeGoods;
    private GoodsDetailCommentListAdapter goodsDetailCommentListAdapter;

    private String goodsId;
    /**
     * Comment count from the last reply, parsed from the string the server sends.
     */
    private int total;
    /**
     * Pages are 1-based with 10 comments each; pull-to-refresh resets this to 1 and reaching the
     * list bottom sets it, before each request, to one past the last page that loaded.
     */
    private int currentPage = 1;
    /**
     * Last page whose reply was parsed; 0 before any load. A failed request leaves it unchanged,
     * so the next bottom reach asks for the same page again.
     */
    private int loadedPage = 0;

    private List<MGoodsDetailCommentInner> commentInners;

    private TextView tvNoComments;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_see_goods_comments);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        lvGradeGoods = (PullUpLoadMoreListView) findViewById(R.id.prf_comments);
        tvNoComments = (TextView) findViewById(R.id.tv_no_comments);
    }

    @Override
    protected void initDatas() {

        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("商品评价");
        goodsId = getIntent().getStringExtra("goods_detail_comment_goods_id");
        goodsDetailCommentListAdapter = new GoodsDetailCommentListAdapter(context);
        lvGradeGoods.setAdapter(goodsDetailCommentListAdapter);
        // Queues the first load on the view's handler instead of running it inside initDatas; the
        // spinner is turned on just before the request.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                getGoodsDetailCommentInfo();
            }
        }, 0);

    }

    @Override
    protected void setEvents() {

        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if (position == 0) {
                    finish();
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                getGoodsDetailCommentInfo();
            }
        });
        lvGradeGoods.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {
                // Example: pages 1 and 2 have loaded, so loadedPage is 2 and page 3 is requested.
                currentPage = loadedPage + 1;
                getGoodsDetailCommentInfo();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name so Umeng can pair them.
        MobclickAgent.onPageStart("商品评价");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("商品评价");
        MobclickAgent.onPause(this);
    }

    // 获取商品全部评价信息
    private void getGoodsDetailCommentInfo() {
        NetWorkVolley.getGoodsCommentInfoList(goodsId, currentPage, 10,
                new OnNetListener<String>(context, null, true) {
                    @Override
                    public void onResponse(String result) {
                        super.onResponse(result);
                        Log.i(getClass().getName(), result);
                        // Both indicators are stopped before parsing, so the early returns below
                        // also clear them.
                        refreshLayout.setRefreshing(false);
                        lvGradeGoods.setPullLoadCompete(true);
                        MGoodsDetailCommentData data = JsonConvert.jsonToObject(result,
                                MGoodsDetailCommentData.class);
                        // A reply that does not parse, or has no body, is treated as no comments
                        // and hides the list.
                        if (data == null || data.getResponse() == null) {
                            tvNoComments.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            return;
                        }

                        if (TextUtils.isEmpty(data.getResponse().getTotal())) {
                            tvNoComments.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                            return;
                        }

                        total = Integer.valueOf(data.getResponse().getTotal());
                        if (total <= 0) {
                            tvNoComments.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            tvNoComments.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }

                        commentInners = data.getResponse().getComment_list();
                        // The adapter is filled even when total is zero, and it gets the page
                        // number along with the items.
                        goodsDetailCommentListAdapter.addItems(commentInners, currentPage);
                        // Set only here, after a reply parses, so a refresh reply puts it back to
                        // 1.
                        loadedPage = currentPage;
                        lvGradeGoods.setTotalCount(total);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Unlike onResponse, this path resets only the load-more state, not the
                        // refresh spinner or the empty view.
                        super.onError(errorMessage);
                        lvGradeGoods.setPullLoadCompete(true);
                    }

                });
    }

}
