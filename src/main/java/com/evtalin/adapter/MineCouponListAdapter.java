/*
 * Shows the user's coupons in a paged list, styling each row by its status string and showing
 * either an amount or a text tag depending on its price. addItems keeps one backing list that page
 * 1 replaces and later pages extend, then triggers a redraw. getView reads each row through
 * getItem and restyles a recycled row view. Each property that a branch changes is set again in
 * the other branches, because a recycled row still carries the look of the coupon it showed
 * before.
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
import com.evtalin.db.MCouponListData;
import com.evtalin.utils.Utils;

import java.util.List;

public class MineCouponListAdapter extends BaseAdapter {

	private Context mContext;
	
	private List<MCouponListData.MCouponListItem> couponListItems;
	
	private LayoutInflater inflater;
	
	public MineCouponListAdapter(Context context){
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * The first call holds the caller's list itself. Later calls need a non-null list: page 1
	 * clears the list and other pages append to it, so three pages of 10 give 30 rows.
	 */
	public void addItems(List<MCouponListData.MCouponListItem> couponItems, int page){
		if(couponListItems == null){
			couponListItems = couponItems;
		}else{
			if(page == 1){
				couponListItems.clear();
				couponListItems.addAll(couponItems);
			}else{
				couponListItems.addAll(couponItems);
			}
		}
		
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return couponListItems == null ? 0 : couponListItems.size();
	}

	@Override
	public Object getItem(int position) {
		return couponListItems == null ? null : couponListItems.get(position);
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
			convertView = inflater.inflate(R.layout.item_mine_coupon_discount_listview, null);
			holder.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDiscountExplain = (TextView) convertView.findViewById(R.id.tv_discount_explain);
			holder.tvDiscountTime = (TextView) convertView.findViewById(R.id.tv_discount_time);
			holder.ivRmb = (ImageView) convertView.findViewById(R.id.iv_rmb);
			holder.tvPriceExplain = (TextView) convertView.findViewById(R.id.tv_price_explain);
			holder.ivCouponStatus = (ImageView) convertView.findViewById(R.id.iv_coupon_status);
			holder.vBottomSpace = convertView.findViewById(R.id.v_bottom_space);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		MCouponListData.MCouponListItem inner = (MCouponListData.MCouponListItem) getItem(position); 
		
		// Status must be non-null, since equals is called on it. The status 0 and status 2
		// branches both grey the texts and swap the background; they differ only in the badge
		// image.
		if(inner.getStatus().equals("0")){//已经使用了
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
			holder.ivCouponStatus.setVisibility(View.VISIBLE);
			holder.ivCouponStatus.setImageResource(R.drawable.icon_used);
		}else if(inner.getStatus().equals("2")){//已经过期了
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
			holder.ivCouponStatus.setVisibility(View.VISIBLE);
			holder.ivCouponStatus.setImageResource(R.drawable.icon_time_out);
		}else{//还能使用
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_ff6e91));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_878787));
			holder.ivCoupon.setImageResource(R.drawable.bg_coupon);
			// The badge is hidden here because a recycled row may still show the badge of a used
			// or expired coupon.
			holder.ivCouponStatus.setVisibility(View.GONE);
		}
		
		// When Utils.greaterZeroByPrice accepts the price string, the amount and its currency icon
		// show and the tag is hidden; otherwise the coupon's tag text takes their place.
		if(Utils.greaterZeroByPrice(inner.getPrice())){
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.ivRmb.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setVisibility(View.GONE);
			holder.tvPrice.setText(inner.getPrice());
		}else{
			holder.tvPrice.setVisibility(View.GONE);
			holder.ivRmb.setVisibility(View.GONE);
			holder.tvPriceExplain.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setText(inner.getTag());
		}
		holder.tvDiscountExplain.setText(inner.getName());
		// The period reads as the prefix, then the start time and end time separated by one space.
		holder.tvDiscountTime.setText("使用期限  " + inner.getFrom_time() + " " + inner.getTo_time());
		
		// The spacer is hidden first and shown only for the last position. With 5 coupons only
		// position 4 gets it, and a recycled last row loses it when reused at another position.
		holder.vBottomSpace.setVisibility(View.GONE);
		if(position == getCount() - 1){
			holder.vBottomSpace.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		
		public ImageView ivCoupon;
		public TextView tvPrice;
		public TextView tvDiscountExplain;
		public TextView tvDiscountTime;
		public ImageView ivRmb;
		public TextView tvPriceExplain;
		public ImageView ivCouponStatus;
		public View vBottomSpace;
	}
}
