/*
 * Shows the user's wish list as a paged list of goods fetched ten per page. The user can pull to
 * refresh, load more by scrolling to the bottom, tap an item to open its details, or use a
 * per-item button to add it to the cart. currentPage is the page to request and loadedPage is the
 * last page that came back with a total. postNotice reads currentPage when it runs and copies it
 * into loadedPage only after the adapter has received that page. Both network calls send "400008"
 * replies to login, and on "400007" they refresh the token and rerun the same request.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtalin.R;
import com.evtalin.adapter.MineArriveNoticeListAdapter;
import com.evtalin.db.MArriveNoticeGoodsData;
import com.evtalin.db.MGoodsAddCarData;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/** 我的心愿单 */
public class MineGoodsNoteActivity extends BaseActivity {
	private TitleBarView tbvBar;
	private MGSwipeRefeshView refreshLayout;
	private PullUpLoadMoreListView pfvNotice;
	private MineArriveNoticeListAdapter noticeAdapter;
	private RelativeLayout rlFillBlank;
	/**
	 * currentPage starts at 1; total holds the item count reported by the last page that parsed
	 * with a total.
	 */
	private int currentPage = 1, total;
	private int loadedPage = 0;
	private List<MArriveNoticeGoodsData.MArriveNoticeGoodsItem> goodsItems;

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_goods_note);
		refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		pfvNotice = (PullUpLoadMoreListView) findViewById(R.id.pfv_notice);
		rlFillBlank = (RelativeLayout) findViewById(R.id.rl_fill_blank);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("心愿单");
		noticeAdapter = new MineArriveNoticeListAdapter(context);
		pfvNotice.setAdapter(noticeAdapter);
		// The first page is requested as soon as the adapter is attached, since currentPage starts
		// at 1.
		postNotice();// 获取数据
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {

			@Override
			public void clickButtonEvent(int index) {
				if (index == 0) {
					finish();
				}
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts from page 1; loadedPage changes only if that request succeeds.
				currentPage = 1;
				postNotice();
			}
		});
		pfvNotice.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

			@Override
			public void toBottom() {
				// Each scroll to the bottom asks for the page of 10 after the last one that loaded.
				currentPage = loadedPage + 1;
				// If a load fails, loadedPage stays where it was, so with loadedPage 2 every
				// further scroll asks for page 3 again.
				postNotice();
			}
		});
		pfvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is taken from the row view's ViewHolder tag rather than looked up by
				// position, so each row must carry that tag.
				MArriveNoticeGoodsData.MArriveNoticeGoodsItem item = ((MineArriveNoticeListAdapter.ViewHolder) view.getTag()).item;
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("goods_detail_activity", item.getGoods_id());
				startActivity(intent);
			}
		});
		noticeAdapter.setOnExchangeItemClickListener(new MineArriveNoticeListAdapter.OnExchangeItemClickListener() {

			@Override
			public void onResponseExchange(MArriveNoticeGoodsData.MArriveNoticeGoodsItem item) {
				// Adding to the cart is driven by the adapter's per-item callback, not by the row
				// click above.
				postGoodsAddCar(item);
			}
		});
	}

	/**
	 * 友盟统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking calls come in pairs: onPageStart and onResume here, onPageEnd
		// and onPause in onPause.
		MobclickAgent.onPageStart("心愿单");// 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("心愿单");
		MobclickAgent.onPause(this);
	}

	/** 获取心愿单列表 */
	private void postNotice() {
		NetWorkVolley.postMineArriveNotice(context, String.valueOf(currentPage), String.valueOf(10),
				new OnNetListener<String>(context, "加载中...", true) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// Both loading indicators are stopped before parsing, so they end whatever
						// the reply contains.
						refreshLayout.setRefreshing(false);
						pfvNotice.setPullLoadCompete(true);
						MArriveNoticeGoodsData data = JsonConvert.jsonToObject(
								result, MArriveNoticeGoodsData.class);
						// Login and token codes are handled before a missing response body shows
						// the blank view.
						if (data == null) {
							// A null parse result shows the blank view before any code is
							// compared.
							rlFillBlank.setVisibility(View.VISIBLE);
						} else if (data.getCode().equals("400008")) {
							Utils.goLogined(MineGoodsNoteActivity.this);
						} else if (data.getCode().equals("400007")) {
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											// The retry reads currentPage again when the new token
											// arrives.
											postNotice();
										}
									});
						} else if (data.getResponse() == null || TextUtils.isEmpty(data.getResponse().getTotal())) {
							// A missing response body or an empty total also means there is
							// nothing to show.
							rlFillBlank.setVisibility(View.VISIBLE);
						} else {
							// Only the total decides the blank view: "0" shows it and "12" hides
							// it, but the adapter is filled with the goods list in both cases.
							total = Integer.valueOf(data.getResponse().getTotal());
							if (total <= 0) {
								rlFillBlank.setVisibility(View.VISIBLE);
							} else {
								rlFillBlank.setVisibility(View.GONE);
							}
							goodsItems = data.getResponse().getGoods_list();
							noticeAdapter.addItems(goodsItems, currentPage);
							// The page is recorded only after the adapter has taken it, so a
							// failed request is never skipped over.
							loadedPage = currentPage;
							pfvNotice.setTotalCount(total);
							pfvNotice.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						// On error only the load-more state is cleared; loadedPage and the items
						// already shown stay as they were.
						pfvNotice.setPullLoadCompete(true);
					}
				});
	}

	/** 添加购物车 */
	private void postGoodsAddCar(final MArriveNoticeGoodsData.MArriveNoticeGoodsItem item) {
		// Each add sends quantity "1" and type "goods" with the item's goods and product ids.
		NetWorkVolley.postAddGoodsPurchaseCar(context, item.getGoods_id(),
				item.getProduct_id(), "1", "goods", new OnNetListener<String>(context, "", true) {

					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						MGoodsAddCarData carData = JsonConvert.jsonToObject(
								result, MGoodsAddCarData.class);
						if (null == carData) {
							Utils.toastMessage(context, context
									.getString(R.string.network_service_error));
						} else if (carData.getCode().equals("400008")) {
							Utils.goLogined(MineGoodsNoteActivity.this);
						} else if (carData.getCode().equals("400007")) {
							GetToken.refereshToken(context,
									new GetToken.RefreshTokenCallBack() {

										@Override
										public void afterToken(String tokenCode) {
											// The retry after a token refresh reuses the same
											// item.
											postGoodsAddCar(item);
										}
									});
						} else if (!carData.getCode().equals("0")) {
							Utils.toastMessage(context, carData.getMessage());
						} else {
							Utils.toastMessage(context, "添加购物车成功");
						}
					}
				});
	}
}
