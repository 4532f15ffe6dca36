/*
 * Lists goods with their picture, stock and purchase count, and hands a goods item to an optional
 * listener when its cart icon is tapped. addItems fills or pages the shared goodsItems list, and
 * getCount and getItem read it. getView binds rows through a cached ViewHolder and loads pictures
 * with BOImageLoader.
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
import com.evtalin.db.MArriveNoticeGoodsData.MArriveNoticeGoodsItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MineArriveNoticeListAdapter extends BaseAdapter{

	private Context mContext;
	private  List<MArriveNoticeGoodsItem> goodsItems;
	private LayoutInflater inflater;
	
	public MineArriveNoticeListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * pageType 1 clears and refills the rows, and any other value appends. The first call adopts
	 * the passed list object itself as the backing list.
	 */
	public void addItems(final List<MArriveNoticeGoodsItem> addGoodsItems, int pageType) {
		if (goodsItems == null) {
			goodsItems = addGoodsItems;
		} else {
			if (pageType == 1) {
				goodsItems.clear();
				goodsItems.addAll(addGoodsItems);
			} else {
				goodsItems.addAll(addGoodsItems);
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
			convertView = inflater.inflate(R.layout.item_mine_want_goods,null);
			holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
			holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
			holder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
			holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
			holder.vXline = convertView.findViewById(R.id.v_xline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MArriveNoticeGoodsItem goodsItem = (MArriveNoticeGoodsItem) getItem(position);
		holder.item = goodsItem;
		// The picture URL goes into the view tag and the old bitmap is cleared first, so a
		// recycled row does not keep showing the previous goods picture. The check that follows
		// passes whenever image_src is non-null, since the tag was just set to it. A null URL
		// starts no load and leaves the image empty.
		holder.ivCarGoods.setTag(goodsItem.getImage_src());
		holder.ivCarGoods.setImageBitmap(null);
		if (holder.ivCarGoods.getTag() != null
				&& holder.ivCarGoods.getTag().equals(goodsItem.getImage_src())) {
			BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(),
					holder.ivCarGoods);
		}
		
		String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
		holder.tvGoodsDescription.setText(goodsName);
		holder.tvHotPrice.setText("库存:" + goodsItem.getStore());
		holder.tvBuy.setText(goodsItem.getPeople_buy() + "人已购买");
		// The listener field is read at tap time, so a listener registered after the row was bound
		// is still called.
		holder.ivCar.setOnClickListener(new View.OnClickListener() {   //加入购物车或兑换
			@Override
			public void onClick(View v) {
				if (exchangeItemClickListener != null) {
					exchangeItemClickListener.onResponseExchange(goodsItem);
				}
			}
		});
		// Only the final row shows the bottom divider, e.g. with 5 rows only position 4. Other
		// rows hide it explicitly because the view may last have been used as the final row.
		if (position == getCount() - 1) {
			holder.vXline.setVisibility(View.VISIBLE);
		} else {
			holder.vXline.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	public class ViewHolder {
		public MArriveNoticeGoodsItem item;
		public ImageView ivCarGoods;
		public ImageView ivCar;
		public TextView tvGoodsDescription;
		public TextView tvHotPrice;
		public TextView tvBuy;
		public View vXline;
	}
	
	public void setOnExchangeItemClickListener(OnExchangeItemClickListener exchangeItemClickListener) {
		this.exchangeItemClickListener = exchangeItemClickListener;
	}
	
	private OnExchangeItemClickListener exchangeItemClickListener;
	
	public interface OnExchangeItemClickListener {   //加入购物车或兑换
		void onResponseExchange(MArriveNoticeGoodsItem goodsItem);
	}
}
