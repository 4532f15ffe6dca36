/*
 * Holds one page of activity sales: the reply wraps a response with a total and a list of sales,
 * each with a sale id and an image. The total is text. The response and the list are both null
 * until their setters run.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of getNoSaleList: the activity sales.
 */
public class MNoSaleListData extends BaseJson {

	private MNoSaleListResponse response;

	public MNoSaleListResponse getResponse() {
		return response;
	}

	public void setResponse(MNoSaleListResponse response) {
		this.response = response;
	}

	/**
	 * One page of sales and their total.
	 */
	public static class MNoSaleListResponse {

		/**
		 * total is text and must be parsed before it is compared with the list size. For example,
		 * a total of "25" with 10 rows loaded means more rows remain to be fetched.
		 */
		private String total;
		private List<MNoSaleListItem> saleFamous;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MNoSaleListItem> getSaleFamous() {
			return saleFamous;
		}

		public void setSaleFamous(List<MNoSaleListItem> saleFamous) {
			this.saleFamous = saleFamous;
		}
	}

	/**
	 * One activity sale.
	 */
	public static class MNoSaleListItem {

		private String sale_id;
		private String image;

		public String getSale_id() {
			return sale_id;
		}

		public void setSale_id(String sale_id) {
			this.sale_id = sale_id;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}
}
