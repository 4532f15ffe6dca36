/*
 * Carries the answer to creating an order. The reply wraps a response that holds either the new
 * order's id, price, deadline and payment payloads with its consignee, or the goods that blocked
 * the order. All values are text and every field is null until set, so a caller must check which
 * group is filled before reading it.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postCreateOrder: the new order, or the goods that stopped it.
 */
public class MOrderData extends BaseJson {

	private MOrderResponse response;

	public MOrderResponse getResponse() {
		return response;
	}

	public void setResponse(MOrderResponse response) {
		this.response = response;
	}

	/**
	 * The new order and what the payment needs; on code 7000102 the goods in error and nostore ("1": out of store).
	 */
	public static class MOrderResponse {

		/**
		 * order_id, total_price and last_time describe the created order. None is derived here, so
		 * total_price is never checked against the goods.
		 */
		private String order_id;
		private String total_price;
		private String last_time;
		/**
		 * content and wx_content are held as opaque text and passed on unchanged.
		 */
		private String content;
		private String wx_content;
		private MOrderAddress consignee_info;
		/**
		 * Reuses the MCarGoodsItem type, so a change to that type also changes what this list can
		 * hold.
		 */
		private List<MCarGoodsItem> error;
		/**
		 * nostore is compared as text. "1".equals(nostore) avoids a NullPointerException when the
		 * field is null.
		 */
		private String nostore;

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

		public String getLast_time() {
			return last_time;
		}

		public void setLast_time(String last_time) {
			this.last_time = last_time;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getWx_content() {
			return wx_content;
		}

		public void setWx_content(String wx_content) {
			this.wx_content = wx_content;
		}

		public MOrderAddress getConsignee_info() {
			return consignee_info;
		}

		public void setConsignee_info(MOrderAddress consignee_info) {
			this.consignee_info = consignee_info;
		}

		public List<MCarGoodsItem> getError() {
			return error;
		}

		public void setError(List<MCarGoodsItem> error) {
			this.error = error;
		}

		public String getNostore() {
			return nostore;
		}

		public void setNostore(String nostore) {
			this.nostore = nostore;
		}
	}

	/**
	 * Who receives the order.
	 */
	public static class MOrderAddress {

		/**
		 * Holds the same three text fields as MMineOrderConsignee in the detail reply, but it is a
		 * separate type, and the two cannot be used in place of each other.
		 */
		private String name;
		private String mobile;
		private String address;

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
