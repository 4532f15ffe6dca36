package com.evtalin.db;

/**
 * Reply of postAddGoodsPurchaseCar: the new goods count of the cart.
 */
public class MGoodsAddCarData extends BaseJson {

	private MGoodsAddCarResponse response;

	public MGoodsAddCarResponse getResponse() {
		return response;
	}

	public void setResponse(MGoodsAddCarResponse response) {
		this.response = response;
	}

	/**
	 * Goods count of the cart after the add.
	 */
	public static class MGoodsAddCarResponse {

		private String number;

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}
	}
}
