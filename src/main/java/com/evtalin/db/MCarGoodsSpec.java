package com.evtalin.db;

/**
 * One spec of a cart goods: label and chosen value.
 */
public class MCarGoodsSpec {

	private String label;
	private String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
