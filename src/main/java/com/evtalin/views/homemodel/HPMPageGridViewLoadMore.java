/*
 * Shows a titled grid of home-page goods with a footer for loading more. setViewsData hands the
 * module's content list to the grid adapter. addMoreDatas appends later pages to that same list
 * and hands it to the adapter again. The caller switches the footer between shown, INVISIBLE and
 * GONE. A tapped cell logs a click with its name and opens GoodsDetailActivity with its goods id.
 * setItemEvents ignores its listener, because this class handles grid taps itself.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.MainApplication;
import com.evtalin.R;
import com.evtalin.activity.GoodsDetailActivity;
import com.evtalin.adapter.HomePageGridViewAdapter;
import com.evtalin.db.MHomePageInner;
import com.evtalin.db.MHomePageModel;
import com.evtalin.interfaces.ICustomView;
import com.evtalin.interfaces.ICustomViewEvent;
import com.evtalin.utils.UMClickUtils;
import com.evtalin.views.ScrollViewGridView;

import java.util.List;

/**
 * 带加载更多底部的GridView 包括标题
 * */
public class HPMPageGridViewLoadMore extends LinearLayout implements AdapterView.OnItemClickListener, ICustomView {

	private RelativeLayout rlGridHeader;
	private TextView tvGridHeader;
	private HomePageGridViewAdapter pageGridAdapter;
	private ScrollViewGridView gvHot;
	private Context mContext;

	private LinearLayout pullLoadFooter;
	/**
	 * This is the list last given to the adapter; grid positions are used as indexes into it.
	 */
	private List<MHomePageInner> homePageInners;

	@SuppressLint("NewApi")
	public HPMPageGridViewLoadMore(Context context, AttributeSet attrs,
										   int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HPMPageGridViewLoadMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HPMPageGridViewLoadMore(Context context) {
		super(context);
		init(context);
	}

	@Override
	public void init(Context context) {
		mContext = context;
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.home_page_load_more_grid, this, false);

		rlGridHeader = (RelativeLayout) view
				.findViewById(R.id.rl_grid_header);
		pullLoadFooter = (LinearLayout) view.findViewById(R.id.pull_load_footer);
		gvHot = (ScrollViewGridView) view.findViewById(R.id.gv_hot);
		tvGridHeader = (TextView) view.findViewById(R.id.tv_grid_header);

		pageGridAdapter = new HomePageGridViewAdapter(mContext);
		gvHot.setAdapter(pageGridAdapter);
		addView(view);
		gvHot.setOnItemClickListener(this);
		// The footer starts INVISIBLE, so it keeps its space in the layout until it is shown or
		// made GONE.
		showLoadMoreView(false);// 默认
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position is used directly as an index into homePageInners, so taps rely on
		// setViewsData or addMoreDatas having set that list.
		UMClickUtils.umClickAgentHome(mContext,
				MainApplication.getInstant().getHomePegePosition(),
				homePageInners.get(position).getName());
		Intent intentDetail = new Intent(mContext, GoodsDetailActivity.class);
		// The goods id is passed under the extra key goods_detail_activity.
		intentDetail.putExtra("goods_detail_activity", homePageInners.get(position).getGoods_id());
		mContext.startActivity(intentDetail);
	}

	@Override
	public void setViewsData(MHomePageModel modelPage) {
		if (null != modelPage) {
			// A null model leaves the previous list and grid contents as they were.
			homePageInners = modelPage.getMdl_content();
			pageGridAdapter.setDataInners(homePageInners);
		}
	}

	@Override
	public void setHeaderText(String title) {
		// A null or empty title hides the whole header row with GONE, so it takes no space;
		// otherwise the row is shown again.
		if (TextUtils.isEmpty(title)) {
			rlGridHeader.setVisibility(View.GONE);
		} else {
			rlGridHeader.setVisibility(View.VISIBLE);
			tvGridHeader.setText(title);
		}
	}

	@Override
	public void setItemEvents(ICustomViewEvent itemEvent) {}

	/**
	 * With a list already set, the new items are appended to it in place, so it must accept
	 * addAll; for example, 10 items plus a page of 10 gives the adapter 20. With no list yet, the
	 * given list itself is adopted, and later pages are appended to it.
	 */
	public void addMoreDatas(List<MHomePageInner> innerLists) {
		if(homePageInners != null ) {
			homePageInners.addAll(innerLists);
		}else{
			homePageInners = innerLists;
		}
		pageGridAdapter.setDataInners(homePageInners);
	}

	/**
	 * 上拉加载View是否显示
	 * @param isPull
	 */
	public void showLoadMoreView(boolean isPull) {
		if(isPull){
			pullLoadFooter.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the footer's height reserved, while showLoadMoreGone removes it from
			// layout entirely.
			pullLoadFooter.setVisibility(View.INVISIBLE);
		}
	}



    public void showLoadMoreGone() {
            pullLoadFooter.setVisibility(View.GONE);
    }

	public int getAdapterCount() {
		// Returns the adapter's count, so it reflects the list after the latest setViewsData or
		// addMoreDatas.
		return pageGridAdapter.getCount();
	}
}
