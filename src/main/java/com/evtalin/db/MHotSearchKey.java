/*
 * Holds hot_search as a string array, stored and returned by reference; it is null until set.
 */
package com.evtalin.db;

public class MHotSearchKey {
	private String[] hot_search;

	public String[] getHot_search() {
		return hot_search;
	}

	public void setHot_search(String[] hot_search) {
		this.hot_search = hot_search;
	}

}
