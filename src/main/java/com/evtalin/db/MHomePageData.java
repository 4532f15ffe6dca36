/*
 * Places an MHomePageResponse under the response field of a BaseJson subclass; it is null until
 * set.
 */
package com.evtalin.db;

public class MHomePageData extends BaseJson{

	private MHomePageResponse response;
	
	public MHomePageResponse getResponse() {
		return response;
	}

	public void setResponse(MHomePageResponse response) {
		this.response = response;
	}
}
