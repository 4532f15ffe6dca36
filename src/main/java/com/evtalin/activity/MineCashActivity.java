/*
 * Shows the user's cash coupons in two tabs, activated and not yet activated, each a
 * swipe-to-refresh list that asks for more pages of 10 when scrolled to the bottom. Each tab keeps
 * its own requested page, last loaded page and total, fed by postCouponList or
 * postUnGetCashCoupon, which handle replies the same way: login on 400008, token refresh and retry
 * on 400007, otherwise filling the adapter or showing an empty view. Coupons can be added by
 * typing or scanning a code in an exchange dialog or through MineExchangeCouponActivity, and a
 * successful exchange reloads the activated list from page 1. The inactive tab is not requested
 * until it is first selected.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtalin.R;
import com.evtalin.adapter.MineCashListAdapter;
import com.evtalin.adapter.MineUnCashAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCouponListData;
import com.evtalin.db.MUnGetCashCouponData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.DialogExchangeCouponView;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.SelectedTopView;
import com.evtalin.views.TitleBarView;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的现金券
 */
public class MineCashActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBarView tbvBar;
	private RelativeLayout rlCash;
	private RelativeLayout rlUnCash;
	private RelativeLayout rlUnCashClear;
	private MGSwipeRefeshView refreshCashLayout;
	private MGSwipeRefeshView refreshUnCashLayout;
	private SelectedTopView stvTop;
	private PullUpLoadMoreListView pfvCash;
	private RelativeLayout rlCashClear;
	private RelativeLayout rlExchange;
	private PullUpLoadMoreListView pfvUnCash;
	private View headerView;
	/**
	 * Sent as the coupon type on both list requests and keeps them to cash coupons.
	 */
	private static final String CASHTYPE = "1";// 现金券类型
	private MineCashListAdapter cashListAdapter;
	private MineUnCashAdapter unCashAdapter;
	private List<MCouponListData.MCouponListItem> couponItems;
	private List<MUnGetCashCouponData.MUnGetCashItem> unGetCashItems;
	/**
	 * Totals reported by the server for each tab, passed to the list views through setTotalCount.
	 */
	private int total;
	private int unTotal;
	/**
	 * currentPage is the page about to be requested and loadedPage the last page that arrived with
	 * a parsed list; the un-prefixed pair below does the same for the inactive tab. Refresh resets
	 * the requested page to 1 and load-more asks for the loaded page plus one, so a failed request
	 * never advances the loaded page.
	 */
	private int currentPage = 1;// 当前页
	private int loadedPage = 0;
	private int unCurrentPage = 1;// 当前页
	private int unLoadedPage = 0;
	/**
	 * Stays true until an inactive-tab reply with a non-empty total arrives, so until then every
	 * switch to that tab starts a new load.
	 */
	private boolean isFirstLoadUnCash = true;
	/**
	 * Kept as a field so onActivityResult and a successful exchange can dismiss the dialog; it is
	 * null until the dialog is first opened.
	 */
	DialogExchangeCouponView exchangeCouponView = null;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_cash);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		rlCash = (RelativeLayout) findViewById(R.id.rl_cash);
		rlUnCash = (RelativeLayout) findViewById(R.id.rl_uncash);
		rlUnCashClear = (RelativeLayout) findViewById(R.id.rl_uncash_clear);
		refreshCashLayout = (MGSwipeRefeshView) findViewById(R.id.cash_swipe);
		refreshUnCashLayout = (MGSwipeRefeshView) findViewById(R.id.uncash_swipe);
		stvTop = (SelectedTopView) findViewById(R.id.stv_top);
		pfvCash = (PullUpLoadMoreListView) findViewById(R.id.pfv_cash_list);
		rlCashClear = (RelativeLayout) findViewById(R.id.rl_cash_clear);
		rlExchange = (RelativeLayout) findViewById(R.id.rl_exchange);
		pfvUnCash = (PullUpLoadMoreListView) findViewById(R.id.pfv_cash_unlist);
		// Inflated against pfvUnCash without attaching, so it takes that list's layout parameters
		// but is only added later as a header.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.layout_coupon_cash_listview_header, pfvUnCash, false);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("我的现金券");
		tbvBar.setTextRight("添加",
				context.getResources().getColor(R.color.text_red));
		stvTop.setLeftText("现金券");
		stvTop.setRightText("未激活");
		cashListAdapter = new MineCashListAdapter(context);
		pfvCash.setAdapter(cashListAdapter);
		unCashAdapter = new MineUnCashAdapter(context);
		// The header is added before setAdapter, because ListView on older platform versions
		// rejects headers added once an adapter is set.
		pfvUnCash.addHeaderView(headerView);
		pfvUnCash.setAdapter(unCashAdapter);
		rlCash.setVisibility(View.VISIBLE);
		rlUnCash.setVisibility(View.GONE);

		// The red colour scheme is applied only on API level 15 and above.
		if (Build.VERSION.SDK_INT > 14) {
			refreshCashLayout.setColorSchemeResources(
					android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light);
			refreshUnCashLayout.setColorSchemeResources(
					android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light,
					android.R.color.holo_red_light);
		}

		// The spinner is switched on from the view's message queue after initDatas returns, while
		// postCouponList starts the request for page 1 right away, since currentPage starts at 1.
		refreshCashLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshCashLayout.setRefreshing(true);
			}
		}, 0);

		postCouponList();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的现金券"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的现金券");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int position) {
				// Position 0 closes the screen and 1 opens the exchange dialog; other positions do
				// nothing.
				if (position == 0) {
					finish();
				} else if (position == 1) {
					showExchangeDialog();
				}
			}
		});
		rlExchange.setOnClickListener(this);
		stvTop.setSelectedClickListener(new SelectedTopView.ISelectedClickCallBack() {

			@Override
			public void clickResponse(int position) {
				// Position 0 shows the activated list; any other position shows the inactive list
				// and, while isFirstLoadUnCash holds, posts the spinner and the first request
				// together.
				if (position == 0) {
					rlCash.setVisibility(View.VISIBLE);
					rlUnCash.setVisibility(View.GONE);
				} else {
					rlUnCash.setVisibility(View.VISIBLE);
					rlCash.setVisibility(View.GONE);
					if (isFirstLoadUnCash) {
						refreshUnCashLayout.postDelayed(new Runnable() {

							@Override
							public void run() {
								refreshUnCashLayout.setRefreshing(true);
								postUnGetCashCoupon();
							}
						}, 0);
					}

				}
			}
		});

		// 下拉刷新
		refreshCashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh always restarts at page 1.
				currentPage = 1;
				postCouponList();
			}
		});
		// 上拉加载
		pfvCash.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

			@Override
			public void toBottom() {
				// Before the request it is set to one past the last page that loaded. With pages of
				// 10, a total of 25 spans pages 1 to 3.
				currentPage = loadedPage + 1;
				postCouponList();
			}
		});
		// 下拉刷新
		refreshUnCashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				unCurrentPage = 1;
				postUnGetCashCoupon();
			}
		});
		// 上拉加载
		pfvUnCash.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

			@Override
			public void toBottom() {
				// Same load-more rule as the activated list, using the inactive tab's own
				// counters.
				unCurrentPage = unLoadedPage + 1;
				postUnGetCashCoupon();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_exchange:
			Intent intent=new Intent(context,MineExchangeCouponActivity.class);
			// Opens the exchange screen with mine_coupon_exchage_boolen set to false and request
			// code 5001.
			intent.putExtra("mine_coupon_exchage_boolen", false);
			startActivityForResult(intent,5001);
			break;
		}
	}

	/**
	 * 接口 获取现金券列表
	 */
	private void postCouponList() {
		NetWorkVolley.postCouponList(context, String.valueOf(currentPage),
				String.valueOf(10), CASHTYPE,
				new OnNetListener<String>(context, null, true) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// Both loading indicators stop before parsing, so they stop even when the
						// reply is unusable or leads to login or token refresh.
						refreshCashLayout.setRefreshing(false);
						pfvCash.setPullLoadCompete(true);
						MCouponListData data = JsonConvert.jsonToObject(result,
								MCouponListData.class);
						// An unparsable reply or an empty total shows the empty view rlCashClear
						// in place of the refresh layout; 400008 goes to login; 400007 refreshes
						// the token and repeats the request for the same currentPage.
						if (data == null) {
							rlCashClear.setVisibility(View.VISIBLE);
							refreshCashLayout.setVisibility(View.GONE);
						} else if (data.getCode().equals(
								"400008")) {
							Utils.goLogined(MineCashActivity.this);
						} else if (data.getCode().equals(
								"400007")) {
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											postCouponList();
										}
									});
						} else if (data.getResponse() != null && TextUtils.isEmpty(data.getResponse()
								.getTotal())) {
							rlCashClear.setVisibility(View.VISIBLE);
							refreshCashLayout.setVisibility(View.GONE);
						} else if (data.getResponse() != null) {
							// A total of 0 or less shows the empty view, otherwise the list, and
							// in both cases the page's items still go to the adapter and
							// loadedPage advances; for example total 25 with currentPage 3 stores
							// loadedPage 3. A reply with a null response and none of the codes
							// above changes nothing beyond the stopped indicators.
							total = Integer
									.valueOf(data.getResponse().getTotal());
							if (total <= 0) {
								rlCashClear.setVisibility(View.VISIBLE);
								refreshCashLayout.setVisibility(View.GONE);
							} else {
								rlCashClear.setVisibility(View.GONE);
								refreshCashLayout.setVisibility(View.VISIBLE);
							}
							couponItems = data.getResponse().getCoupon_list();
							cashListAdapter
									.addItems(couponItems, currentPage);
							loadedPage = currentPage;
							pfvCash.setTotalCount(total);
						}
					}

					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						// An error only re-enables pull-up loading; pages and totals stay as they
						// were, so the next scroll to the bottom asks for the same page again.
						pfvCash.setPullLoadCompete(true);
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Result codes 50003 (a scanned code exchanged) and 6001 (MineExchangeCouponActivity's
		// exchange) are acted on. requestCode is not checked, so this applies to whichever started
		// activity returns those codes. The cash list reloads from page 1.
		if (responseCode==50003 || responseCode==6001){
			// The dialog may never have been opened, for instance when the result comes from the
			// screen started through rlExchange.
			if (exchangeCouponView!=null){
				exchangeCouponView.dismiss();
			}
			refreshCashLayout.postDelayed(new Runnable() {

				@Override
				public void run() {
					refreshCashLayout.setRefreshing(true);
					currentPage = 1;
					postCouponList();
				}
			}, 0);
			
		}
	}

	/**
	 * 接口 获取未激活现金券列表
	 */
	private void postUnGetCashCoupon() {
		NetWorkVolley.postUnGetCoupon(context,
				String.valueOf(unCurrentPage),
				String.valueOf(10), CASHTYPE,
				new OnNetListener<String>(context, null, true) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// Same handling as postCouponList, with two differences: an unparsable
						// reply hides pfvUnCash itself rather than the refresh layout, and a
						// positive total makes pfvUnCash visible again in case it was hidden that
						// way.
						refreshUnCashLayout.setRefreshing(false);
						pfvUnCash.setPullLoadCompete(true);
						MUnGetCashCouponData data = JsonConvert.jsonToObject(
								result, MUnGetCashCouponData.class);
						if (data == null) {
							rlUnCashClear.setVisibility(View.VISIBLE);
							pfvUnCash.setVisibility(View.GONE);
						} else if (data.getCode().equals(
								"400008")) {
							Utils.goLogined(MineCashActivity.this);
						} else if (data.getCode().equals(
								"400007")) {
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											postUnGetCashCoupon();
										}
									});
						} else if (data.getResponse() != null && TextUtils.isEmpty(data.getResponse()
								.getTotal())) {
							rlUnCashClear.setVisibility(View.VISIBLE);
							refreshUnCashLayout.setVisibility(View.GONE);
						} else if (data.getResponse() != null) {
							unTotal = Integer.valueOf(data.getResponse()
									.getTotal());
							if (unTotal <= 0) {
								rlUnCashClear.setVisibility(View.VISIBLE);
								refreshUnCashLayout.setVisibility(View.GONE);
							} else {
								rlUnCashClear.setVisibility(View.GONE);
								refreshUnCashLayout.setVisibility(View.VISIBLE);
								pfvUnCash.setVisibility(View.VISIBLE);
							}
							unGetCashItems = data.getResponse().getList();
							unCashAdapter.addItems(unGetCashItems,
									unCurrentPage);
							unLoadedPage = unCurrentPage;
							pfvUnCash.setTotalCount(unTotal);
							// Only a reply that reaches this branch marks the inactive tab as
							// loaded; errors and empty totals leave later tab switches loading
							// again.
							isFirstLoadUnCash = false;
						}
					}

					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						pfvUnCash.setPullLoadCompete(true);
					}
				});
	}

	/**
	 * 兑换现金券dialog
	 */
	private void showExchangeDialog() {
		exchangeCouponView = new DialogExchangeCouponView(context,
				R.style.MyDialog);
		exchangeCouponView
				.setOnButtonClickListener(new DialogExchangeCouponView.OnButtonClickListener() {

					@Override
					public void onButtonCallBack(int position,
							String couponCode) {
						// Position 0 dismisses the dialog; 1 submits the typed code, and on that
						// path this class dismisses the dialog only after a successful exchange.
						if (position == 0) {
							exchangeCouponView.dismiss();
						} else if (position == 1) {
							postExchangeCoupon(couponCode);
						}
					}
				});
		exchangeCouponView
				.setOnScanButtonClickListener(new DialogExchangeCouponView.OnScanButtonClickListener() {

					@Override
					public void clickCasnButton() {
						// 打开扫描界面扫描条形码或二维码
						Intent openCameraIntent = new Intent(context,
								MipcaCaptureActivity.class);
						// Request code 50001; the scan screen's result code 50003 is the one
						// onActivityResult acts on.
						startActivityForResult(openCameraIntent,
								50001);
					}
				});
		exchangeCouponView.setTvTitle("兑换现金券");
		exchangeCouponView.setNoteTitle(context.getResources().getString(
				R.string.scan_cash_text));
		exchangeCouponView.show();
	}

	/**
	 * 接口 兑换现金券
	 */
	private void postExchangeCoupon(final String couponCode) {
		// An empty code is rejected on the device with a prompt, and no request is sent.
		if (TextUtils.isEmpty(couponCode)){
			Utils.toastMessage(context, "请输入现金券兑换码");
		}else{
			NetWorkVolley.postExchangeCoupon(context, couponCode,
				new OnNetListener<String>(context, "", false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						BaseJson data = JsonConvert.jsonToObject(result,
								BaseJson.class);
						// Codes are handled as in the list requests, with 400007 retrying with the
						// same code; any other code that is not "0" shows the server's message and
						// leaves the dialog open.
						if (data == null) {
							Utils.toastMessage(
									context,
									getString(R.string.network_service_error));
						} else if (data.getCode().equals(
								"400008")) {
							Utils.goLogined(MineCashActivity.this);
						} else if (data.getCode().equals(
								"400007")) {
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											postExchangeCoupon(couponCode);
										}
									});
						} else if (!data.getCode().equals(
								"0")) {
							Utils.toastMessage(context, data.getMessage());
						} else {
							// On success the dialog closes and the activated list is requested
							// again from page 1, without switching the refresh spinner on the way
							// onActivityResult does.
							exchangeCouponView.dismiss();
							Utils.toastMessage(context, "兑换成功");
							currentPage=1;
							postCouponList();
						}
					}
				});
		}
	}

}
