package com.evtalin.db;

/**
 * A dye colour row to put in the cart: goods, product and number; the server's real_set is posted back as is.
 */
public class MHairColorSpecItem {

	private String goods_id;
	private String product_id;
	private String num;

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

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
