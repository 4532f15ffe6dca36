// Stands in for the Umeng push SDK's notification click handler, which the app subclasses.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Told when a push notification with a custom action is tapped.
 */
public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
