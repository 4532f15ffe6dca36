/*
 * Carries the order to be paid: the reply wraps a response with the order id, two price values, an
 * ip value, and the consignee's name, mobile and address, all as text. The outer class and its
 * nested response both implement Serializable, so the whole object can be put into an Intent as an
 * extra and read back on the next screen.
 */
package com.evtalin.db;

import java.io.Serializable;

/**
 * Reply of postCheckOrder: the order to pay; handed to the payment result screens in an Intent.
 */
public class MOrderStatusData extends BaseJson implements Serializable {

	/**
	 * Fixed at 1L. Changing it makes objects written with the old value fail to read back, with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private MOrderStatusResponse response;

	public MOrderStatusResponse getResponse() {
		return response;
	}

	public void setResponse(MOrderStatusResponse response) {
		this.response = response;
	}

	/**
	 * The order and its consignee.
	 */
	public static class MOrderStatusResponse implements Serializable {

		/**
		 * The nested class must stay Serializable too. Otherwise, writing the outer object while
		 * response is non-null throws NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;

		private String ip;
		private String order_id;
		private String total_price;
		/**
		 * total_price and wx_total_price are separate text values, and neither is derived from the
		 * other here.
		 */
		private String wx_total_price;
		private String name;
		private String mobile;
		private String address;

		public String getIp() {
			return ip;
		}

		public void setIp(String ip) {
			this.ip = ip;
		}

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getTotal_price() {
			return total_price;
		}

		public void setTotal_price(String total_price) {
			this.total_price = total_price;
		}

		public String getWx_total_price() {
			return wx_total_price;
		}

		public void setWx_total_price(String wx_total_price) {
			this.wx_total_price = wx_total_price;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMobile() {
			return mobile;
		}

		public void setMobile(String mobile) {
			this.mobile = mobile;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}
	}
}
