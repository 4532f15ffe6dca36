/*
 * Pairs the shared reply envelope with one page of awaited goods and a total count. The response
 * type holds the page list, and each item type holds one goods row. All values are strings as
 * received, so counts and stock need parsing before any arithmetic.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMineArriveNotice: the goods the user asked to be told about when back in stock.
 */
public class MArriveNoticeGoodsData extends BaseJson {

	/**
	 * Null until set, so readers need a null check before use.
	 */
	private MArriveNoticeGoodsResponse response;

	public MArriveNoticeGoodsResponse getResponse() {
		return response;
	}

	public void setResponse(MArriveNoticeGoodsResponse response) {
		this.response = response;
	}

	/**
	 * One page of arrival notices and their total.
	 */
	public static class MArriveNoticeGoodsResponse {

		/**
		 * A string, so paging math must parse it. It can differ from goods_list.size(), since one
		 * page holds only part of the total.
		 */
		private String total;
		private List<MArriveNoticeGoodsItem> goods_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MArriveNoticeGoodsItem> getGoods_list() {
			return goods_list;
		}

		public void setGoods_list(List<MArriveNoticeGoodsItem> goods_list) {
			this.goods_list = goods_list;
		}
	}

	/**
	 * One goods awaited by the user.
	 */
	public static class MArriveNoticeGoodsItem {

		private String goods_id;
		private String product_id;
		private String name;
		private String image_src;
		/**
		 * store and people_buy are text and must be parsed before any numeric comparison.
		 */
		private String store;
		private String people_buy;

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

		public String getStore() {
			return store;
		}

		public void setStore(String store) {
			this.store = store;
		}

		public String getPeople_buy() {
			return people_buy;
		}

		public void setPeople_buy(String people_buy) {
			this.people_buy = people_buy;
		}
	}
}
