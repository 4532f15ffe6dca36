// Stands in for the Baidu location SDK's client (location is a device): start() reports the
// province in the system property evtalin.location.province (e.g. "广东省") to the registered
// listeners on the main thread; with the property unset it reports no fix (null).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client: one report per start until stopped.
 */
public class LocationClient {
	private static final String PROVINCE_PROPERTY = "evtalin.location.province";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				String province = System.getProperty(PROVINCE_PROPERTY);
				BDLocation location = province == null ? null : new BDLocation(province);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
