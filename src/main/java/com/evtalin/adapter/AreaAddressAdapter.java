/*
 * Holds one list of region items together with the level it belongs to. setAreaData swaps both at
 * once and refreshes the list, and getAreaLevel lets the caller tell which level the shown rows
 * belong to. Each row shows only the item's local name.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MAddressAreaData;

import java.util.List;

/**
 * Region names of one level (1 province, 2 city, 3 county) for the address area screen.
 */
public class AreaAddressAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MAddressAreaData.MAddressAreaResponse.MAddressAreaItem> areaItems;
	private int areaLevel;

	public AreaAddressAdapter(Context mContext) {
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setAreaData(List<MAddressAreaData.MAddressAreaResponse.MAddressAreaItem> areaItems, int areaLevel) {
		this.areaItems = areaItems;
		this.areaLevel = areaLevel;
		notifyDataSetChanged();
	}

	public int getAreaLevel() {
		return areaLevel;
	}

	@Override
	public int getCount() {
		// Before setAreaData is first called the list is null, and the adapter reports no rows.
		return areaItems == null ? 0 : areaItems.size();
	}

	@Override
	public Object getItem(int position) {
		return areaItems == null ? null : areaItems.get(position);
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
			// Inflating against the parent with false gives the row the parent's layout params
			// without attaching it; the list attaches it itself.
			convertView = inflater.inflate(R.layout.item_area_address, parent, false);
			holder.tvAreaName = (TextView) convertView.findViewById(R.id.tv_area_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only positions below getCount reach here, so areaItems is non-null at this point.
		MAddressAreaData.MAddressAreaResponse.MAddressAreaItem item = areaItems.get(position);
		holder.tvAreaName.setText(item.getLocal_name());
		return convertView;
	}

	class ViewHolder {
		public TextView tvAreaName;
	}

}
