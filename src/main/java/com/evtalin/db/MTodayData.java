/*
 * Holds a single MTodayResponse reference; unlike its sibling holders it does not extend BaseJson.
 */
package com.evtalin.db;

public class MTodayData {

	private MTodayResponse response;

	public MTodayResponse getResponse() {
		return response;
	}

	public void setResponse(MTodayResponse response) {
		this.response = response;
	}
}
