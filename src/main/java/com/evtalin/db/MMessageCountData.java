/*
 * Wraps an unread count in a nested response. The count is text, so parse it, and treat null
 * (meaning unset) separately from "0".
 */
package com.evtalin.db;

/**
 * Reply of postMessageCount: the number of unread messages.
 */
public class MMessageCountData extends BaseJson {

	private MMessageCountResponse response;

	public MMessageCountResponse getResponse() {
		return response;
	}

	public void setResponse(MMessageCountResponse response) {
		this.response = response;
	}

	/**
	 * Unread messages.
	 */
	public static class MMessageCountResponse {

		private String count;

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}
	}
}
