/*
 * Shows a list of shop images that arrive page by page through addItems, which adopts, replaces or
 * extends the stored list and then asks the list view to redraw. getView reuses row views through
 * a ViewHolder kept in the row's tag and hides the divider under the last row. Each image is
 * loaded by BOImageLoader from the item's image URL, after the image view's old bitmap is cleared.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evtalin.R;
import com.evtalin.db.MNoSaleListData;
import com.evtalin.imageutils.network.BOImageLoader;

import java.util.List;

public class NoSaleListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Null until the first addItems call; while it stays null, getCount reports 0 and getItem
     * returns null.
     */
    private List<MNoSaleListData.MNoSaleListItem> noSaleListItems;


    //构造函数
    public NoSaleListAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    //刷新数据
    public void addItems(List<MNoSaleListData.MNoSaleListItem> inners, int page) {
        // The first call keeps the caller's list object itself, so later page-1 clears and appends
        // of other pages change that same list.
        if (this.noSaleListItems == null) {
            this.noSaleListItems = inners;
        } else if (page == 1) {
            this.noSaleListItems.clear();
            this.noSaleListItems.addAll(inners);
        } else {
            this.noSaleListItems.addAll(inners);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return noSaleListItems == null ? 0 : noSaleListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return noSaleListItems == null ? null : noSaleListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_open_shop, null);
            holder.ivOpenShop = (ImageView) convertView.findViewById(R.id.iv_open_shop);
            holder.vLine = convertView.findViewById(R.id.v_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the last row loses its divider; with five items that is position 4. The else branch
        // restores the divider on a recycled row that used to be last.
        if (position == getCount() - 1) {
            holder.vLine.setVisibility(View.GONE);
        } else {
            holder.vLine.setVisibility(View.VISIBLE);
        }

        MNoSaleListData.MNoSaleListItem inner = (MNoSaleListData.MNoSaleListItem) getItem(position);

        holder.item = inner;
        // The URL goes into the view's tag and the bitmap is cleared first, so a recycled row does
        // not show the previous item's image while the new one loads.
        holder.ivOpenShop.setTag(inner.getImage());
        holder.ivOpenShop.setImageBitmap(null);
        // The tag was just set to this URL, so the check passes whenever the URL is not null, and
        // only then is the loader asked to fill the view.
        if (holder.ivOpenShop.getTag() != null && holder.ivOpenShop.getTag().equals(inner.getImage())) BOImageLoader.getInstance().DisplayImage(inner.getImage(), holder.ivOpenShop);
        return convertView;
    }

    /**
     * Besides the row's views, the holder keeps the item bound last, reachable through the row's
     * tag.
     */
    public class ViewHolder {
        public ImageView ivOpenShop;
        public View vLine;
        public MNoSaleListData.MNoSaleListItem item;
    }

}
