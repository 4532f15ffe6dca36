/*
 * Feeds a list of refundable orders, one row per order, each showing order number, time, item
 * count, paid amount and freight, plus a nested list of that order's goods rebuilt on every bind.
 * Pages of orders arrive through addItems, which replaces the rows on page 1 and appends
 * otherwise, then redraws. Tapping a row's refund view does one of two things. When is_return is
 * "0" it shows a toast saying the order can't be returned. Otherwise it passes the order id to the
 * listener registered with setOnClickApplyRefundListener.
 */
package com.evtalin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MRefundOrderListData.MRefundOrderInnerItem;
import com.evtalin.db.MRefundOrderListData.MRefundOrderItemSpec;
import com.evtalin.db.MRefundOrderListData.MRefundOrderOuterItem;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.utils.StringUtils;
import com.evtalin.utils.Utils;

import java.util.List;

/**
 * 申请退货适配器
 */

public class ApplyRefundAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context mContext;
	private OnClickApplyRefundListener applyRefundListener;
	
	/**
	 * Receives the order_id of a row whose refund view was tapped and whose is_return is not "0".
	 */
	public interface OnClickApplyRefundListener{
		public void onResponse(String orderId);
	}
	
	public void setOnClickApplyRefundListener(OnClickApplyRefundListener applyRefundListener){
		this.applyRefundListener = applyRefundListener;
	}
	
	/**
	 * Stays null until the first addItems call, and getCount reports 0 meanwhile.
	 */
	private List<MRefundOrderOuterItem> outerItems;
	
	public ApplyRefundAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * The first call keeps the passed list object itself as the backing list, while later calls
	 * copy entries into it. Example: page 1 with 10 orders, then page 2 with 10, gives 20 rows;
	 * another page 1 call clears them and leaves only that page's orders.
	 */
	public void addItems(List<MRefundOrderOuterItem> inners, int page){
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
		// Every row reports id 0; BaseAdapter's hasStableIds is false by default, so the list view
		// does not rely on these ids.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_apply_refund_goods, null);
			holder.llGoodsList = (LinearLayout) convertView.findViewById(R.id.ll_goods_list);
			holder.tvOrderNum = (TextView) convertView.findViewById(R.id.tv_order_num);
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tvPostMoney = (TextView) convertView.findViewById(R.id.tv_post_money);
			holder.tvGoodsNum = (TextView) convertView.findViewById(R.id.tv_goods_num);
			holder.tvPayMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);
			holder.tvRefund = (TextView) convertView.findViewById(R.id.tv_refund);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MRefundOrderOuterItem outerItem = (MRefundOrderOuterItem) getItem(position);
		holder.tvOrderNum.setText(outerItem.getOrder_id());
		holder.tvOrderTime.setText(outerItem.getCreate_time());
		// Shows "共计N件商品" with all_nums as N; payed and cost_freight below get a ￥ prefix.
		holder.tvGoodsNum.setText(new StringBuffer().append("共计").append(outerItem.getAll_nums()).append("件商品").toString());
		holder.tvPayMoney.setText(new StringBuffer().append("￥").append(outerItem.getPayed()).toString());
		holder.tvPostMoney.setText(new StringBuffer().append("￥").append(outerItem.getCost_freight()).toString());
		
		
		if (outerItem != null) {
			// Rows are recycled, so the goods container may still hold the previous order's goods;
			// clearing it first stops them piling up across binds.
			holder.llGoodsList.removeAllViews();
			List<MRefundOrderInnerItem> innerItems = outerItem.getItems();
			int size;
			if (innerItems == null) {
				size = 0;
			}else {
				size = innerItems.size();
			}
			for (int i = 0; i < size; i++) {
				MRefundOrderInnerItem item = innerItems.get(i);
				ViewInnerHolder innerHolder = new ViewInnerHolder();
				// Inner goods rows are inflated anew on each bind rather than recycled, so each
				// starts with the layout's default texts.
				View rootView = inflater.inflate(R.layout.item_mine_order_listview_inner, null);
				innerHolder.ivOrderGoods = (ImageView)rootView.findViewById(R.id.iv_order_goods);
				innerHolder.tvGoodsDescription = (TextView)rootView.findViewById(R.id.tv_goods_description);
				innerHolder.tvStandrad = (TextView)rootView.findViewById(R.id.tv_standrad);
				innerHolder.tvSaleNum = (TextView)rootView.findViewById(R.id.tv_sale_num);
				innerHolder.ivGiftGoods = (ImageView)rootView.findViewById(R.id.iv_gift_goods);
				final String goodsName = StringUtils.UrlDecoding(item.getName());
				innerHolder.tvGoodsDescription.setText(goodsName);
				innerHolder.tvSaleNum.setText("x " + item.getNums());
				List<MRefundOrderItemSpec> specLists = item.getSpec();
				int specSize;
				if (specLists == null) {
					specSize = 0;
				}else {
					specSize = specLists.size();
				}
				// Each spec whose value is not "单品" overwrites the standard text, so the last such
				// spec wins; if none qualifies, the text keeps its layout default.
				for (int j = 0; j < specSize; j++) {
					if (!"单品".equals(specLists.get(j).getValue())) {
						innerHolder.tvStandrad.setText(specLists.get(j).getLabel() + ":" + specLists.get(j).getValue());
					}
				}
				BOImageLoader.getInstance().DisplayImage(item.getImage(), innerHolder.ivOrderGoods);
				holder.llGoodsList.addView(rootView);
			}
		}
		
		// The listener is replaced on each bind so the captured outerItem is always the order
		// currently shown in this recycled row.
		holder.tvRefund.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("0".equals(outerItem.getIs_return())) {
					Utils.toastMessage(mContext, "该订单不能申请退换货");
					return;
				}
				if (applyRefundListener != null) {
					applyRefundListener.onResponse(outerItem.getOrder_id());
				}
			}
		});

		return convertView;
	}
	
	class ViewInnerHolder {
		public ImageView ivOrderGoods, ivGiftGoods;
		public TextView tvGoodsDescription, tvStandrad, tvSaleNum;
	}

	class ViewHolder {
		public TextView tvOrderNum, tvOrderTime, tvPostMoney, tvGoodsNum, tvPayMoney, tvRefund;
		public LinearLayout llGoodsList;
	}
}
