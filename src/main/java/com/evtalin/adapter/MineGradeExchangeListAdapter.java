/*
 * Shows exchangeable goods with an image, a decoded name and a point cost, plus a button on each
 * row. addItems swaps the whole backing list in one step, with no paging. When a row is bound, its
 * button gets a new click handler. Goods whose status and integralDef are both "1" go to the
 * registered OnExchangeItemClickListener; all other goods only show a toast.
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
import com.evtalin.db.MIntegralInfoData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;

import java.util.List;

public class MineGradeExchangeListAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<MIntegralInfoData.MIntegralGoodsItem> goodsItems;
	
	private LayoutInflater inflater;
	
	/**
	 * The caller's list is kept by reference and fully replaces the previous one; passing null
	 * empties the view.
	 */
	public void addItems(List<MIntegralInfoData.MIntegralGoodsItem> goodsItems){
		this.goodsItems = goodsItems;
		this.notifyDataSetChanged();
	}

	public MineGradeExchangeListAdapter(Context context){
		mContext = context;
		inflater = LayoutInflater.from(mContext);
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
			convertView = inflater.inflate(R.layout.item_mine_integral_gift_item, null);
			holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
			holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
			holder.tvGrade = (TextView) convertView.findViewById(R.id.tv_integral);
			holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the click handlers below can capture this row's own item.
		final MIntegralInfoData.MIntegralGoodsItem goodsItem = (MIntegralInfoData.MIntegralGoodsItem) getItem(position); 
		BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_url(), holder.ivCarGoods);
		String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
		holder.tvGoodsDescription.setText(goodsName);
		holder.tvGrade.setText(goodsItem.getConsume_score());
		
		// Both strings must be non-null. Both branches set the same background image, so the row
		// looks the same either way and only the click result differs.
		if(goodsItem.getStatus().equals("1") && goodsItem.getIntegralDef().equals("1")){
			holder.ivCar.setBackgroundResource(R.drawable.icon_add_car);
			// A fresh listener is set on every bind and replaces the one a recycled row held, so a
			// tap always refers to the item now shown.
			holder.ivCar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one registered after rows were bound
					// still receives taps. With no listener set, a tap does nothing.
					if(exchangeItemClickListener != null){
						exchangeItemClickListener.onResponseExchange(goodsItem);
					}
				}});
		}else{
			holder.ivCar.setBackgroundResource(R.drawable.icon_add_car);
			holder.ivCar.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					Utils.toastMessage(mContext, "该商品兑换时间已经结束");
				}});
		}
		return convertView;
	}

	class ViewHolder {
		
		public ImageView ivCarGoods;
		public TextView tvGoodsDescription;
		public TextView tvGrade;
		public ImageView ivCar;
	}
	
	private OnExchangeItemClickListener exchangeItemClickListener;
	public void setOnExchangeItemClickListener(OnExchangeItemClickListener exchangeItemClickListener){
		this.exchangeItemClickListener = exchangeItemClickListener;
	}
	
	public interface OnExchangeItemClickListener{
		public void onResponseExchange(MIntegralInfoData.MIntegralGoodsItem goodsItem);
	}

}
