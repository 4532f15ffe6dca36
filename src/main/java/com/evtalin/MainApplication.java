/*
 * Application subclass that sets up app-wide services once per process and holds a little shared
 * in-memory state. In onCreate it starts the network request queue, the image loader, push
 * messaging, the Fresco pipeline and the notification manager, and only then publishes itself for
 * getInstant(). Push setup in initUMMessage installs four handlers. Custom messages are parsed
 * into MUMPushData and shown as notifications that open MainActivity with the pushed URL. Custom
 * click actions open MainActivity with the raw payload, and register and unregister events both
 * send the same broadcast. The order status, local IP and home page position are plain fields with
 * no persistence here, so they reset whenever the process is recreated.
 */
package com.evtalin;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.evtalin.activity.MainActivity;
import com.evtalin.db.MOrderStatusData;
import com.evtalin.db.MUMPushData;
import com.evtalin.image.fresco.ConfigConstants;
import com.evtalin.imageutils.network.BOImageLoader;
import com.evtalin.network.VolleyRequestQueue;
import com.evtalin.utils.JsonConvert;
import com.evtalin.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

public class MainApplication extends Application {

	private static final String TAG = MainApplication.class.getName();

	/**
	 * Set in onCreate and never cleared; getInstant() returns null until that assignment runs.
	 */
	private static MainApplication instance = null;

	private PushAgent mPushAgent;

	/**
	 * Public and static so code outside this class can reach the callbacks installed in
	 * initUMMessage.
	 */
	public static IUmengRegisterCallback mRegisterCallback = null;

	public static IUmengUnregisterCallback mUnregisterCallback = null;

	NotificationManager notifyManager;

	private MOrderStatusData orderInfo;

	// 友盟通知栏回调
	public final static String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";

	private String localIp;

	private int homePegePosition;

	@Override
	public void onCreate() {
		super.onCreate();

		// 初始化网络请求队列
		VolleyRequestQueue.init(getApplicationContext());

		// 初始化图片加载
		BOImageLoader.getInstance().init(this);

		// 友盟消息推送
		initUMMessage();

		// Runs after the three init calls above, so anything those calls reach through
		// getInstant() still sees null.
		instance = this;

		// 初始化Fresco图片加载框架
		ConfigConstants.init(getResources());
		Fresco.initialize(getApplicationContext(), ConfigConstants.getImagePipelineConfig(getApplicationContext()));

		// 友盟Activity 统计
		MobclickAgent.openActivityDurationTrack(false);

		// This manager is used inside the posted Runnable in dealWithCustomMessage.
		notifyManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

	}

	/**
	 * 初始化友盟消息推送
	 */
	private void initUMMessage() {

		mPushAgent = PushAgent.getInstance(this);

		mPushAgent.enable();

		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			/**
			 * 自定义消息的回调方法
			 * */
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {

				// Posts to the main looper so the notification is built and shown on the main
				// thread, whatever thread the push callback arrives on.
				Handler handler = new Handler(getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {

						// Reported before the payload is parsed, so the message is tracked even
						// when parsing yields null and no notification is shown.
						UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
						MUMPushData pushData = JsonConvert.jsonToObject(msg.custom, MUMPushData.class); // 自定义消息的内容

						if (pushData != null) {
							Notification mNotification = new Notification();

							// 设置通知的事件消息
							mNotification.icon = R.drawable.icon_app;
							mNotification.when = System.currentTimeMillis();

							// Auto-cancel removes the notification once it is tapped.
							mNotification.flags = Notification.FLAG_AUTO_CANCEL;

							Intent notificationIntent = new Intent(context, MainActivity.class);
							// NEW_TASK is needed because the activity is started from a
							// non-activity context.
							notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							// The click handler below uses the same extra key but puts the whole
							// custom payload in it instead of just the URL.
							notificationIntent.putExtra("extra_main_noticition", pushData.getUrl());
							// Math.random() is below 1, so the id is 0 to 99; for example 0.427 *
							// 100 = 42.7 truncates to 42.
							int id = (int) (Math.random() * 100);
							// The notification id is the request code, so each shown notification
							// has its own PendingIntent and keeps its own URL.
							PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

							// Title and content arrive URL-encoded and are decoded before display.
							mNotification.setLatestEventInfo(context, StringUtils.UrlDecoding(pushData.getTitle()), StringUtils.UrlDecoding(pushData.getContent()), contentIntent);

							notifyManager.notify(id, mNotification);
						}
					}
				});
			}

			/**
			 * 自定义通知栏样式的回调方法
			 * */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				switch (msg.builder_id) {
				case 1:

					break;

				default:
					break;
				}
				return super.getNotification(context, msg);
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 自定义行为的回调处理
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {

				Intent notificationIntent = new Intent(context, MainActivity.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Passes msg.custom unparsed, unlike dealWithCustomMessage, which extracts only
				// the URL.
				notificationIntent.putExtra("extra_main_noticition", msg.custom);
				context.startActivity(notificationIntent);
			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {

				// Register and unregister send the identical action with no extras, so a receiver
				// learns neither the registration id nor which of the two events happened.
				Intent intent = new Intent(MainApplication.CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);

		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {

				Intent intent = new Intent(MainApplication.CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};

		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}

	public static MainApplication getInstant() {
		return instance;
	}

	public void saveMOrderStatusData(MOrderStatusData data) {

		orderInfo = data;

	}

	public MOrderStatusData getMOrderStatusData() {
		return orderInfo;
	}

	public void saveLocalIp(String ip) {

		localIp = ip;
	}

	public String getLocalIp() {
		return localIp;
	}

	public int getHomePegePosition() {
		return homePegePosition;
	}

	public void setHomePegePosition(int position) {

		this.homePegePosition = position;
	}

}
