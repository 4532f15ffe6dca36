/*
 * One brand choice for the search filter: an id, a display name and a pinyin string, all plain
 * Strings. pinyin is carried separately and is not derived from the name here.
 */
package com.evtalin.db.filter;

/**
 * A brand to filter by.
 */
public class MFilterBrandItem {

	private String brand_id;
	private String brand_name;
	private String pinyin;

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
