/*
 * Holds one product variant of a goods as nine text fields with no logic, so prices, stock and
 * limits arrive as strings and every caller parses them itself.
 */
package com.evtalin.db;

/**
 * One product (spec variant) of a goods.
 */
public class MGoodsProductInner {

	private String goods_id;
	private String product_id;
	/**
	 * Price, market price and discount are stored separately; nothing derives one from the others,
	 * so a shown discount can disagree with the two prices.
	 */
	private String price;
	private String mktprice;
	private String discount;
	private String store;
	/**
	 * Limit is text; a missing limit is null here, not zero, so handle null separately before
	 * parsing.
	 */
	private String limit;
	private String limit_words;
	private String private_spec;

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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktprice() {
		return mktprice;
	}

	public void setMktprice(String mktprice) {
		this.mktprice = mktprice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getLimit_words() {
		return limit_words;
	}

	public void setLimit_words(String limit_words) {
		this.limit_words = limit_words;
	}

	public String getPrivate_spec() {
		return private_spec;
	}

	public void setPrivate_spec(String private_spec) {
		this.private_spec = private_spec;
	}
}
