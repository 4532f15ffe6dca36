/*
 * Holds one consignee address for checkout as seven text fields: an id, a name, a mobile number,
 * province, city, county and a detail address, with no checks on any of them.
 */
package com.evtalin.db;

/**
 * The consignee of a checkout.
 */
public class MSettlePostInfo {

	private String id;
	private String name;
	private String mobile;
	/**
	 * province, city and county are kept apart from address, and nothing here joins them into one
	 * line.
	 */
	private String province;
	private String city;
	private String county;
	private String address;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
