/*
 * Lists goods with picture, decoded name and a time string, with no click handling. addItems fills
 * or pages goodsItems, and getView binds rows through a cached ViewHolder, loading pictures
 * through BOImageLoader.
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
import com.evtalin.db.MCommentGoodsItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MineCommentGoodListAdapter extends BaseAdapter{

	private Context mContext;
	private List<MCommentGoodsItem> goodsItems;
	private LayoutInflater inflater;
	
	public MineCommentGoodListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * pageType 1 clears and refills the rows, and other values append. The first call adopts the
	 * passed list object, so later changes modify that list.
	 */
	public void addItems(final List<MCommentGoodsItem> items, int pageType) { //设置新数据
		if (goodsItems == null) {
			goodsItems = items;
		} else {
			if (pageType == 1) {
				goodsItems.clear();
				goodsItems.addAll(items);
			} else {
				goodsItems.addAll(items);
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return goodsItems == null ? 0 : goodsItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null only while no list has been set. Out-of-range positions throw from
		// List.get.
		return goodsItems == null ? null : goodsItems.get(position);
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
			convertView = inflater.inflate(R.layout.item_mine_commet_goods,null);
			holder.vTopXLine = convertView.findViewById(R.id.v_top_xline);
			holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
			holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MCommentGoodsItem goodsItem = (MCommentGoodsItem) getItem(position);
		holder.item = goodsItem;
		// Setting the tag to the picture URL and clearing the bitmap before loading keeps a
		// recycled row from showing the previous goods picture. The tag check passes whenever
		// image_src is non-null, so a null URL starts no load and leaves the image blank.
		holder.ivCarGoods.setTag(goodsItem.getImage_src());
		String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
		holder.tvGoodsDescription.setText(goodsName);
		// create_time is shown as delivered, without formatting.
		holder.tvTime.setText(goodsItem.getCreate_time());
		holder.ivCarGoods.setImageBitmap(null);
		if (holder.ivCarGoods.getTag() != null
				&& holder.ivCarGoods.getTag().equals(goodsItem.getImage_src())) {
			BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(),
					holder.ivCarGoods);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public MCommentGoodsItem item;
		public ImageView ivCarGoods;
		public TextView tvGoodsDescription;
		public TextView tvTime;
		public View vTopXLine;
	}
}
