/*
 * Shows a paged list of orders open for a refund, loaded from the server ten per page into
 * ApplyRefundAdapter. The first load starts in initDatas. Swipe-to-refresh resets to page 1, and
 * scrolling to the bottom asks for the page after the last one loaded; every path goes through
 * postApplyRefundList. currentPage holds the page being requested and loadedPage the last page
 * whose items reached the adapter, so a failed bottom load asks for the same page again. Tapping
 * an item opens SelectedRefundActivity, and a returned result code of 7005 reloads from page 1.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.ApplyRefundAdapter;
import com.evtalin.db.MRefundOrderListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {

    private MGSwipeRefeshView refreshLayout;
    private LinearLayout llBack;
    private TextView tvRecord;
    private PullUpLoadMoreListView pfvRefund;
    private ApplyRefundAdapter refundAdapter;
    private TextView tvNoRefund;
    /**
     * Last item count reported by the server; it decides whether the empty text or the list is
     * shown and is handed to pfvRefund after each successful page.
     */
    private int total;
    private int currentPage = 1;
    /**
     * Advances only after a page's items reach the adapter, so it stays behind currentPage when a
     * request fails.
     */
    private int loadedPage = 0;
    private int perPageCount = 10;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_apply_refund);

        refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
        llBack = (LinearLayout) findViewById(R.id.ll_left);
        tvRecord = (TextView) findViewById(R.id.tv_record);
        pfvRefund = (PullUpLoadMoreListView) findViewById(R.id.pfv_refund);
        tvNoRefund = (TextView) findViewById(R.id.tv_no_refund);
    }

    @Override
    protected void initDatas() {

        refundAdapter = new ApplyRefundAdapter(context);
        pfvRefund.setAdapter(refundAdapter);

        tvRecord.setOnClickListener(this);

        // Posting defers turning on the spinner and sending the first request until the view has
        // been laid out; the request is started here by hand.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                postApplyRefundList();
            }
        }, 0);
    }

    @Override
    protected void setEvents() {
        llBack.setOnClickListener(this);
        tvRecord.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                postApplyRefundList();
            }
        });

        pfvRefund.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {
                // Uses loadedPage + 1 rather than currentPage + 1. Example: pages 1 and 2 loaded,
                // the request for page 3 fails, and the next scroll still asks for page 3 because
                // loadedPage is still 2.
                currentPage = loadedPage + 1;
                postApplyRefundList();
            }
        });

        refundAdapter.setOnClickApplyRefundListener(new ApplyRefundAdapter.OnClickApplyRefundListener() {
            @Override
            public void onResponse(String orderId) {
                Intent intent = new Intent(context, SelectedRefundActivity.class);
                intent.putExtra("selected_refund_order_id_activity", orderId);
                // The request code is not checked on return; see onActivityResult.
                startActivityForResult(intent, 7005);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(context.getString(R.string.txt_apply_refund_title));
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(context.getString(R.string.txt_apply_refund_title));
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_left:
                finish();
                break;
            case R.id.tv_record:
                startActivity(new Intent(context,RefundRecordActivity.class));
                break;
        }
    }

    private void postApplyRefundList() {
        // Page number and page size are sent as strings, and the response is routed by its code
        // field.
        NetWorkVolley.postReturnList(context, String.valueOf(currentPage), String.valueOf(perPageCount), new OnNetListener<String>(context, null, true) {
            @Override
            public void onResponse(String s) {
                super.onResponse(s);

                // Both loading indicators are cleared before parsing, so they stop whichever
                // branch follows.
                refreshLayout.setRefreshing(false);
                pfvRefund.setPullLoadCompete(true);

                final MRefundOrderListData listData = JsonConvert.jsonToObject(s, MRefundOrderListData.class);

                // An unparseable response hides the list, shows the empty text and toasts a
                // generic error.
                if (listData == null) {
                    tvNoRefund.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (listData.getCode().equals("400008")) {
                    Utils.goLogined(ApplyRefundActivity.this);
                } else if (listData.getCode().equals("400007")) {
                    // Refreshes the token and repeats the same request; currentPage is untouched,
                    // so the same page is fetched.
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postApplyRefundList();
                        }
                    });
                } else if (!listData.getCode().equals("0")) {
                    tvNoRefund.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    Utils.toastMessage(context, listData.getMessage());
                } else {
                    // Only a success with a non-empty total changes the view; without it the list
                    // stays as it was. Integer.valueOf throws NumberFormatException if total is
                    // not a number.
                    if (listData.getResponse() != null && !TextUtils.isEmpty(listData.getResponse().getTotal())) {
                        total = Integer.valueOf(listData.getResponse().getTotal());
                        // Total 0 or below hides the list and shows the empty text; otherwise the
                        // reverse.
                        if (total <= 0) {
                            tvNoRefund.setVisibility(View.VISIBLE);
                            refreshLayout.setVisibility(View.GONE);
                        } else {
                            tvNoRefund.setVisibility(View.GONE);
                            refreshLayout.setVisibility(View.VISIBLE);
                        }
                        if (listData.getResponse() != null) {
                            // Setting loadedPage here, after the items arrive, is what makes a
                            // failed bottom load retry the same page.
                            refundAdapter.addItems(listData.getResponse().getList(), currentPage);
                            loadedPage = currentPage;
                        }
                        pfvRefund.setTotalCount(total);
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // On error this handler resets only the bottom-load indicator, and loadedPage is
                // left as it was.
                pfvRefund.setPullLoadCompete(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches on resultCode, not requestCode: any activity started for a result that returns
        // 7005 resets to page 1 and reloads.
        if (resultCode == 7005) {
            currentPage = 1;
            postApplyRefundList();
        }
    }
}
