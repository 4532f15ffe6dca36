/*
 * Supplies brand names to a grid, one text cell per MCategoryBrand, recycling cells through a
 * ViewHolder kept in each view's tag. addItems swaps in the list reference and redraws, and a null
 * list yields an empty grid.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCategoryBrand;

import java.util.List;

public class CategoryBrandGridViewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	
	private List<MCategoryBrand> brands;
	private int selectedPosition = 0;
	
	public CategoryBrandGridViewAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	public void addItems(List<MCategoryBrand> brands){
		this.brands = brands;
		notifyDataSetChanged();
	}
	
	public void selectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return brands == null ? 0 : brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands == null ? null : brands.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null root means layout_* attributes on the cell's XML root are not
			// applied against the grid.
			convertView = inflater.inflate(R.layout.item_category_gridview, null);
			holder.tvGvName = (TextView) convertView.findViewById(R.id.tv_gv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only brand_name is shown; a null entry in the list would make the next line throw.
		final MCategoryBrand brand = (MCategoryBrand) getItem(position);
		holder.tvGvName.setText(brand.getBrand_name());
		
		return convertView;
	}
	
	class ViewHolder {
		public TextView tvGvName;
	}

}
