/*
 * Holds one goods entry of today's deals, listed in MTodayResponse. It stores the id, title, name,
 * image, prices, discount, amount sold, a status code, and a list label with its colour, all as
 * text.
 */
package com.evtalin.db;

/**
 * A goods of today's deals; status "0" buy, "1" tomorrow, "2" sold out, "3" notify.
 */
public class MTodayInner {

	private String goods_id;
	private String title;
	private String name;
	private String image;
	private String price;
	/**
	 * price and sale_price are separate text values, and discount is not derived from them here.
	 */
	private String sale_price;
	private String discount;
	/**
	 * sale_amount is text, so parse it before doing arithmetic with it.
	 */
	private String sale_amount;
	/**
	 * status is text, so test it with "2".equals(status) and the like. A null or unknown code then
	 * matches nothing instead of throwing.
	 */
	private String status;
	/**
	 * list_label and list_label_color are set separately, so either may be null.
	 */
	private String list_label;
	private String list_label_color;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public String getSale_amount() {
		return sale_amount;
	}

	public void setSale_amount(String sale_amount) {
		this.sale_amount = sale_amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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
