package com.evtalin.db;

import java.util.List;

/**
 * One page of today's deals and their total.
 */
public class MTodayResponse {

	private String total;
	private List<MTodayInner> items;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<MTodayInner> getItems() {
		return items;
	}

	public void setItems(List<MTodayInner> items) {
		this.items = items;
	}
}
