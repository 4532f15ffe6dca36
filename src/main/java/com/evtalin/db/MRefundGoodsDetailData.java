/*
 * Holds the goods of one order that can be returned. The reply wraps a response whose single list
 * holds goods rows, each with a product id, name, image, price and count. All values are text and
 * nothing is set until its setter runs.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postReturnAddDetail: the goods of an order that can be returned.
 */
public class MRefundGoodsDetailData extends BaseJson {

	private MRefundGoodsDetailResponse response;

	public MRefundGoodsDetailResponse getResponse() {
		return response;
	}

	public void setResponse(MRefundGoodsDetailResponse response) {
		this.response = response;
	}

	/**
	 * The goods rows.
	 */
	public static class MRefundGoodsDetailResponse {

		/**
		 * The only member of the response. A null list and an empty list are separate cases a
		 * caller must handle.
		 */
		private List<MRefundOrderItem> order_item;

		public List<MRefundOrderItem> getOrder_item() {
			return order_item;
		}

		public void setOrder_item(List<MRefundOrderItem> order_item) {
			this.order_item = order_item;
		}
	}

	/**
	 * A goods row that can be returned; num is how many.
	 */
	public static class MRefundOrderItem {

		private String product_id;
		private String name;
		private String image;
		private String price;
		/**
		 * num is text, so Integer.parseInt(num) is needed before using it as an upper bound on a
		 * return quantity, and that call throws on null or empty text.
		 */
		private String num;

		public String getProduct_id() {
			return product_id;
		}

		public void setProduct_id(String product_id) {
			this.product_id = product_id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
