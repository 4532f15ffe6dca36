/*
 * Wraps one coupon's details in a nested response holder; the outer object only stores and returns
 * that holder, which stays null until set.
 */
package com.evtalin.db;

/**
 * A coupon as the scanner reports it after an exchange.
 */
public class MCouponInfoData extends BaseJson {

	private MCouponInfoResponse response;

	public MCouponInfoResponse getResponse() {
		return response;
	}

	public void setResponse(MCouponInfoResponse response) {
		this.response = response;
	}

	/**
	 * Coupon kind ("1" cash coupon, "0" coupon), amount, tag, name and validity.
	 */
	public static class MCouponInfoResponse {

		/**
		 * The kind is text, not a number or enum, so any value the sender gives is accepted here,
		 * including ones other than "1" and "0".
		 */
		private String type;
		private String price;
		private String tag;
		private String name;
		/**
		 * The validity bounds are plain strings with no format check; comparing or ordering them
		 * needs parsing first.
		 */
		private String from_time;
		private String to_time;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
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

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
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
