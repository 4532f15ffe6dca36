/*
 * A two-level category choice for the search filter. The outer item is a named group, and its
 * child list holds the selectable sub categories, each with its own id, name and step.
 */
package com.evtalin.db.filter;

import java.util.List;

/**
 * A category to filter by, with its sub categories.
 */
public class MFilterCategrayItem {

	private String cat_name;
	/**
	 * Null until set, so check for null before iterating.
	 */
	private List<MFilterCategrayItemInner> child;

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<MFilterCategrayItemInner> getChild() {
		return child;
	}

	public void setChild(List<MFilterCategrayItemInner> child) {
		this.child = child;
	}

	/**
	 * A sub category to filter by.
	 */
	public static class MFilterCategrayItemInner {

		private String cat_id;
		private String cat_name;
		/**
		 * step is a String whose values this class does not define.
		 */
		private String step;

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

		public String getStep() {
			return step;
		}

		public void setStep(String step) {
			this.step = step;
		}
	}
}
