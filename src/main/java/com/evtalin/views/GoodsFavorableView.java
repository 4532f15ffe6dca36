/*
 * Fills a LinearLayout with one inflated row per promotion entry, each showing the entry's tag and
 * name. addViews walks the order list first and then the goods list, appending rows in that order.
 */
package com.evtalin.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtalin.R;
import com.evtalin.db.MGoodsPromotion;
import com.evtalin.db.MGoodsPromotionInner;

import java.util.List;

/**
 * 商品详情, 优惠信息
 * 
 */
public class GoodsFavorableView extends LinearLayout {
	
	/**
	 * Reassigned for every row, so after addViews these point only at the last row inflated.
	 */
	private TextView tvOffer;
	private TextView tvOfferStr;
	private Context mContext;

	public GoodsFavorableView(Context context) {
		super(context);
		init(context);
	}

	public GoodsFavorableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi") public GoodsFavorableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 装载view
	 * @param goodsPromotion
	 */
	public void addViews(MGoodsPromotion goodsPromotion) {
		// addViews appends without removing earlier children, so calling it twice lists each entry
		// twice; goodsPromotion must be non-null.
		View rootView = null;
		List<MGoodsPromotionInner> orderList = goodsPromotion.getOrder();
		// A null list is skipped and an empty one adds nothing.
		if(orderList != null) {
			int orderListSize = orderList.size();
			for(int i = 0; i < orderListSize; i++) {
				MGoodsPromotionInner orderInner = orderList.get(i);
				// Inflated with no parent, so addView below gives the row this layout's default
				// child layout parameters.
				rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_favorable_view, null);
				tvOffer = (TextView) rootView.findViewById(R.id.tv_offer);
				tvOfferStr = (TextView) rootView.findViewById(R.id.tv_offer_str);
			
				tvOffer.setText(orderInner.getTag());
				tvOfferStr.setText(orderInner.getName());
				addView(rootView);
			}
		}
		
		List<MGoodsPromotionInner> goodsList = goodsPromotion.getGoods();
		if(goodsList != null) {
			int goodsListSize = goodsList.size(); 
			for(int i = 0; i < goodsListSize; i++) {
				MGoodsPromotionInner goodsInner = goodsList.get(i);
				rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_goods_favorable_view, null);
				
				tvOffer = (TextView) rootView.findViewById(R.id.tv_offer);
				tvOfferStr = (TextView) rootView.findViewById(R.id.tv_offer_str);
				tvOffer.setText(goodsInner.getTag());
				tvOfferStr.setText(goodsInner.getName());
				addView(rootView);
			}
		}	
	}
}
