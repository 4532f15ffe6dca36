/*
 * Lists saved goods with picture, price and stock, with per-row delete and add-to-cart icons whose
 * taps go to two optional listeners along with the row's item. addItems fills or pages
 * collectItems, and getView binds rows through a cached ViewHolder. Pictures are loaded through
 * BOImageLoader.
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
import com.evtalin.db.MCollectItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MineCollectListViewAdapter extends BaseAdapter{

	private Context mContext;
	private List<MCollectItem> collectItems;
	private LayoutInflater inflater;
	
	public MineCollectListViewAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * pageType 1 replaces the rows and any other value appends. The first call adopts the passed
	 * list object, and a null first argument leaves the adapter empty.
	 */
	public void addItems(final List<MCollectItem> addCollectItems, int pageType) {
		if (collectItems == null) {
			collectItems = addCollectItems;
		} else {
			if (pageType == 1) {
				collectItems.clear();
				collectItems.addAll(addCollectItems);
			} else {
				collectItems.addAll(addCollectItems);
			}
		}
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return collectItems == null ? 0 : collectItems.size();
	}

	@Override
	public Object getItem(int position) {
		return collectItems == null ? null : collectItems.get(position);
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
			convertView = inflater.inflate(R.layout.item_mine_collect_listview, null);
			holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
			holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
			holder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
			holder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
			holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_store);
			holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.ivDelItem = (ImageView) convertView.findViewById(R.id.iv_del_item);
			holder.vTopXline = convertView.findViewById(R.id.v_top_xline);
			holder.vXline = convertView.findViewById(R.id.v_xline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The first row hides the top divider and the others show it, but the last-row check below
		// runs afterward and overrides this. With 3 rows, position 0 is hidden, 1 is shown and 2
		// is hidden. With 1 row, position 0 is hidden by both checks.
		if (position == 0) {  //第一项没有topXLine
			holder.vTopXline.setVisibility(View.GONE);
		} else {
			holder.vTopXline.setVisibility(View.VISIBLE);
		}
		// The bottom divider is set GONE in both branches, so it is hidden on every row.
		if (position == getCount() - 1) {
			holder.vTopXline.setVisibility(View.GONE);
			holder.vXline.setVisibility(View.GONE);
		} else {
			holder.vXline.setVisibility(View.GONE);
		}
		final MCollectItem item = (MCollectItem) getItem(position);
		holder.collectItem = item;
		// The tag is set to the picture URL and the bitmap cleared before loading, so a recycled
		// row drops the previous picture. A null URL leaves the tag null and starts no load.
		holder.ivCarGoods.setTag(item.getImage_src());
		String goodsName = StringUtils.UrlDecoding(item.getName());
		holder.tvGoodsDescription.setText(goodsName);
		// Stock is wrapped in a prefix and a unit suffix, while the price string is shown without
		// formatting.
		holder.tvSaleNum.setText("库存" + item.getStore() + "件");
		holder.tvHotPrice.setText(item.getPrice());
		holder.ivCarGoods.setImageBitmap(null);
		if (holder.ivCarGoods.getTag() != null
				&& holder.ivCarGoods.getTag().equals(item.getImage_src())) {
			BOImageLoader.getInstance().DisplayImage(item.getImage_src(),
					holder.ivCarGoods);
		}
		
		// Both click listeners capture this bind's item and read the listener fields at tap time.
		// They therefore report the row's current item and honour listeners set after binding.
		holder.ivDelItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickDeleteListener != null) {
					clickDeleteListener.onClickCallBack(item);
				}
			}
		});
		
		holder.ivCar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addCarListener != null) {
					addCarListener.onClickAddCarCallBack(item);
				}
			}
		});
		return convertView;
	}
	
	public class ViewHolder {
		public MCollectItem collectItem;
		public ImageView ivCarGoods;
		public ImageView ivCar;
		public ImageView ivDelItem;
		public TextView tvGoodsDescription;
		public TextView tvTypeData;
		public TextView tvHotPrice;
		public TextView tvSaleNum;
		public View vTopXline;
		public View vXline;
	}
		
	public void setOnClickDeleteListener( OnClickDeleteListener clickDeleteListener) {
		this.clickDeleteListener = clickDeleteListener;
	}
	
	public void setOnClickAddCarListener( OnClickAddCarListener addCarListener) {
		this.addCarListener = addCarListener;
	}
	
	private OnClickDeleteListener clickDeleteListener;
	private OnClickAddCarListener addCarListener;
	
	public interface OnClickDeleteListener { //点击删除时的回调
		void onClickCallBack(MCollectItem collectItem);
	}
	public interface OnClickAddCarListener { //点击添加到购物车
		void onClickAddCarCallBack(MCollectItem collectItem);
	}
}
