/*
 * Models a list of places as a response holding location items, each with an id, a full name, a
 * short name and an initial. The list is stored and returned by reference, and any part may be
 * null.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of getLocationAddress: the provinces to deliver to.
 */
public class MLocationData extends BaseJson {

	private MLocationResponse response;

	public MLocationResponse getResponse() {
		return response;
	}

	public void setResponse(MLocationResponse response) {
		this.response = response;
	}

	/**
	 * The provinces.
	 */
	public static class MLocationResponse {

		private List<LocationListItem> location_list;

		public List<LocationListItem> getLocation_list() {
			return location_list;
		}

		public void setLocation_list(List<LocationListItem> location_list) {
			this.location_list = location_list;
		}
	}

	/**
	 * A province: id, name, short name and initial letter.
	 */
	public static class LocationListItem {

		private String id;
		private String name;
		private String s_name;
		/**
		 * The initial is plain text with no case or length check; grouping by it should normalise
		 * the value first.
		 */
		private String initial;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getS_name() {
			return s_name;
		}

		public void setS_name(String s_name) {
			this.s_name = s_name;
		}

		public String getInitial() {
			return initial;
		}

		public void setInitial(String initial) {
			this.initial = initial;
		}
	}
}
