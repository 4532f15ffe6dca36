/*
 * Holds the effect tag list given to setData and shows each tag's name in a recycled grid cell.
 * setData refreshes the grid, and a null list shows no cells.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCategoryTag;

import java.util.List;

/**
 * Grid of effect tag names, in the same cells as the brand grid beside it.
 */
public class CategoryEffectGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<MCategoryTag> tags;

	public CategoryEffectGridViewAdapter(Context mContext) {
		super();
		this.inflater = LayoutInflater.from(mContext);
	}

	public void setData(List<MCategoryTag> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tags == null ? 0 : tags.size();
	}

	@Override
	public Object getItem(int position) {
		return tags == null ? null : tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row has id 0, so item clicks go by position or by the item itself.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The cell is inflated with no parent, so the layout params on its root in the layout
			// file are not applied.
			convertView = inflater.inflate(R.layout.item_category_gridview, null);
			holder.tvGvName = (TextView) convertView.findViewById(R.id.tv_gv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getItem returns null only when tags is null, and then getCount is 0 and no cell is
		// requested.
		final MCategoryTag tag = (MCategoryTag) getItem(position);
		holder.tvGvName.setText(tag.getTag_name());

		return convertView;
	}

	class ViewHolder {
		public TextView tvGvName;
	}

}
