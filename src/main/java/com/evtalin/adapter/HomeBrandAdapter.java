/*
 * Backs a brand picker list grouped by initial letter, with PinnedSectionIndexer mapping rows to
 * sections and back. getView shows the letter heading only on the first row of each section and
 * highlights the row at selectedPosition. As scroll listener, the adapter passes the first visible
 * row to PinnedHeaderListView.configureHeaderView. As pinned-header adapter, it reports whether
 * the floating header is hidden, shown or pushed up, and which letter the header carries.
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
import com.evtalin.db.MCategoryBrand;
import com.evtalin.views.pinned.PinnedHeaderListView;
import com.evtalin.views.pinned.PinnedSectionIndexer;

import java.util.List;

/**
 * 选择品牌列表条目适配器
 */
public class HomeBrandAdapter extends BaseAdapter implements
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	public static class ViewHolder {
		public TextView brandPin;
		public TextView brandName;
		public ImageView ivSelected;
		public MCategoryBrand brandItem;
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private List<MCategoryBrand> mCategoryBrands;
	/**
	 * 首字母索引辅助类
	 */
	private PinnedSectionIndexer mIndexer;
	/**
	 * 记录ListView首个可見的Item
	 */
	private int mLocationPosition = -1;

	/**
	 * 记录当前ListView所选中的Item的位置
	 */
	private int selectedPosition = -1;

	public HomeBrandAdapter(PinnedSectionIndexer mIndexer, Context mContext) {
		this.mIndexer = mIndexer;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 添加品牌搜索首字母分组列表
	 */
	public void addBrandItems(List<MCategoryBrand> mCategoryBrands) {
		this.mCategoryBrands = mCategoryBrands;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mCategoryBrands == null ? 0 : mCategoryBrands.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here; callers rely on getCount returning 0 while the list is
		// unset.
		return mCategoryBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.item_selected_brand_listview, null);
			holder.brandPin = (TextView) convertView
					.findViewById(R.id.brand_pin);
			holder.brandName = (TextView) convertView
					.findViewById(R.id.brand_name);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MCategoryBrand item = mCategoryBrands.get(position);
		holder.brandItem = item;
		// A row starts its section when the section's first position equals the row's position.
		// Example: with a section beginning at row 3, row 3 shows the letter and row 4 hides it.
		int section = mIndexer.getSectionForPosition(position);
		int pos = mIndexer.getPositionForSection(section);
		if (pos == position) {
			holder.brandPin.setVisibility(View.VISIBLE);
			holder.brandPin.setText(item.getPinyin());
		} else {
			holder.brandPin.setVisibility(View.GONE);
		}
		holder.brandName.setText(item.getBrand_name());

		// The row is reset to the unselected look first, because a recycled view may come from the
		// previously selected row.
		holder.ivSelected.setVisibility(View.GONE);
		holder.brandName.setTextColor(mContext.getResources().getColor(
				R.color.color_grey_66686a));
		if (position == selectedPosition) {
			holder.brandName.setTextColor(mContext.getResources().getColor(
					R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public int getPinnedHeaderState(int position) {
		int realPosition = position;
		// 0: 隐藏, 1: 显示, 2: 被下一组顶起
		if (realPosition < 0
				|| (mLocationPosition != -1 && mLocationPosition == realPosition)) {
			return 0;
		}

		mLocationPosition = -1;
		// Example: with sections starting at rows 0 and 5, row 4 gets nextSectionPosition 5 and
		// state 2. When the indexer returns -1 for the next section, the row gets state 1.
		int section = mIndexer.getSectionForPosition(realPosition);
		int nextSectionPosition = mIndexer.getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& realPosition == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		int realPosition = position;
		int section = mIndexer.getSectionForPosition(realPosition);
		// The indexer's section number is used directly as an index into getSections, so the two
		// must agree.
		String title = (String) mIndexer.getSections()[section];
		((TextView) header.findViewById(R.id.group_title)).setText(title);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView has a header to reposition; scrolling in any other list is
		// ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	/**
	 * 记录所选中的品牌的位置
	 */
	public void setSelectedPosition(int position) {
		// The initial value, -1, leaves every row unhighlighted.
		selectedPosition = position;
		notifyDataSetChanged();
	}
}
