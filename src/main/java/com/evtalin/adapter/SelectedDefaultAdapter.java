/*
 * Shows a list of MFilterDefaultItem options by name and marks at most one as selected, with a
 * highlight colour and a visible check icon. The caller sets the options with addItems and the
 * chosen row index with setSelectedPosition, and each call redraws the list. getView compares
 * every row's position against the stored index.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MFilterDefaultItem;

import java.util.List;

public class SelectedDefaultAdapter extends BaseAdapter{
	private List<MFilterDefaultItem> defaultItems;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so nothing is marked until a position is set.
	 */
	private int selectedPisition=-1;

	public SelectedDefaultAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Replaces the list outright. The stored selection index is not reset, so it points at the
	 * same position in the new list.
	 */
	public void addItems(List<MFilterDefaultItem> addCategoryInners){
		defaultItems=addCategoryInners;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return defaultItems==null?0:defaultItems.size();
	}
	@Override
	public Object getItem(int position) {
		return defaultItems==null?null:defaultItems.get(position);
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
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Both branches set the colour and the icon visibility, so a recycled row drops the state
		// it had for its earlier position.
		if(position==selectedPisition){
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		}else{
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_personal_fix_color));
			holder.ivSelected.setVisibility(View.GONE);
		}
		MFilterDefaultItem item=(MFilterDefaultItem) getItem(position);
		holder.defaultItem=item;
		holder.tvName.setText(item.getName());
		return convertView;
	}
	
	public void setSelectedPosition(int position){
		this.selectedPisition=position;
		notifyDataSetChanged();
	}
	public static class ViewHolder{
		public TextView tvName;
		public ImageView ivSelected;
		public MFilterDefaultItem defaultItem;
	}
}
