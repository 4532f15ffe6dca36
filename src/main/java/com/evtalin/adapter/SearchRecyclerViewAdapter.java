/*
 * Binds paged search results to a RecyclerView as list rows, each with an image, URL-decoded name,
 * price, struck original price and buyer count. Pages come through addItems, which calls
 * notifyDataSetChanged so that onBindViewHolder rebinds every row. There is a single row type and
 * no footer.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MSearchResultInner;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.views.StripTextView;

import java.util.List;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SearchRecyclerViewAdapter.ListViewHolder> {
    private Context mContext;
    private List<MSearchResultInner> searchInners;
    public SearchRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The first call adopts the passed list as the backing list. After that, page 1 replaces the
     * contents in place and any other page appends.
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

    /**
     * Both overrides defer to RecyclerView.Adapter, so every row shares view type 0 and has no
     * stable id.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return searchInners == null ? 0 : searchInners.size();
    }


    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCarGoods;// 商品图片
        public TextView tvGoodsDescription;// 商品描述
        public TextView tvHotPrice;// 商品热销价格
        public StripTextView stvPrimaryPrice;// 原价，带删除线
        public TextView tvSaleNum;// 已售件数
        public View vXline;// 分割线

        public ListViewHolder(View convertView) {
            super(convertView);
            ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
            tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
            tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
            stvPrimaryPrice = (StripTextView) convertView.findViewById(R.id.stv_pri_price);
            tvSaleNum = (TextView) convertView.findViewById(R.id.tv_sale);
            vXline = convertView.findViewById(R.id.v_xline);
        }
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        // Each entry is dereferenced directly, so the list must hold no null placeholders.
        MSearchResultInner resultInner = searchInners.get(position);
        // 记录图片地址，防止图片错位
        holder.ivCarGoods.setTag(resultInner.getImage());
        holder.tvHotPrice.setIncludeFontPadding(false);
        String name = StringUtils.UrlDecoding(resultInner.getName());
        holder.tvGoodsDescription.setText(name);
        holder.tvHotPrice.setText(resultInner.getPrice());
        // The original price is shown for every row with a "￥" prefix, whatever its value.
        holder.stvPrimaryPrice.setText("￥" + resultInner.getSale_price());
        holder.tvSaleNum.setText(resultInner.getPeople_buy()
                + " 人已购买");
        // The tag set above equals this item's address, so the image loads whenever that address
        // is non-null. Clearing first stops a recycled row from showing the old picture.
        holder.ivCarGoods.setImageBitmap(null);
        if (holder.ivCarGoods.getTag() != null
                && holder.ivCarGoods.getTag().equals(resultInner.getImage())) {
            BOImageLoader.getInstance().DisplayImage(resultInner.getImage(), holder.ivCarGoods);
        }

        // Only the last row shows the divider; with 8 items, that is position 7. An appended page
        // triggers a full rebind, so the previous last row loses its divider.
        if (position == getItemCount() - 1) {
            holder.vXline.setVisibility(View.VISIBLE);
        } else {
            holder.vXline.setVisibility(View.GONE);
        }
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_search_result_listview,parent,false);
        return new ListViewHolder(v);
    }

}
