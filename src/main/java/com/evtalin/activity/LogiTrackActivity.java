/*
 * Shows the tracking history for one shipment number passed in the intent. initDatas sets up a
 * RecyclerView with LogiTrackRecyclerViewAdapter and immediately calls getLogiDetailInfo. That
 * method posts the number and, on a usable response, hands the tracking list to the adapter and
 * switches between the list and a no-result text. On an expired token the same request is repeated
 * after a refresh.
 */
package com.evtalin.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.LogiTrackRecyclerViewAdapter;
import com.evtalin.db.MLogiTrackData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.TitleBarView;

public class LogiTrackActivity extends BaseActivity {

    private TitleBarView tbvBar;

    private TextView tvNoResult;  //无查询结果

    private RecyclerView mRecyClerView;

    private String logiId;  //快递物流单号

    private LogiTrackRecyclerViewAdapter logiTrackRecyclerViewAdapter;  //物流跟踪

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_logi_track);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        mRecyClerView = (RecyclerView) findViewById(R.id.m_recycler_view);
        tvNoResult = (TextView) findViewById(R.id.tv_no_result);
    }

    @Override
    protected void initDatas() {
        tbvBar.setTextCenter("物流跟踪");
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        logiTrackRecyclerViewAdapter = new LogiTrackRecyclerViewAdapter(context);
        // A LinearLayoutManager built from only a context lays the tracking items out vertically.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyClerView.setLayoutManager(linearLayoutManager);
        mRecyClerView.setAdapter(logiTrackRecyclerViewAdapter);

        // Read once here; getLogiDetailInfo uses this field on every call, including retries after
        // a token refresh.
        logiId = getIntent().getStringExtra("extra_logi_id");

        getLogiDetailInfo();
    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int i) {
                switch (i) {
                    //返回
                    case 0: {
                        LogiTrackActivity.this.finish();
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取物流信息
     */
    private void getLogiDetailInfo() {

        NetWorkVolley.postGetLogisticsInfo(context,logiId,new OnNetListener<String>(context,"加载中...",false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MLogiTrackData mLogiTrackData = JsonConvert.jsonToObject(result, MLogiTrackData.class);
                // Login and token codes are handled before a missing body is treated as a service error.
                if (mLogiTrackData == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if ("400008".equals(mLogiTrackData.getCode())) {
                    Utils.goLogined(LogiTrackActivity.this);
                } else if ("400007".equals(mLogiTrackData.getCode())) {
                    //刷新token
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            //刷新数据
                            getLogiDetailInfo();
                        }
                    });
                } else if (mLogiTrackData.getResponse() == null) {
                    // Reached for a missing body under any code except the two token codes,
                    // including non-zero ones, so the server's message is not shown in that case.
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (!mLogiTrackData.getCode().equals("0")) {
                    Utils.toastMessage(context, mLogiTrackData.getMessage());
                } else {

                    // A null or empty list shows tvNoResult and hides the list, otherwise the
                    // reverse; in both cases the list, null included, is then passed to the
                    // adapter.
                    if (mLogiTrackData.getResponse().getLogi_list() == null ||
                            mLogiTrackData.getResponse().getLogi_list().size() == 0) {
                        tvNoResult.setVisibility(View.VISIBLE);
                        mRecyClerView.setVisibility(View.GONE);
                    } else {
                        tvNoResult.setVisibility(View.GONE);
                        mRecyClerView.setVisibility(View.VISIBLE);
                    }
                    //物流数据
                    logiTrackRecyclerViewAdapter.setLogiItems(mLogiTrackData.getResponse().getLogi_list());
                }
            }
        });
    }
}
