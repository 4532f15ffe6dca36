/*
 * Holds a gift or points goods row as strings, plus a list of specs. No value is parsed or checked
 * here, so price, count, stock and score all stay text.
 */
package com.evtalin.db;

import java.util.List;

/**
 * A gift or points goods row of the cart.
 */
public class MCarGiftItem {

	private String goods_id;
	private String product_id;
	private String name;
	private String image_src;
	private String price;
	private String nums;
	private String store;
	private String checked;
	/**
	 * consume_score is kept as text beside price, and needs parsing before it is summed or
	 * compared.
	 */
	private String consume_score;
	/**
	 * Null when never set, so readers must check before iterating.
	 */
	private List<MCarGoodsSpec> spec;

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

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getConsume_score() {
		return consume_score;
	}

	public void setConsume_score(String consume_score) {
		this.consume_score = consume_score;
	}

	public List<MCarGoodsSpec> getSpec() {
		return spec;
	}

	public void setSpec(List<MCarGoodsSpec> spec) {
		this.spec = spec;
	}
}
