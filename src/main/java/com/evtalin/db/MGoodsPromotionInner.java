package com.evtalin.db;

/**
 * One promotion of a goods or an order.
 */
public class MGoodsPromotionInner {

	private String tag;
	private String name;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
