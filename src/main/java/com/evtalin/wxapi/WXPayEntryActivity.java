/*
 * Shows the result of a WeChat payment together with the current order's recipient, order number
 * and amount. The WeChat API handles the launching intent in initCompents and any later intent in
 * onNewIntent, passing responses to onResp, which stores the pay error code in payStatus.
 * initDatas fills the order fields from the application-wide order data. It then picks the success
 * or failure icon and title from payStatus, or closes the screen. initCompents must run before
 * initDatas and setEvents, because both use the views it looks up.
 */
package com.evtalin.wxapi;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.BaseActivity;
import com.evtalin.activity.MainActivity;
import com.evtalin.db.MOrderStatusData;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private final static String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    /**
     * Created in initCompents and reused by onNewIntent to handle each later intent.
     */
    private IWXAPI api;

    private TextView tvTitle;               // 支付结果标题
    private ImageView ivPayResult;          // 支付成功或则支付失败图标
    private ImageView ivBack;

    private TextView tvClientName;          // 收货人姓名
    private TextView tvClientPhone;         // 收货人电话
    private TextView tvClientAddress;       // 收货人地址
    private TextView tvOrderId;
    private TextView tvOrderMoney;
    private TextView tvConfirm;

    /**
     * Read fresh from the application on every initDatas call.
     */
    private MOrderStatusData orderInfo;
    /**
     * Starts at a value outside the WeChat codes, so a launch without a pay response keeps the
     * layout's default icon and title.
     */
    private int payStatus = Integer.MIN_VALUE;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so getIntent returns the newest one, then hands it to the
        // WeChat handler and redraws the screen.
        setIntent(intent);
        api.handleIntent(intent, this);
        initDatas();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Only pay responses update payStatus; other response types leave the last value in place.
     */
    @Override
    public void onResp(BaseResp resp) {
        // 5: WeChat pay response
        if (resp.getType() == 5) {
            payStatus = resp.errCode;
        }
    }

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_wxpay_entry);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPayResult = (ImageView) findViewById(R.id.iv_pay_result);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        tvClientName = (TextView) findViewById(R.id.tv_client_name);
        tvClientPhone = (TextView) findViewById(R.id.tv_client_phone);
        tvClientAddress = (TextView) findViewById(R.id.tv_client_address);
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
    }

    @Override
    protected void initDatas() {
        orderInfo = MainApplication.getInstant().getMOrderStatusData();

        // Null order data or a null response skips only the order fields; the pay result below is
        // still applied.
        if (orderInfo != null && orderInfo.getResponse() != null) {
            tvClientName.setText(orderInfo.getResponse().getName());
            tvClientPhone.setText(orderInfo.getResponse().getMobile());
            tvClientAddress.setText(orderInfo.getResponse().getAddress());
            tvOrderId.setText(("订单编号：" + orderInfo.getResponse().getOrder_id()));
            tvOrderMoney.setText("￥" + orderInfo.getResponse().getTotal_price());
        }
        // Only codes 0, -1 and -2 are matched; any other value, including the starting one, leaves
        // the default icon and title.
        if (payStatus == 0) {
            ivPayResult.setImageResource(R.drawable.bg_pay_success);
            tvTitle.setText(getString(R.string.txt_order_pay_success_title));
        } else if (payStatus == -1) {
            ivPayResult.setImageResource(R.drawable.bg_pay_fail);
            tvTitle.setText(getString(R.string.txt_order_pay_fail_title));
        } else if (payStatus == -2) {
            // On -2 the screen closes without showing any result.
            finish();
        }
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                // Confirm opens MainActivity with the main_activity extra set to true and closes
                // this screen; back only closes it.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("main_activity", true);
                startActivity(intent);
                finish();
                break;
        }
    }
}
