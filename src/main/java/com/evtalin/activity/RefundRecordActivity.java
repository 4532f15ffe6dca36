/*
 * Shows the after-sale (refund) records for the order id passed in the intent, loading them from
 * the server 10 items per page. After setup, the first load is posted to run with the refresh
 * spinner on. A pull-down reloads page 1, and reaching the list bottom asks for the page after the
 * last one that loaded. Every request goes through postRefundRecordInfo, whose handler sorts the
 * reply by its code: sign in again, refresh the token and resend, show the server message, or add
 * the page to the adapter and update loadedPage and the total. Tapping "see progress" on an item
 * opens AfterSaleSheduleActivity with that item's order id.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.RefundRecordListAdapter;
import com.evtalin.db.MRefundRecordData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;

/**
 * 售后记录
 */

public class RefundRecordActivity extends BaseActivity {

    private TitleBarView tbvBar;
    private MGSwipeRefeshView refreshLayout;
    private PullUpLoadMoreListView pfvRefund;
    private TextView tvNoRefund;
    /**
     * Page number, starting at 1. A pull-down refresh resets it to 1 and reaching the bottom of
     * the list sets it to one past the last page that loaded. Each request sends it, and it goes
     * to the adapter along with the returned items.
     */
    private int currentPage = 1;
    /**
     * Last page whose items reached the adapter, 0 until the first success. It only moves forward
     * when a reply is handled, so a page that failed is asked for again at the next bottom reach;
     * for example, with pages 1 and 2 loaded this is 2 and the next scroll asks for page 3.
     */
    private int loadedPage = 0;
    /**
     * Record count parsed from the last successful reply and passed to the list view's
     * setTotalCount.
     */
    private int total;
    private RefundRecordListAdapter recordListAdapter;
    /**
     * May be null when the extra is absent; it is sent with each request as it stands.
     */
    String orderId;  // 点击跳转带过来的订单号

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_refund_record);

        tbvBar=(TitleBarView)findViewById(R.id.tbv_bar);
        refreshLayout=(MGSwipeRefeshView)findViewById(R.id.swipe);
        pfvRefund=(PullUpLoadMoreListView)findViewById(R.id.pfv_refund);
        tvNoRefund=(TextView)findViewById(R.id.tv_no_refund);
    }

    @Override
    protected void initDatas() {
        // 从上一个Activity带过来一个字符串
        orderId = getIntent().getStringExtra("extra_see_refund_record_order_id");

        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("售后记录");
        recordListAdapter=new RefundRecordListAdapter(context);
        pfvRefund.setAdapter(recordListAdapter);

        // A zero delay still defers the first load until after initialisation returns; the spinner
        // is turned on before the request is sent.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                postRefundRecordInfo();
            }
        },0);
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                if (position==0){
                    finish();
                }
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // loadedPage is not reset here; it drops back to 1 only when the page 1 reply is
                // handled.
                currentPage = 1;
                postRefundRecordInfo();
            }
        });
        // 上拉加载更多
        pfvRefund.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
            @Override
            public void toBottom() {   //footView 回调滚动到最底部
                // Derived from loadedPage rather than incrementing currentPage, so repeated bottom
                // callbacks before a reply all ask for the same page.
                currentPage = loadedPage + 1;
                postRefundRecordInfo();
            }
        });

        // 结果 --> 查看进度
        recordListAdapter.setOnClickSeeScheduleListener(new RefundRecordListAdapter.OnClickSeeScheduleListener() {
            @Override
            public void onResponse(String orderId) {
                Intent intent=new Intent(context,AfterSaleSheduleActivity.class);
                intent.putExtra("extra_see_sale_schedule",orderId);
                startActivity(intent);
            }
        });
    }

    /**
     * 退货记录列表
     */
    private void postRefundRecordInfo(){
        // Page size is fixed at 10 and both numbers are sent as strings.
        NetWorkVolley.postReturnRecordList(context, orderId, String.valueOf(currentPage),String.valueOf(10), new OnNetListener<String>(context,null,true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // The spinner and the load-more footer are cleared before parsing, so each reply
                // branch below leaves them idle.
                refreshLayout.setRefreshing(false);
                pfvRefund.setPullLoadCompete(true);
                MRefundRecordData listData= JsonConvert.jsonToObject(result,MRefundRecordData.class);
                // A null result means the JSON did not parse; here the list is made INVISIBLE,
                // while the empty-total branches below use GONE.
                if(listData == null) {
                    tvNoRefund.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.INVISIBLE);
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (listData.getCode().equals("400008")) {
                    Utils.goLogined(RefundRecordActivity.this);
                } else if (listData.getCode().equals("400007")) {
                    // After the token refresh the same request is sent again with the unchanged
                    // currentPage; another 400007 starts another refresh.
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postRefundRecordInfo();
                        }
                    });
                } else if (!listData.getCode().equals("0")) {
                    Utils.toastMessage(context, listData.getMessage());
                } else if (TextUtils.isEmpty(listData.getResponse().getTotal())) {
                    tvNoRefund.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    // The total arrives as a decimal string, for example "23" gives 23; zero or
                    // less shows the empty view.
                    total = Integer.valueOf(listData.getResponse().getTotal());
                    if (total <= 0) {
                        tvNoRefund.setVisibility(View.VISIBLE);
                        refreshLayout.setVisibility(View.GONE);
                    } else {
                        tvNoRefund.setVisibility(View.GONE);
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Items are added even when total is 0, and loadedPage advances only on this
                    // path.
                    if (listData.getResponse() != null) {
                        recordListAdapter.addItems(listData.getResponse().getReturn_list(), currentPage);
                        loadedPage = currentPage;
                    }
                    pfvRefund.setTotalCount(total);
                }


            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // Only the load-more footer is reset; loadedPage stays, so the next bottom reach
                // repeats the same page.
                pfvRefund.setPullLoadCompete(true);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
