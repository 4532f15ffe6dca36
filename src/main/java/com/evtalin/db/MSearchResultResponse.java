/*
 * Groups one page of search results with the total number of hits, both filled through setters.
 * The page is a list of MSearchResultInner.
 */
package com.evtalin.db;

import java.util.List;

/**
 * One page of a search result and its total.
 */
public class MSearchResultResponse {

	/**
	 * total is text, so a caller must parse it before comparing it with goods_list.size().
	 */
	private String total;
	private List<MSearchResultInner> goods_list;

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<MSearchResultInner> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(List<MSearchResultInner> goods_list) {
		this.goods_list = goods_list;
	}
}
