// Stands in for the Umeng push SDK's unregistration callback.
package com.umeng.message;

/**
 * Told the registration id when the push agent unregisters.
 */
public interface IUmengUnregisterCallback {

	void onUnregistered(String registrationId);
}
