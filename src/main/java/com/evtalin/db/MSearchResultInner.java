/*
 * Holds one goods entry of a search result, carried in the goods list of MSearchResultResponse. It
 * stores the id, name, image, regular and sale prices, discount, buyer count, and a list label
 * with its colour, all as text.
 */
package com.evtalin.db;

/**
 * A goods of a search result.
 */
public class MSearchResultInner {

	private String goods_id;
	private String name;
	private String image;
	/**
	 * price and sale_price are separate text values. To show a saving, a caller parses both:
	 * "99.00" minus "79.00" gives 20.00.
	 */
	private String price;
	private String sale_price;
	/**
	 * discount is not computed from the two prices here, so nothing keeps it in line with them.
	 */
	private String discount;
	/**
	 * people_buy is text, so parse it before comparing counts.
	 */
	private String people_buy;
	/**
	 * list_label and list_label_color are set separately, so check each for null before use.
	 */
	private String list_label;
	private String list_label_color;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSale_price() {
		return sale_price;
	}

	public void setSale_price(String sale_price) {
		this.sale_price = sale_price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getPeople_buy() {
		return people_buy;
	}

	public void setPeople_buy(String people_buy) {
		this.people_buy = people_buy;
	}

	public String getList_label() {
		return list_label;
	}

	public void setList_label(String list_label) {
		this.list_label = list_label;
	}

	public String getList_label_color() {
		return list_label_color;
	}

	public void setList_label_color(String list_label_color) {
		this.list_label_color = list_label_color;
	}
}
