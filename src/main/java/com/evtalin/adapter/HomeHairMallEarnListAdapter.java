/*
 * Shows a list of home-page promotion images, one ImageView per MHomePageInner, loaded through
 * BOImageLoader. setDataInners swaps in a new list by reference and refreshes, and a null list
 * counts as empty.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.db.MHomePageInner;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.List;

/**
 * 首页发发商城好赚条目适配器
 */
public class HomeHairMallEarnListAdapter extends BaseAdapter {
	private Context mContext;
	private List<MHomePageInner> homePageInners;
	private LayoutInflater inflater;

	public HomeHairMallEarnListAdapter(Context mContext) {
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	public void setDataInners(List<MHomePageInner> homePageInners) {
		this.homePageInners = homePageInners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return homePageInners == null ? 0 : homePageInners.size();
	}

	@Override
	public Object getItem(int position) {
		return homePageInners == null ? null : homePageInners.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each row is inflated once and then reused, and the holder kept in the tag spares a
		// findViewById on every rebind.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_earn_money_listview,
					null);
			holder.ivEarnMoney = (ImageView) convertView
					.findViewById(R.id.iv_earn_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MHomePageInner inner = (MHomePageInner) getItem(position);
		// The image is requested on every bind, so a reused row is repointed at the current item's
		// URL.
		BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivEarnMoney);
		return convertView;
	}

	class ViewHolder {
		public ImageView ivEarnMoney;
	}

}
