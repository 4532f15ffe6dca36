/*
 * Builds the left column of a category screen, one row per top-level MClassifyOneClass.
 * selectedPosition decides which single row is drawn highlighted; changing it with
 * selectedPosition() redraws the list. Each holder keeps the bound class object, so a click
 * handler can read it from the row's tag.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MClassifyData;

import java.util.List;

public class MGClassLeftListViewAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<MClassifyData.MClassifyOneClass> classes;
	/**
	 * Starts at 0 so the first row is highlighted before any selection. It is not range-checked; a
	 * value outside the list highlights no row.
	 */
	private int selectedPosition = 0;
	
	public MGClassLeftListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	public void addItems(List<MClassifyData.MClassifyOneClass> classes) {
		this.classes = classes;
		notifyDataSetChanged();
	}
	
	/**
	 * Callers pass the tapped position; the redraw moves the highlight there.
	 */
	public void selectedPosition(int position){
		this.selectedPosition = position;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return classes == null ? 0 : classes.size();
	}

	@Override
	public Object getItem(int position) {
		return classes == null ? null : classes.get(position);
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
			convertView = inflater.inflate(R.layout.item_mgclass_left_listview, parent, false);
			// views
			holder.llItemContainer = (LinearLayout)convertView.findViewById(R.id.ll_item_container);
			holder.tvClass = (TextView)convertView.findViewById(R.id.tv_class);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		MClassifyData.MClassifyOneClass inner = (MClassifyData.MClassifyOneClass)getItem(position);
		
		// The selected row gets the white background and red text, and the others get the grey
		// background and grey text. Both branches run because rows are recycled.
		if(selectedPosition == position){
			holder.llItemContainer.setBackgroundResource(R.color.transparent_white_100_100);
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.text_red));
		}else {
			holder.llItemContainer.setBackgroundResource(R.color.color_f2f3f4);
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.color_grey_66686a));
		}
		
		String catName = inner.getCat_name();
		// Commas become line breaks, so "A,B" is drawn as two lines "A" and "B". A null name is
		// passed on unchanged.
		if(catName != null && catName.contains(",")){
			catName = catName.replace(",", "\n");
		}
		
		// Exposes the bound category on the holder for item-click handlers that read convertView's
		// tag.
		holder.oneClass = inner;
		holder.tvClass.setText(catName);
		
		return convertView;
	}

	public static class ViewHolder {
		public LinearLayout llItemContainer;
		public TextView tvClass;
		public MClassifyData.MClassifyOneClass oneClass;
	}
}
