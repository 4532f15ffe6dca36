// Stands in for the Baidu location SDK's location result: only the province is reported.
package com.baidu.location;

/**
 * One location fix.
 */
public class BDLocation {
	private final String province;

	BDLocation(String province) {
		this.province = province;
	}

	public String getProvince() {
		return province;
	}
}
