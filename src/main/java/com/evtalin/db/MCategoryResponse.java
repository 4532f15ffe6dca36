/*
 * Groups three independent lists, brand, classes and tag, each with its own element type. None is
 * initialised, so each getter returns null until its setter runs, and setters store the given list
 * without copying it.
 */
package com.evtalin.db;

import java.util.List;

public class MCategoryResponse{
	private List<MCategoryBrand> brand;
	private List<MCategoryInner> classes;
	private List<MCategoryTag> tag;

	public List<MCategoryBrand> getBrand() {
		return brand;
	}

	public void setBrand(List<MCategoryBrand> brand) {
		this.brand = brand;
	}

	public List<MCategoryInner> getClasses() {
		return classes;
	}

	public void setClasses(List<MCategoryInner> classes) {
		this.classes = classes;
	}

	public List<MCategoryTag> getTag() {
		return tag;
	}

	public void setTag(List<MCategoryTag> tag) {
		this.tag = tag;
	}

}
