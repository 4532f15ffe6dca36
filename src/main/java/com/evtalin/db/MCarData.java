/*
 * Holds a cart summary on a BaseJson subclass. Its response object has money and score totals as
 * strings, plus lists of goods, gifts, order-level gifts, discounts, not_in entries and unuse_rule
 * entries. Nothing here parses or checks the values, so callers convert strings such as
 * total_price themselves and must handle null for any field not yet set. List getters return the
 * stored list reference, so edits made through it change this object.
 */
package com.evtalin.db;

import java.util.List;

public class MCarData extends BaseJson{
	private MCarResponse response;

	public MCarResponse getResponse() {
		return response;
	}

	public void setResponse(MCarResponse response) {
		this.response = response;
	}
	
	/**
	 * Non-static inner class, so creating one requires an enclosing MCarData instance, as in
	 * data.new MCarResponse().
	 */
	public class MCarResponse{
		/**
		 * Amounts are kept as text, so a value such as "12.50" stays exactly as received, and any
		 * arithmetic needs explicit parsing by the caller.
		 */
		private String total_price;
		
		private String discount_amount_order;
		
		private String subtotal_gain_score;
		
		private String subtotal_consume_score;
		
		private List<MCarGoodsItem> goods_items;
		
		/**
		 * gift_items and order_gift_items share the element type MCarGiftItem but are kept in
		 * separate lists.
		 */
		private List<MCarGiftItem> gift_items;
		
		private List<MCarGiftItem> order_gift_items;
		
		private List<MCarDiscount> discount;
		
		private List<MCarNotIn> not_in;
		
		private List<MCarUnuseRule> unuse_rule;
		
		/**
		 * cart_number is a string rather than an int, so an absent value reads as null instead of
		 * 0.
		 */
		private String cart_number;

		public String getTotal_price() {
			return total_price;
		}

		public void setTotal_price(String total_price) {
			this.total_price = total_price;
		}

		public String getDiscount_amount_order() {
			return discount_amount_order;
		}

		public void setDiscount_amount_order(String discount_amount_order) {
			this.discount_amount_order = discount_amount_order;
		}

		public String getSubtotal_gain_score() {
			return subtotal_gain_score;
		}

		public void setSubtotal_gain_score(String subtotal_gain_score) {
			this.subtotal_gain_score = subtotal_gain_score;
		}

		public String getSubtotal_consume_score() {
			return subtotal_consume_score;
		}

		public void setSubtotal_consume_score(String subtotal_consume_score) {
			this.subtotal_consume_score = subtotal_consume_score;
		}

		public List<MCarGoodsItem> getGoods_items() {
			return goods_items;
		}

		public void setGoods_items(List<MCarGoodsItem> goods_items) {
			this.goods_items = goods_items;
		}

		public List<MCarGiftItem> getGift_items() {
			return gift_items;
		}

		public void setGift_items(List<MCarGiftItem> gift_items) {
			this.gift_items = gift_items;
		}

		public List<MCarGiftItem> getOrder_gift_items() {
			return order_gift_items;
		}

		public void setOrder_gift_items(List<MCarGiftItem> order_gift_items) {
			this.order_gift_items = order_gift_items;
		}

		public List<MCarDiscount> getDiscount() {
			return discount;
		}

		public void setDiscount(List<MCarDiscount> discount) {
			this.discount = discount;
		}

		public List<MCarNotIn> getNot_in() {
			return not_in;
		}

		public void setNot_in(List<MCarNotIn> not_in) {
			this.not_in = not_in;
		}

		public List<MCarUnuseRule> getUnuse_rule() {
			return unuse_rule;
		}

		public void setUnuse_rule(List<MCarUnuseRule> unuse_rule) {
			this.unuse_rule = unuse_rule;
		}

		public String getCart_number() {
			return cart_number;
		}

		public void setCart_number(String cart_number) {
			this.cart_number = cart_number;
		}
		
	}

}
