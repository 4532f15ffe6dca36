/*
 * Lists home-page advertisement images vertically, with a divider under every row except the last.
 * setDataInners replaces the backing list and refreshes. getView reuses row views through a
 * holder, sets the divider's visibility from the position and hands the item's image URL to
 * BOImageLoader.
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
 * 首页广告列表
 */
public class HomeHeadMessListViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<MHomePageInner> homePageInners;
	private LayoutInflater inflater;

	public HomeHeadMessListViewAdapter(Context mContext) {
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_head_home_mess_listview, null);
			holder.ivMess = (ImageView) convertView.findViewById(R.id.iv_mess);
			holder.vxLine = convertView.findViewById(R.id.v_xline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Example: with 3 rows, position 2 hides its divider. INVISIBLE keeps the line's space, so
		// the last row keeps the same height, and the else branch restores the divider on recycled
		// views.
		if (position == getCount() - 1) {
			holder.vxLine.setVisibility(View.INVISIBLE);
		} else {
			holder.vxLine.setVisibility(View.VISIBLE);
		}
		MHomePageInner inner = (MHomePageInner) getItem(position);
		BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivMess);
		return convertView;
	}

	class ViewHolder {
		public ImageView ivMess;
		public View vxLine;
	}

}
