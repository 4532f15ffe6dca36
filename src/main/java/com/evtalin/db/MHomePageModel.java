/*
 * Describes one module of the home page response: a type and id as strings, a title, a content
 * list of MHomePageInner, an MHomePageExtra, and total and total_page as strings.
 * MHomePageResponse keeps these modules in its list.
 */
package com.evtalin.db;

import java.util.List;

public class MHomePageModel {
	private String mdl_type;
	private String title;
	private List<MHomePageInner> mdl_content;
	private String mdl_id;
	private MHomePageExtra extra;
	/**
	 * total and total_page are text, so a caller that pages through results must parse both and
	 * handle null when they are absent.
	 */
	private String total;
	private String total_page;

	public String getTotal_page() {
		return total_page;
	}

	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}

	public MHomePageExtra getExtra() {
		return extra;
	}
	
	public void setExtra(MHomePageExtra extra) {
		this.extra = extra;
	}

	public String getMdl_type() {
		return mdl_type;
	}

	public void setMdl_type(String mdl_type) {
		this.mdl_type = mdl_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MHomePageInner> getMdl_content() {
		return mdl_content;
	}

	public void setMdl_content(List<MHomePageInner> mdl_content) {
		this.mdl_content = mdl_content;
	}

	public String getMdl_id() {
		return mdl_id;
	}

	public void setMdl_id(String mdl_id) {
		this.mdl_id = mdl_id;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}
}
