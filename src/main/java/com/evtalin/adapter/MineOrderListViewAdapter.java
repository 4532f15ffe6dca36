/*
 * Shows a paged list of orders. Each row holds the order number, totals, an inner list of its
 * goods and up to three action buttons driven by the order status. addItems starts, replaces or
 * extends the list depending on the page number. getView rebuilds the inner goods rows on every
 * bind and routes clicks to two optional listeners: OnClickInnerListViewItemListener receives the
 * tapped goods item, and OnClickStatusButtonListener receives one of the action codes declared
 * here together with the order. The button labels and the code sent by the status button both
 * depend on the order's status and comment_status strings, so the display branches and the click
 * branches must be changed together.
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
import com.evtalin.db.MMineOrderData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class MineOrderListViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Optional; while null, taps on goods rows do nothing.
     */
    private OnClickInnerListViewItemListener clickInnerListViewItemListener;
    private List<MMineOrderData.MMineOrderOuterItem> orderOuterItems;
    /**
     * Optional; while null, all three buttons ignore taps.
     */
    private OnClickStatusButtonListener onClickStatusButtonListener;
    /**
     * Action codes sent as the status argument of onButtonClickCallBack. CANCLE and DETAIL come
     * from their own buttons; the rest come from tvOrderStatus.
     */
    public static final int CANCLE = 0;
    public static final int DETAIL = 1;
    public static final int PAY = 2;
    public static final int GOCOMMENT = 3;
    public static final int SEECOMMENT = 4;
    public static final int PURCHASE = 5;

    public MineOrderListViewAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * The first call adopts the given list itself, whatever the page. Later calls with page 1
     * clear and refill the held list, and any other page appends to it. Once a list is held,
     * outerItems must be non-null, since List.addAll throws NullPointerException on null. Because
     * the first list is kept by reference, later clear and addAll calls also change that caller's
     * list.
     */
    public void addItems(List<MMineOrderData.MMineOrderOuterItem> outerItems, int page){
        if(orderOuterItems == null){
            orderOuterItems = outerItems;
        }else{
            if(page == 1){
                orderOuterItems.clear();
                orderOuterItems.addAll(outerItems);
            }else{
                orderOuterItems.addAll(outerItems);
            }
        }
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return orderOuterItems == null ? 0 : orderOuterItems.size();
    }

    @Override
    public Object getItem(int position) {
        return orderOuterItems == null ? null : orderOuterItems.get(position);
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
            // Child lookups run only for new rows; recycled rows reuse the holder from the tag.
            convertView = inflater.inflate(R.layout.item_mine_order_listview_outer, null);
            holder.llGoodsList = (LinearLayout) convertView.findViewById(R.id.ll_goods_list);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tvOrderTrade = (TextView) convertView.findViewById(R.id.tv_order_trade_status);
            holder.tvGoodsMoney = (TextView) convertView.findViewById(R.id.tv_goods_money);
            holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
            holder.tvCancle = (TextView) convertView.findViewById(R.id.tv_cancle);
            holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's order.
        final MMineOrderData.MMineOrderOuterItem outerItem = (MMineOrderData.MMineOrderOuterItem) getItem(position);
        holder.tvOrderNum.setText(outerItem.getOrder_id());
        // For example, all_nums 3 gives "共计3件商品" and total_amount "99.00" gives "合计:￥99.00".
        holder.tvGoodsNum.setText("共计" + outerItem.getAll_nums() + "件商品");
        holder.tvGoodsMoney.setText("合计:￥" + outerItem.getTotal_amount());
        //内部商品列表
        if(outerItem != null){
            // The inner list is cleared because a recycled row still holds the previous order's
            // goods rows.
            holder.llGoodsList .removeAllViews();
            List<MMineOrderData.MMineOrderInnerItem> innerItems = outerItem.getItems();
            int length = innerItems == null ? 0 : innerItems.size();
            for(int i=0; i<length; i++ ){
                final MMineOrderData.MMineOrderInnerItem item = innerItems.get(i);
                // Inner rows are inflated fresh on each bind and never recycled, so their holder
                // is a local and is not stored in a tag.
                ViewInnerHolder innerHolder = new ViewInnerHolder();
                View rootView = inflater.inflate(R.layout.item_mine_order_listview_inner, null);  
                innerHolder.ivOrderGoods = (ImageView) rootView.findViewById(R.id.iv_order_goods);
                innerHolder.ivTradeGoods = (ImageView) rootView.findViewById(R.id.iv_trade_goods);
                innerHolder.tvGoodsDescription = (TextView) rootView.findViewById(R.id.tv_goods_description);
                innerHolder.tvStandrad = (TextView) rootView.findViewById(R.id.tv_standrad);
                innerHolder.tvSaleNum = (TextView) rootView.findViewById(R.id.tv_sale_num);
                innerHolder.ivGiftGoods = (ImageView) rootView.findViewById(R.id.iv_gift_goods);
                String goodsName = StringUtils.UrlDecoding(item.getName());
                innerHolder.tvGoodsDescription.setText(goodsName);
                innerHolder.tvSaleNum.setText("x " + item.getNums());
                List<MMineOrderData.MMineOrderInnerItem.MMineOrderSpec> specLists = item.getSpec();
                int specSize = specLists == null ? 0 : specLists.size();
                // Every spec writes into the same tvStandrad, so the last one wins. With specs
                // Color/Red then Size/L, the row shows "Size：L", and visibility depends only on
                // whether that last value is "单品". With no specs, the view keeps its layout
                // default.
                for(int j=0; j<specSize; j++){
                    if("单品".equals(specLists.get(j).getValue())){
                        innerHolder.tvStandrad.setVisibility(View.GONE);
                    }else{
                        innerHolder.tvStandrad.setVisibility(View.VISIBLE);
                    }
                    innerHolder.tvStandrad.setText(specLists.get(j).getLabel() + "：" + specLists.get(j).getValue());
                }
                BOImageLoader.getInstance().DisplayImage(item.getImage_src(), innerHolder.ivOrderGoods);
                innerHolder.ivGiftGoods.setVisibility(View.GONE);
                innerHolder.ivTradeGoods.setVisibility(View.GONE);
                // Here only "j_gift" shows the trade badge; "gift" shows the gift badge, and any
                // other type shows neither.
                if("gift".equals(item.getItem_type())){
                    innerHolder.ivGiftGoods.setVisibility(View.VISIBLE); //赠品
                }else if("j_gift".equals(item.getItem_type())){
                    innerHolder.ivTradeGoods.setVisibility(View.VISIBLE); //贸易
                }
                // Each goods row reports its own item, captured as final when the row is built.
                rootView.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if(clickInnerListViewItemListener != null){
                            clickInnerListViewItemListener.onClickInnerItemResponse(item);
                        }
                    }
                });
                holder.llGoodsList .addView(rootView);
            }
        }
        // All three buttons start hidden. A status matching none of the branches below leaves them
        // hidden and does not set tvOrderTrade's text.
        holder.tvCancle.setVisibility(View.GONE);
        holder.tvDetail.setVisibility(View.GONE);
        holder.tvOrderStatus.setVisibility(View.GONE);
        
        // Status "2" (paid, awaiting shipment) shows detail plus the review button, but no cancel.
        if("2".equals(outerItem.getStatus())){
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setBackgroundResource(R.drawable.shape_mine_order_pay_text_bg);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
            // This call may hide tvOrderStatus again when comment_status is neither "1" nor "2".
            setCommentButtonStatus(holder.tvOrderStatus,outerItem.getComment_status());
            holder.tvOrderTrade.setText("已付款待发货");
        }else if("1".equals(outerItem.getStatus())){
            holder.tvCancle.setVisibility(View.VISIBLE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setBackgroundResource(R.drawable.shape_mine_order_pay_text_bg);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
            holder.tvOrderStatus.setText("立即支付");
            holder.tvOrderTrade.setText("待付款");
        }else if("3".equals(outerItem.getStatus())){
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setBackgroundResource(R.drawable.shape_mine_order_pay_text_bg);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
            setCommentButtonStatus(holder.tvOrderStatus,outerItem.getComment_status());
            holder.tvOrderTrade.setText("交易完成");
        }else if("4".equals(outerItem.getStatus())){
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setBackgroundResource(R.drawable.shape_order_item_purchase_tv_bg);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.text_red));
            holder.tvOrderStatus.setText("再次购买");
            holder.tvOrderTrade.setText("无效");
        }else if("5".equals(outerItem.getStatus())){
            holder.tvCancle.setVisibility(View.GONE);
            holder.tvDetail.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setVisibility(View.VISIBLE);
            holder.tvOrderStatus.setBackgroundResource(R.drawable.shape_mine_order_pay_text_bg);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.transparent_white_100_100));
            setCommentButtonStatus(holder.tvOrderStatus,outerItem.getComment_status());
            holder.tvOrderTrade.setText("已发货");
        }
        // Listeners are set on every bind so that a recycled row reports the order it now shows,
        // not the one it was created for.
        holder.tvCancle.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(onClickStatusButtonListener != null){
                    onClickStatusButtonListener.onButtonClickCallBack(CANCLE, outerItem);
                }
            }
        });
        holder.tvDetail.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(onClickStatusButtonListener != null){
                    onClickStatusButtonListener.onButtonClickCallBack(DETAIL, outerItem);
                }
            }
        });
        holder.tvOrderStatus.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(onClickStatusButtonListener == null){
                    return;
                }
                // Checks run in this order and the first match wins: status "1" pays, then
                // comment_status "2" views reviews, then comment_status "1" writes one, then
                // status "4" buys again. So a status "4" order sends PURCHASE only when
                // comment_status is neither "1" nor "2". A tap matching none of these sends
                // nothing.
                if("1".equals(outerItem.getStatus())){
                    onClickStatusButtonListener.onButtonClickCallBack(PAY, outerItem); //立即支付
                    return;
                }
                if("2".equals(outerItem.getComment_status())){
                    onClickStatusButtonListener.onButtonClickCallBack(SEECOMMENT, outerItem); //看评论
                    return;
                }
                if("1".equals(outerItem.getComment_status())){
                    onClickStatusButtonListener.onButtonClickCallBack(GOCOMMENT, outerItem); //去评论
                    return;
                }
                if("4".equals(outerItem.getStatus())){
                    onClickStatusButtonListener.onButtonClickCallBack(PURCHASE, outerItem); //再次购买
                    return;
                }
            }
        });
        return convertView;
    }
    
    
    
    
    /**
     * Receives the action code and the order of the row whose button was tapped.
     */
    public interface OnClickStatusButtonListener{
        
        public void onButtonClickCallBack(int status, MMineOrderData.MMineOrderOuterItem outerItem);
        
    }
    
    
    public void setClickInnerListViewItemListener(OnClickInnerListViewItemListener listener){
        this.clickInnerListViewItemListener = listener;
    }

    /**
     * Receives the goods item of the inner row that was tapped.
     */
    public interface OnClickInnerListViewItemListener{
        
        public void onClickInnerItemResponse(MMineOrderData.MMineOrderInnerItem innerItem);
        
    }
    /**
     * Cuts the string at its last space and keeps the part before it; for example, "a b c" gives
     * "a b". Null, empty or space-free input is returned unchanged.
     */
    public String dealTimeString(String time){
        String waitDealTime = time;
        if(!TextUtils.isEmpty(waitDealTime) && waitDealTime.contains(" ")){
            int lastIndex = waitDealTime.lastIndexOf(" ");
            waitDealTime = waitDealTime.substring(0, lastIndex);
        }
        return waitDealTime;
    }

    /**
     * Child views of one order row, cached in the row's tag.
     */
    class ViewHolder {
        public LinearLayout llGoodsList;
        public TextView tvOrderNum;
        public TextView tvOrderTrade;
        public TextView tvGoodsMoney;
        public TextView tvGoodsNum;
        public TextView tvCancle;
        public TextView tvDetail;
        public TextView tvOrderStatus;
    }
    
    class ViewInnerHolder {
        public ImageView ivOrderGoods;
        public ImageView ivTradeGoods;
        public TextView tvGoodsDescription;
        public TextView tvStandrad;
        public TextView tvSaleNum;
        public ImageView ivGiftGoods;
    }
    
    public void setOnClickStatusButtonListener(OnClickStatusButtonListener listener){
        this.onClickStatusButtonListener = listener;
    }
    
    /**
     * Comment state "2" labels the button to view the review and "1" to write one. Anything else
     * hides the button, overriding the VISIBLE set by the caller.
     */
    private void setCommentButtonStatus(TextView textView, String number){
        if("2".equals(number)){
            textView.setText("查看评价");
        }else if("1".equals(number)){
            textView.setText("去评价");
        }else{
            textView.setVisibility(View.GONE);
        }
    }
    
}
