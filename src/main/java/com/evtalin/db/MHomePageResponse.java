/*
 * Holds the list of MHomePageModel modules; the getter returns that list itself, and it is null
 * until set.
 */
package com.evtalin.db;

import java.util.List;

public class MHomePageResponse {

	private List<MHomePageModel> modules;

	public List<MHomePageModel> getModules() {
		return modules;
	}

	public void setModules(List<MHomePageModel> modules) {
		this.modules = modules;
	}

}
