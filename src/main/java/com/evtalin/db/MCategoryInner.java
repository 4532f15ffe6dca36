/*
 * Holds a top category, with its id, its name and a list of sub categories that stays null until
 * set.
 */
package com.evtalin.db;

import java.util.List;

/**
 * A top category of the category page with its sub categories.
 */
public class MCategoryInner {

	private String cat_id;
	private String cat_name;
	/**
	 * Null until set, so readers must check before iterating.
	 */
	private List<MCategoryInnerChild> child;

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<MCategoryInnerChild> getChild() {
		return child;
	}

	public void setChild(List<MCategoryInnerChild> child) {
		this.child = child;
	}
}
