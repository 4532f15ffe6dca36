// Stands in for the Umeng push SDK's registrar: reads the push agent's registration id.
package com.umeng.message;

import android.content.Context;

/**
 * The device's push registration id, "" until the push agent is enabled.
 */
public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		return PushAgent.getInstance(context).getRegistrationId();
	}
}
