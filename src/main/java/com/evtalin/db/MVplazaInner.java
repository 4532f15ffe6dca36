/*
 * One brand-sale entry held entirely as Strings. The is_expired codes from the class comment are
 * compared as text, so a screen checks "1" rather than the number 1.
 */
package com.evtalin.db;

/**
 * A brand sale of the brand sales list; is_expired "0" not started, "1" running, "2" over.
 */
public class MVplazaInner {

	private String sale_id;
	private String title;
	private String image;
	/**
	 * discount and discount_str are stored separately; neither is computed from the other here.
	 */
	private String discount;
	private String discount_str;
	private String is_expired;
	/**
	 * last_sec is text too and must be parsed before any countdown arithmetic.
	 */
	private String last_sec;

	public String getSale_id() {
		return sale_id;
	}

	public void setSale_id(String sale_id) {
		this.sale_id = sale_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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
