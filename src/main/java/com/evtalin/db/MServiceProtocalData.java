package com.evtalin.db;

/**
 * Reply of the info page calls (about us, terms): the page address.
 */
public class MServiceProtocalData extends BaseJson {

	private MServiceProtocalResponse response;

	public MServiceProtocalResponse getResponse() {
		return response;
	}

	public void setResponse(MServiceProtocalResponse response) {
		this.response = response;
	}

	/**
	 * Address of the page to show.
	 */
	public static class MServiceProtocalResponse {

		private String html;

		public String getHtml() {
			return html;
		}

		public void setHtml(String html) {
			this.html = html;
		}
	}
}
