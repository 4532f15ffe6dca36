/*
 * Holds the parsed reply listing coupons the user has not yet taken. response wraps one page as a
 * total plus a list of items, and each item carries a name, price, tag, count and a from and to
 * time. Every value is held as a String, counts and times included, so screens must parse numbers
 * themselves.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postUnGetCoupon: coupons not yet taken.
 */
public class MUnGetCashCouponData extends BaseJson {

	/**
	 * Stays null until setResponse is called, so a reader must check it before reaching the page.
	 */
	private MUnGetCashCouponResponse response;

	public MUnGetCashCouponResponse getResponse() {
		return response;
	}

	public void setResponse(MUnGetCashCouponResponse response) {
		this.response = response;
	}

	/**
	 * One page of coupons and their total.
	 */
	public static class MUnGetCashCouponResponse {

		/**
		 * The total is text, not a number, and needs parsing before any arithmetic.
		 */
		private String total;
		/**
		 * Null until set, and returned as stored, so an unset list and an empty one are different
		 * cases for the caller.
		 */
		private List<MUnGetCashItem> list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MUnGetCashItem> getList() {
			return list;
		}

		public void setList(List<MUnGetCashItem> list) {
			this.list = list;
		}
	}

	/**
	 * A coupon not yet taken and how many of it.
	 */
	public static class MUnGetCashItem {

		private String name;
		private String price;
		private String tag;
		private String nums;
		private String from_time;
		private String to_time;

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

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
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
	}
}
