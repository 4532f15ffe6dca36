/*
 * Lists coupons for the user to pick, showing each coupon's amount or tag, name, validity period,
 * usage state and a checked or unchecked icon. The checked state lives in mapCoupon, keyed by row
 * position. addItems seeds it from each item's checked flag, setCancleChecked flips one position,
 * and getView reads it when drawing. iCashCoupon, fixed at construction, switches the background
 * images and the name colour between two coupon styles.
 */
package com.evtalin.adapter;

import android.annotation.SuppressLint;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedCouponListAdapter extends BaseAdapter{
	private List<MCouponListData.MCouponListItem> couponItems;
	private Context mContext;
	private LayoutInflater inflater;
	private static final int I_BG_NUM=4;
	/**
	 * Public so callers can read which positions are checked. The keys are list positions, so they
	 * stay valid only while the list keeps the same order.
	 */
	public Map<Integer,Boolean> mapCoupon;
	private int iCashCoupon=0;
	@SuppressLint("UseSparseArrays")
	public SelectedCouponListAdapter(Context mContext,int iCashCoupon) {
		this.mContext = mContext;
		this.iCashCoupon=iCashCoupon;
		this.inflater = LayoutInflater.from(this.mContext);
		this.mapCoupon=new HashMap<Integer, Boolean>();
	}
	/**
	 * Replaces the list and reseeds the checked map before the redraw, so the first draw already
	 * shows the items' own checked flags.
	 */
	public void addItems(List<MCouponListData.MCouponListItem> addCouponItems){
		couponItems=addCouponItems;
		initMap();
		notifyDataSetChanged();
	}
	public void initMap()
	{
		// getCount is 0 when no list is set, so the loop is skipped then.
		int size = getCount();  //数组长度
		for (int i = 0; i < size; i++) {
			MCouponListData.MCouponListItem couponItem = couponItems.get(i);
			// Flags "1" and "0" set the entry. Any other value leaves that position's entry as it
			// was, and the map is not cleared here, so such a position keeps whatever an earlier
			// list stored for it.
			if(couponItem.getChecked().equals("1")){
				mapCoupon.put(i, true);
			}else
				if(couponItem.getChecked().equals("0"))
					mapCoupon.put(i, false);
		}
	}
	//切换该位置的选中状态
	public void setCancleChecked(int position)
	{
		// Each call flips one position and redraws; a position with no entry becomes true on its
		// first call.
		if(Boolean.TRUE.equals(mapCoupon.get(position))){
			mapCoupon.put(position, false);
		}else{
			mapCoupon.put(position, true);
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return couponItems==null?0:couponItems.size();
	}
	@Override
	public Object getItem(int position) {
		return couponItems==null?null:couponItems.get(position);
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder= new ViewHolder();
			convertView = inflater.inflate(R.layout.item_selected_cash_coupon, null);
			holder.ivCoupon=(ImageView) convertView.findViewById(R.id.iv_coupon);
			holder.tvPrice=(TextView) convertView.findViewById(R.id.tv_price);
			holder.tvDiscountExplain=(TextView) convertView.findViewById(R.id.tv_discount_explain);
			holder.tvDiscountTime=(TextView) convertView.findViewById(R.id.tv_discount_time);
			holder.ivRmb=(ImageView) convertView.findViewById(R.id.iv_rmb);
			holder.tvPriceExplain=(TextView) convertView.findViewById(R.id.tv_price_explain);
			holder.ivCouponStatus=(ImageView) convertView.findViewById(R.id.iv_coupon_status);
			holder.ivSelected=(ImageView) convertView.findViewById(R.id.iv_selected);
			holder.ivCouponStatus=(ImageView) convertView.findViewById(R.id.iv_coupon_status);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(iCashCoupon==0){
			holder.ivCoupon.setImageResource(R.drawable.bg_coupon);
		}else
			holder.ivCoupon.setImageResource(R.drawable.bg_cash_coupon);
		MCouponListData.MCouponListItem item=(MCouponListData.MCouponListItem) getItem(position);
		holder.couponListItem=item;
		holder.tvPrice.setText(item.getPrice());
		holder.tvDiscountExplain.setText(item.getName());
		// The period text is a fixed label followed by the start and end times, separated by
		// spaces.
		holder.tvDiscountTime.setText("使用期限  "+item.getFrom_time()+"  "+item.getTo_time());
		// A missing map entry counts as unchecked, the same as in setCancleChecked.
		if(Boolean.TRUE.equals(mapCoupon.get(position))){
			holder.ivSelected.setImageResource(R.drawable.icon_coupon_checked);
		}else{
			holder.ivSelected.setImageResource(R.drawable.icon_coupon_no_checked);
		}
		
		// Statuses "0" and "2" both grey the name and the period and show the unusable background
		// with a status badge. Every other status is drawn as usable and hides the badge, which a
		// recycled row may still show.
		if(item.getStatus().equals("0")){
			holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));//已使用
			holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
			holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
			holder.ivCouponStatus.setVisibility(View.VISIBLE);
			holder.ivCouponStatus.setImageResource(R.drawable.icon_used);
		}else
			if(item.getStatus().equals("2")){//已过期
				holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
				holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_grey_bababa));
				holder.ivCoupon.setImageResource(R.drawable.bg_no_can_use_coupon);
				holder.ivCouponStatus.setVisibility(View.VISIBLE);
				holder.ivCouponStatus.setImageResource(R.drawable.icon_time_out);
			}
			else{//可使用的
				// In the usable case, an iCashCoupon of 1 picks one name colour and background
				// pair, and any other value picks the other pair.
				if(iCashCoupon==1){
					holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_ff6e91));
					holder.ivCoupon.setImageResource(R.drawable.bg_coupon);
				}else{
					holder.tvDiscountExplain.setTextColor(mContext.getResources().getColor(R.color.color_5ba892));
					holder.ivCoupon.setImageResource(R.drawable.bg_cash_coupon);
				}
				holder.tvDiscountTime.setTextColor(mContext.getResources().getColor(R.color.color_878787));
				holder.ivCouponStatus.setVisibility(View.GONE);
			}
				
		//金额大于0时显示金额，否则显示标签说明
		if(Utils.greaterZeroByPrice(item.getPrice())){
			holder.tvPrice.setVisibility(View.VISIBLE);
			holder.ivRmb.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setVisibility(View.GONE);
			holder.tvPrice.setText(item.getPrice());
		}else{
			holder.tvPrice.setVisibility(View.GONE);
			holder.ivRmb.setVisibility(View.GONE);
			holder.tvPriceExplain.setVisibility(View.VISIBLE);
			holder.tvPriceExplain.setText(item.getTag());
		}
		return convertView;
	}
	public class ViewHolder{
		public ImageView ivCoupon;
		public TextView tvPrice;
		public TextView tvDiscountExplain;
		public TextView tvDiscountTime;
		public MCouponListData.MCouponListItem couponListItem;
		public ImageView ivRmb;
		public TextView tvPriceExplain;
		public ImageView ivCouponStatus;
		public ImageView ivSelected;
	}
}
