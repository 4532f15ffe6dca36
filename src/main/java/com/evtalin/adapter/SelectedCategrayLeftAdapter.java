/*
 * Drives a list of category names and marks one row as selected with a white background and red
 * text, while the others get light grey. selectedPosition is a plain row index set by the caller.
 * The list redraws whenever that index or the data changes.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MFilterCategrayItem;

import java.util.List;

public class SelectedCategrayLeftAdapter extends BaseAdapter{
	private List<MFilterCategrayItem> categoryInners;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first category appears selected before any call to selectedPosition.
	 */
	private int selectedPosition=0;

	public SelectedCategrayLeftAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Replaces the whole list rather than appending to it.
	 */
	public void addItems(List<MFilterCategrayItem> addCategoryInners){
		categoryInners=addCategoryInners;
		notifyDataSetChanged();
	}
	
	public void selectedPosition(int selectedPosition){
		this.selectedPosition=selectedPosition;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return categoryInners==null?0:categoryInners.size();
	}
	@Override
	public Object getItem(int position) {
		return categoryInners==null?null:categoryInners.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView = inflater.inflate(R.layout.item_selected_categray_left_listview,parent,false);
			holder.tvClass=(TextView) convertView.findViewById(R.id.tv_class);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MFilterCategrayItem inner=(MFilterCategrayItem) getItem(position);
		// Both branches set the background and the text colour, since a recycled row may carry the
		// other state.
		if(selectedPosition==position){
			holder.tvClass.setBackgroundResource(R.color.transparent_white_100_100);//选择是为白色背景
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.text_red));//字体为红色
		}else{
			holder.tvClass.setBackgroundResource(R.color.color_grey_f1f5f5);//浅灰色
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.color_grey_66686a));//字体为灰色
		}
		// getItem returns null when no list is set, but the framework only calls getView for
		// positions below getCount, which is 0 then.
		holder.tvClass.setText(inner.getCat_name());
		return convertView;
	}
	class ViewHolder{
		public TextView tvClass;
	}
}
