/*
 * Backs a ListView of refund records. Each outer row shows an order id, a status and a schedule
 * button, and is filled with one inflated sub-view per goods item in the record. Records arrive
 * through addItems, where page 1 replaces the contents and later pages append. Outer rows are
 * recycled through a ViewHolder stored as the view's tag, while the goods sub-views are removed
 * and rebuilt on every getView call. A click on the schedule button passes the record's return id
 * to the registered listener.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MRefundRecordData;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;

import java.util.List;

public class RefundRecordListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MRefundRecordData.MRefundRecordList> outerItems;

    private OnClickSeeScheduleListener onClickSeeScheduleListener;

    public interface OnClickSeeScheduleListener {
        void onResponse(String returnId);
    }

    public RefundRecordListAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * The first call keeps the passed list itself as the backing list; page 1 clears and refills
     * it, and any other page appends to it.
     */
    public void addItems(List<MRefundRecordData.MRefundRecordList> inners, int page) {
        if (outerItems == null) {
            outerItems = inners;
        } else {
            if (page == 1) {
                outerItems.clear();
                outerItems.addAll(inners);
            } else {
                outerItems.addAll(inners);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return outerItems == null ? 0 : outerItems.size();
    }

    @Override
    public Object getItem(int position) {
        return outerItems == null ? null : outerItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids carry no identity here.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A fresh row is inflated and its views are looked up once and stored in the tag; a
        // recycled row reuses the stored holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_retrun_record_outter, null);

            holder.llGoodsList = (LinearLayout) convertView.findViewById(R.id.ll_goods_list);
            holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
            holder.tvOrderStatus = (TextView) convertView.findViewById(R.id.tv_order_trade_status);
            holder.btnSchedule = (Button) convertView.findViewById(R.id.btn_schedule);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MRefundRecordData.MRefundRecordList outerItem = (MRefundRecordData.MRefundRecordList) getItem(position);
        holder.tvOrderNum.setText(outerItem.getOrder_id());
        holder.tvOrderStatus.setText(outerItem.getStatus());

        if (outerItem != null) {
            // A recycled row still contains the previous record's goods views, so they are removed
            // before this record's goods are added.
            holder.llGoodsList.removeAllViews();
            List<MRefundRecordData.MRefundRecordItem> innerItems = outerItem.getItems();
            int goodsLen = innerItems == null ? 0 : innerItems.size();
            for (int i = 0; i < goodsLen; i++) {
                MRefundRecordData.MRefundRecordItem item = innerItems.get(i);

                // The inner views are not recycled: one new sub-view is inflated per goods item
                // each time the row is bound.
                ViewInnerHolder innerHolder = new ViewInnerHolder();
                View rootView = inflater.inflate(R.layout.item_mine_order_listview_inner, null);
                innerHolder.ivOrderGoods = (ImageView) rootView.findViewById(R.id.iv_order_goods);
                innerHolder.tvGoodsDescription = (TextView) rootView.findViewById(R.id.tv_goods_description);
                innerHolder.tvStandrad = (TextView) rootView.findViewById(R.id.tv_standrad);
                innerHolder.tvSaleNum = (TextView) rootView.findViewById(R.id.tv_sale_num);
                innerHolder.ivGiftGoods = (ImageView) rootView.findViewById(R.id.iv_gift_goods);

                String goodsName = StringUtils.UrlDecoding(item.getName());
                innerHolder.tvGoodsDescription.setText(goodsName);
                // Quantity is shown with an "x " prefix, for example "x 3".
                innerHolder.tvSaleNum.setText("x " + item.getNum());

                List<MRefundRecordData.MRefundRecordSpec> specLists = item.getSpec();
                int specLen = specLists == null ? 0 : specLists.size();

                // Each matching spec overwrites the text, so the last spec whose value is not "单品"
                // wins: for specs color:red and size:L, the text becomes "size:L". With no such
                // spec, the field keeps its layout text.
                for (int j = 0; j < specLen; j++) {
                    if (!"单品".equals(specLists.get(j).getValue())) {
                        innerHolder.tvStandrad.setText
                                (specLists.get(j).getLabel() + ":" +
                                        specLists.get(j).getValue());
                    }
                }

                BOImageLoader.getInstance().DisplayImage(item.getImage(), innerHolder.ivOrderGoods);
                holder.llGoodsList.addView(rootView);
            }
        }

        // The listener is rebound on every getView so a recycled button reports this row's return
        // id. The null check runs at click time, so the listener may be registered after binding.
        holder.btnSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickSeeScheduleListener != null) {
                    onClickSeeScheduleListener.onResponse(outerItem.getReturn_id());
                }
            }
        });

        return convertView;
    }

    public void setOnClickSeeScheduleListener(OnClickSeeScheduleListener onClickSeeScheduleListener) {
        this.onClickSeeScheduleListener = onClickSeeScheduleListener;
    }

    /**
     * Caches the outer-row views in the convertView tag between getView calls.
     */
    class ViewHolder {
        public LinearLayout llGoodsList;
        public TextView tvOrderNum;
        public TextView tvOrderStatus;
        public Button btnSchedule;
    }

    /**
     * Short-lived holder used only while one goods sub-view is being filled; it is not stored on
     * the view.
     */
    class ViewInnerHolder {
        public ImageView ivOrderGoods;
        public TextView tvGoodsDescription;
        public TextView tvStandrad;
        public TextView tvSaleNum;
        public ImageView ivGiftGoods;
    }
}
