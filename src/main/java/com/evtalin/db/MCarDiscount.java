package com.evtalin.db;

/**
 * A promotion that applies to the cart or a goods row.
 */
public class MCarDiscount {

	private String desc_tag;
	private String name;

	public String getDesc_tag() {
		return desc_tag;
	}

	public void setDesc_tag(String desc_tag) {
		this.desc_tag = desc_tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
