/*
 * Lists the coupons the user may apply, lets the user switch one coupon on or off at a time on the
 * server, and sends the final choice back to the caller. postCouPonInfo fills couponItems and the
 * adapter. Item taps go through postSingleCoupon and refreshData2Views, which rebuild the list
 * from the server's reply. confirmCancleCoupon joins the coupons the adapter marks in mapCoupon
 * and posts them. Every reply is checked the same way: 400008 opens login, 400007 refreshes the
 * token and repeats the same request, and any other code but 0 is shown as a toast. A redeem
 * dialog, held in exchangeCouponView, posts a typed code or opens a scanner, and success on either
 * path reloads the list.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SelectedCouponListAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCouponListData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.DialogCouponErrorView;
import com.evtalin.views.DialogExchangeCouponView;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;

import java.util.List;
import java.util.Map;

/**
 * 优惠券页面
 */
public class SelectedDiscountCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;

    private ListView lvCoupon;
    private RelativeLayout rlExchange;
    private TextView tvConfirm;
    private TextView tvTitle;
    private RelativeLayout rlCashClear;
    private ImageView ivNoDiscountCoupon;
    private TextView tvNoDiscountCoupon;
    private TextView tvAddCoupon;

    /**
     * Latest coupon list from the server; confirmCancleCoupon reads it by the same index the
     * adapter uses as a key in mapCoupon, so it must match what the adapter shows.
     */
    private List<MCouponListData.MCouponListItem> couponItems;
    private SelectedCouponListAdapter couponListAdapter;

    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_selected_coupon);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        lvCoupon = (ListView) findViewById(R.id.lv_coupon);
        rlExchange = (RelativeLayout) findViewById(R.id.rl_exchange);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvConfirm = (TextView) findViewById(R.id.tv_confirm);
        rlCashClear = (RelativeLayout) findViewById(R.id.rl_cash_clear);
        tvNoDiscountCoupon = (TextView) findViewById(R.id.tv_go);
        ivNoDiscountCoupon = (ImageView) findViewById(R.id.iv_uncash);
        tvAddCoupon = (TextView) findViewById(R.id.tv_add_coupon);
    }

    @Override
    protected void initDatas() {
        tvTitle.setText("可用优惠券");
        tvAddCoupon.setText(getString(R.string.txt_mine_coupon_exchange_num));
        tvNoDiscountCoupon.setVisibility(View.GONE);
        ivNoDiscountCoupon.setBackgroundResource(R.drawable.bg_no_coupon_bg);
        couponListAdapter = new SelectedCouponListAdapter(context, 1);
        lvCoupon.setAdapter(couponListAdapter);
        // The list is requested once here; later reloads happen only after a toggle, a redeem or a
        // scanner result.
        postCouPonInfo();
    }

    @Override
    protected void setEvents() {
        ivBack.setOnClickListener(this);
        rlExchange.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        lvCoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's coupon comes from the holder the adapter stored as the view
                // tag, not from position, so the row's own data decides the toggle.
                SelectedCouponListAdapter.ViewHolder holder = (SelectedCouponListAdapter.ViewHolder) view.getTag();
                MCouponListData.MCouponListItem listItem = holder.couponListItem;
                if (listItem != null) {
                    // Flips the server state: a checked coupon ("1") is sent with action "0", an
                    // unchecked one ("0") with action "1"; any other value sends nothing.
                    if (listItem.getChecked().equals("1")) {
                        postSingleCoupon("0", listItem.getCoupon());
                    } else if (listItem.getChecked().equals("0")) {
                        postSingleCoupon("1", listItem.getCoupon());
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_exchange:
                showExchangeDialog();
                break;
            case R.id.tv_confirm:
                // The confirm button always sends flag "1"; flag "2" is sent only from the error
                // dialog's OK button.
                confirmCancleCoupon("1");
                break;
        }
    }

    /**
     * Loads the coupon list and decides between the list and the empty-state panel.
     */
    private void postCouPonInfo() {
        NetWorkVolley.postCouPonInfo(context, new OnNetListener<String>(context, "加载中...",
                false) {

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MCouponListData couponListData = JsonConvert.jsonToObject(result,
                        MCouponListData.class);
                // Before any check, the empty panel is shown and the list hidden, so every early
                // return below leaves the empty state on screen.
                rlCashClear.setVisibility(View.VISIBLE);
                lvCoupon.setVisibility(View.GONE);
                if (couponListData == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                    return;
                }

                if (couponListData.getCode().equals("400008")) { // 未登录

                    Utils.goLogined(SelectedDiscountCouponActivity.this);// 登录
                    return;

                } else if (couponListData.getCode().equals("400007")) { // token无效   

                    // 调用刷新token接口
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

                        @Override
                        public void afterToken(String tokenCode) {
                            // After a new token, the whole load is repeated with the same
                            // callback.
                            postCouPonInfo();
                        }
                    });
                    return;

                } else if (!couponListData.getCode().equals("0")) {
                    Utils.toastMessage(context, couponListData.getMessage());
                    return;
                }

                // Only code "0" reaches here; a null or empty list keeps the empty panel, and any
                // entries swap it for the list.
                couponItems = couponListData.getResponse().getCoupon_list();
                if (couponItems == null || couponItems.size() == 0) {
                    rlCashClear.setVisibility(View.VISIBLE);
                    lvCoupon.setVisibility(View.GONE);
                } else {
                    rlCashClear.setVisibility(View.GONE);
                    lvCoupon.setVisibility(View.VISIBLE);
                }
                couponListAdapter.addItems(couponItems);
            }

        });
    }

    /**
     * Toggles one coupon on the server; action and coupon are final so the token-refresh retry can
     * resend the same request.
     */
    private void postSingleCoupon(final String action, final String coupon) {
        NetWorkVolley.postSelectSingleCoupon(context, "2", action, coupon, new OnNetListener<String>(
                context, "加载中", false) {

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                MCouponListData singleData = JsonConvert.jsonToObject(result, MCouponListData.class);
                // Token expiry is handled here so the toggle itself is retried; refreshData2Views
                // would instead reload the full list.
                if (singleData != null && "400007".equals(singleData.getCode())) {
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postSingleCoupon(action, coupon);
                        }
                    });
                    return;
                }
                // Any other reply, including null, is handed on as the raw string and parsed again
                // there.
                refreshData2Views(result);
            }

        });
    }

    /**
     * Applies a toggle reply: the reply carries the updated coupon list in the same shape as the
     * initial load.
     */
    private void refreshData2Views(String result) {
        MCouponListData couponListData = JsonConvert.jsonToObject(result, MCouponListData.class);
        // A refused tap keeps the coupons that are already listed.
        if (couponItems == null || couponItems.size() == 0) {
            rlCashClear.setVisibility(View.VISIBLE);
            lvCoupon.setVisibility(View.GONE);
        }
        if (couponListData == null) {
            Utils.toastMessage(context, getString(R.string.network_service_error));
            return;
        }

        // Unlike the initial load, the list views are not reset first, so error codes below leave
        // the current list visible.
        if (couponListData.getCode().equals("400008")) { // 未登录

            Utils.goLogined(SelectedDiscountCouponActivity.this);// 登录
            return;

        } else if (couponListData.getCode().equals("400007")) { // token无效   

            // 调用刷新token接口
            GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

                @Override
                public void afterToken(String tokenCode) {
                    // Here token expiry reloads the full list rather than repeating the toggle.
                    postCouPonInfo();
                }
            });
            return;

        } else if ("7000400".equals(couponListData.getCode())) {
            // Code 7000400 returns quietly, leaving the views as the lines above set them.
            return;
        } else if (!couponListData.getCode().equals("0")) {
            Utils.toastMessage(context, couponListData.getMessage());
            return;
        }

        // Same list and empty-panel switch as the initial load, now using the list returned by the
        // toggle.
        couponItems = couponListData.getResponse().getCoupon_list();
        if (couponItems == null || couponItems.size() == 0) {
            rlCashClear.setVisibility(View.VISIBLE);
            lvCoupon.setVisibility(View.GONE);
        } else {
            rlCashClear.setVisibility(View.GONE);
            lvCoupon.setVisibility(View.VISIBLE);
        }
        couponListAdapter.addItems(couponItems);
    }

    /**
     * Sends the chosen coupons with flag flg and, on code 0, returns result 3004 to the caller and
     * closes.
     */
    private void confirmCancleCoupon(final String flg) {
        StringBuffer buffer = new StringBuffer();
        // Keys are list positions (0, 1, 2 …); the loop asks for every index below the map's size.
        Map<Integer, Boolean> mapCoupon = couponListAdapter.mapCoupon;
        for (int i = 0, size = mapCoupon.size(); i < size; i++) {
            // Boolean.TRUE.equals treats a missing or null entry as not chosen.
            boolean f = Boolean.TRUE.equals(mapCoupon.get(i));
            if (f) {
                buffer.append(couponItems.get(i).getCoupon());
                buffer.append(",");
            }
        }
        // Example: marks {0:true, 1:false, 2:true} over coupons A, B, C build "A,C," and the
        // trailing comma is cut to "A,C".
        String couponsCode = buffer.toString();
        if (couponsCode.endsWith(",")) {
            couponsCode = couponsCode.substring(0, buffer.toString().length() - 1);
        }

        // With nothing chosen the request still goes out with an empty coupon string.
        if (TextUtils.isEmpty(couponsCode)) {
            couponsCode = "";
        }
        NetWorkVolley.postConfirmCoupon(context, "2", couponsCode, flg, new OnNetListener<String>(
                context, "", false) {

            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                if (baseJson == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                    return;
                }

                if (baseJson.getCode().equals("400008")) { // 未登录

                    Utils.goLogined(SelectedDiscountCouponActivity.this);// 登录
                    return;

                } else if (baseJson.getCode().equals("400007")) { // token无效   

                    // 调用刷新token接口
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {

                        @Override
                        public void afterToken(String tokenCode) {
                            // The retry rebuilds the coupon string from the current marks, with
                            // the same flag.
                            confirmCancleCoupon(flg);
                        }
                    });
                    return;

                } else if ("7000400".equals(baseJson.getCode())) {
                    // For code 7000400 the reply's message array is passed to the error dialog.
                    String[] errorMsg = baseJson.getMsg();
                    openCouponErrorDialog(errorMsg);
                    return;
                } else if (!baseJson.getCode().equals("0")) {
                    Utils.toastMessage(context, baseJson.getMessage());
                    return;
                }
                // Result 3004 is the only result this screen sets; back and the other exits finish
                // without one.
                setResult(3004);
                finish();
            }

        });
    }

    /**
     * Shows the coupon error dialog; it needs exactly two strings, used as title and body, and
     * otherwise nothing is shown.
     */
    private void openCouponErrorDialog(String[] errorMsg) {
        if (errorMsg == null || errorMsg.length != 2)
            return;

        DialogCouponErrorView mCouponErrorView = new DialogCouponErrorView(context, R.style.MyDialog);

        mCouponErrorView.setTitleText(errorMsg[0]);
        mCouponErrorView.setContent(errorMsg[1]);
        mCouponErrorView.setButtonListener(new DialogCouponErrorView.IButtonEvent() {
            @Override
            public void btnOkCallBack() {

                // OK resends the same selection with flag "2" instead of "1".
                confirmCancleCoupon("2");
            }
        });

        mCouponErrorView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 50003 is handled, whatever the request code; it closes the redeem
        // dialog if open and reloads the list.
        if (resultCode == 50003) {
            if (exchangeCouponView != null) {
                exchangeCouponView.dismiss();
            }
            postCouPonInfo();
        }
    }

    /**
     * Shared by showExchangeDialog, postExchangeCoupon and onActivityResult; each
     * showExchangeDialog call replaces it with a new dialog.
     */
    DialogExchangeCouponView exchangeCouponView = null;

    /**
     * 优惠券兑换
     */
    private void showExchangeDialog() {
        exchangeCouponView = new DialogExchangeCouponView(context, R.style.MyDialog);
        exchangeCouponView.setOnButtonClickListener(new DialogExchangeCouponView.OnButtonClickListener() {

            @Override
            public void onButtonCallBack(int position, String coupon) {
                // Button 0 only closes the dialog; button 1 posts the entered code, and the dialog
                // stays open until that post succeeds.
                if (position == 0) {
                    exchangeCouponView.dismiss();
                } else if (position == 1) {
                    postExchangeCoupon(coupon);
                }
            }
        });

        exchangeCouponView.setOnScanButtonClickListener(new DialogExchangeCouponView.OnScanButtonClickListener() {

            @Override
            public void clickCasnButton() {
                Intent intent = new Intent(context, MipcaCaptureActivity.class);
                intent.putExtra("extra_settle_cart_open_boolean", true);
                // Opens the scanner with request code 50001; its reply is read in
                // onActivityResult.
                startActivityForResult(intent, 50001);

            }
        });

        exchangeCouponView.setTvTitle("兑换优惠券");
        exchangeCouponView.setNoteTitle(context.getResources().getString(R.string.scan_coupon_text));
        exchangeCouponView.show();
    }

    /**
     * Redeems a coupon code; an empty code only shows a toast and sends no request.
     */
    private void postExchangeCoupon(final String couponCode) {
        if (TextUtils.isEmpty(couponCode)) {
            Utils.toastMessage(context, "请输入优惠券兑换码");
        } else {
            NetWorkVolley.postSettleCouponExchange(context, couponCode, new OnNetListener<String>(
                    context, "", true) {

                @Override
                public void onResponse(String result) {
                    super.onResponse(result);
                    BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
                    if (baseJson == null) {
                        Utils.toastMessage(context, getString(R.string.network_service_error));
                        return;
                    }

                    if (baseJson.getCode().equals("400008")) { // 未登录
                        Utils.goLogined(SelectedDiscountCouponActivity.this);// 登录
                        return;
                    } else if (baseJson.getCode().equals("400007")) { // token无效   
                        // 调用刷新token接口
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                postExchangeCoupon(couponCode);
                            }
                        });
                        return;
                    } else if (!baseJson.getCode().equals("0")) {
                        Utils.toastMessage(context, baseJson.getMessage());
                        return;
                    }
                    // On success the dialog is closed before the list reload, so the reloaded list
                    // shows the newly redeemed coupon.
                    exchangeCouponView.dismiss();
                    Utils.toastMessage(context, "兑换成功");
                    postCouPonInfo();
                }

            });
        }
    }

}
