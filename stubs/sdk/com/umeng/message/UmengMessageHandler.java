// Stands in for the Umeng push SDK's message handler, which the app subclasses.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Receives the messages the push agent hands over; the app overrides what it handles.
 */
public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}

	/**
	 * No notification style of its own: null leaves the default.
	 */
	public Notification getNotification(Context context, UMessage msg) {
		return null;
	}
}
