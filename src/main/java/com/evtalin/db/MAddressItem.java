/*
 * Holds one consignee address, set and read field by field with no checks or derived values. Every
 * value, including the id fields and the two flag-like fields, is kept as a string.
 */
package com.evtalin.db;

import java.io.Serializable;

/**
 * A consignee address as the server lists it; travels between the address screens in an Intent.
 */
public class MAddressItem implements Serializable {

	/**
	 * A fixed id means a serialized copy is matched by this value, not by one computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String addr_id;
	private String name;
	private String mobile;
	private String province;
	private String city;
	private String county;
	/**
	 * Held separately from county as its own string. This class keeps no link between the two.
	 */
	private String county_id;
	private String address;
	/**
	 * def_addr and checked get no parsing or meaning here, so callers compare them as text.
	 */
	private String def_addr;
	private String checked;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCounty_id() {
		return county_id;
	}

	public void setCounty_id(String county_id) {
		this.county_id = county_id;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDef_addr() {
		return def_addr;
	}

	public void setDef_addr(String def_addr) {
		this.def_addr = def_addr;
	}

	public String getChecked() {
		return checked;
	}

	public void setChecked(String checked) {
		this.checked = checked;
	}
}
