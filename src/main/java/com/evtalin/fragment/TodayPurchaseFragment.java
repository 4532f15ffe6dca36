/*
 * Shows a paged list of today's items, with a title bar, swipe refresh, loading more on scroll,
 * and a reload view for network failure. It also reports page start and end to Umeng analytics.
 * initDatas sets up the title bar and adapter, then starts the first fetch through getNetWorkData,
 * which sends a request only while isFirstLoad is true. After the first successful page, refresh,
 * scroll and reload all go through getTodayPurchaseData. Both paths share currentPage and
 * loadedPage: the caller sets currentPage before a request, and a reply with a total copies it
 * into loadedPage. The page size is fixed at 10 and the sort at 1.
 */
package com.evtalin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.activity.MessageActivity;
import com.evtalin.adapter.TodayPurchaseListViewAdapter;
import com.evtalin.db.MTodayData;
import com.evtalin.db.MTodayInner;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.NetWorkRelativeLayout;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;
import com.evtalin.zxing.decoding.MipcaCaptureActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TodayPurchaseFragment extends BaseFragment {
	private TitleBarView tbvBar;
	private PullUpLoadMoreListView lvTodayPurchase;
	private MGSwipeRefeshView refreshLayout;
	private NetWorkRelativeLayout rlNetWork;

	/**
	 * currentPage is the page most recently requested; loadedPage is the last page whose items
	 * were added. Example: after page 2 loads, loadedPage is 2, and a bottom scroll sets
	 * currentPage to 3.
	 */
	private int currentPage = 1;
	private int loadedPage = 0;
	private int total;

	private List<MTodayInner> mTodayInners;
	private TodayPurchaseListViewAdapter todayAdapter;
	private int sort=1;
	
	/**
	 * Stays true until the first reply that carries a non-empty total. While it is true,
	 * getNetWorkData fetches and reload uses it. After that, getNetWorkData does nothing.
	 */
	private boolean isFirstLoad=true;
	
  /**
   * Name passed to MobclickAgent's page start and end calls.
   */
  String 	pageName="今日疯抢" ;
	@Override
	protected View initContainer(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_today_purchase,
				container, false);
		return rootView;
	}

	@Override
	protected void initCompents(View rootView) {
		tbvBar = (TitleBarView) rootView.findViewById(R.id.tbv_bar);
		rlNetWork = (NetWorkRelativeLayout) rootView
				.findViewById(R.id.rl_net_work);
		refreshLayout = (MGSwipeRefeshView) rootView
				.findViewById(R.id.swipe);
		lvTodayPurchase = (PullUpLoadMoreListView) rootView
				.findViewById(R.id.pfv_today_purchase);
	}

	@Override
	protected void initDatas() {
		tbvBar.setTextCenter("今日疯抢");
		tbvBar.setImageLeft(R.drawable.icon_scan);
		tbvBar.setImageRight(R.drawable.icon_right_message);
		todayAdapter=new TodayPurchaseListViewAdapter(context);
		lvTodayPurchase.setAdapter(todayAdapter);
		// The argument is not read by getNetWorkData; only isFirstLoad decides whether a request
		// is sent.
		getNetWorkData(3);
	}

	@Override
	protected void setEvents() {
		lvTodayPurchase.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The clicked item is read from the ViewHolder stored as the row's tag, not looked
				// up by position. Its goods id is passed under the key goods_detail_activity.
				TodayPurchaseListViewAdapter.ViewHolder viewHolder = (TodayPurchaseListViewAdapter.ViewHolder) view.getTag();
				MTodayInner todayInner = viewHolder.inner;
				Intent goodsDetailIntent = new Intent(context,
						GoodsDetailActivity.class);
				goodsDetailIntent.putExtra("goods_detail_activity",
						todayInner.getGoods_id());
				context.startActivity(goodsDetailIntent);
			}
		});

		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						currentPage = 1;
						getTodayPurchaseData();
					}
				});

		lvTodayPurchase.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {

			@Override
			public void toBottom() {
				// Built from loadedPage, not currentPage, so a page whose request failed is asked
				// for again rather than skipped. Example: page 3 fails, loadedPage stays 2, and
				// the next scroll requests 3.
				currentPage = loadedPage + 1;
				getTodayPurchaseData();
			}
		});
		rlNetWork
		.setOnReloadNetWork(new NetWorkRelativeLayout.OnReloadNetWork() {
			
			@Override
			public void reload() {
				// Before the first success, reload retries the first load. After it, reload sends
				// currentPage again through getTodayPurchaseData.
				if(isFirstLoad){
					getNetWorkData(0);
				}else{
					getTodayPurchaseData();
				}
				
			}
		});
		
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			
			@Override
			public void clickButtonEvent(int position) {
		       if (position==0) {
		    	   context.startActivity(new Intent(context,MipcaCaptureActivity.class));
				} else if (position==1) {
					context.startActivity(new Intent(context,MessageActivity.class));
				}
			}
		});

	}

	@Override
	public void getNetWorkData(int apiType) {
		if(isFirstLoad){
			NetWorkVolley.getTodayPurchase(sort, currentPage, 10,
					new OnNetListener<String>(context, null, true) {
						@Override
						public void onResponse(String result) {
							super.onResponse(result);
							refreshLayout.setRefreshing(false);
							lvTodayPurchase.setPullLoadCompete(true);
							MTodayData data = JsonConvert.jsonToObject(result, MTodayData.class);
							if (data != null&&data.getResponse()!=null) {
								// A reply without a total leaves isFirstLoad true and the list
								// unchanged, so a later reload tries the first load again.
								if (!TextUtils.isEmpty(data.getResponse().getTotal())) {
									total = Integer.valueOf(data.getResponse().getTotal());
									mTodayInners = data.getResponse().getItems();
									todayAdapter.addItems(mTodayInners,currentPage);
									loadedPage = currentPage;
									lvTodayPurchase.setTotalCount(total);
									refreshLayout.setVisibility(View.VISIBLE);
									isFirstLoad=false;
								}
								
							}
						}
						@Override
						public void onError(String errorMessage) {
							super.onError(errorMessage);
							// isFirstLoad stays true, so pressing reload goes back through
							// getNetWorkData.
							rlNetWork.setReload();
							refreshLayout.setRefreshing(false);
							refreshLayout.setVisibility(View.GONE);
						}
					});
		}
		
	}

	private void getTodayPurchaseData() {
		NetWorkVolley.getTodayPurchase(sort, currentPage, 10,
				new OnNetListener<String>(context, null, true) {
					@Override
					public void onResponse(String result) {
						super.onResponse(result);
						refreshLayout.setRefreshing(false);
						lvTodayPurchase.setPullLoadCompete(true);
						refreshLayout.setVisibility(View.VISIBLE);
						// This handler, unlike the first-load one, clears the reload view and
						// shows the list before parsing, even when the reply has no total.
						rlNetWork.clearReload();
						MTodayData data = JsonConvert.jsonToObject(result, MTodayData.class);
						if (data != null&&data.getResponse()!=null) {
							if (!TextUtils.isEmpty(data.getResponse().getTotal())) {
								total = Integer.valueOf(data.getResponse().getTotal());
								mTodayInners = data.getResponse().getItems();
								todayAdapter.addItems(mTodayInners,currentPage);
								loadedPage = currentPage;
								lvTodayPurchase.setTotalCount(total);
								refreshLayout.setVisibility(View.VISIBLE);
							}
						}
					}
					@Override
					public void onError(String errorMessage) {
						super.onError(errorMessage);
						rlNetWork.setReload();
						refreshLayout.setRefreshing(false);
						lvTodayPurchase.setPullLoadCompete(true);
						refreshLayout.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// A resume or pause while the visible hint is false records nothing in analytics.
		if (this.getUserVisibleHint()) {
			onVisibilityChangedToUser(true, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.getUserVisibleHint()) {
			onVisibilityChangedToUser(false, false);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (this.isResumed()) { // 此时回调为true的话则说明本Fragment满足对用户可见并且已经创建（即执行过onCreate方法）
			onVisibilityChangedToUser(isVisibleToUser, true);
		}
	}

	/**
	 * The second parameter is never read, so both entry paths are handled the same way.
	 */
	public void onVisibilityChangedToUser(boolean isVisibleToUser,
			boolean isHappenedInSetUserVisibleHintMethod) {
		// 此回调有2个时机需要处理，
		// 第一个是切换Fragment时，第二个是启动并添加Fragment时
		// 友盟页面统计
		String pageName = this.pageName;
		if (isVisibleToUser) {// 进入该Fragment
			if (pageName != null) {
				MobclickAgent.onPageStart(pageName);
			}
		} else {// 离开该Fragment
			if (pageName != null) {
				MobclickAgent.onPageEnd(pageName);
			}
		}
	}

	/**
	 * Passes the count to the title bar's message badge. tbvBar is null until initCompents has
	 * run.
	 */
	public void setMessageCount(int count) {
		tbvBar.setImageMessageRed(count);
	}

}
