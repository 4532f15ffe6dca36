/*
 * Wraps a fixed array of resource ids given at construction. Each cell is a recycled ImageView
 * whose background is set from the id at its position, and getItem returns that id boxed as an
 * Integer.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtalin.R;

/**
 * Wallet grid: one cell per resource id, shown as the cell's background (a drawable or a
 * colour).
 */
public class MineWalletGridViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private int[] imagesId;

	public MineWalletGridViewAdapter(Context mContext, int[] imagesId) {
		this.inflater = LayoutInflater.from(mContext);
		this.imagesId = imagesId;
	}

	@Override
	public int getCount() {
		return imagesId == null ? 0 : imagesId.length;
	}

	@Override
	public Object getItem(int position) {
		return imagesId[position];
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
			convertView = inflater.inflate(R.layout.item_mine_wallet_gridview, parent, false);
			holder.ivWallet = (ImageView) convertView.findViewById(R.id.iv_wallet);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is set rather than the image source, so a colour resource works as well
		// as a drawable. It is set on every bind so recycled cells show their own entry.
		holder.ivWallet.setBackgroundResource(imagesId[position]);
		return convertView;
	}

	class ViewHolder {
		public ImageView ivWallet;
	}

}
