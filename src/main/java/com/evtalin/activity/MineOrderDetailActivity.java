/*
 * Shows one order's details, whose id arrives as an intent extra, and drives the actions the order
 * allows. initCompents binds the views and hides the content. initDatas attaches the gift footer
 * and the adapter, then requests the detail only after the login check succeeds. The response
 * fills the consignee, goods, discounts, amounts and logistics, and decides which footer buttons
 * appear and which ButtonCode each carries. Clicks go through btnClickStartActivity to the
 * comment, after-sales, cancel, pay or rebuy flows. Each of the four requests handles its response
 * the same way: a parse failure toasts, the login code redirects, token expiry refreshes and
 * retries, and other non-zero codes toast the server message.
 */
package com.evtalin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.ZFBPayUtil;
import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.adapter.MineOrderDetailListAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MMineOrderDetailData;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.interfaces.LoginedCallBackListener;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.PayDialog;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.ScrollViewListView;
import com.evtalin.views.TitleBarView;

import java.util.List;

import net.sourceforge.simcpux.WXPayUtil;

/**
 *
 * 我的订单详情页
 *
 */

public class MineOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TitleBarView                        tbvBar;
    private ScrollViewExtend                    sveAll;
    // 收货信息
    private TextView                            tvClientName, tvClientPhone, tvClientAddress;
    private RelativeLayout                      rlNoInfo, rlPostInfo;
    private ImageView                           ivArror;
    // 订单信息
    private TextView                            tvOrderId, tvCreateTime;
    private ScrollViewListView                  svlvGoods;
    private MineOrderDetailListAdapter          orderListAdapter;
    // 底部buttons
    private View                                footerView;
    private Button                              btnMiddle, btnRight, btnLeft;
    /**
     * The action each footer button runs, read by onClick. They stay null until a successful
     * detail response assigns them, and the footer stays hidden until then.
     */
    private ButtonCode                          btnCodeMiddle, btnCodeRight, btnCodeLeft;
    private RelativeLayout                      rlFooter;
    //判断状态
    private String                              status;
    // 底部信息
    private RelativeLayout                      rlOrderStatus;
    private TextView                            tvOrderTradeStatus, tvOrderTradeTime;
    private ImageView                           ivOrderStatus;
    private RelativeLayout                      rlLogistics;
    private TextView                            tvExpressageCompany, tvExpressageNum, tvDeliveryTime;
    private TextView                            tvAllAccount, tvExpressageAccount, tvDiscountAccount, tvPayAccount;
    /**
     * Set when a child screen returns result 30002. finish then reports 30002 to this screen's
     * caller.
     */
    private boolean                             bPostComment = false;
    /**
     * Raw JSON text of the last successful detail response, handed unchanged to the comment
     * screen.
     */
    private String                              orderInfoString;
    private MMineOrderDetailData.MMineOrderConsignee consignee;
    private List<MMineOrderDetailData.MMineOrderGoodsItem> orderGoodsItems;
    private List<MMineOrderDetailData.MMineOrderDiscount> orderDiscounts;
    /**
     * Order id from the intent extra. Every request in this class and every child screen uses it,
     * so it must be read before the login callback can fire.
     */
    private String                              orderId;
    /**
     * Both are copied from the detail response. price is shown as the paid amount and, together
     * with content, is passed to the Alipay helper.
     */
    private String                              content,price;
    /**
     * Response of the last order check. The payment dialog callbacks and the free-order success
     * screen read it, so postChechOrder must succeed before either payment way is used.
     */
    private MOrderStatusData baseJson;
    /**
     * WeChat-specific description from the detail response, passed to WXPayUtil.
     */
    private String wxContent;
    /**
     * Tracking number, assigned only when the response carries a non-empty logi_no. It is used by
     * the copy dialog and by the logistics-track screen.
     */
    private String logiID;


    /**
     * Binds the views and sets the pre-load state: content and footer hidden, arrow invisible, and
     * the consignee block shown rather than the no-info block.
     */
    @Override
    protected void initCompents() {
        setContentView(R.layout.activity_mine_order_detail);
        tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
        // 收货人信息
        sveAll = (ScrollViewExtend) findViewById(R.id.sve_all);
        tvClientName = (TextView) findViewById(R.id.tv_client_name);
        tvClientPhone = (TextView) findViewById(R.id.tv_client_phone);
        tvClientAddress = (TextView) findViewById(R.id.tv_client_address);
        rlNoInfo = (RelativeLayout) findViewById(R.id.rl_no_info);
        rlPostInfo = (RelativeLayout) findViewById(R.id.rl_post_info);
        ivArror = (ImageView) findViewById(R.id.iv_fix);
        // 订单信息
        tvOrderId = (TextView) findViewById(R.id.tv_order_id);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        svlvGoods = (ScrollViewListView) findViewById(R.id.svlv_goods);
        // 礼品
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_settle_gift_tag, null);
        // btns
        btnMiddle = (Button) findViewById(R.id.btn_middle);
        btnRight = (Button) findViewById(R.id.btn_right);
        btnLeft = (Button) findViewById(R.id.btn_left);
        rlFooter = (RelativeLayout) findViewById(R.id.rl_footer);
        // 底部信息
        rlOrderStatus = (RelativeLayout) findViewById(R.id.rl_order_status);
        tvOrderTradeStatus = (TextView) findViewById(R.id.tv_order_trade_status);
        tvOrderTradeTime = (TextView) findViewById(R.id.tv_order_trade_time);
        ivOrderStatus = (ImageView) findViewById(R.id.iv_order_status);
        rlLogistics = (RelativeLayout) findViewById(R.id.rl_logistics);
        tvExpressageCompany = (TextView) findViewById(R.id.tv_expressage_company);
        tvExpressageNum = (TextView) findViewById(R.id.tv_expressage_num);
        tvDeliveryTime = (TextView) findViewById(R.id.tv_delivery_time);
        tvAllAccount = (TextView) findViewById(R.id.tv_all_account);
        tvExpressageAccount = (TextView) findViewById(R.id.tv_expressage_account);
        tvDiscountAccount = (TextView) findViewById(R.id.tv_discount_account);
        tvPayAccount = (TextView) findViewById(R.id.tv_pay_account);
        // init
        ivArror.setVisibility(View.INVISIBLE);
        // The whole content stays hidden until postMineOrderDetailInfo renders a successful
        // response. Each status branch there shows it again.
        sveAll.setVisibility(View.GONE);
        rlNoInfo.setVisibility(View.GONE);
        rlPostInfo.setVisibility(View.VISIBLE);
        // The footer bar appears only after a status branch has chosen its buttons.
        rlFooter.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        tbvBar.setImageLeftBack(R.drawable.icon_back);
        tbvBar.setTextCenter("订单详情");

        // 获取订单的id
        orderId = getIntent().getStringExtra("mine_order_detail_info_id");

        // adapter
        svlvGoods.addFooterView(footerView);
        orderListAdapter = new MineOrderDetailListAdapter(context);
        svlvGoods.setAdapter(orderListAdapter);

        // The detail request runs only from loginedCallBack. Cancelling the login closes this
        // screen, so nothing is loaded for a logged-out user.
        Utils.loginedCallBack(this, new LoginedCallBackListener() {
            @Override
            public void loginedCallBack() {
                postMineOrderDetailInfo();
            }

            @Override
            public void loginedCancleCallBack() {
                finish();
            }
        });

    }

    @Override
    protected void setEvents() {
        tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
            @Override
            public void clickButtonEvent(int position) {
                // Position 0 is the left back image set in initDatas.
                if(position == 0){
                    finish();
                }
            }
        });
        // All three footer buttons and the logistics row share onClick, which dispatches on the
        // view id.
        btnLeft.setOnClickListener(this);
        btnMiddle.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        rlLogistics.setOnClickListener(this);
        // 购物车goods
        svlvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                // The goods item comes from the holder stored in the row's tag, not from the
                // position, so the gift footer row does not shift the position-to-item mapping.
                // The gift footer row carries no holder, so tapping it does nothing.
                Object tag = view.getTag();
                if (!(tag instanceof MineOrderDetailListAdapter.GoodsItemHolder)) {
                    return;
                }
                MMineOrderDetailData.MMineOrderGoodsItem goodsItem = ((MineOrderDetailListAdapter.GoodsItemHolder) tag).iGoodsItem;
                Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
                goodsDetailIntent.putExtra("goods_detail_activity", goodsItem.getGoods_id());
                context.startActivity(goodsDetailIntent);
            }
        });
        // Long-pressing the tracking number offers to copy it through a confirm dialog. Only
        // logiID is copied, without the label prefix shown in the TextView.
        tvExpressageNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(context).setMessage("复制运单编号?")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.copyString2ClipBoard(logiID, context);
                        Utils.toastMessage(context, "复制成功");

                    }
                }).show();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_logistics:
                // Opens the tracking screen for logiID. The row is visible only when logiID was
                // set from a non-empty logi_no.
                Intent intent = new Intent(context, LogiTrackActivity.class);
                intent.putExtra("extra_logi_id", logiID);
                startActivity(intent);
                break;
            case R.id.btn_right:
                // Buttons carry no fixed meaning. The ButtonCode stored during rendering decides
                // what each tap does.
                btnClickStartActivity(btnCodeRight);
                break;
            case R.id.btn_middle:
                btnClickStartActivity(btnCodeMiddle);
                break;
            case R.id.btn_left:
                btnClickStartActivity(btnCodeLeft);
                break;
            default:
                break;
        }
    }

    /**
     * Maps a ButtonCode to its flow. SALE_AFTER_SHEDULE_GREY has no case, so tapping a greyed
     * after-sales button does nothing.
     */
    private void btnClickStartActivity(ButtonCode buttonCode){
        switch (buttonCode) {
            case GO_COMMENT:
                // 发布评价
                Intent commentIntent = new Intent(context, OrderDetailPostCommentActivity.class);
                commentIntent.putExtra("extra_goods_comment_activity", orderInfoString);
                // Request code 30002. onActivityResult, however, branches on the result code, so
                // it reloads when the comment screen returns 30002.
                startActivityForResult(commentIntent, 30002);
                break;
            case SEE_COMMENT:
                // 查看评价
                Intent seeCommentIntent = new Intent(context, SeeMineOrderCommentActivity.class);
                seeCommentIntent.putExtra("extra_see_goods_comment_order_id", orderId);
                startActivity(seeCommentIntent);
                break;
            case SALE_AFTER_SCHEDULE:
                // 售后进度
                Intent refundIntent = new Intent(context, RefundRecordActivity.class);
                refundIntent.putExtra("extra_see_refund_record_order_id", orderId);
                context.startActivity(refundIntent);
                break;
            case SALE_AFTER_APPLY:
                // 申请售后服务
                Intent intent = new Intent(context, SelectedRefundActivity.class);
                intent.putExtra("extra_apply_sale_order_id", orderId);
                // Request code 7005. A result code of 7005 from this screen triggers a reload in
                // onActivityResult.
                startActivityForResult(intent, 7005);
                break;
            case ORDER_CANCLE:
                // 取消订单
                showDeleteDialog(orderId);
                break;
            case ORDER_PAY:
                // 立即付款
                postChechOrder();
                break;
            case ORDER_PURCHASE:
                // 再次购买
                postOrderAddCar(orderId);
                break;
        }
    }

    /**
     * Actions a footer button can carry. SALE_AFTER_SHEDULE_GREY marks an after-sales button drawn
     * grey and has no branch in btnClickStartActivity.
     */
    enum ButtonCode {
        GO_COMMENT,
        SEE_COMMENT,
        SALE_AFTER_SHEDULE_GREY,
        SALE_AFTER_SCHEDULE,
        SALE_AFTER_APPLY,
        ORDER_CANCLE,
        ORDER_PAY,
        ORDER_PURCHASE,
    }


    //设置收货人信息
    private void setPostPersonalInfo(MMineOrderDetailData.MMineOrderConsignee info) {
        // A null consignee swaps in the no-info layout instead of showing empty fields.
        if (info == null) {
            rlNoInfo.setVisibility(View.VISIBLE);
            rlPostInfo.setVisibility(View.GONE);
        } else {
            rlNoInfo.setVisibility(View.GONE);
            rlPostInfo.setVisibility(View.VISIBLE);
            tvClientName.setText(info.getName());
            tvClientPhone.setText(info.getMobile());
            tvClientAddress.setText("收货地址：" + info.getAddress());
        }
    }

    //添加赠品信息
    private void addViewToFooter(List<MMineOrderDetailData.MMineOrderDiscount> discounts) {
        // Container inside the gift footer view that is added to the goods list in initDatas.
        LinearLayout llFooter = (LinearLayout) footerView.findViewById(R.id.ll_footer);
        // A null list is treated as empty, which hides the footer and adds no rows.
        int disLength = discounts == null ? 0 : discounts.size();
        if (disLength == 0) {
            footerView.setVisibility(View.GONE);
        } else {
            footerView.setVisibility(View.VISIBLE);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // Clears earlier rows so a reload after a comment or refund does not duplicate the gift
        // lines.
        llFooter.removeAllViews();
        for (int i = 0; i < disLength; i++) {
            MMineOrderDetailData.MMineOrderDiscount carDiscount = discounts.get(i);
            View viewFooter = inflater.inflate(R.layout.layout_purchase_car_discount, null);
            TextView tvYellow = (TextView) viewFooter.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView) viewFooter.findViewById(R.id.tv_grey_str);
            View vDotLine = (View) viewFooter.findViewById(R.id.v_dot_line);
            // The first row hides its dotted line, so separators appear only between rows. For
            // example, three discounts give three rows with separators on the second and third.
            if (i == 0) {
                vDotLine.setVisibility(View.GONE);
            }
            tvYellow.setText(carDiscount.getPmt_tag());
            tvGreyStr.setText(carDiscount.getPmt_memo());
            llFooter.addView(viewFooter);
        }
    }

    /**
     * 获取订单详情数据
     */
    private void postMineOrderDetailInfo() {
        // Fetches and renders the order. It runs again after token refresh and after a comment or
        // refund result, so the rendering below must tolerate being applied repeatedly.
        NetWorkVolley.postMineOrderDetailInfo(context, orderId, new OnNetListener<String>(context, "", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // A parse failure yields null, which leads to the generic network-error toast.
                MMineOrderDetailData orderDetailData = JsonConvert.jsonToObject(result, MMineOrderDetailData.class);

                if (orderDetailData == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else {

                    // The code is checked in this order: login required, token expired, any other
                    // non-zero code, then success "0".
                    if (orderDetailData.getCode().equals("400008")) {
                        //没有登录
                        Utils.goLogined(MineOrderDetailActivity.this);
                    } else if (orderDetailData.getCode().equals("400007")) {
                        //token过期
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                // Repeats the whole detail request with the refreshed token, so
                                // rendering happens in that second response.
                                postMineOrderDetailInfo();
                            }
                        });
                    } else if (!orderDetailData.getCode().equals("0")) {
                        //其他错误Code
                        Utils.toastMessage(context, orderDetailData.getMessage());
                    } else {
                        // A success code with no response body leaves the content hidden.
                        if (orderDetailData.getResponse() != null) {
                            // Kept as raw text rather than as the parsed object, because the
                            // comment screen receives it as a string extra.
                            orderInfoString = result;
                            consignee = orderDetailData.getResponse().getConsignee();
                            orderGoodsItems = orderDetailData.getResponse().getItems();
                            orderDiscounts = orderDetailData.getResponse().getDiscount();
                            //收货人信息
                            setPostPersonalInfo(consignee);
                            //赠品
                            addViewToFooter(orderDiscounts);
                            //商品
                            orderListAdapter.addGoodItems(orderGoodsItems);
                            tvOrderId.setText("订单号：" + orderDetailData.getResponse().getOrder_id());
                            tvCreateTime.setText("创建时间：" + orderDetailData.getResponse().getCreate_time());

                            // status drives the trade label, background colour, image and the
                            // choice of footer buttons below.
                            status = orderDetailData.getResponse().getStatus();//判断状态
                            content = orderDetailData.getResponse().getContent();
                            wxContent = orderDetailData.getResponse().getWx_content();
                            // total_amount is both the displayed paid amount and the price handed
                            // to Alipay.
                            price = orderDetailData.getResponse().getTotal_amount();
                            // 底部信息
                            rlOrderStatus.setBackgroundColor(context.getResources().getColor(getBackGroundColorByStatus(orderDetailData.getResponse().getStatus())));
                            tvOrderTradeStatus.setText(getStringByStatus(orderDetailData.getResponse().getStatus()));
                            tvOrderTradeTime.setText(orderDetailData.getResponse().getSurplus_time());
                            ivOrderStatus.setImageResource(getImageResourceIdByStatus(orderDetailData.getResponse().getStatus()));
                            //物流信息
                            if (TextUtils.isEmpty(orderDetailData.getResponse().getLogi_no())) {
                                rlLogistics.setVisibility(View.GONE);
                            } else {
                                logiID = orderDetailData.getResponse().getLogi_no();
                                rlLogistics.setVisibility(View.VISIBLE);
                                tvExpressageCompany.setText("快递类型:" + orderDetailData.getResponse().getLogi_name());
                                tvExpressageNum.setText("运单编号:" +logiID);
                                tvDeliveryTime.setText("发货时间:" + orderDetailData.getResponse().getLogi_time());
                            }
                            // Amounts are shown as the server strings with a currency prefix and
                            // no formatting or arithmetic.
                            tvAllAccount.setText("￥" + orderDetailData.getResponse().getCost_item());
                            tvExpressageAccount.setText("￥" + orderDetailData.getResponse().getCost_freight());
                            // The minus sign is prepended here, so a pmt_order of "5.00" displays
                            // as "-￥5.00".
                            tvDiscountAccount.setText("-￥" + orderDetailData.getResponse().getPmt_order());
                            tvPayAccount.setText("￥" + price);
                            // 配置底部buttons
                            sveAll.setVisibility(View.GONE);
                            // Status "1" shows pay and cancel. Status "4" shows rebuy and cancel.
                            // Every other status uses the after-sales and comment flags.
                            if ("1".equals(status)) {
                                // 立即支付  取消订单
                                sveAll.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp50));
                                rlFooter.setVisibility(View.VISIBLE);
                                btnRight.setText("立即支付");
                                btnMiddle.setText("取消订单");
                                btnCodeRight = ButtonCode.ORDER_PAY;
                                btnCodeMiddle = ButtonCode.ORDER_CANCLE;
                                btnLeft.setVisibility(View.GONE);
                                sveAll.setVisibility(View.VISIBLE);
                            } else if ("4".equals(status)) {
                                sveAll.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp50));
                                rlFooter.setVisibility(View.VISIBLE);
                                btnRight.setText("再次购买");
                                btnMiddle.setText("取消订单");
                                btnCodeRight = ButtonCode.ORDER_PURCHASE;
                                btnCodeMiddle = ButtonCode.ORDER_CANCLE;
                                btnLeft.setVisibility(View.GONE);
                                sveAll.setVisibility(View.VISIBLE);
                            } else {
                                //再次购买  去评价  申请售后 售后进度
                                sveAll.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.dp50));
                                rlFooter.setVisibility(View.VISIBLE);
                                //设置售后服务的按钮
                                String afterSales = orderDetailData.getResponse().getAftersales();
                                // After-sales flag mapping: "0" hides the footer entirely; "1"
                                // shows apply on the middle button; "2" shows apply on the left
                                // and progress in the middle; "3" shows progress in the middle and
                                // a greyed apply on the left; "4" shows a greyed apply in the
                                // middle. Other values leave the button texts from the layout.
                                if ("0".equals(afterSales)) {
                                    // Hiding rlFooter also hides the right comment button,
                                    // whatever the comment flag sets below.
                                    sveAll.setPadding(0, 0, 0, 0);
                                    rlFooter.setVisibility(View.GONE);
                                    btnLeft.setVisibility(View.GONE);
                                    btnMiddle.setVisibility(View.GONE);
                                } else if ("1".equals(afterSales)) {
                                    //只显示申请售后
                                    btnMiddle.setText("申请售后");
                                    btnLeft.setVisibility(View.GONE);
                                    btnCodeMiddle = ButtonCode.SALE_AFTER_APPLY;
                                } else if ("2".equals(afterSales)) {
                                    btnLeft.setText("申请售后");
                                    btnMiddle.setText("售后进度");
                                    btnCodeMiddle = ButtonCode.SALE_AFTER_SCHEDULE;
                                    btnCodeLeft = ButtonCode.SALE_AFTER_APPLY;
                                } else if ("3".equals(afterSales)) {
                                    btnMiddle.setText("售后进度");
                                    btnCodeMiddle = ButtonCode.SALE_AFTER_SCHEDULE;
                                    btnLeft.setText("申请售后");
                                    btnCodeLeft = ButtonCode.SALE_AFTER_SHEDULE_GREY;
                                    // The grey look pairs with SALE_AFTER_SHEDULE_GREY, which has
                                    // no click action.
                                    btnLeft.setBackgroundResource(R.drawable.shape_grey_bg);
                                    btnLeft.setTextColor(context.getResources().getColor(R.color.grey_deep_6));
                                } else if ("4".equals(afterSales)) {
                                    btnMiddle.setText("申请售后");
                                    btnCodeMiddle = ButtonCode.SALE_AFTER_SHEDULE_GREY;
                                    btnLeft.setVisibility(View.GONE);
                                    btnMiddle.setBackgroundResource(R.drawable.shape_grey_bg);
                                    btnMiddle.setTextColor(context.getResources().getColor(R.color.grey_deep_6));
                                }
                                // 是否评价
                                String orderComment = orderDetailData.getResponse().getGoods_comment();
                                RelativeLayout.LayoutParams btnRightParams = (RelativeLayout.LayoutParams) btnRight.getLayoutParams();
                                // Comment flag "1" offers writing a comment, and "2" offers
                                // viewing it.
                                if ("1".equals(orderComment)) {
                                    // 去评价
                                    btnRight.setText("去评价");
                                    btnCodeRight = ButtonCode.GO_COMMENT;
                                } else if ("2".equals(orderComment)) {
                                    // 查看评价
                                    btnRight.setText("查看评价");
                                    btnCodeRight = ButtonCode.SEE_COMMENT;
                                }
                                // Flag "0" collapses the right button to zero width and makes it
                                // unclickable instead of setting it GONE.
                                if ("0".equals(orderComment)) {
                                    btnRightParams.width = 0;
                                    btnRight.setLayoutParams(btnRightParams);
                                    btnRight.setClickable(false);
                                }
                                sveAll.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 根据状态码获取string
     */
    private String getStringByStatus(String status) {
        // Nested ternary mapping statuses "1" to "5" to labels. For example, "3" gives the
        // trade-success text. Any other value, including null, yields "" because the literal is
        // the receiver of equals.
        return "2".equals(status) ? "已付款" : "1".equals(status) ? "待付款"
                : "3".equals(status) ? "交易成功" : "4".equals(status) ? "交易关闭" : "5".equals(status) ? "已发货" : "";
    }

    /**
     * 根据状态码获取image资源ID
     */
    private int getImageResourceIdByStatus(String status) {
        // Stays 0 for statuses outside "1" to "5". Statuses "2" and "5" share one drawable.
        int imageId = 0;
        if ("2".equals(status)) {
            imageId = R.drawable.bg_wait_diliver; // 已付款
        } else if ("1".equals(status)) {
            imageId = R.drawable.bg_wait_pay;// 待付款
        } else if ("3".equals(status)) {
            imageId = R.drawable.bg_trade_successed;// 交易成功
        } else if ("4".equals(status)) {
            imageId = R.drawable.bg_trade_closed;//交易关闭
        } else if ("5".equals(status)) {
            imageId = R.drawable.bg_wait_diliver;// 已发货
        }
        return imageId;
    }

    private int getBackGroundColorByStatus(String status) {
        // The transparent colour is the fallback for unknown statuses. Statuses "2" and "5" share
        // one colour, as they share one image.
        int imageId = R.color.transparent_white_100_100;
        if ("2".equals(status)) {
            imageId = R.color.color_already_pay; // 已付款
        } else if ("1".equals(status)) {
            imageId = R.color.color_wait_pay;// 待付款
        } else if ("3".equals(status)) {
            imageId = R.color.color_trade_success;// 交易成功
        } else if ("4".equals(status)) {
            imageId = R.color.color_trade_closed;//交易关闭
        } else if ("5".equals(status)) {
            imageId = R.color.color_already_pay;// 已发货
        }
        return imageId;
    }

    /**
     * 处理时间 x小时：x分钟  只显示x小时
     */
    public String dealTimeString(String waitDealTime) {
        // Cuts at the last colon only, so "3:25" becomes "3" and "1:02:30" becomes "1:02". Null,
        // empty or colon-free input is returned unchanged.
        if (!TextUtils.isEmpty(waitDealTime) && waitDealTime.contains(":")) {
            int lastIndex = waitDealTime.lastIndexOf(":");
            waitDealTime = waitDealTime.substring(0, lastIndex);
        }
        return waitDealTime;
    }


    //检验订单是否可以提交
    private void postChechOrder() {
        // Checks with the server whether the order can be paid. The response decides between the
        // free-order path and the payment chooser.
        NetWorkVolley.postCheckOrder(context, orderId, new OnNetListener<String>(context, "", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // Stored in the field, not a local, because openPayWayDialog and the success
                // screen read it later.
                baseJson = JsonConvert.jsonToObject(result, MOrderStatusData.class);

                if (baseJson == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else {

                    if (baseJson.getCode().equals("400008")) {
                        //没有登录
                        Utils.goLogined(MineOrderDetailActivity.this);
                    } else if (baseJson.getCode().equals("400007")) {
                        //token过期
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                // Retries the check after the token refresh, restarting the whole
                                // payment decision.
                                postChechOrder();
                            }
                        });
                    } else if (!baseJson.getCode().equals("0")) {
                        Utils.toastMessage(context, baseJson.getMessage());
                    } else {
                        if(baseJson.getResponse()!=null) {
                            // Stores the IP from the check response on the application object
                            // before any payment starts.
                            MainApplication.getInstant().saveLocalIp(baseJson.getResponse().getIp());
                        }

                        // If the response or total_price is missing or empty, nothing further
                        // happens and no dialog or toast appears.
                        if(baseJson.getResponse() != null && !TextUtils.isEmpty(baseJson.getResponse().getTotal_price())) {
                            // A total of zero or less, for example "0.00", skips payment: the
                            // success screen opens with baseJson and this screen closes. Any
                            // positive total opens the payment chooser.
                            if (Double.valueOf(baseJson.getResponse().getTotal_price()) <= 0) {    //免支付

                                Intent intent = new Intent(context, OrderPaySuccessActivity.class);
                                intent.putExtra("order_pay_result_activity", baseJson);
                                startActivity(intent);
                                finish();
                            } else {
                                openPayWayDialog();
                            }
                        }
                    }
                }
            }
        });
    }

    //打开支付窗口(选择支付方式)
    private void openPayWayDialog() {
        // Way 0 uses Alipay with the detail response's content and price. Way 1 uses WeChat with
        // the check response's wx_total_price and wxContent. Any other way does nothing.
        PayDialog payDialog = new PayDialog(context, R.style.MyDialog);
        payDialog.setOnClickPaymentWayListener(new PayDialog.OnClickPaymentWayListener() {
            @Override
            public void onClick(int way) {
                if (way == 0) {
                    new ZFBPayUtil(MineOrderDetailActivity.this).openZFBPay(content,price,orderId,baseJson);
                } else if (way == 1) {

                    // Only the WeChat path stores baseJson on the application object. The Alipay
                    // helper receives baseJson directly as an argument.
                    MainApplication.getInstant().saveMOrderStatusData(baseJson);

                    new WXPayUtil(context).openWxPay(orderId,baseJson.getResponse().getWx_total_price(),wxContent);
                }
            }
        });
    }

    /**
     * 显示删除dialog
     */
    private void showDeleteDialog(final String order_Id) {
        // The OK callback sends the cancel request for the captured id, and the cancel callback
        // does nothing.
        CustomDialog customDialog = new CustomDialog(context, R.style.MyDialog);
        customDialog.setTitleText("您确定要取消该订单?");
        customDialog.setButtonListener(new CustomDialog.IButtonEvent() {

            @Override
            public void btnOkCallBack(int position) {
                // 删除
                postOrderCancle(order_Id);
            }

            @Override
            public void btnCancleCallBack(int position) {

            }
        }, 0);
    }

    //取消订单
    private void postOrderCancle(final String order_id) {
        // Cancels the order. On success it sets result 7003 and closes; the other codes follow the
        // shared handling, with the retry reusing the same id.
        NetWorkVolley.postMineOrderCancle(context, order_id, new OnNetListener<String>(context, "", false) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                // This local BaseJson shadows the field, so the order-check response kept for
                // payment is not replaced.
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);

                if (baseJson == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (baseJson.getCode().equals("400008")) {//没有登录
                    Utils.goLogined(MineOrderDetailActivity.this);
                } else if (baseJson.getCode().equals("400007")) {//token过期
                    GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                        @Override
                        public void afterToken(String tokenCode) {
                            postOrderCancle(order_id);
                        }
                    });
                } else if (!baseJson.getCode().equals("0")) {//其他错误Code
                    Utils.toastMessage(context, baseJson.getMessage());
                } else {

                    // 取消成功
                    setResult(7003);
                    finish();
                }
            }
        });
    }

    /**
     * 再次购买加入购物车
     */
    private void postOrderAddCar(final String order_id) {
        // Copies the order's goods into the cart through the server. On success it sets result
        // 7004 and closes this screen.
        NetWorkVolley.postMineOrderAddPurchaseCar(context, order_id, new OnNetListener<String>(context, "", true) {
            @Override
            public void onResponse(String result) {
                super.onResponse(result);
                BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);

                if (baseJson == null) {
                    Utils.toastMessage(context, getString(R.string.network_service_error));
                } else if (baseJson.getCode().equals("400008")) {//没有登录
                    Utils.goLogined(MineOrderDetailActivity.this);
                } else {
                    // The token-expired retry calls this method again with the same id, so the
                    // success result is set only by the retried call.
                    if (baseJson.getCode().equals("400007")) {//token过期
                        GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
                            @Override
                            public void afterToken(String tokenCode) {
                                postOrderAddCar(order_id);
                            }
                        });
                    } else if (!baseJson.getCode().equals("0")) {//其他错误Code
                        Utils.toastMessage(context, baseJson.getMessage());
                    } else {
                        // 加入成功
                        setResult(7004);
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Branches on the result code alone: 30002 reloads the detail and flags bPostComment, and 7005
     * reloads only. Any other result, including a cancelled child, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 30002) {//评论成功后的回调
            postMineOrderDetailInfo();
            // Set after the reload is started. The flag only affects the result reported by
            // finish.
            bPostComment = true;
        }else if(resultCode == 7005){//申请退款成功
            postMineOrderDetailInfo();
        }
    }

    @Override
    public void finish() {
        // Runs on every close, so a posted comment replaces any result set just before. For
        // example, a cancel's 7003 becomes 30002 if a comment was posted during this visit.
        if (bPostComment) {
            setResult(30002);
        }
        super.finish();
    }
}
