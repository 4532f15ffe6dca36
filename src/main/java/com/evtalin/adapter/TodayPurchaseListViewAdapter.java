/*
 * Binds a paged list of today's special-price items to list rows. addItems adopts, replaces or
 * extends the backing list depending on whether one exists and on the page number, then notifies
 * the list to redraw. getView recycles rows through a tag-stored ViewHolder. It fills in the name
 * with its label, the prices, the sales count, an optional title and discount, a status badge, and
 * the goods image.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evtalin.R;
import com.evtalin.db.MTodayInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

/**
 * 今日特价ListView适配器
 */
public class TodayPurchaseListViewAdapter extends BaseAdapter {

    private List<MTodayInner> todayInners;
    private Context mContext;
    private LayoutInflater inflater;

    public TodayPurchaseListViewAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The first list passed in becomes the backing list itself. After that, page 1 clears and
     * refills it and any other page appends. For example, page 1 and then page 2 with 10 items
     * each give 20 rows, and a later page-1 call with 10 items brings it back to 10.
     */
    public void addItems(List<MTodayInner> inner,int page){
        if (todayInners == null){
            todayInners = inner;
        }else {
            if (page == 1){
                todayInners.clear();
                todayInners.addAll(inner);
            }else {
                todayInners.addAll(inner);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // No list yet means zero rows, so getView is not called before the first addItems.
        return todayInners == null ? 0:todayInners.size();
    }

    @Override
    public Object getItem(int position) {
        return todayInners == null ? null:todayInners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_today_purchase_listview,null);
            holder.ivTodayGoods = (ImageView) convertView.findViewById(R.id.iv_today_goods);
            holder.tvTodayName = (TextView) convertView.findViewById(R.id.tv_today_name);
            holder.tvTodayPrice = (TextView) convertView.findViewById(R.id.tv_today_price);
            holder.stvPrimaryPrice = (StripTextView) convertView.findViewById(R.id.stv_primary_price);
            holder.tvPriceDiscount = (TextView) convertView.findViewById(R.id.tv_price_discount);
            holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_sale_num);
            holder.rlSaleOut = (RelativeLayout) convertView.findViewById(R.id.rl_sale_out);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            holder.ivOutFlag = (SimpleDraweeView) convertView.findViewById(R.id.iv_out_flag);
            holder.ivFlagToday = (SimpleDraweeView) convertView.findViewById(R.id.iv_flag_today);
            holder.tvPrimaryPriceStr = (TextView) convertView.findViewById(R.id.tv_primary_price_str);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        MTodayInner mTodayInner = (MTodayInner) getItem(position);
        holder.inner = mTodayInner;
        // The original-price label is always hidden by this adapter.
        holder.tvPrimaryPriceStr.setVisibility(View.INVISIBLE);

        // The image URL is stored as the ImageView's tag and checked again before loading below.
        holder.ivTodayGoods.setTag(mTodayInner.getImage());

        String goodsName = StringUtils.UrlDecoding(mTodayInner.getName());
        // The decoded name is combined with the item's list label and label color by
        // StringUtils.createGoodsNameAndLable.
        holder.tvTodayName.setText(StringUtils.createGoodsNameAndLable(mTodayInner.getList_label(),goodsName,
                mTodayInner.getList_label_color()));

        holder.tvTodayPrice.setText(mTodayInner.getPrice());
        // The sale price is shown with a "￥" prefix in the StripTextView.
        holder.stvPrimaryPrice.setText("￥" + mTodayInner.getSale_price());
        holder.tvSaleNum.setText(mTodayInner.getSale_amount());
        // An empty or null title removes the date view from the layout. Otherwise the date view
        // shows the title.
        if (TextUtils.isEmpty(mTodayInner.getTitle())){
            holder.tvDate.setVisibility(View.GONE);
        }else {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(mTodayInner.getTitle());
        }

        // When Utils.isZeroByPrice reports the discount as zero, the badge is removed. Otherwise
        // it shows the discount followed by 折.
        if (Utils.isZeroByPrice(mTodayInner.getDiscount())){
            holder.tvPriceDiscount.setVisibility(View.GONE);
        }else {
            holder.tvPriceDiscount.setVisibility(View.VISIBLE);
            holder.tvPriceDiscount.setText(mTodayInner.getDiscount() + "折");
        }

        holder.ivOutFlag.setVisibility(View.GONE);
        holder.ivFlagToday.setVisibility(View.GONE);
        if("0".equals(mTodayInner.getStatus())){//马上抢购
            holder.ivFlagToday.setVisibility(View.VISIBLE);
            holder.ivFlagToday.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/2130837654"));

        }else if("1".equals(mTodayInner.getStatus())){//明日预告

            holder.ivFlagToday.setVisibility(View.VISIBLE);
            holder.ivFlagToday.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/2130837653"));

        }else if ("3".equals(mTodayInner.getStatus())){//到货提醒

            holder.ivOutFlag.setVisibility(View.VISIBLE);
            holder.ivOutFlag.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/2130837796"));


        }else if ("2".equals(mTodayInner.getStatus())){//售罄

            holder.ivOutFlag.setVisibility(View.VISIBLE);
            holder.ivOutFlag.setImageURI(Uri.parse("res://"+mContext.getPackageName()+"/2130837799"));

        }

        // The placeholder is set first so a recycled row does not show the previous item's picture
        // while this one loads. The tag was set to this item's image above, so the loader runs
        // whenever that image is non-null.
        holder.ivTodayGoods.setImageResource(R.drawable.bg_today_purchase);
        if (holder.ivTodayGoods.getTag() != null && holder.ivTodayGoods.getTag().equals(mTodayInner.getImage())) {
            BOImageLoader.getInstance().DisplayImage(mTodayInner.getImage(), holder.ivTodayGoods);
        }

        return convertView;
    }

    public class ViewHolder{
        /**
         * Row views cached at inflation; inner holds the item most recently bound to the row.
         */
        public ImageView ivTodayGoods;
        public TextView tvTodayName;
        public TextView tvTodayPrice;
        public StripTextView stvPrimaryPrice;
        public TextView tvPriceDiscount;
        public TextView tvSaleNum;
        public RelativeLayout rlSaleOut;
        public TextView tvDate;
        public SimpleDraweeView ivOutFlag;
        public SimpleDraweeView ivFlagToday;
        public TextView tvPrimaryPriceStr;
        public MTodayInner inner;
    }
}
