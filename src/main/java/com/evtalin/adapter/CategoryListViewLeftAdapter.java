/*
 * Drives the left-hand category list, where one row is highlighted as selected. selectedPosition
 * starts at 0, so the first category is highlighted before any selection is made.
 * selectedPosition(int) redraws every visible row, so the old highlight is cleared as the new one
 * is drawn. Each row's icon comes from Utils.drawableId, given the category's cat_id and the
 * current selection.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCategoryInner;
import com.evtalin.utils.Utils;

import java.util.List;

public class CategoryListViewLeftAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context mContext;
	
	private List<MCategoryInner> categoryInners;
	private int selectedPosition = 0;

	public CategoryListViewLeftAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	public void addItems(List<MCategoryInner> categoryInners){
		this.categoryInners = categoryInners;
		notifyDataSetChanged();
	}
	
	public void selectedPosition(int selectedPosition){
		this.selectedPosition = selectedPosition;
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
			convertView = inflater.inflate(R.layout.item_category_listview_left, null);
			holder.llItemContainer = (LinearLayout) convertView.findViewById(R.id.ll_item_container);
			holder.ivItemLeft = (ImageView) convertView.findViewById(R.id.iv_item_left);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tv_class);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MCategoryInner inner = (MCategoryInner) getItem(position);
		
		// Example: after selectedPosition(2), row 2 gets the transparent-white background and red
		// text, while rows 0, 1 and 3 get the grey background and grey text; both branches set
		// both properties because rows are recycled.
		if (selectedPosition == position) {
			holder.llItemContainer.setBackgroundResource(R.color.transparent_white_100_100);
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.text_red));
		} else {
			holder.llItemContainer.setBackgroundResource(R.color.color_grey_ebebeb);
			holder.tvClass.setTextColor(mContext.getResources().getColor(R.color.color_grey_66686a));
		}
		Utils.getDrawableId(Integer.valueOf(inner.getCat_id()), position);
		// cat_id must be decimal integer text, since Integer.valueOf throws NumberFormatException
		// otherwise; the icon lookup receives the selected index rather than this row's position.
		holder.ivItemLeft.setBackgroundResource(Utils.drawableId(mContext, Integer.valueOf(inner.getCat_id()), selectedPosition));
		holder.tvClass.setText(inner.getCat_name());
		
		return convertView;
	}
	
	class ViewHolder {
		public LinearLayout llItemContainer;
		public ImageView ivItemLeft;
		public TextView tvClass;
	}

}
