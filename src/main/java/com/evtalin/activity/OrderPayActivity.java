/*
 * Shows a checkout screen for one order parsed from a JSON intent extra and lets the user pick
 * Alipay (ZFB) or WeChat before paying. The row clicks store the choice in iPayWay, and the server
 * callback reads it. The order fields read in initDatas are reused by that callback. Pressing
 * settle never pays at once: postChechOrder first asks the server to check the order, and only a
 * "0" code starts the chosen payment helper. Closing the screen by any path reports result code
 * 7001.
 */
package com.evtalin.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.demo.ZFBPayUtil;
import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.db.MOrderData;
import com.evtalin.db.MOrderData.MOrderAddress;
import com.evtalin.db.MOrderData.MOrderResponse;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.GetToken.RefreshTokenCallBack;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CountDownTimerView;
import com.evtalin.views.CountDownTimerView.CountDownTimeFinishListener;
import com.evtalin.views.TitleBarView;
import com.evtalin.views.TitleBarView.TopBarClickListenerCallBack;

import net.sourceforge.simcpux.WXPayUtil;

/**
 * 选取支付方式
 */
public class OrderPayActivity extends BaseActivity implements OnClickListener {
	/**
	 * Payment-method codes kept in iPayWay; 0 is Alipay and 1 is WeChat.
	 */
	private static final int I_ZFB = 0;
	private static final int I_WX = 1;
	private TitleBarView tbvBar;
	private CountDownTimerView countTimeView;
	private TextView tvPriceTotal, tvSettle, tvPostagePrice, tvOrderNum,
			tvClientName, tvClientPhone, tvClientAddress;
	private RelativeLayout rlZfb, rlWx;
	private ImageView ivZfb, ivWx;
	private MOrderStatusData baseJson;
	private String orderInfo;
	private MOrderAddress address;
	private MOrderResponse response;
	/**
	 * Starts at 0 (I_ZFB), which matches the Alipay label that initDatas shows by default.
	 */
	private int iPayWay = 0;
	private String orderId;// 订单Id
	private String price;// 订单金额
	private String content;// 订单信息
	private String lastTime;// 支付剩余时间
	private String wxContent;// 微信订单信息

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_order_pay);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		countTimeView = (CountDownTimerView) findViewById(R.id.cdv_time);
		tvPriceTotal = (TextView) findViewById(R.id.tv_price_total);
		tvSettle = (TextView) findViewById(R.id.tv_settle);
		tvPostagePrice = (TextView) findViewById(R.id.tv_postage_price);
		tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvClientPhone = (TextView) findViewById(R.id.tv_client_phone);
		tvClientAddress = (TextView) findViewById(R.id.tv_client_address);
		rlZfb = (RelativeLayout) findViewById(R.id.rl_zfb);
		rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
		ivZfb = (ImageView) findViewById(R.id.iv_zfb_selected);
		ivWx = (ImageView) findViewById(R.id.iv_wechat_selected);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("收银台");
		orderInfo = this.getIntent().getStringExtra("settle_cart_order_info");
		// Parses the whole order JSON once; every later field is read from its response part.
		response = ((MOrderData) JsonConvert.jsonToObject(
				orderInfo, MOrderData.class)).getResponse();
		address = response.getConsignee_info();
		lastTime = response.getLast_time();
		orderId = response.getOrder_id();
		content = response.getContent();
		price = response.getTotal_price();
		// WeChat uses its own content string, separate from content, which the Alipay path uses.
		wxContent = response.getWx_content();
		// 默认支付宝支付
		tvSettle.setText("立即支付");
		tvPostagePrice.setText("支付宝客户端支付");
		tvPriceTotal.setText("总价:￥" + response.getTotal_price());
		tvOrderNum.setText("订单号:" + orderId);
		tvClientName.setText(address.getName());
		tvClientPhone.setText(address.getMobile());
		tvClientAddress.setText(address.getAddress());
		// lastTime is a count of seconds and the timer wants milliseconds, so "900" becomes
		// 900000; a null or empty value leaves the countdown unstarted.
		if(!TextUtils.isEmpty(lastTime)){
			countTimeView.setMillisInFuture(Integer.valueOf(lastTime)*1000);
			countTimeView.startCountDown();
		}
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int position) {
				// Only position 0, the left back icon, is handled; taps on other title-bar
				// positions do nothing.
				if (position == 0) {
					finish();
				}
			}
		});
		tvSettle.setOnClickListener(this);
		rlZfb.setOnClickListener(this);
		rlWx.setOnClickListener(this);
		countTimeView.setCountDownTimeFinishListener(new CountDownTimeFinishListener() {
			
			@Override
			public void onFinish() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_zfb:
			iPayWay = I_ZFB;
			ivZfb.setImageResource(R.drawable.check_positive);
			ivWx.setImageResource(R.drawable.check_negtive);
			tvPostagePrice.setText("支付宝客户端支付");
			break;
		case R.id.rl_wx:
			iPayWay = I_WX;
			ivZfb.setImageResource(R.drawable.check_negtive);
			ivWx.setImageResource(R.drawable.check_positive);
			tvPostagePrice.setText("微信支付");
			break;
		case R.id.tv_settle:
			// Settling goes through the server check first; the payment method is read only when
			// the check answers.
			postChechOrder();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends orderId to the server and branches on the reply code. An unparsable reply shows a
	 * network error. "400008" opens the login flow. "400007" refreshes the token and then calls
	 * this method again, so each such reply costs one more refresh and check. Any other code that
	 * is not "0" shows the server's message. Because iPayWay is read inside the callback,
	 * switching methods while the request is in flight changes which payment starts.
	 */
	private void postChechOrder() {
		NetWorkVolley
				.postCheckOrder(
						context,
						orderId,
						new OnNetListener<String>(context,
								"", true) {
							@Override
							public void onResponse(String result) {
								super.onResponse(result);
								baseJson = JsonConvert.jsonToObject(
										result,
										MOrderStatusData.class);
								if (baseJson == null) {
									Utils.toastMessage(
											context,
											getString(R.string.network_service_error));
								} else if (baseJson.getCode().equals("400008")) {
									Utils.goLogined(OrderPayActivity.this);
								} else if (baseJson.getCode().equals("400007")) {
									GetToken.refereshToken(context,
											new RefreshTokenCallBack() {

												@Override
												public void afterToken(
														String tokenCode) {
													//授权成功后再次实现操作
													postChechOrder();
												}
											});
								} else if (!baseJson.getCode().equals("0")) {
									Utils.toastMessage(context,
											baseJson.getMessage());
								} else {
									// The IP is saved only when the reply has a response body.
									if (baseJson.getResponse() != null) {
										String lastIp = baseJson.getResponse().getIp();
										MainApplication.getInstant().saveLocalIp(lastIp);
									}
									// Any value other than I_ZFB falls through to the WeChat
									// branch.
									if (iPayWay == I_ZFB) {
										ZFBPayUtil zfbPayUtil = new ZFBPayUtil(
												OrderPayActivity.this);
										zfbPayUtil.openZFBPay(content, price, orderId, baseJson);
									} else {
										// Only the WeChat path stores the status data in the
										// application object; the Alipay helper gets baseJson
										// passed directly.
										MainApplication.getInstant().saveMOrderStatusData(baseJson);
										WXPayUtil wxUtil = new WXPayUtil(context);
										// The WeChat amount comes from the server's check reply,
										// not from the price read from the intent.
										wxUtil.openWxPay(orderId, baseJson.getResponse().getWx_total_price(), wxContent);
									}
								}
							}
						});
	}

	@Override
	public void finish() {
		// Every close, including the title-bar back button, hands the caller result code 7001.
		setResult(7001);
		super.finish();
	}
}
