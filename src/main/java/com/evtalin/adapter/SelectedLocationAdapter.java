/*
 * Backs a location list that is grouped into sections, with one selectable row and a pinned
 * section header. getView asks the PinnedSectionIndexer which section each row is in, and shows
 * the initial label only on the first row of that section. setSelectedPosition highlights one row
 * and redraws the list. The PinnedHeaderAdapter methods report the header's state and fill in its
 * title. As a scroll listener, the adapter passes the first visible position to a
 * PinnedHeaderListView.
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
import com.evtalin.db.MLocationData;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.util.List;

public class SelectedLocationAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener{

	private List<MLocationData.LocationListItem> mCategoryBrands;
	private Context mContext;
	/**
	 * Position for which getPinnedHeaderState reports the header as hidden. A value of -1 means
	 * none, and each call that gets past that check resets it to -1.
	 */
	private int mLocationPosition = -1;
	private LayoutInflater mInflater;
	private PinnedSectionIndexer mIndexer;
	/**
	 * A value of -1 highlights no row, because getView only compares it against real, non-negative
	 * positions.
	 */
	private int selectedPosition = -1;

	public SelectedLocationAdapter(PinnedSectionIndexer indexer, Context context) {
		mIndexer = indexer;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list by reference. A null list makes getCount return 0.
	 */
	public void addLocationItems(List<MLocationData.LocationListItem> categoryBrands) {
		mCategoryBrands = categoryBrands;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return mCategoryBrands == null ? 0 : mCategoryBrands.size();
	}

	/**
	 * Needs a list from addLocationItems and a position below getCount.
	 */
	public Object getItem(int position) {
		return mCategoryBrands.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_selected_location, null);

			holder.locationPin = (TextView) convertView
					.findViewById(R.id.brand_pin);
			holder.locationName = (TextView) convertView
					.findViewById(R.id.brand_name);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MLocationData.LocationListItem item = mCategoryBrands.get(position);
		holder.locationItem = item;

		// Despite its name, nextSectionPosition holds the first position of this row's own
		// section. For example, if section 2 starts at row 5, row 5 shows the pin and row 6 hides
		// it.
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section);
		if (nextSectionPosition == position) {
			holder.locationPin.setVisibility(View.VISIBLE);
			holder.locationPin.setText(item.getInitial());
		} else {
			holder.locationPin.setVisibility(View.GONE);
		}

		holder.locationName.setText(item.getName());
		// 选中的状态
		holder.ivSelected.setVisibility(View.GONE);
		holder.locationName.setTextColor(mContext.getResources()
				.getColor(R.color.color_grey_66686a));
		if (position == selectedPosition) {
			holder.locationName.setTextColor(mContext.getResources().getColor(
					R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	// 0: header gone, 1: header visible, 2: header pushed up by the next section
	public int getPinnedHeaderState(int position) {
		// A negative position means there is no row under the header, so state 0 hides it.
		if (position < 0) {
			return 0;
		}

		if (mLocationPosition != -1 && mLocationPosition == position) {
			return 0;
		}

		mLocationPosition = -1;
		// Returns 2 only on the last row before the next section starts. For example, if section 1
		// starts at 5, position 4 gives 2 and position 3 gives 1. A result of -1 from
		// getPositionForSection means there is no next section.
		int section = mIndexer.getSectionForPosition(position);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	public void configurePinnedHeader(View header, int position, int alpha) {
		int section = mIndexer.getSectionForPosition(position);
		// Assumes the indexer's sections array holds Strings.
		String title = (String) mIndexer.getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header is refreshed only when the adapter is attached to a PinnedHeaderListView; for
		// any other list, scrolling is ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's views in the view tag, so a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		public TextView locationName, locationPin;
		public ImageView ivSelected;
		public MLocationData.LocationListItem locationItem;
	}
	

}
