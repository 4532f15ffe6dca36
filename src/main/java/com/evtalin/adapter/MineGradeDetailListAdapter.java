/*
 * Lists point-record entries, each with a signed amount, a description and a time. addItems keeps
 * one backing list that page 1 replaces and later pages extend, then requests a redraw. getView
 * binds each row from that list into a recycled view and colours the amount by its sign.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MIntegralListData;

import java.util.List;

public class MineGradeDetailListAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<MIntegralListData.MIntegralListItem> integralListItems;
	
	private LayoutInflater inflater;
	
	/**
	 * The first call adopts the caller's list object. Later calls must pass a non-null list, since
	 * addAll is applied to it.
	 */
	public void addItems(List<MIntegralListData.MIntegralListItem> inners, int page){
		if(integralListItems == null){
			integralListItems = inners;
		}else{
			if(page == 1){
				integralListItems.clear();
				integralListItems.addAll(inners);
			}else{
				integralListItems.addAll(inners);
			}
		}
		
		this.notifyDataSetChanged();
	}

	public MineGradeDetailListAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return integralListItems == null ? 0 : integralListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return integralListItems == null ? null : integralListItems.get(position);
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
			convertView = inflater.inflate(R.layout.item_grade_detail_listview, null);
			holder.tvGradeNum = (TextView) convertView.findViewById(R.id.tv_grade_num);
			holder.tvGradeRoad = (TextView) convertView.findViewById(R.id.tv_grade_road);
			holder.tvGradeTime = (TextView) convertView.findViewById(R.id.tv_grade_time);
			holder.vBottom = convertView.findViewById(R.id.v_bottom);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The divider under each row is hidden only on the last one. Both branches set it so that
		// recycled rows do not keep their old state.
		if(position == getCount() - 1){
			holder.vBottom.setVisibility(View.GONE);
		}else{
			holder.vBottom.setVisibility(View.VISIBLE);
		}
		
		MIntegralListData.MIntegralListItem inner = (MIntegralListData.MIntegralListItem) getItem(position);
		
		// Any hyphen in the string counts as negative, not only a leading one. "-20" shows
		// unchanged in the green colour, while "15" gets a plus sign and shows as "+15" in the
		// yellow colour. The value must be non-null.
		if(inner.getIntegral().contains("-")){
			holder.tvGradeNum.setTextColor(mContext.getResources().getColor(R.color.color_green_2ba537));
			holder.tvGradeNum.setText(inner.getIntegral());
		}else{
			holder.tvGradeNum.setTextColor(mContext.getResources().getColor(R.color.text_default_yellow));
			holder.tvGradeNum.setText("+" + inner.getIntegral());
		}
		
		holder.tvGradeRoad.setText(inner.getExplain());
		holder.tvGradeTime.setText(inner.getCreate_time());

		return convertView;
	}

	class ViewHolder {
		
		public TextView tvGradeNum;
		public TextView tvGradeRoad;
		public TextView tvGradeTime;
		public View vBottom;
	}

}
