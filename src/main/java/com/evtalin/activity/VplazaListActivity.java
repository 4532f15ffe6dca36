/*
 * Lists sale events page by page, ten per request, with pull-to-refresh and loading more on
 * reaching the bottom. initDatas reads the tag and open id from the intent and posts the first
 * request. Refresh restarts at page 1, while the bottom-edge callback asks for the page after the
 * last loaded one. Every request goes through getNetWorkData, whose response hands items to the
 * adapter, records the loaded page and gives the list its total.
 */
package com.evtalin.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.evtalin.R;
import com.evtalin.adapter.VplazaListViewAdapter;
import com.evtalin.db.MVplazaData;
import com.evtalin.db.MVplazaInner;
import com.evtalin.network.NetWorkVolley;
import com.evtalin.network.OnNetListener;
import com.evtalin.utils.JsonConvert;
import com.evtalin.views.MGSwipeRefeshView;
import com.evtalin.views.PullUpLoadMoreListView;
import com.evtalin.views.TitleBarView;

/**
 * @ClassName: VplazaListActivity
 * @Description: 特卖列表
 */
public class VplazaListActivity extends BaseActivity implements View.OnClickListener{
	private MGSwipeRefeshView refreshLayout;
	private TitleBarView tbvBar;
	private PullUpLoadMoreListView lvVplaza;
	private VplazaListViewAdapter vplazaAdapter;
	/**
	 * Page sent with the next request. Refresh sets it to 1, and the bottom-edge callback sets it
	 * to loadedPage + 1.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until a response carries a total, so reaching the bottom before then requests page
	 * 1.
	 */
	private int loadedPage = 0;
	private String openId;
	private int total;//数据总数
	private MVplazaData mVplazaData;
	private String tag = "";
	
	@Override
	protected void initCompents() {
		setContentView(R.layout.activity_vplaza_list);
		
		tbvBar = (TitleBarView) findViewById(R.id.tbv_bar);
		refreshLayout = (MGSwipeRefeshView) findViewById(R.id.swipe);
		lvVplaza = (PullUpLoadMoreListView) findViewById(R.id.prf_vplaza_list);
	}

	@Override
	protected void initDatas() {
		tbvBar.setImageLeftBack(R.drawable.icon_back);
		tbvBar.setTextCenter("名品特卖");
		tag = getIntent().getStringExtra("extra_sale_tag_actibity");
		openId = getIntent().getStringExtra("extra_sale_open_id_actibity");
		openId = openId == null ? "" : openId;
		
		// A non-empty tag "x" is sent as "&x". A null or empty tag becomes "", so the request
		// never gets null.
		if (!TextUtils.isEmpty(tag)) {
			tag = "&" + tag;
		}else {
			tag = "";
		}
		
		vplazaAdapter = new VplazaListViewAdapter(context);
		lvVplaza.setAdapter(vplazaAdapter);
		
		// Posted with no delay, so the spinner is switched on and page 1 is fetched from the
		// message queue after initDatas returns.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.setRefreshing(true);
				getNetWorkData();//获取网络数据
			}
		}, 0);
	}

	@Override
	protected void setEvents() {
		tbvBar.setCallBack(new TitleBarView.TopBarClickListenerCallBack() {
			@Override
			public void clickButtonEvent(int whichIsClick) {
				if (whichIsClick == 0) {
					finish();
				}
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { 
			@Override
			public void onRefresh() {
				currentPage = 1;
				getNetWorkData();
			}
		});
		//加载更多
		lvVplaza.setOnScrollToEdgeCallBack(new PullUpLoadMoreListView.OnScrollToEdgeCallBack() {
			@Override
			public void toBottom() {
				// The next page follows the last one that loaded, so a page whose response brings
				// no total is asked for again.
				currentPage = loadedPage + 1;
				getNetWorkData();
			}
		});
		
		lvVplaza.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row view must carry a VplazaListViewAdapter.ViewHolder as its tag, and the
				// sale id is read from that holder's item.
				VplazaListViewAdapter.ViewHolder vh = (VplazaListViewAdapter.ViewHolder) view.getTag();
				MVplazaInner vplazaInner = vh.vplazaInner;
				Intent intent = new Intent(context, VplazaSaleActivity.class);
				intent.putExtra("vplaza_sale_activity_id", vplazaInner.getSale_id());
				startActivity(intent);
				
			}
		});
	}

	/**
	 * @Title: getNetWorkData
	 * @Description: 获取网络数据
	 * 
	 */
	public void getNetWorkData() {
		NetWorkVolley.getVplazaInfo(openId, currentPage+"", "10",tag,new OnNetListener<String>(context,null,true) {
			@Override
			public void onResponse(String result) {
				super.onResponse(result);
				// Both loading states are cleared before parsing, so they end even when the
				// response holds nothing usable.
				refreshLayout.setRefreshing(false);
				lvVplaza.setPullLoadCompete(true);
				mVplazaData = JsonConvert.jsonToObject(result,MVplazaData.class);
				// Only a non-empty total updates the list. A total that is not an integer makes
				// Integer.valueOf throw NumberFormatException.
				if (mVplazaData != null&& mVplazaData.getResponse() != null 
						&& !TextUtils.isEmpty(mVplazaData.getResponse().getTotal())) {
					total = Integer.valueOf(mVplazaData.getResponse().getTotal());
					vplazaAdapter.setDataInners(mVplazaData.getResponse().getSaleFamous(), currentPage);
					// Set only after the items reach the adapter, so an empty or failed page is
					// never counted as loaded.
					loadedPage = currentPage;
					lvVplaza.setTotalCount(total);
					refreshLayout.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(String errorMessage) {
				super.onError(errorMessage);
				// Clearing the list's loading state lets a later scroll to the bottom try again.
				lvVplaza.setPullLoadCompete(true);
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
}
