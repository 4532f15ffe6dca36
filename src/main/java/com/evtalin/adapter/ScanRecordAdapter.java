/*
 * Feeds a ListView with scan records, showing for each one an icon chosen by its type, its
 * URL-decoded name, and how many days ago it was scanned. Records arrive page by page through
 * addItems. getView reuses row views through a ViewHolder kept in each view's tag.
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
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;

import java.util.List;

/**
 * 商品扫描记录适配器
 */
public class ScanRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mContext;
    private List<MCarGoodsItem> goodsItems;
    public ScanRecordAdapter(Context context) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list clears the existing records. If there are no records yet, a null list falls
     * through and leaves the list null, so getCount stays 0. Otherwise the first list is adopted
     * as is, page 1 replaces the contents and later pages append.
     */
    public void addItems(List<MCarGoodsItem> items,int page){
        if ((items==null) && goodsItems!=null) {
            goodsItems.clear();
            notifyDataSetChanged();
        }else {
            if (goodsItems == null) {
                goodsItems = items;
            } else {
                if (page == 1) {
                    goodsItems.clear();
                    goodsItems.addAll(items);
                } else {
                    goodsItems.addAll(items);
                }
            }
            notifyDataSetChanged();
        }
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
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_scan_record_listview, null);
            holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
            holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MCarGoodsItem goodsItem = (MCarGoodsItem) getItem(position);
        // Keeps the bound record on the holder, so code that reads the row's tag can reach it.
        holder.item = goodsItem;
        // Type "2" loads a remote image, while "1" and "0" use local icons. Any other type leaves
        // the image view untouched.
        if ("2".equals(goodsItem.getType())) {
            BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(), holder.ivCarGoods);
        }else if ("1".equals(goodsItem.getType())) {
            holder.ivCarGoods.setImageResource(R.drawable.icon_scan_record_cash);
        }else if ("0".equals(goodsItem.getType())) {
            holder.ivCarGoods.setImageResource(R.drawable.icon_scan_record_coupon);
        }
        String name = StringUtils.UrlDecoding(goodsItem.getName());
        holder.tvGoodsDescription.setText(name);
        // Zero days shows "今天"; any other count n shows "n天前", for example 3 gives "3天前".
        int distanceDay = Utils.getDistanceDayByScanTime(goodsItem.getScanTime());
        if(distanceDay == 0) {
            holder.tvTime.setText("今天");
        }else {
            holder.tvTime.setText(distanceDay+"天前");
        }
        return convertView;
    }

    public class ViewHolder {
        public ImageView ivCarGoods;// 商品图片
        public TextView tvGoodsDescription;// 商品描述
        public TextView tvTime;// 商品添加日期
        public MCarGoodsItem item;
    }
}
