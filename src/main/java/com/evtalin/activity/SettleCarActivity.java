/*
 * Runs the checkout screen: it loads the cart's settlement summary from the server, shows the
 * goods, address, delivery, coupons and total, and submits the order. postSettleCartInfo fills
 * shared fields (addrId, shippingId, md5, payAppId, price, postInfo), and postCreateOrder later
 * sends those fields back. Child screens for address, delivery and coupons return result codes
 * that trigger a fresh settlement request, so the page always redraws from the server's latest
 * answer. After the order is created, a zero total goes straight to the success screen, and any
 * other total goes to payment, whose 7001 result closes this screen too.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.SettleCartListAdapter;
import com.evtalin.db.MCarDiscount;
import com.evtalin.db.MCarGiftItem;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MOrderData;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.db.MSettleCarData;
import com.evtalin.db.MSettlePostInfo;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.BeforeCreatOrderErrorByLocationDialog;
import com.evtalin.views.ClearEditText;
import com.evtalin.views.ResizeRelativeLayout;
import com.evtalin.views.ScrollViewExtend;
import com.evtalin.views.ScrollViewListView;
import com.evtalin.views.TitleBarView;

import java.util.List;

public class SettleCarActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView tbvBar;
	private ScrollViewExtend sveAll;
	private TextView tvClientName;
	private TextView tvClientPhone;
	private TextView tvClientAddress;
	private TextView tvPostPrice;
	private RelativeLayout rlPostWay;
	private TextView tvPostName, tvCashNum;
	private LinearLayout llDiscountCoupon;
	private TextView tvDiscountNum;
	private LinearLayout llCashCoupon, llCashList, llCouponList;
	private RelativeLayout rlNoInfo, rlPostInfo, rlSettleBottom;
	private TextView tvPriceTotal, tvSettle;
	private ScrollViewListView svlvGoods;
	private LinearLayout footerView;
	private ClearEditText edtMemo;
	private TextView tvPostagePrice;
	private ImageView ivPrice;
	private ResizeRelativeLayout mResizeLayout;

	private SettleCartListAdapter settleListAdapter;
	/**
	 * Limit on the memo, counted in calculateLength units: an ASCII character is half a unit and
	 * any other character is one unit. So the memo holds about 600 ASCII or 300 other characters.
	 */
	private static final int MAX_COUNT = 300; // 最大输入字数
	/**
	 * Compared against the order response's getNostore(); a match makes the error dialog end
	 * checkout with result 7001 instead of reloading.
	 */
	private static final String NO_STORE = "1";

	List<MCarGoodsItem> carGoodsItems;
	List<MCarGiftItem> orderCarGiftItems;
	List<MCarGiftItem> carGiftItems;
	List<MSettleCarData.MSettleCoupon> couponItems, cashItems;
	MSettleCarData.MSettleDelivery delivery;
	MSettleCarData mSettleCarData;
	List<MCarDiscount> discounts;
	MSettleCarData.MSettleCarResponse carResponse;
	MSettlePostInfo postInfo;
	/**
	 * Taken from the first payment entry of the latest settle response; it stays unchanged if the
	 * response has no payment list.
	 */
	String payAppId;
	String memo;
	/**
	 * shippingId and addrId are reset to null when the response lacks delivery or consignee data,
	 * so a stale id is never submitted. price is the cart total as a string and md5 is the cart
	 * digest that postCreateOrder sends back.
	 */
	String shippingId, addrId, price, md5;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_settle_cart);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		sveAll = (ScrollViewExtend) findViewById(R.id.sve_all);
		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvClientPhone = (TextView) findViewById(R.id.tv_client_phone);
		tvClientAddress = (TextView) findViewById(R.id.tv_client_address);
		tvPostPrice = (TextView) findViewById(R.id.tv_post_price_money);
		rlPostWay = (RelativeLayout) findViewById(R.id.rl_post_way);
		tvPostName = (TextView) findViewById(R.id.tv_post_name);
		tvCashNum = (TextView) findViewById(R.id.tv_cash_num);
		llDiscountCoupon = (LinearLayout) findViewById(R.id.ll_discount_coupon);
		tvDiscountNum = (TextView) findViewById(R.id.tv_discount_num);
		llCashCoupon = (LinearLayout) findViewById(R.id.ll_cash_coupon);
		llCashList = (LinearLayout) findViewById(R.id.ll_cash_list);
		llCouponList = (LinearLayout) findViewById(R.id.ll_coupon_list);
		rlNoInfo = (RelativeLayout) findViewById(R.id.rl_no_info);
		rlPostInfo = (RelativeLayout) findViewById(R.id.rl_post_info);
		tvPriceTotal = (TextView) findViewById(R.id.tv_price_total);
		tvSettle = (TextView) findViewById(R.id.tv_settle);
		svlvGoods = (ScrollViewListView) findViewById(R.id.svlv_goods);
		footerView = (LinearLayout) findViewById(R.id.ll_gift_tag);
		edtMemo = (ClearEditText) findViewById(R.id.edt_memo);
		tvPostagePrice = (TextView) findViewById(R.id.tv_postage_price);
		ivPrice = (ImageView) findViewById(R.id.iv_price);
		mResizeLayout = (ResizeRelativeLayout) findViewById(R.id.resize_relative_layout);
		rlSettleBottom = (RelativeLayout) findViewById(R.id.rl_settle_bottom);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("结算中心");
		tvSettle.setText("提交订单");

		postSettleCartInfo();
		settleListAdapter = new SettleCartListAdapter(context);
		svlvGoods.setAdapter(settleListAdapter);
		edtMemo.setHint(Utils.strToSpannable(context, "给卖家留言（留言无法更改下单产品哦~）", 14));

		setLeftCount();
		tvPostagePrice.setText("包含运费");
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int location) {
				if (location == 0) {
					finish();
				}
			}
		});

		rlNoInfo.setOnClickListener(this);
		rlPostInfo.setOnClickListener(this);
		rlPostWay.setOnClickListener(this);
		llDiscountCoupon.setOnClickListener(this);
		llCashCoupon.setOnClickListener(this);
		tvSettle.setOnClickListener(this);
		edtMemo.addTextChangedListener(mTextWatcher);
		mResizeLayout.setOnResizeListener(new ResizeRelativeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Reacts only when the layout gets shorter, so the memo box is scrolled into view
				// and focused; growth in height is ignored.
				if (h < oldh) {
					scrollToDown();
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_post_info:
			// 选择地址
			intent = new Intent(context,
					SelectePostAddressActivity.class);
			// Passes the current consignee id to the selector; this reads postInfo, which is
			// filled only by a successful settle response.
			intent.putExtra("settle_post_info_address_selected_addr_id",
					postInfo.getId());
			startActivityForResult(intent, 3001);
			break;
		case R.id.rl_post_way:
			// 选择配送方式
			if (TextUtils.isEmpty(addrId)) {
				Utils.toastMessage(context, "请先编辑收货地址");
			} else {
				intent = new Intent(context, SelectedDeliveryActivity.class);
				startActivityForResult(intent, 3003);
			}
			break;
		case R.id.ll_cash_coupon:
			// 现金券
			intent = new Intent(context, SelectedCouponActivity.class);
			// The cash and discount coupon screens share request code 3004; onActivityResult
			// checks only resultCode, so the request code does not affect what happens.
			startActivityForResult(intent, 3004);
			break;
		case R.id.ll_discount_coupon:
			// 优惠券
			intent = new Intent(context,
					SelectedDiscountCouponActivity.class);
			startActivityForResult(intent, 3004);
			break;
		case R.id.tv_settle:
			// 结算
			postCreateOrder();
			break;
		case R.id.rl_no_info:
			intent = new Intent(context, AddressEditActivity.class);
			intent.putExtra("settle_post_info_address_edit_boolean",
					true);
			startActivityForResult(intent, 3001);
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the settlement summary and redraws the whole page from it. Each call replaces every
	 * shared field, including the adapter contents and the coupon and discount rows. A null parse
	 * shows a generic network error; code 400008 goes to Utils.goLogined; 400007 refreshes the
	 * token and repeats this same request; any other non-"0" code shows the server message.
	 */
	private void postSettleCartInfo() {
		NetWorkVolley.postSettleCart(context, new OnNetListener<String>(
				context, "", false) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				mSettleCarData = JsonConvert.jsonToObject(result,
						MSettleCarData.class);
				if (mSettleCarData == null) {
					Utils.toastMessage(context,
							getString(R.string.network_service_error));
					return;
				}
				if (mSettleCarData.getCode().equals("400008")) {
					Utils.goLogined(SettleCarActivity.this);
				} else if (mSettleCarData.getCode().equals("400007")) {
					GetToken.refereshToken(context,
							new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String token) {
									// Recursive retry: a fresh token leads to a full reload, so a
									// server that keeps answering 400007 keeps retrying.
									postSettleCartInfo();
								}
							});
				} else if (!mSettleCarData.getCode().equals("0")) {
					Utils.toastMessage(context,
							mSettleCarData.getMessage());
				} else {
					carResponse = mSettleCarData.getResponse();
					postInfo = carResponse.getConsignee_info();
					carGoodsItems = carResponse.getGoods_items();
					carGiftItems = carResponse.getGift_items();
					orderCarGiftItems = carResponse.getOrder_gift_items();
					discounts = carResponse.getDiscount();
					delivery = carResponse.getDelivery();
					cashItems = carResponse.getCash_coupon_list();
					couponItems = carResponse.getCoupon_list();

					// The adapter receives three separate lists: goods, gifts and order-level
					// gifts. notifyDataSetChanged runs once, after all three are added.
					settleListAdapter.addGoodItems(carGoodsItems);
					settleListAdapter.addGiftItems(carGiftItems);
					settleListAdapter
							.addOrderGiftItems(orderCarGiftItems);
					settleListAdapter.notifyDataSetChanged();

					setPostPersonalInfo(postInfo);
					setPostDelivery(delivery);
					setCashNum(cashItems); // 现金券
					setCouponNum(couponItems); // 优惠券
					addViewToFooter(discounts);
					// The scroll content stays hidden until the first successful response has
					// filled it.
					sveAll.setVisibility(View.VISIBLE);

					price = carResponse.getTotal_price();
					// Shown exactly as the server sends it, e.g. "58.00" becomes "合计:￥58.00";
					// priceZero later parses this same string.
					tvPriceTotal.setText("合计:￥" + price);

					md5 = carResponse.getMd5_cart_info();
					if (carResponse.getPayment() != null
							&& carResponse.getPayment().size() > 0) {
						payAppId = carResponse.getPayment().get(0)
								.getPay_app_id();
					}
					if (delivery != null) {
						shippingId = delivery.getId();
					} else {
						shippingId = null;
					}
					if (postInfo != null) {
						addrId = postInfo.getId();
					} else {
						addrId = null;
					}
				}
			}
		});
	}

	/**
	 * Shows the goods listed in the order response's error field. Both buttons end checkout with
	 * result 7001 when nostore equals NO_STORE. Otherwise cancel only dismisses, while OK reloads
	 * the settlement so the page shows the server's adjusted cart.
	 */
	private void showErrorDialog(final MOrderData mOrderData) {
		final BeforeCreatOrderErrorByLocationDialog beforeByLocationDialog = new BeforeCreatOrderErrorByLocationDialog(
				context, R.style.MyDialog);
		beforeByLocationDialog.setLocationErrorGoods(mOrderData.getResponse()
				.getError());
		beforeByLocationDialog
				.setButtonListener(
						new BeforeCreatOrderErrorByLocationDialog.IButtonEvent() {
							@Override
							public void btnCancleCallBack(int location) {
								beforeByLocationDialog.dismiss();
								if (NO_STORE.equals(mOrderData.getResponse()
										.getNostore())) {
									setResult(7001);
									finish();
								}
							}

							@Override
							public void btnOkCallBack(int location) {
								if (NO_STORE.equals(mOrderData.getResponse()
										.getNostore())) {
									setResult(7001);
									finish();
								} else {
									// The dialog is not dismissed on this path; the reload only
									// redraws the page behind it.
									postSettleCartInfo();
								}
							}
						}, 0);
	}

	/**
	 * Chooses where to go after an order is created. It uses the cart total saved from the settle
	 * response, not the order's own total. It does nothing if that total is empty or the order has
	 * no response. A total of zero or less, e.g. "0.00" parsed as 0.0, builds a status object from
	 * the consignee fields and the order id and total, opens the success screen and finishes. Any
	 * positive total passes the raw order JSON to the pay screen.
	 */
	private void priceZero(MOrderData mOrderData, String result) {
		if (TextUtils.isEmpty(price) || mOrderData == null
				|| mOrderData.getResponse() == null) {
			return;
		}
		if (Double.valueOf(price) <= 0) {
			MOrderStatusData statusData = new MOrderStatusData();
			MOrderStatusData.MOrderStatusResponse response = new MOrderStatusData.MOrderStatusResponse();
			response.setMobile(postInfo.getMobile());
			// The address is built by joining province, city, county and street with no separator,
			// the same way setPostPersonalInfo builds the displayed address.
			response.setAddress(postInfo.getProvince() + postInfo.getCity()
					+ postInfo.getCounty() + postInfo.getAddress());
			response.setTotal_price(mOrderData.getResponse().getTotal_price());
			response.setOrder_id(mOrderData.getResponse().getOrder_id());
			response.setName(postInfo.getName());
			statusData.setResponse(response);
			Intent intent = new Intent(context, OrderPaySuccessActivity.class);
			intent.putExtra("order_pay_result_activity",
					statusData);
			startActivity(intent);
			finish();
		} else {
			Intent intentOrderPay = new Intent(context, OrderPayActivity.class);
			intentOrderPay.putExtra("settle_cart_order_info",
					result);
			// Request code 7001 lets onActivityResult see the payment screen's 7001 result and
			// pass it on to this screen's caller.
			startActivityForResult(intentOrderPay, 7001);
		}
	}

	private void setPostDelivery(MSettleCarData.MSettleDelivery delivery) {
		if (null == delivery) {
			tvPostPrice.setVisibility(View.GONE);
			tvPostName.setVisibility(View.GONE);
		} else {
			tvPostPrice.setVisibility(View.VISIBLE);
			tvPostName.setVisibility(View.VISIBLE);
			// Money is wrapped in parentheses, e.g. getMoney() "10" shows as "(￥10)".
			tvPostPrice.setText("(￥" + delivery.getMoney() + ")");
			tvPostName.setText(delivery.getName());
		}
	}

	private void setPostPersonalInfo(MSettlePostInfo postInfo) {
		if (null == postInfo) {
			// With no consignee, only the "add address" row is shown; tapping it opens the address
			// editor.
			rlNoInfo.setVisibility(View.VISIBLE);
			rlPostInfo.setVisibility(View.GONE);
		} else {
			rlNoInfo.setVisibility(View.GONE);
			rlPostInfo.setVisibility(View.VISIBLE);
			tvClientName.setText(postInfo.getName());
			tvClientPhone.setText(postInfo.getMobile());
			tvClientAddress.setText("收货地址：" + postInfo.getProvince()
					+ postInfo.getCity() + postInfo.getCounty()
					+ postInfo.getAddress());
		}
	}

	/**
	 * A null list leaves the previous rows and visibility untouched. An empty list hides the
	 * container and clears it. Otherwise the rows are rebuilt from scratch, one inflated row per
	 * coupon showing its name.
	 */
	private void setCashNum(List<MSettleCarData.MSettleCoupon> items) {
		if (null != items) {
			int length = items.size();
			if (length > 0) {
				llCashList.setVisibility(View.VISIBLE);
			} else {
				llCashList.setVisibility(View.GONE);
			}
			llCashList.removeAllViews();
			for (int i = 0; i < length; i++) {
				View cashView = LayoutInflater.from(context).inflate(
						R.layout.layout_cash_selected_list, null);
				TextView tvCashName = (TextView) cashView
						.findViewById(R.id.tv_cash_name);
				tvCashName.setText(items.get(i).getName());
				llCashList.addView(cashView);
			}
		}
	}

	private void setCouponNum(List<MSettleCarData.MSettleCoupon> couponItems) {
		if (null != couponItems) {
			int length = couponItems.size();
			if (length > 0) {
				llCouponList.setVisibility(View.VISIBLE);
			} else {
				llCouponList.setVisibility(View.GONE);
			}
			llCouponList.removeAllViews();
			for (int i = 0; i < length; i++) {
				View cashView = LayoutInflater.from(context).inflate(
						R.layout.layout_cash_selected_list, null);
				ImageView ivCash = (ImageView) cashView
						.findViewById(R.id.iv_cash_rmb);
				TextView tvCashName = (TextView) cashView
						.findViewById(R.id.tv_cash_name);
				// Reuses the cash row layout but swaps the icon so discount coupons look different
				// from cash coupons.
				ivCash.setBackgroundResource(R.drawable.icon_coupon_discount);
				tvCashName.setText(couponItems.get(i).getName());
				llCouponList.addView(cashView);
			}
		}
	}

	/**
	 * Rebuilds the discount rows under the goods list: a null or empty list hides the footer and
	 * removes its rows. Each row shows the discount's tag and its name.
	 */
	private void addViewToFooter(List<MCarDiscount> discounts) {
		int disLength = 0;
		if (null == discounts) {
			disLength = 0;
		} else {
			disLength = discounts.size();
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		if (disLength == 0) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
		footerView.removeAllViews();
		for (int i = 0; i < disLength; i++) {
			MCarDiscount carDiscount = discounts.get(i);
			View viewFooter = inflater.inflate(
					R.layout.layout_purchase_car_discount, null);
			TextView tvYellow = (TextView) viewFooter
					.findViewById(R.id.tv_yellow);
			TextView tvGreyStr = (TextView) viewFooter
					.findViewById(R.id.tv_grey_str);
			View vDotLine = (View) viewFooter.findViewById(R.id.v_dot_line);
			if (i == 0) {
				// The first row has no dotted separator, so separators appear only between rows;
				// with three discounts, two separators show.
				vDotLine.setVisibility(View.GONE);
			}
			tvYellow.setText(carDiscount.getDesc_tag());
			tvGreyStr.setText(carDiscount.getName());
			footerView.addView(viewFooter);
		}
	}

	/**
	 * Submits the order using the ids and digest saved by the last settle response, plus the memo
	 * text read at call time. It stops with a toast when no address or no delivery method is
	 * known. The response is handled like the settle response, with code 7000102 opening the error
	 * dialog and code "0" going to priceZero.
	 */
	private void postCreateOrder() {
		if (TextUtils.isEmpty(addrId)) {
			Utils.toastMessage(context, "请先选择配送地址");
		} else if (TextUtils.isEmpty(shippingId)) {
			Utils.toastMessage(context, "请先选择配送方式");
		} else {
			memo = edtMemo.getText().toString();
			NetWorkVolley.postCreateOrder(context, md5, addrId, shippingId,
					memo, payAppId, new OnNetListener<String>(context, "",
							false) {
						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							MOrderData mOrderData = JsonConvert.jsonToObject(
									result, MOrderData.class);
							if (mOrderData == null) {
								Utils.toastMessage(context,
										getString(R.string.network_service_error));
								return;
							}
							if (mOrderData
									.getCode()
									.equals("400008")) {
								Utils.goLogined(SettleCarActivity.this);
							} else if (mOrderData.getCode().equals(
									"400007")) {
								GetToken.refereshToken(context,
										new GetToken.RefreshTokenCallBack() {
											@Override
											public void afterToken(String token) {
												// A retry after a token refresh reads the memo and
												// the saved ids again, so edits made in the meantime
												// are included.
												postCreateOrder();
											}
										});
							} else if (mOrderData.getCode().equals(
									"7000102")) {
								showErrorDialog(mOrderData);
							} else if (!mOrderData.getCode().equals("0")) {
								Utils.toastMessage(context,
										mOrderData.getMessage());
							} else {
								priceZero(mOrderData, result);
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked: 3002, 3003 and 3004 each trigger a full reload, whatever the
		// request code.
		if (resultCode == 3002) {
			postSettleCartInfo();
		} else if (resultCode == 3003) {
			postSettleCartInfo();
		} else if (resultCode == 3004) {
			postSettleCartInfo();
		} else if (resultCode == 7001) {
			// Passes the 7001 result on to the caller and closes, as priceZero and showErrorDialog
			// do.
			setResult(7001);
			finish();
		}
	}

	/**
	 * Trims the memo after each edit so its calculateLength never exceeds MAX_COUNT, deleting
	 * characters before the cursor.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = edtMemo.getSelectionStart();
			editEnd = edtMemo.getSelectionEnd();
			// The listener is detached while s.delete runs; otherwise each deletion would call
			// afterTextChanged again inside itself.
			edtMemo.removeTextChangedListener(mTextWatcher);
			// Trace: 600 ASCII characters give 300.0 units. Typing one more makes 300.5, which
			// rounds to 301, so the character before the cursor is removed and the count returns
			// to 300. The cursor indices move back one for each deletion.
			while (calculateLength(s.toString()) > MAX_COUNT) {
				s.delete(editStart - 1, editEnd);
				editStart--;
				editEnd--;
			}
			// The cursor is placed where the last deletion ended, or at its original spot if
			// nothing was removed.
			edtMemo.setSelection(editStart);
			edtMemo.addTextChangedListener(mTextWatcher);
			setLeftCount();
		}
	};

	private void setLeftCount() {
	}

	/**
	 * 获取留言输入的字数
	 */
	private long getInputCount() {
		return calculateLength(edtMemo.getText().toString());
	}

	/**
	 * 计算字数，一个汉字=两个英文字母 一个中文标点=两个英文标点 注意：该函数的不适用于对单个字符进行计算，因为单个字符四舍五入后都是1
	 */
	private long calculateLength(CharSequence c) {
		double len = 0;
		for (int i = 0; i < c.length(); i++) {
			int tmp = (int) c.charAt(i);
			if (tmp > 0 && tmp < 127) {
				len += 0.5;
			} else {
				len++;
			}
		}
		return Math.round(len);
	}

	/**
	 * 滚动到底部并让留言输入框获取焦点
	 */
	private void scrollToDown() {
		// The runnable is queued on the current thread's looper, so scrolling and focusing run
		// after the current resize callback has returned.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				sveAll.fullScroll(View.FOCUS_DOWN);
				// The memo is made focusable in both touch and non-touch modes before
				// requestFocus, so the focus request can take effect.
				edtMemo.setFocusable(true);
				edtMemo.setFocusableInTouchMode(true);
				edtMemo.requestFocus();
				edtMemo.findFocus();
			}
		});
	}
}
