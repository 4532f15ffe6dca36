/*
 * Wraps one MUserHomeInfoResponse on top of BaseJson, with a plain getter and setter and no
 * checks.
 */
package com.evtalin.db;

public class MUserHomeInfoData extends BaseJson{

	private MUserHomeInfoResponse response;

	public MUserHomeInfoResponse getResponse() {
		return response;
	}

	public void setResponse(MUserHomeInfoResponse response) {
		this.response = response;
	}
	
}
