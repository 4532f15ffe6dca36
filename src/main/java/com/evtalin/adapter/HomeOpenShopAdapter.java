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
 * 首页旧活动楼层列表: one image per item, with a divider line between rows.
 */
public class HomeOpenShopAdapter extends BaseAdapter {
	private List<MHomePageInner> homePageInners;
	private LayoutInflater inflater;

	public HomeOpenShopAdapter(Context mContext) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_open_shop, null);
			holder.ivOpenShop = (ImageView) convertView.findViewById(R.id.iv_open_shop);
			holder.vLine = convertView.findViewById(R.id.v_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (position == getCount() - 1) {
			holder.vLine.setVisibility(View.GONE);
		} else {
			holder.vLine.setVisibility(View.VISIBLE);
		}
		MHomePageInner inner = (MHomePageInner) getItem(position);
		holder.ivOpenShop.setImageBitmap(null);
		BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivOpenShop);
		return convertView;
	}

	class ViewHolder {
		public ImageView ivOpenShop;
		public View vLine;
	}

}
