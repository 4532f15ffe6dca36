/*
 * Carries one bought goods awaiting review as six text fields. The object is Java-serializable so
 * it can be passed as a Serializable extra and rebuilt on the other side. Every field is a String,
 * which serializes with no extra work.
 */
package com.evtalin.db;

import java.io.Serializable;

/**
 * A bought goods waiting for a review; handed to the review screen in an Intent.
 */
public class MCommentGoodsItem implements Serializable {

	/**
	 * The fixed version id lets a serialized copy still load after compatible field changes;
	 * without it the JVM computes one from the class shape, and any change would make older copies
	 * fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String order_id;
	private String goods_id;
	private String product_id;
	private String name;
	private String image_src;
	private String create_time;

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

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

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
}
