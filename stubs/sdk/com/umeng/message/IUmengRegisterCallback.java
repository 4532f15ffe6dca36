// Stands in for the Umeng push SDK's registration callback.
package com.umeng.message;

/**
 * Told the registration id once the push agent has registered.
 */
public interface IUmengRegisterCallback {

	void onRegistered(String registrationId);
}
