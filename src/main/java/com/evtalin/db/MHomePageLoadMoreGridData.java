/*
 * Carries a further page of MHomePageInner entries and a string total in a static nested response
 * on a BaseJson subclass.
 */
package com.evtalin.db;

import java.util.List;

public class MHomePageLoadMoreGridData extends BaseJson{

	private MHomePageLoadMoreGridResponse response;
	public MHomePageLoadMoreGridResponse getResponse() {
		return response;
	}
	public void setResponse(MHomePageLoadMoreGridResponse response) {
		this.response = response;
	}
	
	public static class MHomePageLoadMoreGridResponse{
		private String total;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}
		
		/**
		 * Declared after the total accessors, which has no effect on access. Its entries use the
		 * same type as MHomePageModel's mdl_content.
		 */
		private List<MHomePageInner> list;

		public List<MHomePageInner> getList() {
			return list;
		}

		public void setList(List<MHomePageInner> list) {
			this.list = list;
		}
	}
}
