package com.evtalin.db;

/**
 * A command a web page sends through the JS bridge.
 */
public class MJSOpenJson {

	private String action;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
