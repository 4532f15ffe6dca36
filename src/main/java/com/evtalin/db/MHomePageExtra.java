/*
 * Holds one string, search_filter, carried by a home page module as its extra; it is null until
 * set.
 */
package com.evtalin.db;

public class MHomePageExtra {
	private String search_filter;

	public String getSearch_filter() {
		return search_filter;
	}

	public void setSearch_filter(String search_filter) {
		this.search_filter = search_filter;
	}
}
