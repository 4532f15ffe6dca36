/*
 * Lists delivery options and draws a check mark on the chosen one. addItems replaces the backing
 * list, and getView binds each row through a cached ViewHolder. It greys out the store-pickup row
 * when that row has no store products, then draws the check mark. Until setSelectedPosition is
 * called, the mark follows each item's checked flag; after that, the stored position alone decides
 * it.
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
import com.evtalin.db.MDeliveryData.MDeliveryItem;

import java.util.List;

public class DeliveryListViewAdapter extends BaseAdapter {

	/**
	 * Value of getChecked() that marks an item as checked while no position has been selected.
	 */
	private static final String CHECKED = "1";

	private Context mContext;
	private LayoutInflater inflater;
	private List<MDeliveryItem> deliveryList;
	/**
	 * -1 means no row has been picked through setSelectedPosition yet; any other value overrides
	 * every item's checked flag.
	 */
	private int selectedPosition = -1;
	private OnClickSelectedItemListener clickSelectedItemListener;// 点击选择某项的接口回调

	public DeliveryListViewAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void addItems(List<MDeliveryItem> items) {
		this.deliveryList = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return deliveryList == null ? 0 : deliveryList.size();
	}

	@Override
	public Object getItem(int position) {
		return deliveryList == null ? null : deliveryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_delivery_listview, null);
			holder = new ViewHolder();
			holder.tvDeliveryName = (TextView) convertView.findViewById(R.id.tv_delivery_name);
			holder.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected);
			holder.vXline = convertView.findViewById(R.id.v_xline);
			holder.rlDelivery = (RelativeLayout) convertView.findViewById(R.id.rl_delivery);
			holder.tvStore = (TextView) convertView.findViewById(R.id.tv_store);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MDeliveryItem item = (MDeliveryItem) getItem(position);
		holder.deliveryItem = item;
		
		// Reset on every bind so a recycled row that showed the store notice does not keep it.
		holder.tvStore.setVisibility(View.GONE);
		// Only a row whose name equals this fixed label and whose store product list is null or
		// empty gets the grey background and the store notice. getName() must not be null here.
		if (item.getName().equals("门店自提") && (item.getStore_products() == null || item.getStore_products().size() <= 0)) {
			holder.rlDelivery.setBackgroundResource(R.color.grey_deep_13);
			holder.tvStore.setVisibility(View.VISIBLE);
		} else {
			holder.rlDelivery.setBackgroundResource(R.color.transparent_white_100_100);
		}
		holder.tvDeliveryName.setText(item.getName());
		// Example: with selectedPosition -1, a row whose checked is "1" shows check_positive and
		// every other row shows check_negtive. With selectedPosition 2, this test fails for every
		// row, and the block below marks row 2 positive and all others negative. getChecked() must
		// not be null.
		if (item.getChecked().equals(CHECKED) && selectedPosition == -1) {
			holder.ivSelected.setBackgroundResource(R.drawable.check_positive);
		} else {
			holder.ivSelected.setBackgroundResource(R.drawable.check_negtive);
		}

		if (position == selectedPosition) {
			holder.ivSelected.setBackgroundResource(R.drawable.check_positive);
		} else if ((position != selectedPosition) && selectedPosition != -1) {
			holder.ivSelected.setBackgroundResource(R.drawable.check_negtive);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tvDeliveryName;
		public ImageView ivSelected;
		public View vXline;
		public RelativeLayout rlDelivery;

		public TextView tvStore;

		public MDeliveryItem deliveryItem;
	}

	/**
	 * Stores the picked row and calls notifyDataSetInvalidated so the list redraws; from then on
	 * getView ignores the items' checked flags.
	 */
	public void setSelectedPosition(int position) {
		this.selectedPosition = position;
		this.notifyDataSetInvalidated();
	}

	public void setOnClickSelectedItemListener(OnClickSelectedItemListener listener) {
		this.clickSelectedItemListener = listener;
	}

	/**
	 * 点击item选中item
	 */
	public interface OnClickSelectedItemListener {
		public void onClickResponse(int positon, MDeliveryItem item);
	}
}
