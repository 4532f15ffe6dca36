/*
 * Shows a shopping-cart list of three consecutive row kinds in one BaseAdapter: goods rows, then
 * rows from the gift list (score-priced, with a count stepper), then rows from the order-gift list
 * (read-only). The three lists are supplied by the add methods, and their sizes are cached in
 * getAllCount; getViewType and getItemObj then map a flat position onto one list using those
 * cached sizes, so the ListView must call getCount before it binds rows. getView inflates or
 * recycles a per-type holder and binds the item. It also wires count, delete and select events to
 * whichever optional callbacks the owner has registered through the setters.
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
import com.evtalin.utils.Utils;
import com.evtalin.views.CountClickView;

import java.util.List;

public class PurchaseCarListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * The three TYPE values are also the view-type ids reported to the ListView, so they must stay
	 * within 0 to getViewTypeCount() - 1.
	 */
	private static final int TYPE_GOODS = 0;    //商品
	private static final int TYPE_GIFT = 1;
	private static final int TYPE_ORDER_GIFT = 2;
	/**
	 * Lower bound given to every count stepper and passed as min to OnCountEditListener.
	 */
	private static final int MINCOUNT = 1;      //最小数量

	private List<MCarGoodsItem> goodsItems;
	private List<MCarGiftItem> giftItems;
	private List<MCarGiftItem> orderGiftItems;
	/**
	 * Sizes cached by getAllCount and read by getViewType and getItemObj; they stay stale until
	 * getCount runs again after a list changes.
	 */
	private int goodsItemCount = 0;
	private int giftItemCount = 0;
	private int orderGiftItemCount = 0;

	private ItemClickAfterCallBack itemClickAfterCallBack; 		//两个数量点击回调
	private OnCountEditListener countEditListener; 				//数量键盘输入回调

	private ItemDelClickAfterCallBack itemDelClickAfterCallBack;  //删除其中一项回调
	private OnSelectedGoodsItemListener onSelectedGoodsItemListener;      //选择宝贝回调
	private OnSelectedIntergralGoodsItemListener onSelectedIntergralGoodsItemListener;  //选择积分宝贝回调


	public PurchaseCarListAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * Keeps the caller's list itself, with no copy, so later edits to that list show once the
	 * adapter is asked to refresh; null is allowed and counts as empty.
	 */
	public void addGoodItems(List<MCarGoodsItem> goodsItems) {
		this.goodsItems = goodsItems;
	}

	public void addGiftItems(List<MCarGiftItem> giftIitems) {
		this.giftItems = giftIitems;
	}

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
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Must equal the number of distinct values getViewType returns for valid positions (0, 1 and
	 * 2), because the ListView keeps a separate recycle pool per type.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		return getViewType(position);
	}

	/**
	 * Reuses convertView only within its own view type, since the ListView recycles by
	 * getItemViewType. Each type stores its holder under a different tag key, so a view always
	 * holds exactly one holder. Listeners are set again on every bind because a recycled view
	 * still carries listeners bound to the item it showed before.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 按类型保存 GoodsItemHolder / IntegralGoodsItemHolder / GiftItemHolder
		Object holder = null;
		// For a position past the end, type is -1, no case matches, holder stays null and the view
		// is returned unbound.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_GOODS:   //商品
				holder = new GoodsItemHolder();
				convertView = inflater.inflate(R.layout.item_purchase_car_listview, null); //商品布局
				((GoodsItemHolder) holder).ivCarGoods = (ImageView) convertView.findViewById(R.id.iv_car_goods);
				((GoodsItemHolder) holder).ivDelItem = (ImageView) convertView.findViewById(R.id.iv_del_item);
				((GoodsItemHolder) holder).tvGoodsDescription = (TextView) convertView.findViewById(R.id.tv_goods_description);
				((GoodsItemHolder) holder).tvType = (TextView) convertView.findViewById(R.id.tv_type);
				((GoodsItemHolder) holder).tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
				((GoodsItemHolder) holder).tvHotPrice = (TextView) convertView.findViewById(R.id.tv_hot_price);
				((GoodsItemHolder) holder).ccvCar = (CountClickView) convertView.findViewById(R.id.ccv_car);
				((GoodsItemHolder) holder).llGoodsGift = (LinearLayout) convertView.findViewById(R.id.ll_goods_gift);
				((GoodsItemHolder) holder).ivDeleteItem = (ImageView) convertView.findViewById(R.id.iv_del_goods_item);
				((GoodsItemHolder) holder).llSelectedGoods = (LinearLayout) convertView.findViewById(R.id.ll_item_selected_goods);
				((GoodsItemHolder) holder).ivSelectedRedGoods = (ImageView) convertView.findViewById(R.id.iv_item_selected_goods);
				// The holder is stored under a tag key rather than with setTag(Object), so the
				// recycle branch below must read it back with the same key for this type.
				convertView.setTag(R.id.tag_first, holder);
				break;
			case TYPE_GIFT:
				holder = new IntegralGoodsItemHolder();
				convertView = inflater.inflate(R.layout.item_purchase_car_integral_trade, null); //积分商品布局
				((IntegralGoodsItemHolder) holder).ivDelItem = (ImageView) convertView.findViewById(R.id.iv_del_item);
				((IntegralGoodsItemHolder) holder).ivCarOrderGift = (ImageView) convertView.findViewById(R.id.iv_car_order_gift);
				((IntegralGoodsItemHolder) holder).tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
				((IntegralGoodsItemHolder) holder).tvType = (TextView) convertView.findViewById(R.id.tv_type);
				((IntegralGoodsItemHolder) holder).tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
				((IntegralGoodsItemHolder) holder).tvIntegral = (TextView) convertView.findViewById(R.id.tv_integral);
				((IntegralGoodsItemHolder) holder).ccvCar = (CountClickView) convertView.findViewById(R.id.ccv_car);
				((IntegralGoodsItemHolder) holder).ivDeleteIntegral = (ImageView) convertView.findViewById(R.id.iv_del_item_integral);
				((IntegralGoodsItemHolder) holder).llIntegelGoods = (LinearLayout) convertView.findViewById(R.id.ll_item_selected_intergral);
				((IntegralGoodsItemHolder) holder).ivSelectedRedIntegelGoods = (ImageView) convertView.findViewById(R.id.iv_intergral_goods_red);
				convertView.setTag(R.id.tag_third, holder);
				break;
			case TYPE_ORDER_GIFT:
				holder = new GiftItemHolder();
				convertView = inflater.inflate(R.layout.item_purchase_car_gift, null); //赠品布局
				((GiftItemHolder) holder).ivCarGift = (ImageView) convertView.findViewById(R.id.iv_car_gift);
				((GiftItemHolder) holder).tvGiftDescription = (TextView) convertView.findViewById(R.id.tv_gift_description);
				((GiftItemHolder) holder).tvType = (TextView) convertView.findViewById(R.id.tv_type);
				((GiftItemHolder) holder).tvTypeData = (TextView) convertView.findViewById(R.id.tv_type_data);
				((GiftItemHolder) holder).tvGiftPrice = (TextView) convertView.findViewById(R.id.tv_gift_price);
				((GiftItemHolder) holder).tvGiftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
				convertView.setTag(R.id.tag_second, holder);
				break;
			}

		} else {
			// The cast needs the same tag key that the inflate branch used for this type; a
			// mismatched key would return null and the bind below would throw a
			// NullPointerException.
			switch (type) {
			case TYPE_GOODS:   //商品
				holder = (GoodsItemHolder) convertView.getTag(R.id.tag_first);
				break;
			case TYPE_GIFT:
				holder = (IntegralGoodsItemHolder) convertView.getTag(R.id.tag_third);
				break;
			case TYPE_ORDER_GIFT:
				holder = (GiftItemHolder) convertView.getTag(R.id.tag_second);
				break;
			}
		}

		switch (type) {
		case TYPE_GOODS:
			// getItem goes through getItemObj, which gives an MCarGoodsItem for positions below
			// goodsItemCount, so this cast matches TYPE_GOODS.
			final MCarGoodsItem goodsItem = (MCarGoodsItem) getItem(position);
			((GoodsItemHolder) holder).goodsItem = goodsItem;
			if (goodsItem != null) {
				final List<MCarGoodsSpec> goodsSpecs = goodsItem.getSpec();
				List<MCarDiscount> carDiscounts = goodsItem.getDiscount();
				List<MCarGiftItem> giftItems = goodsItem.getGift();
				// Null discount or gift lists are treated as zero length, so the loops below
				// simply do not run.
				int disLength = carDiscounts == null ? 0 : carDiscounts.size();
				int giftLength = giftItems == null ? 0 : giftItems.size();

				BOImageLoader.getInstance().DisplayImage(goodsItem.getImage_src(), ((GoodsItemHolder) holder).ivCarGoods);
				String gName = StringUtils.UrlDecoding(goodsItem.getName());
				((GoodsItemHolder) holder).tvGoodsDescription.setText(gName);
				// Only the first spec is shown, as its label followed by a colon and then its
				// value; without any spec both labels are hidden.
				if (goodsSpecs != null && goodsSpecs.size() > 0) {
					((GoodsItemHolder) holder).tvType.setText(goodsSpecs.get(0).getLabel() + ":");
					((GoodsItemHolder) holder).tvTypeData.setText(goodsSpecs.get(0).getValue());
					// When the first spec value equals this fixed literal, the labels are set to
					// INVISIBLE rather than GONE, which keeps their space in the row layout.
					if("单品".equals(goodsSpecs.get(0).getValue())) {
						((GoodsItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
						((GoodsItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
					}else {
						((GoodsItemHolder) holder).tvType.setVisibility(View.VISIBLE);
						((GoodsItemHolder) holder).tvTypeData.setVisibility(View.VISIBLE);
					}
				} else {
					((GoodsItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
					((GoodsItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
				}
				((GoodsItemHolder) holder).tvHotPrice.setText(goodsItem.getPrice());

				((GoodsItemHolder) holder).ccvCar.setMinClickable(true);
				((GoodsItemHolder) holder).ccvCar.setMaxCount(Integer.valueOf(goodsItem.getStore()));
				((GoodsItemHolder) holder).ccvCar.setMinCount(MINCOUNT);
				((GoodsItemHolder) holder).ccvCar.setCurrCount(Integer.valueOf(goodsItem.getNums()));

				((GoodsItemHolder) holder).ccvCar.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {

					// Before this point the stepper gets the range MINCOUNT to the item's store
					// value and the current count from nums; both are parsed from strings with
					// Integer.valueOf, which throws NumberFormatException if either one is not an
					// integer. The stepper calls isMin when the user tries to go below the
					// minimum.
					@Override
					public void isMin(int num) {
						Utils.toastMessage(mContext, "宝贝数量已是最少了哦");
					}

					// Passes the new count and the item captured for this bind to the owner;
					// nothing in the item is changed here.
					@Override
					public void afterClick(int num) {
						if (itemClickAfterCallBack != null) {
							itemClickAfterCallBack.onClickCountViewGoodsItemCallBack(num, goodsItem);
						}
					}
				});

				((GoodsItemHolder) holder).ccvCar.setOnCountViewOnClickListener(new CountClickView.OnCountViewOnClickListener() {

					// Runs when the count is tapped for typed input; the owner is given the
					// current count together with the same min and max the stepper uses, so it can
					// check the typed value.
					@Override
					public void responseDialog(int num) {
						if (countEditListener != null) {
							// The store value is parsed again here at click time, so it reflects
							// the item's store as it is when the count is tapped.
							countEditListener.onEditInputGoodsItemResponse(num, goodsItem, MINCOUNT, Integer.valueOf(goodsItem.getStore()));
						}
					}
				});

				((GoodsItemHolder) holder).ivDeleteItem.setOnClickListener(new View.OnClickListener() {

					// The delete click only reports the item; any removal from the list and
					// refresh of the adapter is up to the callback.
					@Override
					public void onClick(View v) {
						if (itemDelClickAfterCallBack != null) {
							itemDelClickAfterCallBack.onClickDelGoodsItemCallBack(goodsItem);
						}
					}
				});

				((GoodsItemHolder) holder).llGoodsGift.removeAllViews();
				// The container was emptied just above so that a recycled row does not keep
				// discount and gift views from its earlier item. Then one discount view is added
				// per discount, showing desc_tag in the yellow text and name in the grey text.
				for (int i = 0; i < disLength; i++) {
					MCarDiscount discount = carDiscounts.get(i);
					View dicountView = inflater.inflate(R.layout.layout_purchase_car_discount, null);
					TextView tvYellow = (TextView) dicountView.findViewById(R.id.tv_yellow);
					TextView tvGreyStr = (TextView) dicountView.findViewById(R.id.tv_grey_str);

					tvYellow.setText(discount.getDesc_tag());
					tvGreyStr.setText(discount.getName());

					((GoodsItemHolder) holder).llGoodsGift.addView(dicountView);
				}

				// Each nested gift reuses the same layout as order-gift rows and is inflated anew
				// on every bind. For example, an item with 2 discounts and 1 gift ends up with
				// three child views, discounts first.
				for (int i = 0; i < giftLength; i++) {
					MCarGiftItem carGiftItem = giftItems.get(i);
					final List<MCarGoodsSpec> goodsGiftSpecs = giftItems.get(i).getSpec();
					View goodsGiftView = inflater.inflate(R.layout.item_purchase_car_gift, null);
					ImageView ivCarGift = (ImageView) goodsGiftView.findViewById(R.id.iv_car_gift);
					TextView tvGiftDescription = (TextView) goodsGiftView.findViewById(R.id.tv_gift_description);
					TextView tvType = (TextView) goodsGiftView.findViewById(R.id.tv_type);
					TextView tvTypeData = (TextView) goodsGiftView.findViewById(R.id.tv_type_data);
					TextView tvGiftPrice = (TextView) goodsGiftView.findViewById(R.id.tv_gift_price);
					TextView tvGiftNum = (TextView) goodsGiftView.findViewById(R.id.tv_gift_num);

					BOImageLoader.getInstance().DisplayImage(carGiftItem.getImage_src(), ivCarGift);
					String gName2 = StringUtils.UrlDecoding(carGiftItem.getName());
					tvGiftDescription.setText(gName2);

					// Unlike the row-level spec code, a gift with no spec leaves its labels at the
					// visibility set in the layout; that layout is inflated fresh for each gift,
					// so no earlier state carries over.
					if (goodsGiftSpecs != null && goodsGiftSpecs.size() > 0) {
						tvType.setText(goodsGiftSpecs.get(0).getLabel() + ":");
						tvTypeData.setText(goodsGiftSpecs.get(0).getValue());
						if("单品".equals(goodsGiftSpecs.get(0).getValue())) {
							tvType.setVisibility(View.INVISIBLE);
							tvTypeData.setVisibility(View.INVISIBLE);
						}else {
							tvType.setVisibility(View.VISIBLE);
							tvTypeData.setVisibility(View.VISIBLE);
						}

					}

					// The count is shown with an "x" prefix, so a nums of "3" is displayed as x3.
					tvGiftPrice.setText(carGiftItem.getPrice());
					tvGiftNum.setText("x" + carGiftItem.getNums());
					((GoodsItemHolder) holder).llGoodsGift.addView(goodsGiftView);
				}
				
				((GoodsItemHolder) holder).llSelectedGoods.setOnClickListener(new View.OnClickListener() {
					
					// Reports only which item was tapped; the checked state and icon change only
					// after the owner updates the item and the list is bound again.
					@Override
					public void onClick(View v) {
						if(onSelectedGoodsItemListener != null) {
							onSelectedGoodsItemListener.selectedGoodsItemRespones(goodsItem);
						}
						
					}
				});
				
				// Only "1" and "2" set the icon; with any other value the image view keeps
				// whatever it last showed, which on a recycled row is the earlier item's icon.
				if("1".equals(goodsItem.getChecked())) {
					((GoodsItemHolder) holder).ivSelectedRedGoods.setImageResource(R.drawable.icon_car_selected_red);
				}else if("2".equals(goodsItem.getChecked())) {
					((GoodsItemHolder) holder).ivSelectedRedGoods.setImageResource(R.drawable.icon_car_unselected_grey);
				}
			}
			break;
		case TYPE_GIFT:
			// Rows of this type come from giftItems and use the score layout and
			// IntegralGoodsItemHolder, as mapped by getViewType.
			final MCarGiftItem ordergiftItem =(MCarGiftItem)getItem(position);
			((IntegralGoodsItemHolder) holder).giftOrderItem = ordergiftItem;
			if (ordergiftItem != null) {
				List<MCarGoodsSpec> goodsSpecsOrder = ordergiftItem.getSpec();
				BOImageLoader.getInstance().DisplayImage(ordergiftItem.getImage_src(), ((IntegralGoodsItemHolder) holder).ivCarOrderGift);
				// Uses the same spec rule as goods rows: show the first spec, hide it when its
				// value matches the literal, and hide it when there is no spec.
				if (goodsSpecsOrder != null && goodsSpecsOrder.size() > 0) {
					((IntegralGoodsItemHolder) holder).tvType.setText(goodsSpecsOrder.get(0).getLabel() + ":");
					((IntegralGoodsItemHolder) holder).tvTypeData.setText(goodsSpecsOrder.get(0).getValue());
					
					if("单品".equals(goodsSpecsOrder.get(0).getValue())) {
						((IntegralGoodsItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
						((IntegralGoodsItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
					}else {
						((IntegralGoodsItemHolder) holder).tvType.setVisibility(View.VISIBLE);
						((IntegralGoodsItemHolder) holder).tvTypeData.setVisibility(View.VISIBLE);
					}
				} else {
					((IntegralGoodsItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
					((IntegralGoodsItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
				}

				// The name is URL-decoded before display, and the score shown is taken from
				// consume_score instead of a price.
				String ordergiftName = StringUtils.UrlDecoding(ordergiftItem.getName());
				((IntegralGoodsItemHolder) holder).tvOrderName.setText(ordergiftName);
				((IntegralGoodsItemHolder) holder).tvIntegral.setText(ordergiftItem.getConsume_score());

				((IntegralGoodsItemHolder) holder).ccvCar.setMinClickable(true);
				((IntegralGoodsItemHolder) holder).ccvCar.setMaxCount(Integer.valueOf(ordergiftItem.getStore()));
				((IntegralGoodsItemHolder) holder).ccvCar.setMinCount(MINCOUNT);
				((IntegralGoodsItemHolder) holder).ccvCar.setCurrCount(Integer.valueOf(ordergiftItem.getNums()));

				((IntegralGoodsItemHolder) holder).ccvCar.setAfterClickListener(new CountClickView.CountClickViewAfterClickListener() {

					// Uses the same stepper range as goods rows, MINCOUNT to store parsed from the
					// item, and shows the same message at the minimum.
					@Override
					public void isMin(int num) {
						Utils.toastMessage(mContext, "宝贝数量已是最少了哦");
					}

					// Calls the gift variant of the count callback so that the owner can tell this
					// list apart from the goods rows.
					@Override
					public void afterClick(int num) {
						if (itemClickAfterCallBack != null) {
							itemClickAfterCallBack.onClickCountViewGiftItemCallBack(num, ordergiftItem);
						}
					}
				});
				((IntegralGoodsItemHolder) holder).ccvCar.setOnCountViewOnClickListener(new CountClickView.OnCountViewOnClickListener() {

					// Gives the owner the same min and max bounds as the stepper for typed count
					// input.
					@Override
					public void responseDialog(int num) {
						if (countEditListener != null) {
							countEditListener.onEditInputGiftItemResponse(num, ordergiftItem, MINCOUNT, Integer.valueOf(ordergiftItem.getStore()));
						}
					}
				});

				((IntegralGoodsItemHolder) holder).ivDeleteIntegral.setOnClickListener(new View.OnClickListener() {

					// The delete icon wired here is a different view from the holder's ivDelItem,
					// which is looked up but never given a listener.
					@Override
					public void onClick(View v) {
						if (itemDelClickAfterCallBack != null) {
							itemDelClickAfterCallBack.onClickDelGiftItemCallBack(ordergiftItem);
						}
					}
				});
				
				((IntegralGoodsItemHolder)holder).llIntegelGoods.setOnClickListener(new View.OnClickListener() {
					
					// Reports which score row was selected through a listener that is separate
					// from the goods selection listener.
					@Override
					public void onClick(View v) {
						if(onSelectedIntergralGoodsItemListener != null) {
							onSelectedIntergralGoodsItemListener.selectedIntergralGoodsItemResponse(ordergiftItem);
						}
					}
				});
				
				// Uses the same checked values as goods rows; "1" gives the red icon and "2" gives
				// the grey one.
				if("1".equals(ordergiftItem.getChecked())) {
					((IntegralGoodsItemHolder)holder).ivSelectedRedIntegelGoods.setImageResource(R.drawable.icon_car_selected_red);
				}else if("2".equals(ordergiftItem.getChecked())) {
					((IntegralGoodsItemHolder)holder).ivSelectedRedIntegelGoods.setImageResource(R.drawable.icon_car_unselected_grey);
				}
			}
			break;
		case TYPE_ORDER_GIFT:
			// Order-gift rows come from orderGiftItems and are display-only, with no stepper,
			// delete or select handlers.
			final MCarGiftItem giftItem = (MCarGiftItem) getItem(position);
			((GiftItemHolder) holder).giftItem = giftItem;
			if (giftItem != null) {
				final List<MCarGoodsSpec> goodsSpecsGift = giftItem.getSpec();
				// When there is no spec, both labels are hidden explicitly, because a recycled row
				// could otherwise still show the previous gift's spec.
				if (goodsSpecsGift != null && goodsSpecsGift.size() > 0) {
					((GiftItemHolder) holder).tvType.setText(goodsSpecsGift.get(0).getLabel() + ":");
					((GiftItemHolder) holder).tvTypeData.setText(goodsSpecsGift.get(0).getValue());
					if("单品".equals(goodsSpecsGift.get(0).getValue())) {
						((GiftItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
						((GiftItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
					}else {
						((GiftItemHolder) holder).tvType.setVisibility(View.VISIBLE);
						((GiftItemHolder) holder).tvTypeData.setVisibility(View.VISIBLE);
					}

				} else {
					((GiftItemHolder) holder).tvType.setVisibility(View.INVISIBLE);
					((GiftItemHolder) holder).tvTypeData.setVisibility(View.INVISIBLE);
				}
				BOImageLoader.getInstance().DisplayImage(giftItem.getImage_src(), ((GiftItemHolder) holder).ivCarGift);
				String giftName = StringUtils.UrlDecoding(giftItem.getName());
				((GiftItemHolder) holder).tvGiftDescription.setText(giftName);
				((GiftItemHolder) holder).tvGiftPrice.setText(giftItem.getPrice());
				((GiftItemHolder) holder).tvGiftNum.setText("x" + giftItem.getNums());
			}

			break;
		}
		return convertView;
	}

	/**
	 * Refreshes all three cached sizes on each call and returns their sum, with a null list
	 * counted as 0. getViewType and getItemObj depend on this having run.
	 */
	private int getAllCount() {
		goodsItemCount = goodsItems == null ? 0 : goodsItems.size();
		giftItemCount = giftItems == null ? 0 : giftItems.size();
		orderGiftItemCount = orderGiftItems == null ? 0 : orderGiftItems.size();
		return goodsItemCount + giftItemCount + orderGiftItemCount;
	}

	/**
	 * 获取view的type
	 */
	private int getViewType(int position) {
		// Splits the flat positions into three consecutive ranges. With 2 goods, 3 gifts and 1
		// order gift, positions 0–1 give TYPE_GOODS, 2–4 give TYPE_GIFT, 5 gives TYPE_ORDER_GIFT,
		// and 6 or more give -1.
		return position < goodsItemCount ? TYPE_GOODS :
			goodsItemCount <= position && position < giftItemCount + goodsItemCount ? TYPE_GIFT :
				giftItemCount + goodsItemCount <= position && position < getCount() ? TYPE_ORDER_GIFT : -1;
	}

	/**
	 * Turns a flat position into an index within one list by subtracting the sizes of the lists
	 * before it. With the counts 2, 3, 1, position 3 maps to giftItems index 1 and position 5 to
	 * orderGiftItems index 0; an out-of-range position returns null.
	 */
	private Object getItemObj(int position) {
		Object o = null;

		if (position < goodsItemCount) {
			if (goodsItems != null) {
				o = (MCarGoodsItem) goodsItems.get(position);
			}
		} else if (goodsItemCount <= position && position < giftItemCount + goodsItemCount) {
			if (giftItems != null) {
				o = (MCarGiftItem) giftItems.get(position - goodsItemCount);
			}
		} else if (giftItemCount + goodsItemCount <= position && position < getAllCount()) {
			if (orderGiftItems != null) {
				o = (MCarGiftItem) orderGiftItems.get(position - goodsItemCount - giftItemCount);
			}
		}
		return o;
	}

	/**
	 * 回调钩子，对象点击增加减少回调
	 */
	public interface ItemClickAfterCallBack {

		/**
		 * Called after each stepper click on a goods row, with the new count and the row's item.
		 */
		public void onClickCountViewGoodsItemCallBack(int num, MCarGoodsItem goodsItem);

		/**
		 * Called after each stepper click on a row from the gift list, that is, the score-priced
		 * rows.
		 */
		public void onClickCountViewGiftItemCallBack(int num, MCarGiftItem giftItem);
	}

	/**
	 * 回调钩子，删除对象点击事件
	 */
	public interface ItemDelClickAfterCallBack {

		/**
		 * Called when the delete icon on a goods row is tapped; the adapter itself removes
		 * nothing.
		 */
		public void onClickDelGoodsItemCallBack(MCarGoodsItem goodsItem);

		public void onClickDelGiftItemCallBack(MCarGiftItem giftItem);
	}

	/**
	 * 回调钩子，对象数量手输事件
	 */
	public interface OnCountEditListener {

		/**
		 * min and max are MINCOUNT and the item's parsed store value, the same bounds the stepper
		 * uses for this row.
		 */
		public void onEditInputGoodsItemResponse(int num, MCarGoodsItem goodsItem, int min, int max);

		public void onEditInputGiftItemResponse(int num, MCarGiftItem giftItem, int min, int max);
	}
	
	/**
	 * 回调钩子，选择宝贝事件
	 */
	public interface OnSelectedGoodsItemListener {
		
		/**
		 * Called when the selection area of a goods row is tapped.
		 */
		public void selectedGoodsItemRespones(MCarGoodsItem goodsItem);
	}
	
	/**
	 * 回调钩子，选择积分赠品事件
	 */
	public interface OnSelectedIntergralGoodsItemListener {
		
		/**
		 * Called when the selection area of a score row from the gift list is tapped.
		 */
		public void selectedIntergralGoodsItemResponse(MCarGiftItem giftItem);
	}

	/**
	 * Any callback may be left unset; each call site checks for null, so the related clicks then
	 * do nothing besides the stepper's own behaviour.
	 */
	public void setItemClickAfterCallBack(ItemClickAfterCallBack itemClickAfterCallBack) {
		this.itemClickAfterCallBack = itemClickAfterCallBack;
	}

	public void setItemDelClickAfterCallBack(ItemDelClickAfterCallBack itemDelClickAfterCallBack) {
		this.itemDelClickAfterCallBack = itemDelClickAfterCallBack;
	}

	public void setOnCountEditListener(OnCountEditListener countEditListener) {
		this.countEditListener = countEditListener;
	}
	
	public void setOnSelectedGoodsItemListener(OnSelectedGoodsItemListener onSelectedGoodsItemListener) {
		this.onSelectedGoodsItemListener = onSelectedGoodsItemListener;
	}

	/**
	 * Holds the views of a goods row found once at inflate time, plus the item bound last, so that
	 * recycling avoids calling findViewById again.
	 */
	public class GoodsItemHolder {
		public MCarGoodsItem goodsItem;
		public ImageView ivCarGoods;
		public ImageView ivDelItem;
		public TextView tvGoodsDescription;
		public TextView tvType;
		public TextView tvTypeData;
		public TextView tvHotPrice;
		public CountClickView ccvCar;
		public LinearLayout llGoodsGift;
		public ImageView ivDeleteItem;
		public LinearLayout llSelectedGoods;
		public ImageView ivSelectedRedGoods;
	}

	/**
	 * Holds the views of an order-gift row; this layout is also inflated for the gifts nested
	 * inside goods rows, without a holder.
	 */
	public class GiftItemHolder {
		public MCarGiftItem giftItem;
		public ImageView ivCarGift;
		public TextView tvGiftDescription;
		public TextView tvType;
		public TextView tvTypeData;
		public TextView tvGiftPrice;
		public TextView tvGiftNum;
	}

	/**
	 * Holds the views of a row from the gift list, shown with a score, a count stepper, a delete
	 * icon and a selection icon.
	 */
	public class IntegralGoodsItemHolder {
		public MCarGiftItem giftOrderItem;
		public ImageView ivDelItem;
		public ImageView ivCarOrderGift;
		public TextView tvOrderName;
		public TextView tvType;
		public TextView tvTypeData;
		public TextView tvIntegral;
		public CountClickView ccvCar;
		public ImageView ivDeleteIntegral;
		public LinearLayout llIntegelGoods;
		public ImageView ivSelectedRedIntegelGoods;
	}

	/**
	 * Returns the score-row selection listener that was registered, or null if none was set.
	 */
	public OnSelectedIntergralGoodsItemListener getOnSelectedIntergralGoodsItemListener() {
		return onSelectedIntergralGoodsItemListener;
	}

	public void setOnSelectedIntergralGoodsItemListener(OnSelectedIntergralGoodsItemListener onSelectedIntergralGoodsItemListener) {
		this.onSelectedIntergralGoodsItemListener = onSelectedIntergralGoodsItemListener;
	}

}
