/*
 * Pairs one spec name with its list of values; the list is held by reference, so a caller that
 * edits it changes this object too.
 */
package com.evtalin.db;

import java.util.List;

/**
 * One spec of a goods and its values.
 */
public class MGoodsSpecList {

	private String name;
	private List<MGoodsSpecListValueInner> value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<MGoodsSpecListValueInner> getValue() {
		return value;
	}

	public void setValue(List<MGoodsSpecListValueInner> value) {
		this.value = value;
	}
}
