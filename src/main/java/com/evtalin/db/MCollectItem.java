/*
 * Holds one collected goods as six text fields that callers fill through setters and read back
 * unchanged; nothing is parsed or checked, so each field is null until it is set.
 */
package com.evtalin.db;

/**
 * A goods in the user's collection.
 */
public class MCollectItem {

	private String goods_id;
	private String product_id;
	private String name;
	private String image_src;
	/**
	 * Price is kept as text, so callers must parse it before doing arithmetic; a value such as
	 * "12.50" is returned exactly as it was stored.
	 */
	private String price;
	private String store;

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

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}
}
