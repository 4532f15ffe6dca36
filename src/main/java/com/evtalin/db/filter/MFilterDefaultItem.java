/*
 * A plain filter value: an id and a display name, both Strings stored as given.
 */
package com.evtalin.db.filter;

/**
 * A value of a plain filter.
 */
public class MFilterDefaultItem {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
