/*
 * Carries the settlement result for a cart. An MSettleCarData holds one MSettleCarResponse, which
 * in turn holds the consignee, coupon, payment, goods, gift, discount and delivery data as nested
 * objects and lists. Every amount and score is kept as a String, so callers parse them before any
 * arithmetic. No method checks or copies anything: each getter returns the stored reference, which
 * stays null until its setter runs.
 */
package com.evtalin.db;

import java.util.List;

public class MSettleCarData extends BaseJson{

	/**
	 * Null until setResponse runs; nothing in this class creates it.
	 */
	private MSettleCarResponse response;

	public MSettleCarResponse getResponse() {
		return response;
	}

	public void setResponse(MSettleCarResponse response) {
		this.response = response;
	}

	/**
	 * Non-static, so each instance is bound to an enclosing MSettleCarData and cannot be built
	 * with a plain new from outside one; the three other nested types are static and have no such
	 * tie.
	 */
	public class MSettleCarResponse{
		
		/**
		 * Stored as given; nothing in this class computes or compares it.
		 */
		private String						md5_cart_info;
		/**
		 * A String rather than a number, so a value such as "12.50" must be parsed before it can
		 * be summed or compared; an empty or null value is not guarded here.
		 */
		private String						total_price;
		private String						discount_amount_order;
		private String						subtotal_gain_score;
		private String						subtotal_consume_score;
		private MSettlePostInfo 			consignee_info;
			
		/**
		 * Two lists of the same MSettleCoupon type are kept apart; which list a coupon lands in is
		 * decided by whoever fills them, not by this class.
		 */
		private List<MSettleCoupon> 		coupon_list;
		private List<MSettleCoupon> 		cash_coupon_list;
		private List<MSettlePayment> 		payment;
		private List<MCarGoodsItem> 		goods_items;
		/**
		 * gift_items and order_gift_items share MCarGiftItem but are set and read independently,
		 * so filling one leaves the other null.
		 */
		private List<MCarGiftItem> 			gift_items;
		private List<MCarGiftItem> 			order_gift_items;
		private List<MCarDiscount> 			discount;
		/**
		 * A single delivery object, not a list, unlike payment.
		 */
		private MSettleDelivery				delivery;
		
		
		
		public String getMd5_cart_info() {
			return md5_cart_info;
		}
		public void setMd5_cart_info(String md5_cart_info) {
			this.md5_cart_info = md5_cart_info;
		}
		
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
		public MSettlePostInfo getConsignee_info() {
			return consignee_info;
		}
		public void setConsignee_info(MSettlePostInfo consignee_info) {
			this.consignee_info = consignee_info;
		}
		public List<MSettleCoupon> getCoupon_list() {
			return coupon_list;
		}
		public void setCoupon_list(List<MSettleCoupon> coupon_list) {
			this.coupon_list = coupon_list;
		}
		public List<MSettleCoupon> getCash_coupon_list() {
			return cash_coupon_list;
		}
		public void setCash_coupon_list(List<MSettleCoupon> cash_coupon_list) {
			this.cash_coupon_list = cash_coupon_list;
		}
		public List<MSettlePayment> getPayment() {
			return payment;
		}
		public void setPayment(List<MSettlePayment> payment) {
			this.payment = payment;
		}
		
		public List<MCarGoodsItem> getGoods_items() {
			return goods_items;
		}
		public MSettleDelivery getDelivery() {
			return delivery;
		}
		public void setDelivery(MSettleDelivery delivery) {
			this.delivery = delivery;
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
	}

	/**
	 * Pairs a display name with an app id; both are plain Strings with no format check.
	 */
	public static class MSettlePayment{
		private String 	payment_name;
		private String 	pay_app_id;
		public String getPayment_name() {
			return payment_name;
		}
		public void setPayment_name(String payment_name) {
			this.payment_name = payment_name;
		}
		public String getPay_app_id() {
			return pay_app_id;
		}
		public void setPay_app_id(String pay_app_id) {
			this.pay_app_id = pay_app_id;
		}
	}
	
	public static class MSettleCoupon{
		private String 	coupon;
		private String 	name;
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getCoupon() {
			return coupon;
		}
		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}
	}
	
	public static class MSettleDelivery{
		private String id;
		private String name;
		/**
		 * A String like total_price, so the amount needs parsing before use.
		 */
		private String money;
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getMoney() {
			return money;
		}
		public void setMoney(String money) {
			this.money = money;
		}
	}
}
