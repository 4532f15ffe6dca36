/*
 * Shows the brand names of the list given to addItems, which replaces rather than appends and then
 * refreshes the grid. Each cell's ViewHolder is stored as the view's tag and also carries the
 * brand bound to that cell. A click handler can therefore take the brand from the clicked view.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MClassifyData;

import java.util.List;

/**
 * Grid of the brands under one top-level category. Each cell keeps its brand in the ViewHolder
 * tag, which the fragments' item clicks read.
 */
public class MGClassBrandGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MClassifyData.MClassifyInnerBrand> innerBrands;

	public MGClassBrandGridViewAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addItems(List<MClassifyData.MClassifyInnerBrand> innerBrands) {
		this.innerBrands = innerBrands;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return innerBrands == null ? 0 : innerBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return innerBrands == null ? null : innerBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_category_gridview, parent, false);
			holder.tvGvName = (TextView) convertView.findViewById(R.id.tv_gv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MClassifyData.MClassifyInnerBrand innerBrand = (MClassifyData.MClassifyInnerBrand) getItem(position);
		// Set on every bind, not only when the cell is created, so a recycled cell reports the
		// brand it now shows rather than the one it showed before.
		holder.innerBrand = innerBrand;
		holder.tvGvName.setText(innerBrand.getBrand_name());
		return convertView;
	}

	public static class ViewHolder {
		/**
		 * tvGvName is private, so code outside the adapter can read only innerBrand from the
		 * holder.
		 */
		private TextView tvGvName;
		public MClassifyData.MClassifyInnerBrand innerBrand;
	}
}
