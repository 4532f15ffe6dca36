// Stands in for the Umeng push SDK's agent (no push server here): keeps the handlers the app sets,
// makes a registration id on enable, and hands a message given to it (deliverMessage,
// clickNotification) to those handlers, so a test can deliver a custom message and a click.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

/**
 * Push agent of the application: registration and message hand-over to the app's handlers.
 */
public class PushAgent {
	private static PushAgent instance;

	private final Context context;
	private String registrationId = "";
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;
	private IUmengRegisterCallback registerCallback;
	private IUmengUnregisterCallback unregisterCallback;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * One agent per application (a test host may start a new application in the same process).
	 */
	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/**
	 * Registers once; the register callback set by then is told the id on the main thread.
	 */
	public void enable() {
		if (registrationId.length() > 0) {
			return;
		}
		registrationId = UUID.randomUUID().toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (registerCallback != null) {
					registerCallback.onRegistered(registrationId);
				}
			}
		});
	}

	public void onAppStart() {
	}

	public void setMessageHandler(UmengMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler notificationClickHandler) {
		this.notificationClickHandler = notificationClickHandler;
	}

	public void setRegisterCallback(IUmengRegisterCallback registerCallback) {
		this.registerCallback = registerCallback;
	}

	public void setUnregisterCallback(IUmengUnregisterCallback unregisterCallback) {
		this.unregisterCallback = unregisterCallback;
	}

	/**
	 * A custom message arriving from the push service.
	 */
	public void deliverMessage(UMessage msg) {
		if (messageHandler != null) {
			messageHandler.dealWithCustomMessage(context, msg);
		}
	}

	/**
	 * The user tapping a notification whose action is custom.
	 */
	public void clickNotification(UMessage msg) {
		if (notificationClickHandler != null) {
			notificationClickHandler.dealWithCustomAction(context, msg);
		}
	}

	String getRegistrationId() {
		return registrationId;
	}
}
