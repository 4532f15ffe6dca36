/*
 * Places an MGoodsResponse under the response field of a BaseJson subclass; it is null until set.
 */
package com.evtalin.db;

public class MGoodsDetailData extends BaseJson{
    private MGoodsResponse response;

	public MGoodsResponse getResponse() {
		return response;
	}

	public void setResponse(MGoodsResponse response) {
		this.response = response;
	}

}
