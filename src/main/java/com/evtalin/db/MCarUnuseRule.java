package com.evtalin.db;

/**
 * A promotion the cart does not yet qualify for.
 */
public class MCarUnuseRule {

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
