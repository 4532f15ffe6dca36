/*
 * One page of brand sales: total is a String, and saleFamous is the list as stored, null until
 * set.
 */
package com.evtalin.db;

import java.util.List;

/**
 * One page of brand sales and their total.
 */
public class MVplazaResponse {

	private String total;
	private List<MVplazaInner> saleFamous;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<MVplazaInner> getSaleFamous() {
		return saleFamous;
	}

	public void setSaleFamous(List<MVplazaInner> saleFamous) {
		this.saleFamous = saleFamous;
	}
}
