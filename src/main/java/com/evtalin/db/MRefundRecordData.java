/*
 * Holds the user's return requests. The reply wraps a response with a total and a page of
 * requests. Each request has its return id, the order id it belongs to, a status, and the returned
 * goods rows with spec pairs. Every value is text and null until set, and lists are returned as
 * the stored objects, not copies.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postReturnRecordList: the user's return requests.
 */
public class MRefundRecordData extends BaseJson {

	private MRefundRecordResponse response;

	public MRefundRecordResponse getResponse() {
		return response;
	}

	public void setResponse(MRefundRecordResponse response) {
		this.response = response;
	}

	/**
	 * One page of return requests and their total.
	 */
	public static class MRefundRecordResponse {

		/**
		 * total is text and must be parsed before it is used for paging.
		 */
		private String total;
		private List<MRefundRecordList> return_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MRefundRecordList> getReturn_list() {
			return return_list;
		}

		public void setReturn_list(List<MRefundRecordList> return_list) {
			this.return_list = return_list;
		}
	}

	/**
	 * One return request and its goods.
	 */
	public static class MRefundRecordList {

		/**
		 * return_id and order_id are separate ids, and nothing here keeps either unique across the
		 * list.
		 */
		private String return_id;
		private String order_id;
		/**
		 * status is a raw code kept as text, with no meanings mapped in this class.
		 */
		private String status;
		private List<MRefundRecordItem> items;

		public String getReturn_id() {
			return return_id;
		}

		public void setReturn_id(String return_id) {
			this.return_id = return_id;
		}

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

		public List<MRefundRecordItem> getItems() {
			return items;
		}

		public void setItems(List<MRefundRecordItem> items) {
			this.items = items;
		}
	}

	/**
	 * A returned goods row.
	 */
	public static class MRefundRecordItem {

		private String name;
		private String image;
		/**
		 * Spelled num, not nums as in the rows of MRefundOrderListData, so code matching fields by
		 * name must use this spelling.
		 */
		private String num;
		private List<MRefundRecordSpec> spec;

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

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public List<MRefundRecordSpec> getSpec() {
			return spec;
		}

		public void setSpec(List<MRefundRecordSpec> spec) {
			this.spec = spec;
		}
	}

	/**
	 * One spec of a returned goods row.
	 */
	public static class MRefundRecordSpec {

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
