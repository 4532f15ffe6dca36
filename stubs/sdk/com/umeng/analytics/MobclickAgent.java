// Stands in for the Umeng analytics SDK: every call is accepted and does nothing (no analytics
// service here).
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Page, session and event statistics calls; all accepted and dropped.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void openActivityDurationTrack(boolean enable) {
	}
}
