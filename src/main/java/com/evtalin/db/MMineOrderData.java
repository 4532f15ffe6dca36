/*
 * Holds the user's order list as nested plain beans: the reply wraps one response, which holds a
 * count and a list of orders. Each order holds goods rows, and each goods row holds spec
 * label/value pairs. Every value, counts and amounts included, is kept as a String. No field has a
 * default, so any field or list stays null until its setter runs. The getters hand back the stored
 * list objects themselves, so changing a returned list changes this bean.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMineOrderInfo: the user's orders.
 */
public class MMineOrderData extends BaseJson {

	/**
	 * Null until setResponse is called, so a caller must check getResponse before walking down to
	 * the orders.
	 */
	private MMineOrderResponse response;

	public MMineOrderResponse getResponse() {
		return response;
	}

	public void setResponse(MMineOrderResponse response) {
		this.response = response;
	}

	/**
	 * One page of orders and their count.
	 */
	public static class MMineOrderResponse {

		/**
		 * The count is text, so a caller needing a number must parse it. Integer.parseInt throws
		 * NumberFormatException on null, empty or non-digit text.
		 */
		private String count;
		/**
		 * The orders of this page. A null list and an empty list are separate states that a caller
		 * has to handle apart.
		 */
		private List<MMineOrderOuterItem> order_list;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public List<MMineOrderOuterItem> getOrder_list() {
			return order_list;
		}

		public void setOrder_list(List<MMineOrderOuterItem> order_list) {
			this.order_list = order_list;
		}
	}

	/**
	 * One order with its goods rows and payment data.
	 */
	public static class MMineOrderOuterItem {

		private String order_id;
		/**
		 * status and comment_status are raw codes kept as text, and no meanings are mapped to them
		 * in this class.
		 */
		private String status;
		private String comment_status;
		/**
		 * all_nums and total_amount are text, so summing or comparing them needs parsing first.
		 * Compared as strings, "10" would sort before "9".
		 */
		private String all_nums;
		private String total_amount;
		/**
		 * content and wx_content are held as opaque strings and are not read or checked anywhere
		 * in these classes.
		 */
		private String content;
		private String wx_content;
		private List<MMineOrderInnerItem> items;

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getComment_status() {
			return comment_status;
		}

		public void setComment_status(String comment_status) {
			this.comment_status = comment_status;
		}

		public String getAll_nums() {
			return all_nums;
		}

		public void setAll_nums(String all_nums) {
			this.all_nums = all_nums;
		}

		public String getTotal_amount() {
			return total_amount;
		}

		public void setTotal_amount(String total_amount) {
			this.total_amount = total_amount;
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

		public List<MMineOrderInnerItem> getItems() {
			return items;
		}

		public void setItems(List<MMineOrderInnerItem> items) {
			this.items = items;
		}
	}

	/**
	 * A goods row of an order.
	 */
	public static class MMineOrderInnerItem {

		private String goods_id;
		private String product_id;
		private String name;
		private String image_src;
		/**
		 * price and nums are text. A row total such as price "12.50" times nums "3" = 37.50 has to
		 * be worked out by the caller after parsing both.
		 */
		private String price;
		private String nums;
		private String item_type;
		/**
		 * The spec pairs of this row, null until setSpec runs.
		 */
		private List<MMineOrderSpec> spec;

		public String getGoods_id() {
			return goods_id;
		}

		public void setGoods_id(String goods_id) {
			this.goods_id = goods_id;
		}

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

		public String getImage_src() {
			return image_src;
		}

		public void setImage_src(String image_src) {
			this.image_src = image_src;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
		}

		public String getItem_type() {
			return item_type;
		}

		public void setItem_type(String item_type) {
			this.item_type = item_type;
		}

		public List<MMineOrderSpec> getSpec() {
			return spec;
		}

		public void setSpec(List<MMineOrderSpec> spec) {
			this.spec = spec;
		}

		/**
		 * One spec of the goods row.
		 */
		public static class MMineOrderSpec {

			/**
			 * label and value are set independently, so a pair can have one half null while the
			 * other is filled.
			 */
			private String label;
			private String value;

			public String getLabel() {
				return label;
			}

			public void setLabel(String label) {
				this.label = label;
			}

			public String getValue() {
				return value;
			}

			public void setValue(String value) {
				this.value = value;
			}
		}
	}
}
