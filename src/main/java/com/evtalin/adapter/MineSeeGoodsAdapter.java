/*
 * Lists goods items with image, URL-decoded name, price and purchase count, and reports taps on
 * each row's cart icon to an optional OnExchangeItemClickListener. addItems starts, replaces or
 * appends to the list by page number, and a null list clears what is held. getView recycles rows
 * through a ViewHolder kept in the view tag and sets every shown field for the current item.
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

import java.util.List;

public class MineSeeGoodsAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<MCarGoodsItem> goodsItems;
    /**
     * Optional; while null, taps on the cart icon do nothing.
     */
    private OnExchangeItemClickListener exchangeItemClickListener;

    public MineSeeGoodsAdapter(Context context){
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Null items with a held list clear it. Otherwise the first call adopts the given list by
     * reference, even if null; page 1 clears and refills, and other pages append. Trace: page 1
     * with 10 items, then page 2 with 10, gives 20 rows; a later page 1 with 5 leaves 5.
     */
    public void addItems(List<MCarGoodsItem> items, int page) {
        if(items == null && goodsItems != null){
            goodsItems.clear();
            notifyDataSetChanged();
        }else{
            if(goodsItems == null){
                goodsItems = items;
            }else{
                if(page == 1){
                    goodsItems.clear();
                    goodsItems.addAll(items);
                }else{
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent without attaching lets the row take the parent's layout
            // params.
            convertView = inflater.inflate(R.layout.item_arrive_notice_item, parent, false);
            holder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
            holder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
            holder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
            holder.tvBuy = (TextView) convertView.findViewById(R.id.tv_buy);
            holder.ivCar = (ImageView) convertView.findViewById(R.id.iv_car);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MCarGoodsItem goodsItem = (MCarGoodsItem) getItem(position);
        holder.item = goodsItem;
        
        // The view is tagged with this item's image URL and its bitmap cleared, so a recycled row
        // does not keep the previous item's image until DisplayImage sets a new one.
        holder.ivCarGoods.setTag(goodsItem.getImage_src());
        holder.ivCarGoods.setImageBitmap(null);
        if (holder.ivCarGoods.getTag() != null && holder.ivCarGoods.getTag().equals(goodsItem.getImage_src())) {
            BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(), holder.ivCarGoods);
        }
        String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
        holder.tvGoodsDescription.setText(goodsName);
        holder.tvHotPrice.setText( goodsItem.getPrice());
        // For example, pre_num 12 shows "12人已购买".
        holder.tvBuy.setText(goodsItem.getPre_num() + "人已购买");
        // The listener is reset on each bind so that a tap reports the item now shown, not the one
        // the recycled row first held.
        holder.ivCar.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(exchangeItemClickListener != null){
                    exchangeItemClickListener.onResponseExchange(goodsItem);
                }
            }
        });
        return convertView;
    }

    public interface OnExchangeItemClickListener{
        
        public void onResponseExchange(MCarGoodsItem item);
        
    }
    
    public void setOnExchangeItemClickListener(OnExchangeItemClickListener listener){
        this.exchangeItemClickListener = listener;
    }
    
    /**
     * Cached child views of one row, kept as its tag; item holds the goods item last bound to it.
     */
    public class ViewHolder {
        public ImageView ivCarGoods;
        public TextView tvGoodsDescription;
        public TextView tvHotPrice;
        public TextView tvBuy;
        public ImageView ivCar;
        public View vTopXline;
        public View vXline;
        public MCarGoodsItem item;
        
    }

}
