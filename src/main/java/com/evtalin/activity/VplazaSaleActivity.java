/*
 * Shows one sale event: a header with image, name and countdown above a grid of its items, loaded
 * ten per page. The header and grid share one vertical container inside the scroll view. The
 * header stays hidden until a response fills it. Each request goes through getVplazaSaleList into
 * refreshViews, which fills or extends the grid, decides whether more pages exist and steps
 * currentPage back on failure. Further pages are requested by the scroll listener, but only after
 * the touch listener has counted a move or release since the last load.
 */
package com.evtalin.activity;

import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MVplazaSaleData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.Utils;
import com.evtalin.views.HeaderScrollView;
import com.evtalin.views.VplazaGridView;
import com.evtalin.views.VplazaGridViewHeaderCountDown;
import com.umeng.analytics.MobclickAgent;

public class VplazaSaleActivity extends BaseActivity implements View.OnClickListener{
	private SwipeRefreshLayout refreshLayout;
	private TextView tvTitle;
	private TextView tvVplazaName;
	private ImageView ivBack;
	private HeaderScrollView pvfGridView;
	private int currentPage = 1;
	private VplazaGridView pageMoreGrid = null;
	/**
	 * Counts touch moves and releases since the last bottom hit. The scroll listener acts only
	 * when this is above 0, so scrolling that follows no touch never starts a load.
	 */
	private int index = 0;
	private int total;
	/**
	 * Set by refreshViews: true while the server total exceeds the items in the grid.
	 */
	private boolean isLoadMoreData = false;
	private String saleId;
	private VplazaGridViewHeaderCountDown cdcTime;
	private ImageView ivVplaza;
	private View headerView;
	private String titleString;
	private LinearLayout llContainer;
	private RelativeLayout rlTime;
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_vplaza_order);

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
		// Inflated without a parent and added to llContainer in initDatas.
		headerView = LayoutInflater.from(context).inflate(R.layout.layout_gridview_vplaza_header, null);
		pvfGridView = (HeaderScrollView) findViewById(R.id.pfv_vplaza);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		rlTime = (RelativeLayout) headerView.findViewById(R.id.rl_time);
		ivVplaza = (ImageView) headerView.findViewById(R.id.iv_vplaza);
		tvVplazaName = (TextView) headerView.findViewById(R.id.tv_vplaza_name);
		cdcTime = (VplazaGridViewHeaderCountDown) headerView.findViewById(R.id.cdc_time);
		llContainer = new LinearLayout(this);
		llContainer.setOrientation(LinearLayout.VERTICAL);
		pvfGridView.addView(llContainer);
	}

	@Override
	protected void initDatas() {
		pageMoreGrid = new VplazaGridView(context);
		
		
		// The header is added first so it sits above the grid.
		llContainer.addView(headerView);
		llContainer.addView(pageMoreGrid);
		headerView.setVisibility(View.GONE);
		
		saleId = getIntent().getStringExtra("vplaza_sale_activity_id");
		// The red color scheme is applied only when SDK_INT is above 14.
		if(Build.VERSION.SDK_INT > 14)
		refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,android.R.color.holo_red_light, android.R.color.holo_red_light, android.R.color.holo_red_light);
		// Posted with no delay, so refreshing starts and page 1 is fetched after initDatas
		// returns.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				getVplazaSaleList();
			}
		}, 0);
	}

	@Override
	protected void setEvents() {
		ivBack.setOnClickListener(this);
		pvfGridView.setScrollViewListener(new HeaderScrollView.IHeaderScrollViewListener() {
			@Override
			public void onScrollChanged(ScrollView scrollView, int x, int y,
					int oldx, int oldy) {
				
				// 加载更多
				if (index > 0) {
					if (y > oldy) {
						if (pageMoreGrid != null) {
							// The bottom counts as reached when the container height is no more
							// than the scroll offset plus the visible height, e.g. 2000 <= 1200 +
							// 800.
							if (llContainer.getMeasuredHeight() <= scrollView.getScrollY()+ scrollView.getHeight()) {
								// Resetting the counter means the next load needs a new touch, so
								// one bottom hit requests at most one page.
								index = 0;
								if (isLoadMoreData) {
									pageMoreGrid.showLoadMoreView(true);
									currentPage += 1;
									getVplazaSaleList();
								} else {
									pageMoreGrid.showLoadMoreGone();
								}

							}

						}
					}

				}
			}
		});
		pvfGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					index += 1;
					break;
				case MotionEvent.ACTION_UP:
					index += 1;
					break;

				default:
					break;
				}
				// Returning false leaves the event to the scroll view, so counting never blocks
				// scrolling.
				return false;
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				currentPage = 1;
				getVplazaSaleList();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start here pairs with page end in onPause, so the analytics calls bracket the time
		// this screen is in front.
		MobclickAgent.onPageStart("名品特卖专场");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("名品特卖专场");
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void finish() {
		// Stops the countdown whenever the screen closes.
		cdcTime.cancleCountDown();
		super.finish();
	}

	/**
	* @Title: getVplazaSaleList 
	* @Description: 获取单品特卖商品列表
 */
	private void getVplazaSaleList() {
		NetWorkVolley.getVplazaOrderInfoList(currentPage, 10, saleId, new OnNetListener<String>(context,null,true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				refreshLayout.setRefreshing(false);
				refreshViews(result);
			}

		});
		
	}

	/**
	* @Title: refreshViews 
	* @Description: 刷新视图
	* @param result
 */
	private void refreshViews(String result) {
		// Clears the load-more indicator first, whatever the response turns out to be.
		pageMoreGrid.showLoadMoreView(false);
		MVplazaSaleData mVplazaData = JsonConvert.jsonToObject(result,MVplazaSaleData.class);
		if (mVplazaData == null) {
			Utils.toastMessage(context, getString(R.string.network_service_error));
			// On a parse failure the page steps back, so the next scroll asks for the same page
			// again. Page 1 stays 1.
			if (currentPage > 1) {
				currentPage -= 1;
			}
			return;
		} else {
			// A code other than "0" shows the server's message and steps the page back, as a parse
			// failure does.
			if ( !mVplazaData.getCode().equals("0")) {
				Utils.toastMessage(context, mVplazaData.getMessage());
				if (currentPage > 1) {
					currentPage -= 1;
				}
				return;
			} else {
				MVplazaSaleData.MVplazaSaleResponse saleResponse = mVplazaData.getResponse();
				if (saleResponse != null&& !TextUtils.isEmpty(saleResponse.getTotal())) {
					total = Integer.valueOf(saleResponse.getTotal());
					// Page 1 goes to setViewsData, whether it came from the first load or a
					// refresh. Later pages go to addMoreDatas.
					if (currentPage == 1) {
						pageMoreGrid.setViewsData(saleResponse.getSale_items());
					} else {
						pageMoreGrid.addMoreDatas(saleResponse.getSale_items());
					}
					
					if (total == 0) {
						isLoadMoreData = false;
					} else {
						// E.g. with a total of 25 and 20 items in the grid, loading stays allowed.
						// At 25 items the footer is hidden and loading stops.
						if (total > pageMoreGrid.getAdapterCount()) {
							isLoadMoreData = true;
						} else {
							isLoadMoreData = false;
							pageMoreGrid.showLoadMoreGone();
						}

					}
					//获取头部内容
					BOImageLoader.getInstance().DisplayImage(saleResponse.getImage(), ivVplaza);
					titleString = saleResponse.getS_title();
					tvVplazaName.setText(saleResponse.getTitle());
					tvTitle.setText(titleString);
					
					headerView.setVisibility(View.VISIBLE);
					//时间
					if ("2".equals(saleResponse.getIs_expired())) {
						rlTime.setVisibility(View.GONE);
					}else if ("1".equals(saleResponse.getIs_expired())) {
						rlTime.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(saleResponse.getLast_sec())) {
							cdcTime.setMillisInFuture(Long.parseLong(saleResponse.getLast_sec()) * 1000);
							cdcTime.startCountDown();
						}
					}else if ("0".equals(saleResponse.getIs_expired())) {
						//隐藏时间
						rlTime.setVisibility(View.GONE);
					}
					pvfGridView.setVisibility(View.VISIBLE);
				}

			}
		}

	}

}
