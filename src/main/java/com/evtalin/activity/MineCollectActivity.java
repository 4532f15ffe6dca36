/*
 * Shows the user's collected goods, loaded from the server page by page, with pull-to-refresh,
 * load-more on scrolling to the bottom, delete and add-to-cart actions. Every list load goes
 * through postSeeCollectInfo, which requests currentPage with ten items per page. On a non-empty
 * result it hands the items and page number to the adapter and records that page in loadedPage. A
 * refresh, a successful delete and a return from the detail screen all reset currentPage to 1
 * before reloading, while reaching the bottom asks for loadedPage + 1. Each network call handles
 * two codes the same way: 400008 sends the user to login, and 400007 refreshes the token and
 * repeats the same call.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtalin.R;
import com.evtalin.adapter.MineCollectListViewAdapter;
import com.evtalin.db.BaseJson;
import com.evtalin.db.MCollectData;
import com.evtalin.db.MCollectItem;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.GetToken;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.CustomDialog;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MineCollectActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout llBack;
    private RelativeLayout rlCollectClear;
	private PullUpLoadMoreListView pullToRefreshListView; //ListView
	private MGSwipeRefeshView refreshLayout;
	/**
	 * Sent unchanged with every add-to-cart request.
	 */
	private static final String NUM="1";

	/**
	 * The page the next request asks for; it is read when the request is built, so it must be set
	 * before postSeeCollectInfo is called.
	 */
	private int currentPage = 1 ; //当前页
	/**
	 * The last page that came back with items; it stays 0 until the first non-empty response, so a
	 * failed or empty load-more leaves it unchanged and the next scroll asks for the same page
	 * again.
	 */
	private int loadedPage = 0;
	private int total ; //商品总条目数
	/**
	 * Holds only the items of the most recent response, not the whole list.
	 */
	private List<MCollectItem> colletItems;
	private MineCollectListViewAdapter collectListViewAdapter; //listview的适配器

	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_mine_collect);
		llBack = (LinearLayout) findViewById(R.id.ll_left);
		rlCollectClear = (RelativeLayout) findViewById(R.id.rl_collect);
		refreshLayout=(MGSwipeRefeshView)findViewById(R.id.swipe);
		pullToRefreshListView = (PullUpLoadMoreListView)findViewById(R.id.prf_collect);

	}

	@Override
	protected void initDatas() {
		// setEvents registers listeners on this adapter, so initDatas must run before setEvents or
		// those calls would hit a null field.
		collectListViewAdapter = new MineCollectListViewAdapter(context);
		pullToRefreshListView.setAdapter(collectListViewAdapter);
        //接口请求，查询收藏列表
		postSeeCollectInfo();
	}

	@Override
	protected void setEvents() {
		llBack.setOnClickListener(this);

		collectListViewAdapter.setOnClickDeleteListener(new MineCollectListViewAdapter.OnClickDeleteListener() {
			@Override
			public void onClickCallBack(MCollectItem item) {
				showDeleteDialog(item.getGoods_id());
			}
		});

		collectListViewAdapter.setOnClickAddCarListener(new MineCollectListViewAdapter.OnClickAddCarListener() {
			@Override
			public void onClickAddCarCallBack(MCollectItem item) {
					postAddCarGoods(item);
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// loadedPage is not reset here; it is only updated once the page-1 response
				// arrives with items.
				currentPage = 1;
				postSeeCollectInfo();
			}
		});

		pullToRefreshListView.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
			@Override
			public void toBottom() {
				// The next page is derived from the last page that loaded, before the request goes
				// out; the list view itself is given the total count in the response handler.
				currentPage = loadedPage + 1;
				// For example, after pages 1 and 2 have loaded, loadedPage is 2 and this call
				// requests page 3.
				postSeeCollectInfo();
			}
		});

		pullToRefreshListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the row's tag, which must be the adapter's ViewHolder with
				// collectItem set, not from position.
				MineCollectListViewAdapter.ViewHolder holder = (MineCollectListViewAdapter.ViewHolder) view.getTag();
				MCollectItem mCollectItem = holder.collectItem;
				showDeleteDialog(mCollectItem.getGoods_id());
				// Returning true marks the long press as handled, so no click follows.
				return true;
			}
		});

		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MineCollectListViewAdapter.ViewHolder holder = (MineCollectListViewAdapter.ViewHolder) view.getTag();
				MCollectItem mCollectItem  = holder.collectItem;
				Intent goodsDetailIntent = new Intent(context, GoodsDetailActivity.class);
				goodsDetailIntent.putExtra("goods_detail_activity", mCollectItem.getGoods_id());
				// Request code 2004 is matched in onActivityResult, which reloads page 1 whatever
				// result code the detail screen returns.
				startActivityForResult(goodsDetailIntent, 2004);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		MobclickAgent.onPageStart("收藏夹");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPageEnd("收藏夹");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_left://返回按钮
			finish();
			break;
		}

	}

	/**
	 * 根据TOKEN以及页面码和每页条目数获取收藏列表
	 **/
	private void postSeeCollectInfo() {
		// The page number is read from currentPage at call time, so a retry after a token refresh
		// sends whatever page currentPage holds at that moment.
		NetWorkVolley.postSeeCollectInfo(
			context,
			String.valueOf(currentPage),
			String.valueOf(10),
			new OnNetListener<String>(context, "", false) {
				@Override
				public void onResponse(String result) {
					super.onResponse(result);

					// Both loading indicators stop and rlCollectClear is shown before parsing. It
					// is hidden again only when the response has at least one item, so empty
					// results, unparsable results and error codes leave it visible.
					refreshLayout.setRefreshing(false);
					pullToRefreshListView.setPullLoadCompete(true);
					rlCollectClear.setVisibility(View.VISIBLE);

					// 增加异常判断，如果返回错误，就不再继续执行
					MCollectData mCollectData = JsonConvert.jsonToObject( result, MCollectData.class);
					if (mCollectData != null) {
						//判断是否是token错误
						if (mCollectData.getCode().equals("400008")) {
							Utils.goLogined(MineCollectActivity.this);
						} else if (mCollectData.getCode().equals("400007")) {
							//请求新的TOKEN
						 	GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
								@Override
								public void afterToken(String tokenCode)
								{
									postSeeCollectInfo();
								}
						 	});
						} else if (mCollectData.getResponse() != null && !TextUtils.isEmpty(mCollectData.getResponse().getTotal())) {
							// A response without a body or with an empty total skips every list
							// update below.
							total = Integer.valueOf(mCollectData.getResponse().getTotal());

							if (total > 0) {
								colletItems = mCollectData.getResponse().getFavorite_list();
								// The current page number goes along with the items; page 1 comes
								// from the first load, a refresh, a delete or a return from detail.
								collectListViewAdapter.addItems(colletItems,currentPage);
								// This is set only after the adapter has received the page, so
								// loadedPage names a page that has been handed to the adapter.
								loadedPage = currentPage;
								pullToRefreshListView.setTotalCount(total);
								if (currentPage == 1) {
									// On page 1 the list is scrolled back to its first row, since
									// the content was reloaded from the start.
									pullToRefreshListView.setSelection(0);
								}
								rlCollectClear.setVisibility(View.GONE);
                                pullToRefreshListView.setVisibility(View.VISIBLE);
							} else {
								// With a total of 0 the list is hidden and rlCollectClear stays
								// visible from the top of this handler.
								pullToRefreshListView.setVisibility(View.GONE);
							}
						}
					}
				}

				@Override
				public void onError(String errorMessage) {
					super.onError(errorMessage);
					// Only the load-more state is reset here; the swipe refresh indicator and
					// rlCollectClear are left as they were.
					pullToRefreshListView.setPullLoadCompete(true);
				}
			});
	}
	
	/**取消收藏**/
	private void postCancleCollect(final String goodsId) {
			
			// goodsId is final so the token-refresh retry can resend the same id. On code "0" the
			// list reloads from page 1 so the removed item disappears; other codes show the
			// server's message.
			NetWorkVolley.postGoodsCancleCollect(context, goodsId
					, new OnNetListener<String>(context,"", false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// 增加异常判断，如果返回错误，就不再继续执行
							BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
							if (baseJson == null) {
								Utils.toastMessage(context, getString(R.string.network_service_error));
							} else {
								//判断是否是token错误
								if (baseJson.getCode().equals("400008")) {
									Utils.goLogined(MineCollectActivity.this);
								} else if (baseJson.getCode().equals("400007")) {
									//请求新的TOKEN
								 	GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
										@Override
										public void afterToken(String tokenCode) {
											postCancleCollect(goodsId);
										}
								 });
								} else if (!baseJson.getCode().equals("0")) {
									Utils.toastMessage(context,baseJson.getMessage());
								} else {
									Utils.toastMessage(context, "删除成功");
									currentPage = 1;
									postSeeCollectInfo();
								}
							}
					}
			});
	}
	
	/**删除弹出框**/
	private void showDeleteDialog(final String goodsId ) {

		// Reached from both the row's delete button and a long press. OK sends the cancel request
		// for the captured goodsId, and cancel does nothing.
		CustomDialog customDialog = new CustomDialog(context,R.style.MyDialog);
		customDialog.setButtonListener(new CustomDialog.IButtonEvent() {
			@Override
			public void btnOkCallBack(int position) {
				//确定
				postCancleCollect(goodsId);
			}
			
			@Override
			public void btnCancleCallBack(int position) {
				//返回取消
				
			}
		}, 0);
	}
	
	/**收藏夹添加购物车**/
	private void postAddCarGoods(final MCollectItem item){
		// Sends the goods id, product id, NUM and the literal "goods". The outcome is only shown
		// as a toast, and the list is not reloaded.
		NetWorkVolley.postAddGoodsPurchaseCar(context,
				item.getGoods_id(), item.getProduct_id(), NUM,
				"goods", new OnNetListener<String>(context,"", false) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						// 增加异常判断，如果返回错误，就不再继续执行
						BaseJson baseJson = JsonConvert.jsonToObject(result, BaseJson.class);
						if (baseJson == null) {
							Utils.toastMessage(context,getString(R.string.network_service_error));
						}else {
							// 判断是否是token错误
							if (baseJson.getCode().equals(
									"400008")) {
								Utils.goLogined(MineCollectActivity.this);
							} else if (baseJson.getCode().equals(
									"400007")) {
								// 请求新的TOKEN
								GetToken.refereshToken(context, new GetToken.RefreshTokenCallBack() {
									@Override
									public void afterToken(
											String tokenCode) {
										// Repeats the request with the same item once a new token
										// has been obtained.
										postAddCarGoods(item);
									}
								});
							} else if (!baseJson.getCode().equals("0")) {
								// 不等于0时弹出错误Message
								Utils.toastMessage(context,baseJson.getMessage());
							} else {
								Utils.toastMessage(context,"添加购物车成功");
							}
						}
					}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the detail screen changed, the list restarts from page 1 so it matches the
		// server.
		if(requestCode==2004){
			currentPage = 1;
			postSeeCollectInfo();
		}
	}
}
