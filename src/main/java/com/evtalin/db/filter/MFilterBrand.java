/*
 * Wraps a single list of MFilterBrandItem and returns the same reference that was set.
 */
package com.evtalin.db.filter;

import java.util.List;

public class MFilterBrand {
	private List<MFilterBrandItem> list;

	public List<MFilterBrandItem> getList() {
		return list;
	}

	public void setList(List<MFilterBrandItem> list) {
		this.list = list;
	}
}
