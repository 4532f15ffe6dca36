/*
 * Wraps the filter listing. MFilterData holds an MFilterResponse, whose all_filter list of
 * MFilterItem is returned as the same reference it was set to.
 */
package com.evtalin.db.filter;

import com.evtalin.db.BaseJson;

import java.util.List;

public class MFilterData extends BaseJson{

	private MFilterResponse response;

	public MFilterResponse getResponse() {
		return response;
	}

	public void setResponse(MFilterResponse response) {
		this.response = response;
	}

	public static class MFilterResponse{
		private List<MFilterItem> all_filter;

		public List<MFilterItem> getAll_filter() {
			return all_filter;
		}

		public void setAll_filter(List<MFilterItem> all_filter) {
			this.all_filter = all_filter;
		}
	}
}
