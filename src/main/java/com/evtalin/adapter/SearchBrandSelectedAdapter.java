/*
 * Shows brands from a list given at construction and asks a PinnedSectionIndexer which section
 * each position falls in and where each section starts. getView shows the initial only on a
 * section's first row and highlights the selected position. getPinnedHeaderState and
 * configurePinnedHeader tell the PinnedHeaderListView whether to show, hide or push up the
 * floating header, and what title it carries. As the list's scroll listener, the adapter forwards
 * the first visible position to the list so the header is reconfigured on every scroll.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MFilterBrandItem;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.util.List;

/**
 * 品牌筛选列表: brands grouped by pinyin initial, the initial shown on each section's first row,
 * the chosen brand highlighted with a tick.
 */
public class SearchBrandSelectedAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	public static class ViewHolder {
		public TextView brandPin;
		public TextView brandName;
		public ImageView ivSelected;
		public MFilterBrandItem brandItem;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MFilterBrandItem> brandItems;
	private PinnedSectionIndexer mIndexer;
	/**
	 * Position at which the header is hidden; -1 means none. Each call to getPinnedHeaderState
	 * that passes its first check resets it to -1.
	 */
	private int mLocationPosition = -1;
	/**
	 * Position drawn with the highlight colour and tick; -1 highlights none.
	 */
	private int selectedPosition = -1;

	public SearchBrandSelectedAdapter(List<MFilterBrandItem> brandItems, PinnedSectionIndexer mIndexer, Context mContext) {
		this.brandItems = brandItems;
		this.mIndexer = mIndexer;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return brandItems == null ? 0 : brandItems.size();
	}

	@Override
	public Object getItem(int position) {
		return brandItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_selected_brand_listview, null);
			holder.brandPin = (TextView) convertView.findViewById(R.id.brand_pin);
			holder.brandName = (TextView) convertView.findViewById(R.id.brand_name);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MFilterBrandItem item = brandItems.get(position);
		holder.brandItem = item;
		int section = mIndexer.getSectionForPosition(position);
		// A row is a section's first when the section's start equals its position. With sections
		// starting at 0, 3 and 7, row 3 shows the initial and rows 4 to 6 hide it. Both branches
		// set visibility because rows are recycled.
		if (mIndexer.getPositionForSection(section) == position) {
			holder.brandPin.setVisibility(View.VISIBLE);
			holder.brandPin.setText(item.getPinyin());
		} else {
			holder.brandPin.setVisibility(View.GONE);
		}
		holder.brandName.setText(item.getBrand_name());

		// Resets to the unselected look first, so a recycled row that was highlighted loses the
		// highlight.
		holder.ivSelected.setVisibility(View.GONE);
		holder.brandName.setTextColor(mContext.getResources().getColor(R.color.color_grey_66686a));
		if (position == selectedPosition) {
			holder.brandName.setTextColor(mContext.getResources().getColor(R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// 0: 隐藏, 1: 显示, 2: 被下一组顶起
	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0 || (mLocationPosition != -1 && mLocationPosition == position)) {
			return 0;
		}
		mLocationPosition = -1;
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		// The row just before the next section's start returns 2. With the next section starting
		// at 7, position 6 gives 2 and position 5 gives 1. A -1 for the next section leaves state
		// 1.
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		// The header title is the indexer's section label for the position; the alpha argument is
		// not used.
		String title = (String) mIndexer.getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to reconfigure; other lists are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * Highlights the brand at position; -1 highlights none.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// Refreshing redraws every visible row, so the old highlight is cleared by the reset in
		// getView.
		notifyDataSetChanged();
	}
}
