// Stands in for the Baidu location SDK's result listener.
package com.baidu.location;

/**
 * Told each location fix; null when there is none.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
