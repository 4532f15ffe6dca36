/*
 * Places an MCategoryResponse under the response field of a BaseJson subclass; it is null until
 * set.
 */
package com.evtalin.db;

public class MCategodyData extends BaseJson{
	private MCategoryResponse response;

	public MCategoryResponse getResponse() {
		return response;
	}

	public void setResponse(MCategoryResponse response) {
		this.response = response;
	}

}
