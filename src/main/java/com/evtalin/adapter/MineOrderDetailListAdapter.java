/*
 * Binds the goods lines of one order's detail to list rows, one row per entry of the list given to
 * addGoodItems. Each row shows the item's image through the shared BOImageLoader, its URL-decoded
 * name, price, quantity, first spec, one inflated sub-row per discount, and a badge chosen from
 * the item type. getView reuses convertView through a GoodsItemHolder stored in the view tag, so
 * each optional view it touches is first reset and then set for the current item. The divider
 * under a row is shown only at the last position.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MMineOrderDetailData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MineOrderDetailListAdapter extends BaseAdapter  { 

    /**
     * Used in getView to get an inflater for each discount sub-row.
     */
    private Context mContext; 
    private LayoutInflater inflater;
    /**
     * Null until addGoodItems is called; until then getCount reports 0 and getItem returns null.
     */
    private List<MMineOrderDetailData.MMineOrderGoodsItem> goodsItems;
    
    public MineOrderDetailListAdapter(Context context){
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }
    
    /**
     * Replaces the whole list with the caller's list rather than merging, then redraws; passing
     * null empties the adapter.
     */
    public void addGoodItems(List<MMineOrderDetailData.MMineOrderGoodsItem> items){
        this.goodsItems = items;
        notifyDataSetChanged();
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
        GoodsItemHolder goodsItemHolder;
        if(convertView == null){
            goodsItemHolder = new GoodsItemHolder();
            // Child lookups happen only when a new row is inflated; recycled rows get them back
            // from the tag.
            convertView = inflater.inflate(R.layout.item_order_detail_outter_listview, null);
            goodsItemHolder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
            goodsItemHolder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
            goodsItemHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            goodsItemHolder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
            goodsItemHolder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
            goodsItemHolder.tvNums = (TextView) convertView.findViewById(R.id.tv_nums);
            goodsItemHolder.llGoodsGift = (LinearLayout) convertView.findViewById(R.id.ll_goods_gift);
            goodsItemHolder.ivGiftGoods = (ImageView) convertView.findViewById(R.id.iv_gift_goods);
            goodsItemHolder.ivTradeGoods = (ImageView) convertView.findViewById(R.id.iv_trade_goods);
            goodsItemHolder.vBottomXline = convertView.findViewById(R.id.v_bottom_xline);
            convertView.setTag(goodsItemHolder);
        }else{
            goodsItemHolder = (GoodsItemHolder)convertView.getTag();
        }
        MMineOrderDetailData.MMineOrderGoodsItem goodsItem = (MMineOrderDetailData.MMineOrderGoodsItem) getItem(position);
        goodsItemHolder.iGoodsItem = goodsItem;
        List<MMineOrderDetailData.MMineOrderDetailSpec> goodsSpecs = goodsItem.getSpec();
        List<MMineOrderDetailData.MMineOrderDiscount> carDiscounts = goodsItem.getDiscount();
        BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(), goodsItemHolder.ivCarGoods);
        String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
        goodsItemHolder.tvGoodsDescription.setText(goodsName);
        // Spec views are hidden first because a recycled row may still show the previous item's
        // spec.
        goodsItemHolder.tvType.setVisibility(View.GONE);
        goodsItemHolder.tvTypeData.setVisibility(View.GONE);
        // Only the first spec is used, and it is skipped when its value is "单品" (single item). For
        // example, label "Color" and value "Red" show as "Color：" and "Red", with a full-width
        // colon.
        if(goodsSpecs != null && goodsSpecs.size() > 0 && !"单品".equals(goodsSpecs.get(0).getValue())){
            goodsItemHolder.tvType.setText(goodsSpecs.get(0).getLabel()+"：");
            goodsItemHolder.tvTypeData.setText(goodsSpecs.get(0).getValue());
            goodsItemHolder.tvType .setVisibility(View.VISIBLE);
            goodsItemHolder.tvTypeData.setVisibility(View.VISIBLE);
        }
        goodsItemHolder.tvHotPrice.setText(goodsItem.getPrice());
        // For example, nums 3 renders as "x 3".
        goodsItemHolder.tvNums.setText("x " + goodsItem.getNums());
        int disLength = carDiscounts == null ? 0 : carDiscounts.size();
        if(disLength == 0){
            goodsItemHolder.llGoodsGift.setVisibility(View.GONE);
        }else{
            goodsItemHolder.llGoodsGift.setVisibility(View.VISIBLE);
        }
        // Sub-rows are cleared before adding; otherwise a recycled row would keep the previous
        // item's discounts next to the new ones.
        goodsItemHolder.llGoodsGift.removeAllViews();
        for(int i=0; i<disLength; i++){
            MMineOrderDetailData.MMineOrderDiscount discount = carDiscounts.get(i);
            // Each discount gets its own freshly inflated row, with pmt_tag in the yellow text and
            // pmt_memo in the grey text.
            View dicountView  = LayoutInflater.from(mContext).inflate(R.layout.layout_purchase_car_discount, null);
            TextView tvYellow = (TextView) dicountView.findViewById(R.id.tv_yellow);
            TextView tvGreyStr = (TextView) dicountView.findViewById(R.id.tv_grey_str);
            tvYellow.setText(discount.getPmt_tag());
            tvGreyStr.setText(discount.getPmt_memo());
            goodsItemHolder.llGoodsGift.addView(dicountView);
        }
        // Both badges are reset before the type check, for the same recycling reason.
        goodsItemHolder.ivGiftGoods.setVisibility(View.GONE);
        goodsItemHolder.ivTradeGoods.setVisibility(View.GONE);
        
        // "gift" shows the gift badge. Any other non-empty type except "product" shows the trade
        // badge. Null, empty or "product" shows neither.
        if("gift".equals(goodsItem.getItem_type())){
            goodsItemHolder.ivGiftGoods.setVisibility(View.VISIBLE); //赠品
        }else if(!TextUtils.isEmpty(goodsItem.getItem_type()) 
                && !"product".equals(goodsItem.getItem_type())){
            goodsItemHolder.ivTradeGoods.setVisibility(View.VISIBLE); //贸易
        }else{
            goodsItemHolder.ivGiftGoods.setVisibility(View.GONE);
            goodsItemHolder.ivTradeGoods.setVisibility(View.GONE);
        }
        goodsItemHolder.vBottomXline.setVisibility(View.GONE);
        // With 3 items, only position 2 shows the bottom line.
        if(position == (getCount()-1)){
            goodsItemHolder.vBottomXline.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
    
    
    /**
     * Cached child views of one row, kept as the row's tag; iGoodsItem holds the item last bound
     * to it.
     */
    public class GoodsItemHolder{
        
        public ImageView ivCarGoods;
        public TextView tvGoodsDescription;
        public TextView tvType;
        public TextView tvTypeData;
        public TextView tvHotPrice;
        public TextView tvNums;
        public LinearLayout llGoodsGift;
        public ImageView ivGiftGoods;
        public ImageView ivTradeGoods;
        public MMineOrderDetailData.MMineOrderGoodsItem iGoodsItem;
        public View vBottomXline;
        
    }
    

}
