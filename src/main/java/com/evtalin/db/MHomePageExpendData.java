/*
 * Groups up to three search filters (category, brand and effect), each a nested class pairing a
 * filter id with its display name. The three fields are set independently, so any of them may be
 * null and a reader must check each before using it.
 */
package com.evtalin.db;

/**
 * Search filters a home item carries, each with its display name.
 */
public class MHomePageExpendData {

	private Cat cat;
	private Brand brand;
	private Effect effect;

	public Cat getCat() {
		return cat;
	}

	public void setCat(Cat cat) {
		this.cat = cat;
	}

	public Brand getBrand() {
		return brand;
	}

	public void setBrand(Brand brand) {
		this.brand = brand;
	}

	public Effect getEffect() {
		return effect;
	}

	public void setEffect(Effect effect) {
		this.effect = effect;
	}

	/**
	 * Category filter.
	 */
	public static class Cat {

		/**
		 * The id and the display name are separate fields and nothing keeps them consistent; build
		 * queries from cat and show cat_name.
		 */
		private String cat;
		private String cat_name;

		public String getCat() {
			return cat;
		}

		public void setCat(String cat) {
			this.cat = cat;
		}

		public String getCat_name() {
			return cat_name;
		}

		public void setCat_name(String cat_name) {
			this.cat_name = cat_name;
		}
	}

	/**
	 * Brand filter.
	 */
	public static class Brand {

		private String brand;
		private String brand_name;

		public String getBrand() {
			return brand;
		}

		public void setBrand(String brand) {
			this.brand = brand;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}
	}

	/**
	 * Effect filter.
	 */
	public static class Effect {

		/**
		 * Effect follows the same id-and-name pattern as Cat and Brand.
		 */
		private String effect;
		private String effect_name;

		public String getEffect() {
			return effect;
		}

		public void setEffect(String effect) {
			this.effect = effect;
		}

		public String getEffect_name() {
			return effect_name;
		}

		public void setEffect_name(String effect_name) {
			this.effect_name = effect_name;
		}
	}
}
