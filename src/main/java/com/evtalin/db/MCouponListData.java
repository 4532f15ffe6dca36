/*
 * Describes one page of coupons. The outer object holds a response, the response holds the total
 * and the page's list, and each list item is one coupon. The total and the list are separate
 * fields, and nothing here keeps the total equal to the list size.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of the coupon list calls (wallet and checkout).
 */
public class MCouponListData extends BaseJson {

	private MCouponListResponse response;

	public MCouponListResponse getResponse() {
		return response;
	}

	public void setResponse(MCouponListResponse response) {
		this.response = response;
	}

	/**
	 * One page of coupons and their total.
	 */
	public static class MCouponListResponse {

		/**
		 * The total arrives as text; a pager must parse it, because comparing counts as strings
		 * misorders them: "9".compareTo("10") is positive.
		 */
		private String total;
		private List<MCouponListItem> coupon_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MCouponListItem> getCoupon_list() {
			return coupon_list;
		}

		public void setCoupon_list(List<MCouponListItem> coupon_list) {
			this.coupon_list = coupon_list;
		}
	}

	/**
	 * One coupon; checked is "1" when chosen for the order.
	 */
	public static class MCouponListItem {

		private String coupon;
		private String name;
		/**
		 * Price, status and checked are all text, so an unset value is null rather than zero or
		 * false; test with "1".equals(checked), which is false for null, rather than
		 * checked.equals("1"), which throws.
		 */
		private String price;
		private String tag;
		private String status;
		private String from_time;
		private String to_time;
		private String checked;

		public String getCoupon() {
			return coupon;
		}

		public void setCoupon(String coupon) {
			this.coupon = coupon;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getTag() {
			return tag;
		}

		public void setTag(String tag) {
			this.tag = tag;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getFrom_time() {
			return from_time;
		}

		public void setFrom_time(String from_time) {
			this.from_time = from_time;
		}

		public String getTo_time() {
			return to_time;
		}

		public void setTo_time(String to_time) {
			this.to_time = to_time;
		}

		public String getChecked() {
			return checked;
		}

		public void setChecked(String checked) {
			this.checked = checked;
		}
	}
}
