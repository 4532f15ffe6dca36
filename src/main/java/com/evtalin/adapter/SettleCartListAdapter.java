/*
 * Feeds one Android list with three kinds of settlement rows built from three separately supplied
 * lists: goods items first, then gift items, then order gift items. getCount refreshes the cached
 * per-list sizes. getViewType and getItemObj map a flat position into one of three ranges, and
 * getItemObj subtracts the sizes of earlier ranges to index the right list. getView inflates one
 * of three layouts per view type, keeps its views in a holder stored under a type-specific tag
 * key, and binds the decoded name, image, first spec, price or points, and quantity. Goods rows
 * also rebuild a nested strip of discount and per-goods gift views on every bind.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MCarDiscount;
import com.evtalin.db.MCarGiftItem;
import com.evtalin.db.MCarGoodsItem;
import com.evtalin.db.MCarGoodsSpec;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class SettleCartListAdapter extends BaseAdapter {

    /**
     * View type ids. The list framework uses them to index its recycle pools, so they must stay
     * within 0 to getViewTypeCount()-1, which is 0 to 2.
     */
    private static final int TYPE_GOODS = 0;
    private static final int TYPE_GIFT = 1;
    private static final int TYPE_ORDER_GIFT = 2;

    /**
     * Cached list sizes, written only inside getAllCount. While a list is still null its count
     * stays at its last value, which starts at zero.
     */
    private int goodsItemCount = 0;
    private List<MCarGoodsItem> goodsItems;
    private int giftItemCount = 0;
    private List<MCarGiftItem> giftItems;
    private int orderGiftItemCount = 0;
    private List<MCarGiftItem> orderGiftItems;

    private Context mContext;
    private LayoutInflater inflater;

    public SettleCartListAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Keeps a reference to the given list and triggers no refresh itself. These rows occupy the
     * first positions.
     */
    public void addGoodItems(List<MCarGoodsItem> goodsItems) {
        this.goodsItems = goodsItems;
    }

    /**
     * Supplies the rows placed right after all goods rows.
     */
    public void addGiftItems(List<MCarGiftItem> giftIitems) {
        this.giftItems = giftIitems;
    }

    /**
     * Supplies the rows placed last, after the goods and gift rows.
     */
    public void addOrderGiftItems(List<MCarGiftItem> orderGiftItems) {
        this.orderGiftItems = orderGiftItems;
    }

    @Override
    public int getCount() {
        return getAllCount();
    }

    @Override
    public Object getItem(int position) {
        return getItemObj(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; no per-item id is derived.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants so the list hands getView a recycled view only from
        // the same type's pool.
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsItemHolder goodsItemHolder = null;
        GiftItemHolder giftItemHolder = null;
        OrderGiftItemHolder orderGiftItemHolder = null;
        // The type decides both which layout is inflated and which tag key is read back, so a
        // recycled convertView carries the holder this branch expects.
        int type = getItemViewType(position);
        if (convertView == null) {
            // All three holders are created, but only the one matching the type gets its views
            // filled and used for this row.
            goodsItemHolder = new GoodsItemHolder();
            giftItemHolder = new GiftItemHolder();
            orderGiftItemHolder = new OrderGiftItemHolder();
            switch (type) {
                case TYPE_GOODS:
                    convertView = inflater.inflate(R.layout.item_settle_cart_goods, null);
                    goodsItemHolder.ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
                    goodsItemHolder.tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
                    goodsItemHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                    goodsItemHolder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
                    goodsItemHolder.tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
                    goodsItemHolder.tvNums = (TextView) convertView.findViewById(R.id.tv_nums);
                    goodsItemHolder.llGoodsGift = (LinearLayout) convertView.findViewById(R.id.ll_goods_gift);
                    // Each holder lives under its own tag key, and the reuse branch below must
                    // read the same key for the same type.
                    convertView.setTag(R.id.tag_settle_first, goodsItemHolder);
                    break;
                case TYPE_GIFT:
                    // Rows from the gift list use this layout, bound through the holder that has a
                    // points field.
                    convertView = inflater.inflate(R.layout.item_settle_cart_intergal_trade, null);
                    orderGiftItemHolder.ivCarOrderGift = (ImageView) convertView.findViewById(R.id.iv_car_goods);
                    orderGiftItemHolder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_goods_description);
                    orderGiftItemHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                    orderGiftItemHolder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
                    orderGiftItemHolder.tvIntegral = (TextView) convertView.findViewById(R.id.tv_grade);
                    convertView.setTag(R.id.tag_settle_third, orderGiftItemHolder);
                    break;
                case TYPE_ORDER_GIFT:
                    // Rows from the order-gift list use this layout, bound through the holder with
                    // price and quantity fields.
                    convertView = inflater.inflate(R.layout.item_settle_cart_gift, null);
                    giftItemHolder.ivCarGift = (ImageView) convertView.findViewById(R.id.iv_car_goods);
                    giftItemHolder.tvGiftDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
                    giftItemHolder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                    giftItemHolder.tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
                    giftItemHolder.tvGiftPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
                    giftItemHolder.tvGiftNum = (TextView) convertView.findViewById(R.id.tv_nums);
                    convertView.setTag(R.id.tag_settle_second, giftItemHolder);
                    break;
            }
        } else {
            // On reuse, only the holder for this type is read back from its tag key.
            switch (type) {
                case TYPE_GOODS:
                    goodsItemHolder = (GoodsItemHolder) convertView.getTag(R.id.tag_settle_first);
                    break;
                case TYPE_GIFT:
                    orderGiftItemHolder = (OrderGiftItemHolder) convertView.getTag(R.id.tag_settle_third);
                    break;
                case TYPE_ORDER_GIFT:
                    giftItemHolder = (GiftItemHolder) convertView.getTag(R.id.tag_settle_second);
                    break;
            }
        }
        switch (type) {
            case TYPE_GOODS:
                final MCarGoodsItem goodsItem = (MCarGoodsItem) getItem(position);
                List<MCarGoodsSpec> goodsSpecs = goodsItem.getSpec();
                List<MCarDiscount> carDiscounts = goodsItem.getDiscount();
                List<MCarGiftItem> giftItems = goodsItem.getGift();
                // A null discount or gift list counts as zero, so the loops below add nothing for
                // it.
                int disLength = carDiscounts == null ? 0 : carDiscounts.size();
                int giftLength = giftItems == null ? 0 : giftItems.size();

                BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(),
                        goodsItemHolder.ivCarGoods);


                // Names arrive encoded and are passed through StringUtils.UrlDecoding before
                // display.
                String goodsName = StringUtils.UrlDecoding(goodsItem.getName());
                goodsItemHolder.tvGoodsDescription.setText(goodsName);

                // Only the first spec is shown, as label plus "：" and then its value. When that
                // value is 单品, or there is no spec, both spec views become INVISIBLE, which keeps
                // their space in the layout instead of removing it.
                if (goodsSpecs != null && goodsSpecs.size() > 0) {
                    goodsItemHolder.tvType.setText(goodsSpecs.get(0).getLabel() + "：");
                    goodsItemHolder.tvTypeData.setText(goodsSpecs.get(0).getValue());
                    if ("单品".equals(goodsSpecs.get(0).getValue())) {
                        goodsItemHolder.tvType.setVisibility(View.INVISIBLE);
                        goodsItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                    } else {
                        goodsItemHolder.tvType.setVisibility(View.VISIBLE);
                        goodsItemHolder.tvTypeData.setVisibility(View.VISIBLE);
                    }

                } else {
                    goodsItemHolder.tvType.setVisibility(View.INVISIBLE);
                    goodsItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                }

                goodsItemHolder.tvHotPrice.setText(goodsItem.getPrice());
                goodsItemHolder.tvNums.setText("x " + goodsItem.getNums());

                // The holder's strip is reused across rows, so it is emptied before rebuilding.
                // Without this, a recycled row would keep the previous goods item's discounts and
                // gifts.
                goodsItemHolder.llGoodsGift.removeAllViews();

                // One inflated view per discount, showing its tag text and name. For example, 2
                // discounts and 1 gift leave the strip with three children, discounts first.
                for (int i = 0; i < disLength; i++) {
                    MCarDiscount discount = carDiscounts.get(i);
                    View dicountView = inflater.inflate(R.layout.layout_purchase_car_discount, null);
                    TextView tvYellow = (TextView) dicountView.findViewById(R.id.tv_yellow);
                    TextView tvGreyStr = (TextView) dicountView.findViewById(R.id.tv_grey_str);
                    tvYellow.setText(discount.getDesc_tag());
                    tvGreyStr.setText(discount.getName());
                    goodsItemHolder.llGoodsGift.addView(dicountView);
                    goodsItemHolder.llGoodsGift.setVisibility(View.VISIBLE);
                }

                // Each gift of this goods item gets its own inflated sub-row with image, decoded
                // name, first spec, price, and "x" plus quantity. These are appended after the
                // discounts.
                for (int i = 0; i < giftLength; i++) {
                    final MCarGiftItem carGiftItem = giftItems.get(i);
                    List<MCarGoodsSpec> goodsGiftSpecs = giftItems.get(i).getSpec();
                    View goodsGiftView = inflater.inflate(R.layout.item_settle_car_goods_gift, null);
                    ImageView ivCarGift = (ImageView) goodsGiftView.findViewById(R.id.iv_car_gift);
                    TextView tvGiftDescription = (TextView) goodsGiftView.findViewById(R.id.tv_gift_description);
                    TextView tvType = (TextView) goodsGiftView.findViewById(R.id.tv_type);
                    TextView tvTypeData = (TextView) goodsGiftView.findViewById(R.id.tv_type_data);
                    TextView tvGiftPrice = (TextView) goodsGiftView.findViewById(R.id.tv_gift_price);
                    TextView tvGiftNum = (TextView) goodsGiftView.findViewById(R.id.tv_gift_num);

                    BOImageLoader.getInstance().DisplayImage(carGiftItem.getImage_src(),
                            ivCarGift);

                    String cargiftName = StringUtils.UrlDecoding(carGiftItem.getName());
                    tvGiftDescription.setText(cargiftName);
                    // The gift's first spec is shown or hidden with the same 单品 rule as the goods
                    // row.
                    if (goodsGiftSpecs != null && goodsGiftSpecs.size() > 0) {
                        tvType.setText(goodsGiftSpecs.get(0).getLabel() + "：");
                        tvTypeData.setText(goodsGiftSpecs.get(0).getValue());

                        if ("单品".equals(goodsGiftSpecs.get(0).getValue())) {
                            tvType.setVisibility(View.INVISIBLE);
                            tvTypeData.setVisibility(View.INVISIBLE);
                        } else {
                            tvType.setVisibility(View.VISIBLE);
                            tvTypeData.setVisibility(View.VISIBLE);
                        }

                    }

                    tvGiftPrice.setText(carGiftItem.getPrice());
                    tvGiftNum.setText("x" + carGiftItem.getNums());
                    goodsItemHolder.llGoodsGift.addView(goodsGiftView);
                }
                break;

            case TYPE_GIFT:

                // Gift-list rows show a points value from getConsume_score instead of a price and
                // quantity.
                final MCarGiftItem ordergiftItem = (MCarGiftItem) getItem(position);
                List<MCarGoodsSpec> goodsSpecsOrder = ordergiftItem.getSpec();

                BOImageLoader.getInstance().DisplayImage(ordergiftItem.getImage_src(),
                        orderGiftItemHolder.ivCarOrderGift);

                if (goodsSpecsOrder != null && goodsSpecsOrder.size() > 0) {
                    orderGiftItemHolder.tvType.setText(goodsSpecsOrder.get(0).getLabel() + "：");
                    orderGiftItemHolder.tvTypeData.setText(goodsSpecsOrder.get(0).getValue());

                    if ("单品".equals(goodsSpecsOrder.get(0).getValue())) {
                        orderGiftItemHolder.tvType.setVisibility(View.INVISIBLE);
                        orderGiftItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                    } else {
                        orderGiftItemHolder.tvType.setVisibility(View.VISIBLE);
                        orderGiftItemHolder.tvTypeData.setVisibility(View.VISIBLE);
                    }

                } else {
                    orderGiftItemHolder.tvType.setVisibility(View.INVISIBLE);
                    orderGiftItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                }
                String orderGiftName = StringUtils.UrlDecoding(ordergiftItem.getName());
                orderGiftItemHolder.tvOrderName.setText(orderGiftName);
                orderGiftItemHolder.tvIntegral.setText(ordergiftItem.getConsume_score());
                break;


            case TYPE_ORDER_GIFT:

                // Order-gift-list rows show the first spec, image, decoded name, price and "x"
                // plus quantity.
                final MCarGiftItem giftItem = (MCarGiftItem) getItem(position);
                List<MCarGoodsSpec> goodsSpecsGift = giftItem.getSpec();
                if (goodsSpecsGift != null && goodsSpecsGift.size() > 0) {
                    giftItemHolder.tvType.setText(goodsSpecsGift.get(0).getLabel() + "：");
                    giftItemHolder.tvTypeData.setText(goodsSpecsGift.get(0).getValue());

                    if ("单品".equals(goodsSpecsGift.get(0).getValue())) {
                        giftItemHolder.tvType.setVisibility(View.INVISIBLE);
                        giftItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                    } else {
                        giftItemHolder.tvType.setVisibility(View.VISIBLE);
                        giftItemHolder.tvTypeData.setVisibility(View.VISIBLE);
                    }

                } else {
                    giftItemHolder.tvType.setVisibility(View.INVISIBLE);
                    giftItemHolder.tvTypeData.setVisibility(View.INVISIBLE);
                }

                BOImageLoader.getInstance().DisplayImage(giftItem.getImage_src(), giftItemHolder.ivCarGift);
                String giftName = StringUtils.UrlDecoding(giftItem.getName());
                giftItemHolder.tvGiftDescription.setText(giftName);
                giftItemHolder.tvGiftPrice.setText(giftItem.getPrice());
                giftItemHolder.tvGiftNum.setText("x" + giftItem.getNums());
                break;
        }
        // Returns either the rebound recycled view or the newly inflated one.
        return convertView;
    }

    /**
     * 定义Item的组件
     */
    public class GoodsItemHolder {
        /**
         * Goods row views, looked up once at inflation. llGoodsGift is the container that gets
         * refilled with discount and gift sub-rows.
         */
        public ImageView ivCarGoods;
        public TextView tvGoodsDescription;
        public TextView tvType;
        public TextView tvTypeData;
        public TextView tvHotPrice;
        public TextView tvNums;
        public LinearLayout llGoodsGift;

    }

    public class GiftItemHolder {
        /**
         * Views of an order-gift-list row (TYPE_ORDER_GIFT), with price and quantity.
         */
        public ImageView ivCarGift;
        public TextView tvGiftDescription;
        public TextView tvType;
        public TextView tvTypeData;
        public TextView tvGiftPrice;
        public TextView tvGiftNum;

    }

    public class OrderGiftItemHolder {
        /**
         * Views of a gift-list row (TYPE_GIFT); tvIntegral shows the points cost.
         */
        public ImageView ivCarOrderGift;
        public TextView tvOrderName;
        public TextView tvType;
        public TextView tvTypeData;
        public TextView tvIntegral;

    }


    /**
     * Refreshes the cached sizes from whichever lists are set and returns their sum. For example,
     * 2 goods, 3 gifts and 1 order gift give 6 rows.
     */
    private int getAllCount(){
        if (goodsItems != null) {
            goodsItemCount = goodsItems.size();
        }
        if (giftItems != null) {
            giftItemCount = giftItems.size();
        }
        if (orderGiftItems != null) {
            orderGiftItemCount = orderGiftItems.size();
        }
        return goodsItemCount + giftItemCount + orderGiftItemCount;
    }

    /**
     * 得到每一个position位置的Item所对应的类型。
     * 根据Item的类型，引入不同的布局文件。
     */
    private int getViewType(int position) {
        // Ranges come from the cached counts. With 2 goods, 3 gifts and 1 order gift, positions
        // 0–1 are goods, 2–4 are gifts, and 5 is an order gift. Any other position returns -1.
        if (position < goodsItemCount) {
            return TYPE_GOODS;
        } else if (goodsItemCount <= position && position < goodsItemCount + giftItemCount) {
            return TYPE_GIFT;
        } else if (goodsItemCount + giftItemCount <= position && position < getCount()) {
            return TYPE_ORDER_GIFT;
        } else {
            return -1;
        }
    }

    /**
     * 得到MCarGoodsItem Or MCarGiftItem Or MCarGiftItem
     */
    private Object getItemObj(int position) {
        // Uses the same ranges as getViewType, subtracting earlier ranges to get a list index. In
        // the example above, position 5 becomes orderGiftItems index 5−2−3 = 0. An out-of-range
        // position or a null list yields null.
        Object o = null;
        if (position < goodsItemCount) {
            if (goodsItems != null) {
                o = goodsItems.get(position);
            }
        } else if (goodsItemCount <= position && position < goodsItemCount + giftItemCount) {
            if (giftItems != null) {
                o = giftItems.get(position - goodsItemCount);
            }
        } else if (goodsItemCount + giftItemCount <= position && position < getAllCount()) {
            if (orderGiftItems != null) {
                o = orderGiftItems.get(position - goodsItemCount - giftItemCount);
            }
        }
        return o;
    }


}
