/*
 * Models the delivery choices of an order. The outer object holds a response, the response holds a
 * list of ways, and each way holds two lists of goods entries. A reader walks getResponse, then
 * getDelivery_list, then either goods list of each way. Lists are held by reference and never
 * copied or checked, so any level may be null or empty and callers must guard each step.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postDelievryInfo: the delivery ways of the order.
 */
public class MDeliveryData extends BaseJson {

	private MDeliveryResponse response;

	public MDeliveryResponse getResponse() {
		return response;
	}

	public void setResponse(MDeliveryResponse response) {
		this.response = response;
	}

	/**
	 * The delivery ways.
	 */
	public static class MDeliveryResponse {

		private List<MDeliveryItem> delivery_list;

		public List<MDeliveryItem> getDelivery_list() {
			return delivery_list;
		}

		public void setDelivery_list(List<MDeliveryItem> delivery_list) {
			this.delivery_list = delivery_list;
		}
	}

	/**
	 * One delivery way and the goods it can carry.
	 */
	public static class MDeliveryItem {

		private String id;
		private String name;
		/**
		 * Checked is a text flag; compare it with the constant on the left so a null value does
		 * not throw.
		 */
		private String checked;
		/**
		 * Both lists use the same entry type and are set independently; nothing here relates the
		 * store list to the full list or removes duplicates between them.
		 */
		private List<MDeliveryGoodsItem> store_products;
		private List<MDeliveryGoodsItem> all_products;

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

		public String getChecked() {
			return checked;
		}

		public void setChecked(String checked) {
			this.checked = checked;
		}

		public List<MDeliveryGoodsItem> getStore_products() {
			return store_products;
		}

		public void setStore_products(List<MDeliveryGoodsItem> store_products) {
			this.store_products = store_products;
		}

		public List<MDeliveryGoodsItem> getAll_products() {
			return all_products;
		}

		public void setAll_products(List<MDeliveryGoodsItem> all_products) {
			this.all_products = all_products;
		}
	}

	/**
	 * A goods of the order as a delivery way lists it.
	 */
	public static class MDeliveryGoodsItem {

		private String name;
		private String spec_info;
		/**
		 * Price and quantity are text; multiply only after parsing. For example, "2.50" and "3"
		 * give 7.50 once converted, while joining the strings would not.
		 */
		private String price;
		private String quantity;
		private String explain;
		private String image;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSpec_info() {
			return spec_info;
		}

		public void setSpec_info(String spec_info) {
			this.spec_info = spec_info;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getQuantity() {
			return quantity;
		}

		public void setQuantity(String quantity) {
			this.quantity = quantity;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
