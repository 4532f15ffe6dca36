/*
 * Drives a list of sub-category entries, showing each entry's name, a background chosen by its
 * step value, and a check mark on at most one selected row. Callers swap the list with addItems
 * and move the mark with setSelectedPosition, and both redraw the list.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MFilterCategrayItem;

import java.util.List;

public class SelectedCategrayRightAdapter extends BaseAdapter{
	private List<MFilterCategrayItem.MFilterCategrayItemInner> categoryInners;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is marked until setSelectedPosition is called.
	 */
	private int selectedPisition=-1;

	public SelectedCategrayRightAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * The selected index is kept when the list is replaced, so the same position stays marked in
	 * the new list unless the caller resets it.
	 */
	public void addItems(List<MFilterCategrayItem.MFilterCategrayItemInner> addCategoryInners){
		categoryInners=addCategoryInners;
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
			convertView = inflater.inflate(R.layout.item_selected_effect_listview,parent,false);
			holder.tvName=(TextView) convertView.findViewById(R.id.tv_name);
			holder.ivSelected=(ImageView) convertView.findViewById(R.id.iv_selected);
			holder.rlContent=(RelativeLayout) convertView.findViewById(R.id.rl_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MFilterCategrayItem.MFilterCategrayItemInner inner=(MFilterCategrayItem.MFilterCategrayItemInner) getItem(position);
		holder.categrayItemInner=inner;
		// Entries whose step is "2" get the grey background and all others get white. Setting the
		// background in both cases every time clears what a recycled row showed before.
		if(inner.getStep().equals("2")){
			holder.rlContent.setBackgroundResource(R.color.color_grey_f1f5f5);
		}else{
			holder.rlContent.setBackgroundResource(R.color.transparent_white_100_100);
		}
		// Selection is by position, not by entry, so the mark stays on the same index if the list
		// order changes.
		if(position==selectedPisition){
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		}else{
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_personal_fix_color));
			holder.ivSelected.setVisibility(View.GONE);
		}
		holder.tvName.setText(inner.getCat_name());
		return convertView;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPisition=position;
		notifyDataSetChanged();
	}
	public static class ViewHolder{
		public TextView tvName;
		public ImageView ivSelected;
		public MFilterCategrayItem.MFilterCategrayItemInner categrayItemInner;
		public RelativeLayout rlContent;
	}
}
