package com.evtalin.db.filter;

/**
 * A filter the search offers; list is its values as JSON text.
 */
public class MFilterItem {

	private String id;
	private String name;
	private String key;
	private String list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getList() {
		return list;
	}

	public void setList(String list) {
		this.list = list;
	}
}
