/*
 * Backs a list of cash coupons that arrive page by page through addItems, which adopts, replaces
 * or extends the stored list and then asks the list view to redraw. The list view then calls
 * getCount and getView. getView fills a new or recycled row through a ViewHolder kept in the row's
 * tag, and shows either a price with a currency icon or a text label, depending on the coupon's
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
import com.evtalin.db.MUnGetCashCouponData;
import com.evtalin.utils.Utils;

import java.util.List;

public class MineUnCashAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until the first addItems call; while it stays null, getCount reports 0 and getItem
     * returns null.
     */
    private List<MUnGetCashCouponData.MUnGetCashItem> unGetCashItems;


    //构造函数
    public MineUnCashAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * Page 1 replaces the contents and any other page number appends. For example, pages 1 and 2
     * of ten coupons each give 20 rows, and a later page 1 of ten brings the count back to 10.
     */
    public void addItems(List<MUnGetCashCouponData.MUnGetCashItem> unCashItems, int page) {
        if (this.unGetCashItems == null) {
            // The first call keeps the caller's list object itself, so later clear and addAll
            // calls change that same list. A first call with a page above 1 is also adopted as is.
            this.unGetCashItems = unCashItems;
        } else if (page == 1) {
            this.unGetCashItems.clear();
            this.unGetCashItems.addAll(unCashItems);
        } else {
            this.unGetCashItems.addAll(unCashItems);
        }
        // Without this call the list view keeps showing the old row count and contents.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return unGetCashItems == null ? 0 : unGetCashItems.size();
    }

    @Override
    public Object getItem(int position) {
        return unGetCashItems == null ? null : unGetCashItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its child views looked up only once; a recycled row brings back
        // its ViewHolder from the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_unget_cash_coupon, null);
            holder.ivCoupon = (ImageView) convertView.findViewById(R.id.iv_coupon);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);

            holder.tvDiscountExplain = (TextView) convertView.findViewById(R.id.tv_discount_explain);
            holder.tvDiscountTime = (TextView) convertView.findViewById(R.id.tv_discount_time);
            holder.ivRmb = (ImageView) convertView.findViewById(R.id.iv_rmb);
            holder.tvPriceExplain = (TextView) convertView.findViewById(R.id.tv_price_explain);
            holder.tvDiscountNum = (TextView) convertView.findViewById(R.id.tv_discount_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MUnGetCashCouponData.MUnGetCashItem couponItem = (MUnGetCashCouponData.MUnGetCashItem) getItem(position);
        // When Utils.greaterZeroByPrice accepts the price, the amount is shown next to the
        // currency icon; otherwise the coupon's tag text takes their place. Both branches set all
        // three views, because a recycled row still carries whatever the previous coupon left
        // shown or hidden.
        if (Utils.greaterZeroByPrice(couponItem.getPrice())) {
            holder.tvPrice.setVisibility(View.VISIBLE);
            holder.ivRmb.setVisibility(View.VISIBLE);
            holder.tvPriceExplain.setVisibility(View.GONE);
            holder.tvPrice.setText(couponItem.getPrice());
        } else {
            holder.tvPrice.setVisibility(View.GONE);
            holder.ivRmb.setVisibility(View.GONE);
            holder.tvPriceExplain.setVisibility(View.VISIBLE);
            holder.tvPriceExplain.setText(couponItem.getTag());
        }
        // A null count clears the text so a recycled row does not keep the previous coupon's
        // count; a count of 3 shows as "x 3张".
        if (couponItem.getNums() == null) {
            holder.tvDiscountNum.setText("");
        } else {
            holder.tvDiscountNum.setText("x " + couponItem.getNums() + "张");
        }
        holder.tvDiscountExplain.setText(couponItem.getName());
        // The validity line is the label followed by the start and end times, separated by one
        // space.
        holder.tvDiscountTime.setText("使用期限  " + couponItem.getFrom_time() + " " + couponItem.getTo_time());


        return convertView;
    }

    /**
     * Caches the row's child views so getView does not have to search the layout on every bind.
     */
    class ViewHolder {
        public ImageView ivCoupon;
        public TextView tvPrice;
        public TextView tvDiscountExplain;
        public TextView tvDiscountTime;
        public TextView tvDiscountNum;
        public ImageView ivRmb;
        public TextView tvPriceExplain;

    }

}
