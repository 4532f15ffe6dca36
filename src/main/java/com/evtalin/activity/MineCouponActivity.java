/*
 * Shows the user's coupons in two tabs, each a swipe-refresh list that pages ten items at a time:
 * the left tab ("优惠券") loads through postCouponList with type "2", and the right tab ("未激活") loads
 * through postUnGetCoupon with type "0". Each tab keeps a requested page counter and a last-loaded
 * page counter. A pull-down resets the request to page 1, and a scroll to the bottom asks for the
 * page after the last one loaded. Only a response that carries a total updates the adapter and the
 * loaded counter. Server code 400008 sends the user to login, and 400007 refreshes the token and
 * repeats the same request. A coupon can be exchanged in the title-bar dialog, by typed or scanned
 * code, or in MineExchangeCouponActivity; a successful exchange reloads page 1 of the left tab.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.adapter.MineCouponListAdapter;
import com.evtalin.adapter.MineUnGetCouponAdapter;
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
 * 我的优惠券
 *
 */
public class MineCouponActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**公共标题栏*/
	private TitleBarView tbvBar;
	/**现金劵选中*/
	private RelativeLayout rlCash;
	/**非现金劵选中*/
	private RelativeLayout rlUnCash;
	/**现金劵下拉刷新*/
	private MGSwipeRefeshView refreshCashLayout;
	/**非现金劵下拉刷新*/
	private MGSwipeRefeshView refreshUnCashLayout;
	/**选择头部布局*/
	private SelectedTopView stvTop;
	/**列表数据*/
	private List<MCouponListData.MCouponListItem> couponItems;
	/**现金劵列表*/
	private PullUpLoadMoreListView pfvCash;
	/**兑换现金劵*/
	private RelativeLayout rlExchange;
	/**非现金加载列表*/
	private PullUpLoadMoreListView pfvUnCash;
	/**当前页面*/
	private int currentPage = 1;
	/**
	 * Last page of the coupon list that was handed to the adapter. It stays 0 until the first
	 * successful load, so a bottom scroll before then asks for page 1.
	 */
	private int loadedPage = 0;
	/**
	 * Page counter for the 未激活 list, 1-based like currentPage. A pull-down resets it to 1 and each
	 * scroll to the bottom sets it to one past the last page that loaded.
	 */
	private int unCurrentPage = 1;
	/**
	 * Same role as loadedPage for the 未激活 list. It is written only after a response with a
	 * non-empty total.
	 */
	private int unLoadedPage = 0;
	/**列表总数*/
	private int total;
	/**
	 * Total count from the latest 未激活 response, given to pfvUnCash so it knows how many items
	 * exist.
	 */
	private int unTotal;
	/**非现金列表数据*/
	private List<MUnGetCashCouponData.MUnGetCashItem> unGetCashItems;
	/**优惠劵没有数据*/
	private RelativeLayout rlCashClear;
	/**未激活优惠劵没有数据*/
	private RelativeLayout rlUnCashClear;
	/**listView的头部分*/
	private View headerView;
	/**标题*/
	private TextView tvContentQuestion;

	/**优惠劵适配器*/
	private MineCouponListAdapter couponListAdapter;
	/**未获取优惠券列表*/
	private MineUnGetCouponAdapter unCashAdapter;
	/**是否首次加载非现金劵*/
	private boolean isFirstLoadUnCash = true;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_coupon);
		rlCash = (RelativeLayout)findViewById(R.id.rl_cash);
		rlUnCash = (RelativeLayout)findViewById(R.id.rl_uncash);
		refreshCashLayout = (MGSwipeRefeshView)findViewById(R.id.cash_swipe);
		rlUnCashClear = (RelativeLayout)findViewById(R.id.rl_uncash_clear);
		refreshUnCashLayout = (MGSwipeRefeshView)findViewById(R.id.uncash_swipe);
		stvTop = (SelectedTopView)findViewById(R.id.stv_top);
		tbvBar = (TitleBarView)findViewById(R.id.tbv_bar);
		pfvCash = (PullUpLoadMoreListView)findViewById(R.id.pfv_cash_list);
		rlCashClear = (RelativeLayout)findViewById(R.id.rl_cash_clear);
		rlExchange = (RelativeLayout)findViewById(R.id.rl_exchange);
		pfvUnCash = (PullUpLoadMoreListView)findViewById(R.id.pfv_cash_unlist);
		
		// The header is inflated against pfvUnCash without attaching it, so it gets list layout
		// params. initDatas adds it to the list as a header.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_coupon_cash_listview_header, pfvUnCash, false);
		tvContentQuestion = (TextView)headerView.findViewById(R.id.tv_content_question);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("我的优惠券");
		tbvBar.setTextRight("添加", context.getResources().getColor(R.color.text_red));
		stvTop.setLeftText("优惠券");
		stvTop.setRightText("未激活");
		tvContentQuestion.setText(getString(R.string.txt_unget_coupon_title));
		couponListAdapter = new MineCouponListAdapter(context);
		pfvCash.setAdapter(couponListAdapter);
		unCashAdapter = new MineUnGetCouponAdapter(context);
		// The header sits above the 未激活 items and shows the txt_unget_coupon_title text set just
		// above.
		pfvUnCash.addHeaderView(headerView);
		pfvUnCash.setAdapter(unCashAdapter);
		// The left tab's panel starts visible and the right one hidden, matching the default
		// selection of the top selector.
		rlCash.setVisibility(View.VISIBLE);
		rlUnCash.setVisibility(View.GONE);
		// A zero delay still queues the work on the view's message queue, so it runs after
		// initDatas returns. It then shows the spinner and requests page 1, because currentPage
		// starts at 1.
		refreshCashLayout.postDelayed(new Runnable() {	
			@Override
			public void run() {
				refreshCashLayout.setRefreshing(true);
				postCouponList();
			}
		}, 0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("我的优惠券"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的优惠券");
        MobclickAgent.onPause(this);
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int position) {
				// Position 0 is the back icon and position 1 is the red "添加" text, which opens the
				// exchange dialog.
				if (position == 0) {
					MineCouponActivity.this.finish();
				}else if (position == 1) {
					showExchangeDialog();
				}
			}
		});
		rlExchange.setOnClickListener(this);
		stvTop.setSelectedClickListener(new SelectedTopView.ISelectedClickCallBack() {
			
			@Override
			public void clickResponse(int position) {
				if (position == 0) {
					rlCash.setVisibility(View.VISIBLE);
					rlUnCash.setVisibility(View.GONE);
				}else {
					rlUnCash.setVisibility(View.VISIBLE);
					rlCash.setVisibility(View.GONE);
					// The flag is cleared only after a 未激活 response with a total. Until then every
					// switch to this tab starts a new load; after that the tab keeps its list
					// until a pull-down.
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
		
		refreshCashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Page 1 goes to the adapter with addItems(items, 1), so the adapter is told this
				// is a fresh first page.
				currentPage = 1;
				postCouponList();
			}
		});
		
		pfvCash.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
			
			@Override
			public void toBottom() {
				// The next page is derived from the last page that loaded, so a failed request is
				// asked for again on the next bottom scroll.
				currentPage = loadedPage + 1;
				postCouponList();
			}
		});
		
		refreshUnCashLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				unCurrentPage = 1;
				postUnGetCashCoupon();
			}
		});
		
		pfvUnCash.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
			
			@Override
			public void toBottom() {
				// Example: after pages 1 and 2 have loaded, unLoadedPage is 2, so this asks for
				// page 3.
				unCurrentPage = unLoadedPage + 1;
				postUnGetCashCoupon();
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_exchange:
			Intent intent = new Intent(context,MineExchangeCouponActivity.class);
			intent.putExtra("mine_coupon_exchage_boolen", true);
			// The activity returns 6001 after a successful exchange. onActivityResult checks only
			// the result code, not this request code.
			startActivityForResult(intent, 5001);
			break;
		}
	}
	
	
	/**
	 * 优惠劵数据*/
	private void postCouponList(){
		// 优惠券列表
		NetWorkVolley.postCouponList(context, String.valueOf(currentPage), String.valueOf(10), "2", new OnNetListener<String>(context, null, true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				// Both loading indicators are released before parsing, so they stop even when
				// parsing fails or a code leads to login or a token refresh.
				refreshCashLayout.setRefreshing(false);
				pfvCash.setPullLoadCompete(true);;
				MCouponListData couponListData = JsonConvert.jsonToObject(result, MCouponListData.class);
				// An unparseable response hides the list and shows the empty-state view.
				if (couponListData == null) {
					rlCashClear.setVisibility(View.VISIBLE);
					refreshCashLayout.setVisibility(View.GONE);
				}else {
					if (couponListData.getCode().equals("400008")) {//未登陆
						Utils.goLogined(MineCouponActivity.this);
					}else if(couponListData.getCode().equals("400007")){//刷新token
						// After the token refresh the same request is sent again with the
						// unchanged currentPage.
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {
								postCouponList();
							}
						});
					}else if (couponListData.getResponse() != null) {
						// A response without a total is shown as an empty list, and loadedPage
						// stays as it was.
						if (TextUtils.isEmpty(couponListData.getResponse().getTotal())) {
							rlCashClear.setVisibility(View.VISIBLE);
							refreshCashLayout.setVisibility(View.GONE);
						}else {
							// The total must be a numeric string. For example, "23" at ten per
							// page spans pages 1 to 3.
							total = Integer.valueOf(couponListData.getResponse().getTotal());
							// A total of 0 or less shows the empty view. The items are still
							// passed to the adapter below.
							if (total <= 0) {
								rlCashClear.setVisibility(View.VISIBLE);
								refreshCashLayout.setVisibility(View.GONE);
							}else {
								rlCashClear.setVisibility(View.GONE);
								refreshCashLayout.setVisibility(View.VISIBLE);
							}
							couponItems = couponListData.getResponse().getCoupon_list();
							couponListAdapter.addItems(couponItems, currentPage);
							// The page is recorded only here, after its items reach the adapter,
							// so the next bottom scroll continues from it.
							loadedPage = currentPage;
							pfvCash.setTotalCount(total);
						}
					}
				}
			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				// Only the pull-up lock is released. loadedPage is unchanged, so the next bottom
				// scroll asks for the same page again.
				pfvCash.setPullLoadCompete(true);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Result codes 50003 (a scanned code exchanged) and 6001 (MineExchangeCouponActivity's
		// exchange) dismiss the dialog and reload the list. Any other code, including a cancel,
		// leaves both as they are.
		if (responseCode == 50003 || responseCode == 6001) {
			if (exchangeCouponView != null) {
				exchangeCouponView.dismiss();
			}
			// The reload is queued so the dialog is gone before the spinner shows. Page 1 is
			// requested again.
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
	
	private void postUnGetCashCoupon(){
		// Same flow as postCouponList, but it uses the 未激活 counters and views and the type "0".
		NetWorkVolley.postUnGetCoupon(context, String.valueOf(unCurrentPage), String.valueOf(10), "0", new OnNetListener<String>(context, null, true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				refreshUnCashLayout.setRefreshing(false);
				pfvUnCash.setPullLoadCompete(true);;
				MUnGetCashCouponData couponListData = JsonConvert.jsonToObject(result, MUnGetCashCouponData.class);
				if (couponListData == null) {
					rlUnCashClear.setVisibility(View.VISIBLE);
					refreshUnCashLayout.setVisibility(View.GONE);
				}else {
					if (couponListData.getCode().equals("400008")) {//未登陆
						Utils.goLogined(MineCouponActivity.this);
					}else if(couponListData.getCode().equals("400007")){//刷新token
						GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
							@Override
							public void afterToken(String tokenCode) {
								postUnGetCashCoupon();
							}
						});
					}else if (couponListData.getResponse() != null) {
						if (TextUtils.isEmpty(couponListData.getResponse().getTotal())) {
							rlUnCashClear.setVisibility(View.VISIBLE);
							refreshUnCashLayout.setVisibility(View.GONE);
						}else {
							unTotal = Integer.valueOf(couponListData.getResponse().getTotal());
							if (unTotal <= 0) {
								rlUnCashClear.setVisibility(View.VISIBLE);
								refreshUnCashLayout.setVisibility(View.GONE);
							}else {
								rlUnCashClear.setVisibility(View.GONE);
								refreshUnCashLayout.setVisibility(View.VISIBLE);
							}
							unGetCashItems = couponListData.getResponse().getList();
							unCashAdapter.addItems(unGetCashItems, unCurrentPage);
							unLoadedPage = unCurrentPage;
							pfvUnCash.setTotalCount(unTotal);
							// The first 未激活 load counts as done only here, so tab switches stop
							// triggering automatic loads.
							isFirstLoadUnCash = false;
						}
					}
				}
			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				pfvUnCash.setPullLoadCompete(true);
			}
		});
	}
	
	/**兑换提示框*/
	DialogExchangeCouponView exchangeCouponView = null;
	private void showExchangeDialog(){
		// Each press of "添加" builds a new dialog and replaces the reference held in
		// exchangeCouponView.
		exchangeCouponView = new DialogExchangeCouponView(context, R.style.MyDialog);
		//设置按钮监听
		exchangeCouponView.setOnButtonClickListener(new DialogExchangeCouponView.OnButtonClickListener() {
			
			@Override
			public void onButtonCallBack(int position, String coupon) {
				if (position == 0) {
					exchangeCouponView.dismiss();
				}else if (position == 1) {
					postExchangeCoupon(coupon);
				}
			}
		});
		exchangeCouponView.setOnScanButtonClickListener(new DialogExchangeCouponView.OnScanButtonClickListener() {
			
			@Override
			public void clickCasnButton() {
				// The scanner is started with request code 50001. Its result code 50003 is handled
				// in onActivityResult.
				startActivityForResult(new Intent(context, MipcaCaptureActivity.class), 50001);
			}
		});
		exchangeCouponView.setTvTitle("兑换优惠券");
		exchangeCouponView.setNoteTitle(context.getResources().getString(R.string.scan_coupon_text));
		exchangeCouponView.show();
	}
	
	/**优惠劵兑换接口*/
	private void postExchangeCoupon(final String couponCode) {
		// A blank code only shows a toast, and no request is sent.
		if (TextUtils.isEmpty(couponCode)) {
			Utils.toastMessage(context, "请输入优惠券兑换码");
		}else {
			NetWorkVolley.postExchangeCoupon(context, couponCode, 
					new OnNetListener<String>(context, "", false) {
				@Override
				public void onResponse(String result) {
					super.onResponse(result);
					BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
					if (baseJson == null) {
						Utils.toastMessage(context, getString(R.string.network_service_error));
					}else {
						if (baseJson.getCode().equals("400008")) {//未登陆
							Utils.goLogined(MineCouponActivity.this);
						}else if (baseJson.getCode().equals("400007")) {//刷新token
							GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String tokenCode) {
									// The retry after a token refresh sends the same captured
									// code.
									postExchangeCoupon(couponCode);
								}
							});
						}else {
							// Any code other than "0" shows the server's message and leaves the
							// dialog open. "0" counts as success.
							if (!baseJson.getCode().equals("0")) {
								Utils.toastMessage(context, baseJson.getMessage());
							}else {
								//兑换成功
								exchangeCouponView.dismiss();
								Utils.toastMessage(context, "兑换成功");
								//刷新优惠券内容
								currentPage = 1;
								postCouponList();
							}
						}	
					}
				}
			});
		}
	}

}
