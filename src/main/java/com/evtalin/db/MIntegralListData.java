/*
 * Models one page of the points history: a response holds a text total and the page's list of
 * changes, each with an amount, a note and a time.
 */
package com.evtalin.db;

import java.util.List;

/**
 * Reply of postMineIntegralList: the points history.
 */
public class MIntegralListData extends BaseJson {

	private MIntegralListResponse response;

	public MIntegralListResponse getResponse() {
		return response;
	}

	public void setResponse(MIntegralListResponse response) {
		this.response = response;
	}

	/**
	 * One page of the history and its total.
	 */
	public static class MIntegralListResponse {

		/**
		 * The total is kept apart from the list, so it need not equal the list size; parse it
		 * before comparing it with a count.
		 */
		private String total;
		private List<MIntegralListItem> integral_list;

		public String getTotal() {
			return total;
		}

		public void setTotal(String total) {
			this.total = total;
		}

		public List<MIntegralListItem> getIntegral_list() {
			return integral_list;
		}

		public void setIntegral_list(List<MIntegralListItem> integral_list) {
			this.integral_list = integral_list;
		}
	}

	/**
	 * One points change; integral carries its sign when negative.
	 */
	public static class MIntegralListItem {

		/**
		 * The amount is text. Integer.parseInt accepts a leading minus, so "-20" parses to -20,
		 * but it throws on null.
		 */
		private String integral;
		private String explain;
		private String create_time;

		public String getIntegral() {
			return integral;
		}

		public void setIntegral(String integral) {
			this.integral = integral;
		}

		public String getExplain() {
			return explain;
		}

		public void setExplain(String explain) {
			this.explain = explain;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
	}
}
