/*
 * Lists the sub-categories shown on the right of the category screen, one row each, giving
 * cat_name and, for entries whose step is "2", a flag icon. addItems swaps in the list reference
 * and redraws, and rows are recycled through a ViewHolder kept in each view's tag.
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
import com.evtalin.db.MCategoryInnerChild;

import java.util.List;

public class CategoryListViewRightAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	
	/**
	 * Null until the first addItems call; getCount then reports 0 and the list stays empty.
	 */
	private List<MCategoryInnerChild> categoryInners;

	public CategoryListViewRightAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	public void selectedPosition(int selectedPosition){
		notifyDataSetChanged();
	}
	
	public void addItems(List<MCategoryInnerChild> categoryInners){
		this.categoryInners = categoryInners;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryInners == null ? 0 : categoryInners.size();
	}

	@Override
	public Object getItem(int position) {
		return categoryInners == null ? null : categoryInners.get(position);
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
			convertView = inflater.inflate(R.layout.item_category_listview_right, null);
			holder.ivRightFlag = (ImageView) convertView.findViewById(R.id.iv_right_flag);
			holder.tvRightTag = (TextView) convertView.findViewById(R.id.tv_right_tag);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MCategoryInnerChild inner = (MCategoryInnerChild) getItem(position);
		
		// step must be non-null or this call throws. INVISIBLE rather than GONE keeps the flag's
		// space in the row either way. Both states are set because a recycled row may still carry
		// the previous row's visibility.
		if (inner.getStep().equals("2")) {
			holder.ivRightFlag.setVisibility(View.VISIBLE);
		} else {
			holder.ivRightFlag.setVisibility(View.INVISIBLE);
		}
		holder.tvRightTag.setText(inner.getCat_name());
		
		return convertView;
	}
	
	class ViewHolder {
		public ImageView ivRightFlag;
		public TextView tvRightTag;
	}

}
