package com.evtalin.adapter;

import android.content.Context;

/**
 * 首页旧活动楼层列表: one image per item with a divider between rows, the same rows as
 * HomeHeadMessListViewAdapter.
 */
public class HomeOpenShopAdapter extends HomeHeadMessListViewAdapter {

	public HomeOpenShopAdapter(Context mContext) {
		super(mContext);
	}

}
