/*
 * Wraps one MVplazaResponse on top of BaseJson with an unchecked getter and setter.
 */
package com.evtalin.db;

public class MVplazaData extends BaseJson{

	private MVplazaResponse response;

	public MVplazaResponse getResponse() {
		return response;
	}

	public void setResponse(MVplazaResponse response) {
		this.response = response;
	}
}
