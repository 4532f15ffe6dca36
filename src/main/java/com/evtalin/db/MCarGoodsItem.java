/*
 * Holds one cart goods row with its spec, promotion and gift lists. The same type is reused for
 * history, scan records and stock errors, so only some fields are filled on each path. No value is
 * parsed or checked, and all three lists are null until set.
 */
package com.evtalin.db;

import java.util.List;

/**
 * A goods row of the cart (server or local), also used for history, scan record and stock errors.
 */
public class MCarGoodsItem {

	private String goods_id;
	private String product_id;
	private String name;
	private String image_src;
	private String price;
	private String buy_price;
	private String store;
	private String nums;
	private String checked;
	/**
	 * pre_num is a plain string next to nums. Nothing here ties the two together.
	 */
	private String pre_num;
	/**
	 * scanTime is camelCase, unlike the snake_case fields around it.
	 */
	private String scanTime;
	private String type;
	/**
	 * Filled only on the paths that set it; otherwise null.
	 */
	private String reason;
	/**
	 * spec, discount and gift are each null until set, so readers must check before iterating.
	 */
	private List<MCarGoodsSpec> spec;
	private List<MCarDiscount> discount;
	private List<MCarGiftItem> gift;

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

	public void setBuy_price(String buy_price) {
		this.buy_price = buy_price;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getNums() {
		return nums;
	}

	public void setNums(String nums) {
		this.nums = nums;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}

	public String getPre_num() {
		return pre_num;
	}

	public void setPre_num(String pre_num) {
		this.pre_num = pre_num;
	}

	public String getScanTime() {
		return scanTime;
	}

	public void setScanTime(String scanTime) {
		this.scanTime = scanTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public List<MCarGoodsSpec> getSpec() {
		return spec;
	}

	public void setSpec(List<MCarGoodsSpec> spec) {
		this.spec = spec;
	}

	public List<MCarDiscount> getDiscount() {
		return discount;
	}

	public void setDiscount(List<MCarDiscount> discount) {
		this.discount = discount;
	}

	public List<MCarGiftItem> getGift() {
		return gift;
	}

	public void setGift(List<MCarGiftItem> gift) {
		this.gift = gift;
	}
}
