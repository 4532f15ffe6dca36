/*
 * Places an MHotSearchKey under the response field of a BaseJson subclass; it is null until set.
 */
package com.evtalin.db;

public class MHotSearchData extends BaseJson{
	
	private MHotSearchKey response;

	public MHotSearchKey getResponse() {
		return response;
	}

	public void setResponse(MHotSearchKey response) {
		this.response = response;
	}

}
