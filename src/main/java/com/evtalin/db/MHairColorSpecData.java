/*
 * Carries a response with count, number and total_price strings and two lists, error and real_set.
 * Both nested classes are static, so each can be created without an outer MHairColorSpecData
 * instance.
 */
package com.evtalin.db;

import java.util.List;

public class MHairColorSpecData extends BaseJson{
	
	private MHairColorSpecResponse response;

	public MHairColorSpecResponse getResponse() {
		return response;
	}

	public void setResponse(MHairColorSpecResponse response) {
		this.response = response;
	}
	
	/**
	 * Extends MHairColorSpecItem, so each error entry can also be handled wherever an item is
	 * expected. It adds spec_value, spec_color_image, an error text and real_store, all strings.
	 */
	public static class MHairColorSpecError extends MHairColorSpecItem{

		private String spec_value;
		private String spec_color_image;
		private String error;
		private String real_store;
		public String getSpec_value() {
			return spec_value;
		}
		public void setSpec_value(String spec_value) {
			this.spec_value = spec_value;
		}
		public String getSpec_color_image() {
			return spec_color_image;
		}
		public void setSpec_color_image(String spec_color_image) {
			this.spec_color_image = spec_color_image;
		}
		public String getError() {
			return error;
		}
		public void setError(String error) {
			this.error = error;
		}
		public String getReal_store() {
			return real_store;
		}
		public void setReal_store(String real_store) {
			this.real_store = real_store;
		}
	}
	
	public static class MHairColorSpecResponse{
		
		/**
		 * count, number and total_price stay as text, and nothing here relates them to the sizes
		 * of the two lists.
		 */
		private String count;
		private String number;
		private String total_price;
		/**
		 * Typed to the subclass, while real_set uses the base type. Because Java generics are
		 * invariant, a List of errors cannot be assigned to real_set directly.
		 */
		private List<MHairColorSpecError> error;
		private List<MHairColorSpecItem> real_set;
		public String getCount() {
			return count;
		}
		public void setCount(String count) {
			this.count = count;
		}
		public String getNumber() {
			return number;
		}
		public void setNumber(String number) {
			this.number = number;
		}
		public String getTotal_price() {
			return total_price;
		}
		public void setTotal_price(String total_price) {
			this.total_price = total_price;
		}
		public List<MHairColorSpecError> getError() {
			return error;
		}
		public void setError(List<MHairColorSpecError> error) {
			this.error = error;
		}
		public List<MHairColorSpecItem> getReal_set() {
			return real_set;
		}
		public void setReal_set(List<MHairColorSpecItem> real_set) {
			this.real_set = real_set;
		}
	}

}
