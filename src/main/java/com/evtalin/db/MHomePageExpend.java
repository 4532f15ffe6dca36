package com.evtalin.db;

/**
 * Search filters a home item carries (brand, category, effect ids).
 */
public class MHomePageExpend {

	private String brand;
	private String cat;
	private String efficacy;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getEfficacy() {
		return efficacy;
	}

	public void setEfficacy(String efficacy) {
		this.efficacy = efficacy;
	}
}
