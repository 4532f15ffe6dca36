/*
 * Lists price ranges for a filter, with one highlighted row. addItems supplies the
 * MFilterPriceItem list and setSelectedPosition picks the highlighted row; both trigger a redraw.
 * getView colours the selected row and shows its check icon. It labels each row either "p1 - p2"
 * or, when p2 is missing, p1 followed by the "and above" suffix 以上.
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
import com.evtalin.db.filter.MFilterPriceItem;

import java.util.List;

public class SelectedPriceAdapter extends BaseAdapter {

	private List<MFilterPriceItem> priceItems;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * A value of -1 highlights no row.
	 */
	private int selectedPisition = -1;

	public SelectedPriceAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	public void addItems(List<MFilterPriceItem> priceItems) {
		this.priceItems = priceItems;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return priceItems == null ? 0 : priceItems.size();
	}

	@Override
	public Object getItem(int position) {
		return priceItems == null ? null : priceItems.get(position);
	}

	public static class ViewHolder {
		public TextView tvPrice, tvEndPrice;
		public ImageView ivSelected;
		public MFilterPriceItem priceItem;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflates against the parent without attaching it, so the list's layout params apply
			// to the row.
			convertView = inflater.inflate(R.layout.item_selected_price, parent, false);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.iv_selected);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches set the colour and the icon visibility, so a recycled row never keeps a
		// stale highlight.
		if (position == selectedPisition) {
			holder.tvPrice.setTextColor(mContext.getResources().getColor(
					R.color.menu_on_color));
			holder.ivSelected.setVisibility(View.VISIBLE);
		} else {
			holder.tvPrice.setTextColor(mContext.getResources().getColor(
					R.color.text_personal_fix_color));
			holder.ivSelected.setVisibility(View.GONE);
		}
		final MFilterPriceItem item = (MFilterPriceItem) getItem(position);
		holder.priceItem = item;
		// A null or empty P2 means an open-ended range. With P1 "100" and P2 "", the label is
		// "100以上"; with P2 "200", it is "100 - 200".
		if (item.getP2() == null || item.getP2().equals("")) {
			holder.tvPrice.setText(item.getP1()+"以上");
		} else {
			holder.tvPrice.setText(item.getP1() + " - " + item.getP2());
		}

		return convertView;
	}

	/**
	 * Positions outside the list simply leave every row unhighlighted.
	 */
	public void setSelectedPosition(int position) {
		selectedPisition = position;
		notifyDataSetChanged();
	}

}
