/*
 * Holds one home-screen item as seventeen text fields covering identity, kind, display text,
 * image, pricing, labels and a timed sale. Nothing here ties a field to a particular type value,
 * so any field may be null for a given item and readers must check before use.
 */
package com.evtalin.db;

/**
 * One item of a home module (banner, goods, sale, link...).
 */
public class MHomePageInner {

	private String id;
	private String type;
	/**
	 * Expand is a single string rather than a structured object; this class never parses it.
	 */
	private String expand;
	private String title;
	private String name;
	private String image;
	private String um_label;
	private String goods_id;
	/**
	 * Price and sale price are separate text values, and discount and discount_str are stored
	 * alongside them rather than computed, so they can disagree. For example, price "100" and
	 * sale_price "80" do not set discount to anything.
	 */
	private String price;
	private String sale_price;
	private String discount;
	private String discount_str;
	private String list_label;
	/**
	 * The label colour is plain text with no format check here.
	 */
	private String list_label_color;
	private String sale_id;
	private String is_expired;
	/**
	 * Remaining seconds is a snapshot string that does not count down; a timer must parse it and
	 * subtract the elapsed time itself.
	 */
	private String last_sec;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExpand() {
		return expand;
	}

	public void setExpand(String expand) {
		this.expand = expand;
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

	public String getUm_label() {
		return um_label;
	}

	public void setUm_label(String um_label) {
		this.um_label = um_label;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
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

	public String getDiscount_str() {
		return discount_str;
	}

	public void setDiscount_str(String discount_str) {
		this.discount_str = discount_str;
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

	public String getSale_id() {
		return sale_id;
	}

	public void setSale_id(String sale_id) {
		this.sale_id = sale_id;
	}

	public String getIs_expired() {
		return is_expired;
	}

	public void setIs_expired(String is_expired) {
		this.is_expired = is_expired;
	}

	public String getLast_sec() {
		return last_sec;
	}

	public void setLast_sec(String last_sec) {
		this.last_sec = last_sec;
	}
}
