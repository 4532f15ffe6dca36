/*
 * Shows paged search results in a ListView, one row per result with image, name, price, original
 * price, buyer count and a divider under the last row. addItems builds the list, and getView
 * inflates or reuses rows through a ViewHolder stored in the view tag.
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
import com.evtalin.db.MSearchResultInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.Utils;
import com.evtalin.views.StripTextView;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private List<MSearchResultInner> searchInners;

    public SearchResultAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The first call adopts the passed list; then page 1 replaces the contents in place and any
     * other page appends.
     */
    public void addItems(List<MSearchResultInner> items, int page) {
        if (searchInners == null) {
            searchInners = items;
        } else {
            if (page == 1) {
                searchInners.clear();
                searchInners.addAll(items);
            } else {
                searchInners.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return searchInners == null ? 0 : searchInners.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list has been set. At that point getCount is 0, so getView is
        // not asked for any row.
        return searchInners == null ? null : searchInners.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_result_listview, null);
            holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
            holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
            holder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
            holder.stvPrimaryPrice = (StripTextView) convertView.findViewById(R.id.stv_pri_price);
            holder.tvSaleNum = (TextView) convertView.findViewById(R.id.tv_sale);
            holder.vXline = convertView.findViewById(R.id.v_xline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MSearchResultInner resultInner = (MSearchResultInner) getItem(position);
        // Keeps the bound result on the holder, so code that reads the row's tag can reach it.
        holder.inner = resultInner;
        // 记录图片地址，防止图片错位
        holder.ivCarGoods.setTag(resultInner.getImage());
        holder.tvHotPrice.setIncludeFontPadding(false);
        // The name is set exactly as received, with no decoding step.
        holder.tvGoodsDescription.setText(resultInner.getName());
        holder.tvHotPrice.setText(resultInner.getPrice());
        // A zero sale price removes the original price with GONE; otherwise it is shown with a "￥"
        // prefix.
        if (Utils.isZeroByPrice(resultInner.getSale_price())) {
            holder.stvPrimaryPrice.setVisibility(View.GONE);
        }else {
            holder.stvPrimaryPrice.setVisibility(View.VISIBLE);
            holder.stvPrimaryPrice.setText("￥" + resultInner.getSale_price());
        }

        holder.tvSaleNum.setText(resultInner.getPeople_buy()
                + " 人已购买");
        // Cleared before loading so that a reused row does not show the previous picture. The tag
        // check passes whenever the image address is non-null.
        holder.ivCarGoods.setImageBitmap(null);
        if (holder.ivCarGoods.getTag() != null
                && holder.ivCarGoods.getTag().equals(resultInner.getImage())) {
            BOImageLoader.getInstance().DisplayImage(resultInner.getImage(), holder.ivCarGoods);
        }

        // Only the final position shows the divider; with 5 results, that is row 4.
        if (position == getCount() - 1) {
            holder.vXline.setVisibility(View.VISIBLE);
        } else {
            holder.vXline.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {

        public ImageView ivCarGoods;// 商品图片
        public TextView tvGoodsDescription;// 商品描述
        public TextView tvHotPrice;// 商品热销价格
        public StripTextView stvPrimaryPrice;// 原价，带删除线
        public TextView tvSaleNum;// 已售件数
        public View vXline;// 分割线
        public MSearchResultInner inner;

    }
}
