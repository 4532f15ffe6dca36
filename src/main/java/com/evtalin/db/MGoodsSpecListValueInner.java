/*
 * Describes one value of a spec: its text, image fields, store and a private_spec_value_id, all as
 * strings, plus an int is_mad_tag. Callers read the fields one by one, and nothing here combines
 * or checks them.
 */
package com.evtalin.db;

public class MGoodsSpecListValueInner{
	private String spec_value;
	
	private String goods_images;
	
	private String spec_goods_images;

	/**
	 * store is text, so a stock figure must be parsed before any comparison.
	 */
	private String store;

	private String private_spec_value_id;
	
	private String spec_color_image;
	
	/**
	 * The only primitive field. Unlike the strings, it reads 0 rather than null when never set, so
	 * an absent value and an explicit 0 look the same.
	 */
	private int is_mad_tag;

	public int getIs_mad_tag() {
		return is_mad_tag;
	}

	public void setIs_mad_tag(int is_mad_tag) {
		this.is_mad_tag = is_mad_tag;
	}

	public String getSpec_color_image() {
		return spec_color_image;
	}

	public void setSpec_color_image(String spec_color_image) {
		this.spec_color_image = spec_color_image;
	}

	public String getPrivate_spec_value_id() {
		return private_spec_value_id;
	}

	public void setPrivate_spec_value_id(String private_spec_value_id) {
		this.private_spec_value_id = private_spec_value_id;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getSpec_value() {
		return spec_value;
	}

	public void setSpec_value(String spec_value) {
		this.spec_value = spec_value;
	}

	public String getGoods_images() {
		return goods_images;
	}

	public void setGoods_images(String goods_images) {
		this.goods_images = goods_images;
	}

	public String getSpec_goods_images() {
		return spec_goods_images;
	}

	public void setSpec_goods_images(String spec_goods_images) {
		this.spec_goods_images = spec_goods_images;
	}
}
