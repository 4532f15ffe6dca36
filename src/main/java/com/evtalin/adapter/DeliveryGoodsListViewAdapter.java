/*
 * Shows the goods of a delivery as list rows. addItems swaps in the whole list and notifies the
 * list view, which then calls getCount, getItem and getView for each row. getView reuses a row's
 * child views through the GiftItemHolder kept as the view tag. It fills in name, spec, price and
 * quantity, picks a marker icon from the explain field and hands the image URL to BOImageLoader.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MDeliveryData.MDeliveryGoodsItem;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.List;

public class DeliveryGoodsListViewAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<MDeliveryGoodsItem> items;

	public DeliveryGoodsListViewAdapter(Context context) {
		super();
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list object itself as the backing list; passing null empties the list,
	 * because getCount then returns 0.
	 */
	public void addItems(List<MDeliveryGoodsItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return null == items ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null == items ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftItemHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once and cached in the holder; recycled rows skip the
		// findViewById calls.
		if (null == convertView) {
			holder = new GiftItemHolder();
			convertView = inflater.inflate(R.layout.item_settle_cart_gift, null);
			holder.ivCarGift = (ImageView) convertView.findViewById(R.id.iv_car_goods);
			holder.tvGiftDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
			holder.tvGiftPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
			holder.tvGiftNum = (TextView) convertView.findViewById(R.id.tv_nums);
			holder.ivGiftGoods = (ImageView) convertView.findViewById(R.id.iv_gift_goods);
			convertView.setTag(holder);
		} else {
			holder = (GiftItemHolder) convertView.getTag();
		}

		MDeliveryGoodsItem item = (MDeliveryGoodsItem) getItem(position);
		holder.tvGiftDescription.setText(item.getName());
		holder.tvType.setText(item.getSpec_info());
		// Every field is set again on each bind because a recycled row still carries the previous
		// item's values; tvTypeData is hidden on every row of this list.
		holder.tvTypeData.setVisibility(View.GONE);
		holder.tvGiftPrice.setText(item.getPrice());
		holder.tvGiftNum.setText("x "+item.getQuantity());

		// There are three cases. An explain equal to the fixed label on this line gets
		// icon_gift_car. An empty or null explain clears the background with resource 0, so a
		// recycled row loses its old icon. Any other text gets icon_integral_trade.
		if ("赠品".equals(item.getExplain())) {
			holder.ivGiftGoods.setBackgroundResource(R.drawable.icon_gift_car);
		} else if (TextUtils.isEmpty(item.getExplain())) {
			holder.ivGiftGoods.setBackgroundResource(0);
		} else {
			holder.ivGiftGoods.setBackgroundResource(R.drawable.icon_integral_trade);
		}
		
		//图片
		BOImageLoader.getInstance().DisplayImage(item.getImage(), holder.ivCarGift);
		return convertView;
	}

	public class GiftItemHolder {
		public ImageView ivCarGift;
		public TextView tvGiftDescription;
		public TextView tvType;
		public TextView tvTypeData;
		public TextView tvGiftPrice;
		public TextView tvGiftNum;
		public ImageView ivGiftGoods;

	}
}
