/*
 * Pairs the shared reply envelope with a response that holds the top categories and a full brand
 * list. Each top category nests a banner, its second level categories and its own brand list. Each
 * second level category nests third level categories. Every level is a plain holder of strings and
 * lists, with no parsing or linking between levels.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of getClassBrandList: the category tree and the brands.
 */
public class MClassifyData extends BaseJson {

	/**
	 * Null until set, so readers must check it before reaching the category tree.
	 */
	private MClassifyDataResponse response;

	public MClassifyDataResponse getResponse() {
		return response;
	}

	public void setResponse(MClassifyDataResponse response) {
		this.response = response;
	}

	/**
	 * Top categories and all brands.
	 */
	public static class MClassifyDataResponse {

		/**
		 * classes and brand are separate lists. The per-category brands are held again inside each
		 * top category.
		 */
		private List<MClassifyOneClass> classes;
		/**
		 * Uses MCategoryBrand, which adds a pinyin field that the per-category MClassifyInnerBrand
		 * does not have.
		 */
		private List<MCategoryBrand> brand;

		public List<MClassifyOneClass> getClasses() {
			return classes;
		}

		public void setClasses(List<MClassifyOneClass> classes) {
			this.classes = classes;
		}

		public List<MCategoryBrand> getBrand() {
			return brand;
		}

		public void setBrand(List<MCategoryBrand> brand) {
			this.brand = brand;
		}
	}

	/**
	 * A top category with its banner, sub categories and brands.
	 */
	public static class MClassifyOneClass {

		private String cat_name;
		private String image;
		/**
		 * um_label is kept as text, and nothing here reads or checks it.
		 */
		private String um_label;
		/**
		 * Null when the category has no banner set, so readers must check before reading type or
		 * expand.
		 */
		private MClassifyBanner banner;
		private List<MClassifyTwoClass> child;
		/**
		 * Only brand ids and names; these entries have no pinyin field.
		 */
		private List<MClassifyInnerBrand> brands;

		public String getCat_name() {
			return cat_name;
		}

		public void setCat_name(String cat_name) {
			this.cat_name = cat_name;
		}

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public String getUm_label() {
			return um_label;
		}

		public void setUm_label(String um_label) {
			this.um_label = um_label;
		}

		public MClassifyBanner getBanner() {
			return banner;
		}

		public void setBanner(MClassifyBanner banner) {
			this.banner = banner;
		}

		public List<MClassifyTwoClass> getChild() {
			return child;
		}

		public void setChild(List<MClassifyTwoClass> child) {
			this.child = child;
		}

		public List<MClassifyInnerBrand> getBrands() {
			return brands;
		}

		public void setBrands(List<MClassifyInnerBrand> brands) {
			this.brands = brands;
		}
	}

	/**
	 * Banner of a top category: how a tap opens (type) and what it opens (expand).
	 */
	public static class MClassifyBanner {

		/**
		 * Both type and expand are text. What a tap does is decided by whoever reads them.
		 */
		private String type;
		private String expand;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getExpand() {
			return expand;
		}

		public void setExpand(String expand) {
			this.expand = expand;
		}
	}

	/**
	 * A second level category.
	 */
	public static class MClassifyTwoClass {

		private String cat_id;
		private String cat_name;
		/**
		 * Third level categories; null until set.
		 */
		private List<MClassifyThreeClass> child;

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

		public List<MClassifyThreeClass> getChild() {
			return child;
		}

		public void setChild(List<MClassifyThreeClass> child) {
			this.child = child;
		}
	}

	/**
	 * A third level category.
	 */
	public static class MClassifyThreeClass {

		private String cat_id;
		private String cat_name;
		/**
		 * Only the third level and the top level carry an image field.
		 */
		private String image;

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

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}
	}

	/**
	 * A brand shown under a top category.
	 */
	public static class MClassifyInnerBrand {

		private String brand_id;
		private String brand_name;

		public String getBrand_id() {
			return brand_id;
		}

		public void setBrand_id(String brand_id) {
			this.brand_id = brand_id;
		}

		public String getBrand_name() {
			return brand_name;
		}

		public void setBrand_name(String brand_name) {
			this.brand_name = brand_name;
		}
	}
}
