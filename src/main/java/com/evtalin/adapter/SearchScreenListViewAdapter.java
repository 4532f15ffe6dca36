/*
 * Shows one row per filter item, with the item's name on the left and, on the right, the name of
 * the condition currently chosen for that item. The rows come from setDataInners and the chosen
 * conditions from setFilterNames. The two lists are set independently and matched by id only when
 * a row is drawn, so either may be replaced first, and each change triggers a redraw.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.filter.MFilterItem;
import com.evtalin.db.filter.MZFilter;

import java.util.List;

public class SearchScreenListViewAdapter extends BaseAdapter{
	private List<MFilterItem> mFilterItems;
	private List<MZFilter> filterNames;
	private Context mContext;
	private LayoutInflater inflater;

	public SearchScreenListViewAdapter(Context mContext) {
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(this.mContext);
	}
	
	public void setDataInners(List<MFilterItem> addMFilterItems){
		mFilterItems=addMFilterItems;
		notifyDataSetChanged();
	}
	public void setFilterNames(List<MZFilter> addFilterNames){
		filterNames=addFilterNames;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// Only the filter items decide the row count; the chosen conditions never add rows.
		return mFilterItems==null?0:mFilterItems.size();
	}
	@Override
	public Object getItem(int position) {
		return mFilterItems==null?null:mFilterItems.get(position);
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
			convertView=inflater.inflate(R.layout.item_search_screen_listview, parent, false);
			holder.tvLeftName=(TextView) convertView.findViewById(R.id.tv_left_name);
			holder.tvRightName=(TextView) convertView.findViewById(R.id.tv_right_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		MFilterItem item=(MFilterItem)getItem(position);
		MZFilter mzFilter=getMatchMZFilter(item);
		holder.holderMFilterItem=item;
		holder.mzFilter=mzFilter;
		holder.tvLeftName.setText(item.getName());
		if(mzFilter!=null){
			// A chosen name of "全部" is drawn in grey and any other name in the highlight colour,
			// so a real choice stands out.
			if("全部".equals(mzFilter.getInnerName())){
				holder.tvRightName.setTextColor(mContext.getResources().getColor(R.color.color_grey_66686a));
			}else{
				holder.tvRightName.setTextColor(mContext.getResources().getColor(R.color.menu_on_color));
			}
			holder.tvRightName.setText(mzFilter.getInnerName());
			
			//自己判断如果取500以上这样的话特殊处理
			if(mzFilter.getId().equals("4")&&mzFilter.getInnerName().contains("-")){
				// For a name such as "500-", split drops the trailing empty part and yields one
				// element, so the row reads "500以上". A name such as "100-200" yields two elements
				// and keeps its text.
				String[] priceStrings=mzFilter.getInnerName().split("-");
				int iPirce=priceStrings==null?0:priceStrings.length;
				if(iPirce==1){
					holder.tvRightName.setText(priceStrings[0]+"以上");
				}
			}
		}else{
			// Clearing the text is needed because a recycled row may still show another item's
			// choice.
			holder.tvRightName.setText("");
		}
		return convertView;
	}
	
	/**
	 * Returns the list last passed to setFilterNames, or null if none was set.
	 */
	public List<MZFilter> getMZFilters(){
		return filterNames;
	}
	
	//返回与该筛选项id相同的最后一个已选筛选条件
	private MZFilter getMatchMZFilter(MFilterItem item){
		MZFilter filter=null;
		// With no chosen conditions, nothing matches and the right side is left empty.
		int size=filterNames==null?0:filterNames.size();
		for (int i = 0; i < size; i++) {
			if(item.getId().equals(filterNames.get(i).getId())){
				filter=filterNames.get(i);
			}
		}
		return filter;
	}
	
	public static class ViewHolder{
		public MFilterItem holderMFilterItem;
		public TextView tvLeftName;
		public TextView tvRightName;
		public MZFilter mzFilter;
	}
}
