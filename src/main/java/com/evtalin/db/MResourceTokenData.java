package com.evtalin.db;

/**
 * Reply of getResouceToken and postRefreshResouceToken: the resource token.
 */
public class MResourceTokenData extends BaseJson {

	private MResourceTokenResponse response;

	public MResourceTokenResponse getResponse() {
		return response;
	}

	public void setResponse(MResourceTokenResponse response) {
		this.response = response;
	}

	/**
	 * The resource token.
	 */
	public static class MResourceTokenResponse {

		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
