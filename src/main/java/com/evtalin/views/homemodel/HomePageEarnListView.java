/*
 * Shows a module's items as a list and adds navigation to a full listing screen. setViewsData
 * stores the model, its title and its numeric type, binds the content to a new adapter and sends
 * row taps to the handler from setItemEvents. setItemEvents also links both the footer "more" text
 * and the bar's "more" area to openNoSaleListActivity, which logs the click and starts
 * NoSaleListActivity with the module's title and search filter. The footer listener reads
 * homePageModel at tap time, so it uses the model stored by the latest setViewsData. Both the bar
 * and the footer are hidden once init has run.
 */
package com.evtalin.views.homemodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.NoSaleListActivity;
import com.evtalin.adapter.HomeHairMallEarnListAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.ScrollViewListView;

import java.util.List;

/**花发赚列表*/
public class HomePageEarnListView extends LinearLayout implements ICustomView {

	private Context mContext;
	private HomeHairMallEarnListAdapter earnListAdapter;
	private HomeTypeTopBarView topBarView;
	
	private List<MHomePageInner> innerLists;
	private ScrollViewListView lvEarnMoney;
	private MHomePageModel homePageModel;

	private TextView tvMore;

	private ICustomViewEvent listViewEvent;

	private int clickType;
	
	private LinearLayout llFooterMore;

	private String name;

	@SuppressLint("NewApi")
	public HomePageEarnListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomePageEarnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomePageEarnListView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	public void init(Context context) {
		mContext = context;
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.layout_earn_list, this, false);

		lvEarnMoney = (ScrollViewListView) rootView
				.findViewById(R.id.lv_earn_money);
		topBarView = (HomeTypeTopBarView) rootView
				.findViewById(R.id.httbv_vplaza);
		tvMore = (TextView) rootView.findViewById(R.id.tv_eran_money_more);
		llFooterMore = (LinearLayout) rootView.findViewById(R.id.ll_footer_more);
		
		addView(rootView);
		
		// Hidden right after inflation; no code here makes them visible again.
		topBarView.setVisibility(View.GONE);
		llFooterMore.setVisibility(View.GONE);
	}

	@Override
	public void setHeaderText(String typeString) {
	}

	@Override
	public void setItemEvents(ICustomViewEvent customViewEvent) {
		listViewEvent = customViewEvent;
		// Passes the field, not a copy, so a later setViewsData changes which model this tap
		// opens.
		tvMore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openNoSaleListActivity(homePageModel);
			}
		});

		// The bar returns the model it was given at the end of setViewsData, which is the same
		// pageModel stored here.
		topBarView.setOnClickRLMoreListener(new HomeTypeTopBarView.OnClickRLMoreListener() {

			@Override
			public void responseClick(MHomePageModel pageModel) {
				openNoSaleListActivity(pageModel);
			}
		});
	}

	@Override
	public void setViewsData(MHomePageModel pageModel) {
		if (pageModel != null) {
			homePageModel = pageModel;

			name=pageModel.getTitle();
			
			if (!TextUtils.isEmpty(pageModel.getMdl_type())) {
				// A non-numeric type throws NumberFormatException; an empty type keeps the last
				// value.
				clickType = Integer.valueOf(pageModel.getMdl_type());
			}

			innerLists = pageModel.getMdl_content();
			earnListAdapter = new HomeHairMallEarnListAdapter(mContext);
			earnListAdapter.setDataInners(innerLists);
			lvEarnMoney.setAdapter(earnListAdapter);
			lvEarnMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (listViewEvent != null) {
						// The module title goes along with every row tap, so the handler can tell
						// which module the row came from.
						listViewEvent.onClickResponse(clickType, name,
								innerLists.get(position));
					}
				}
			});

			topBarView.setViewsData(pageModel);
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param pageModel
	 *            数据源
	 */
	private void openNoSaleListActivity(MHomePageModel pageModel) {
		Intent intent;
		// The click is reported first, with the home page position kept by the application object
		// and the module title.
		UMClickUtils.umClickAgentHome(mContext, MainApplication.getInstant()
				.getHomePegePosition(), pageModel.getTitle());
		intent = new Intent(mContext, NoSaleListActivity.class);

		// 活动的名字
		intent.putExtra("no_sale_title_activity", pageModel.getTitle());
		// 活动的过滤
		intent.putExtra("no_sale_tag_activity", pageModel.getExtra()
				.getSearch_filter());
		// The activity is started from the context given at construction.
		mContext.startActivity(intent);
	}

}
