/*
 * Holds one locally stored goods row with camelCase fields, unlike the snake_case server types.
 * Getters and setters only copy values. Prices, counts, flags and times are all strings, so
 * callers parse them, and compare them as text wherever they sort or test them.
 */
package com.evtalin.db;

/**
 * A goods row of the local cart, browsing history or scan record (SQLite), also sent when adding to the cart.
 */
public class MCarDataBase {

	private String goodsId;
	private String productId;
	private String goodsName;
	private String price;
	private String mktPrice;
	/**
	 * A string like the prices, so it must be parsed before any arithmetic.
	 */
	private String discount;
	private String buyAccount;
	/**
	 * allStore and buyAccount are counts kept as text, and need parsing before stock or quantity
	 * checks.
	 */
	private String allStore;
	private String label;
	private String labelName;
	private String imageUrl;
	/**
	 * nums is kept as text, so any change in quantity goes through a parse and a re-format by the
	 * caller.
	 */
	private String nums;
	private String checked;
	/**
	 * A string, so sorting by it is textual unless the caller parses it first.
	 */
	private String seeTime;
	/**
	 * type is not read or checked here; callers must set it on each row they want told apart.
	 */
	private String type;
	private String specId;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getMktPrice() {
		return mktPrice;
	}

	public void setMktPrice(String mktPrice) {
		this.mktPrice = mktPrice;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getBuyAccount() {
		return buyAccount;
	}

	public void setBuyAccount(String buyAccount) {
		this.buyAccount = buyAccount;
	}

	public String getAllStore() {
		return allStore;
	}

	public void setAllStore(String allStore) {
		this.allStore = allStore;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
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

	public String getSeeTime() {
		return seeTime;
	}

	public void setSeeTime(String seeTime) {
		this.seeTime = seeTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSpecId() {
		return specId;
	}

	public void setSpecId(String specId) {
		this.specId = specId;
	}
}
