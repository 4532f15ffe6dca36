/*
 * Lists orders for the return flow. The reply wraps a response with a total and a page of orders.
 * Each order has its id, creation time, item count, paid and freight amounts, a return flag, and
 * goods rows that carry spec pairs. All values are text, fields stay null until set, and the
 * getters hand back the stored lists themselves. is_return is only a stored flag: nothing in these
 * classes acts on it.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postReturnList: the orders a return can be asked for.
 */
public class MRefundOrderListData extends BaseJson {

	private MRefundOrderListResponse response;

	public MRefundOrderListResponse getResponse() {
		return response;
	}

	public void setResponse(MRefundOrderListResponse response) {
		this.response = response;
	}

	/**
	 * One page of orders and their total.
	 */
	public static class MRefundOrderListResponse {

		/**
		 * total is text, so parse it before comparing it with list.size().
		 */
		private String total;
		private List<MRefundOrderOuterItem> list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MRefundOrderOuterItem> getList() {
			return list;
		}

		public void setList(List<MRefundOrderOuterItem> list) {
			this.list = list;
		}
	}

	/**
	 * One order; is_return "0" when no return can be asked.
	 */
	public static class MRefundOrderOuterItem {

		private String order_id;
		private String create_time;
		private String all_nums;
		/**
		 * payed and cost_freight are separate text amounts, and nothing here adds or subtracts
		 * them.
		 */
		private String payed;
		private String cost_freight;
		/**
		 * Comparing with "0".equals(is_return) keeps a null flag from throwing; a null value then
		 * reads as not "0".
		 */
		private String is_return;
		private List<MRefundOrderInnerItem> items;

		public String getOrder_id() {
			return order_id;
		}

		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getAll_nums() {
			return all_nums;
		}

		public void setAll_nums(String all_nums) {
			this.all_nums = all_nums;
		}

		public String getPayed() {
			return payed;
		}

		public void setPayed(String payed) {
			this.payed = payed;
		}

		public String getCost_freight() {
			return cost_freight;
		}

		public void setCost_freight(String cost_freight) {
			this.cost_freight = cost_freight;
		}

		public String getIs_return() {
			return is_return;
		}

		public void setIs_return(String is_return) {
			this.is_return = is_return;
		}

		public List<MRefundOrderInnerItem> getItems() {
			return items;
		}

		public void setItems(List<MRefundOrderInnerItem> items) {
			this.items = items;
		}
	}

	/**
	 * A goods row of the order.
	 */
	public static class MRefundOrderInnerItem {

		private String name;
		private String image;
		/**
		 * nums is text. The matching field in MRefundGoodsDetailData is named num, so code moving
		 * values between the two must map the names by hand.
		 */
		private String nums;
		/**
		 * The spec pairs use their own type, MRefundOrderItemSpec, which is separate from the spec
		 * types of the other replies.
		 */
		private List<MRefundOrderItemSpec> spec;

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

		public String getNums() {
			return nums;
		}

		public void setNums(String nums) {
			this.nums = nums;
		}

		public List<MRefundOrderItemSpec> getSpec() {
			return spec;
		}

		public void setSpec(List<MRefundOrderItemSpec> spec) {
			this.spec = spec;
		}
	}

	/**
	 * One spec of a goods row.
	 */
	public static class MRefundOrderItemSpec {

		/**
		 * label and value are set independently, so either may be null.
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
