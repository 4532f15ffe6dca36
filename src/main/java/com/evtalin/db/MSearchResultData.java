/*
 * Places an MSearchResultResponse under the response field of a BaseJson subclass; it is null
 * until set.
 */
package com.evtalin.db;

public class MSearchResultData extends BaseJson{
	
	private MSearchResultResponse response;

	public MSearchResultResponse getResponse() {
		return response;
	}

	public void setResponse(MSearchResultResponse response) {
		this.response = response;
	}

}
