/*
 * Shows coupons with their state, value and validity period. addItems fills or pages
 * couponListItems. getView binds each row through a cached ViewHolder, choosing colors and a
 * background from the coupon status, and showing either an amount or a text tag depending on the
 * price.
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
import com.evtalin.db.MCouponListData.MCouponListItem;
import com.evtalin.utils.Utils;

import java.util.List;

public class MineCashListAdapter extends BaseAdapter{

	
	private Context mContext;
	private List<MCouponListItem> couponListItems;
	private LayoutInflater inflater;
	
	public MineCashListAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * pageType 1 replaces the rows and other values append. The first call keeps the passed list
	 * object itself.
	 */
	public void addItems(final List<MCouponListItem> couponItems, int pageType) { //设置新数据
		if (couponListItems == null) {
			couponListItems = couponItems;
		} else {
			if (pageType == 1) {
				couponListItems.clear();
				couponListItems.addAll(couponItems);
			} else {
				couponListItems.addAll(couponItems);
			}
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return couponListItems == null ? 0 : couponListItems.size();
	}

	/**
	 * Returns null only before the first addItems. An out-of-range position throws
	 * IndexOutOfBoundsException from List.get.
	 */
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
			convertView = inflater.inflate(R.layout.item_mine_cash_listview, null);
			holder.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDiscountExplain = (TextView) convertView.findViewById(R.id.tv_discount_explain);
			holder.tvDiscountTime = (TextView) convertView.findViewById(R.id.tv_discount_time);
			holder.ivRmb = (ImageView) convertView.findViewById(R.id.iv_rmb);
			holder.tvPriceExplain = (TextView) convertView.findViewById(R.id.tv_price_explain);
			holder.ivCouponStatus = (ImageView) convertView.findViewById(R.id.iv_coupon_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MCouponListItem item = (MCouponListItem) getItem(position);
		// Status "0" and "2" both grey the texts and use the unavailable background, differing
		// only in the stamp icon. Any other status restores the normal colors and hides the stamp.
		// Each branch sets the colors, background and stamp, so a recycled row does not keep the
		// previous coupon's look.
		if (item.getStatus().equals("0")) {  //已使用
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
			holder.ivCouponStatus.setVisibility(View.VISIBLE);
			holder.ivCouponStatus.setImageResource(R.drawable.icon_used);
		} else if (item.getStatus().equals("2")) {  //超时
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
			holder.ivCouponStatus.setVisibility(View.VISIBLE);
			holder.ivCouponStatus.setImageResource(R.drawable.icon_time_out);
		} else {   //可用
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_5ba892));
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_878787));
			holder.ivCoupon.setImageResource(R.drawable.bg_cash_coupon);
			holder.ivCouponStatus.setVisibility(View.GONE);
		}
		//如果price大于0则用price显示，否则用文字显示
		if (Utils.greaterZeroByPrice(item.getPrice())) {  //大于零做的处理
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.ivRmb.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setVisibility(View.GONE);
			holder.tvPrice.setText(item.getPrice());
		} else {     //不大于零做的处理
			holder.tvPrice.setVisibility(View.GONE);
			holder.ivRmb.setVisibility(View.GONE);
			holder.tvPriceExplain.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setText(item.getTag());
		}
		holder.tvDiscountExplain.setText(item.getName());
		// The period reads as the label, two spaces, the start time, one space and the end time,
		// e.g. from_time "A" and to_time "B" give "使用期限  A B".
		holder.tvDiscountTime.setText("使用期限  " + item.getFrom_time() + " " + item.getTo_time());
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
	}
}
