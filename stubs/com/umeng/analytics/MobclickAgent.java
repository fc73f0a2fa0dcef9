/*
 * Stand-in for the Umeng analytics agent class com.umeng.analytics.MobclickAgent. Nothing is
 * sent anywhere: each call is written to the log under the tag "Umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

	private static void record(String call, Object... args) {
		StringBuilder sb = new StringBuilder(call).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(args[i]);
		}
		Log.d("Umeng", sb.append(')').toString());
	}

	/** Session setup (AnalyticsHelper.attach). The SDK member it stands for is not identified. */
	public static void a() {
		record("a");
	}

	/** Page paused. */
	public static void onPause(Context context) {
		record("onPause", context);
	}

	/** Page resumed. */
	public static void onResume(Context context) {
		record("onResume", context);
	}

	/** Page view started by name. */
	public static void onPageStart(String name) {
		record("onPageStart", name);
	}

	/** Page view ended by name. */
	public static void onPageEnd(String name) {
		record("onPageEnd", name);
	}

	/** Event (also a page name). */
	public static void onEvent(Context context, String eventId) {
		record("onEvent", context, eventId);
	}

	/** Event with a label. */
	public static void onEvent(Context context, String eventId, String label) {
		record("onEvent", context, eventId, label);
	}

	/** Timed event begins. */
	public static void onEventBegin(Context context, String eventId) {
		record("onEventBegin", context, eventId);
	}

	/** Timed event ends. */
	public static void onEventEnd(Context context, String eventId) {
		record("onEventEnd", context, eventId);
	}

	/** Error report. */
	public static void reportError(Context context, Throwable error) {
		record("reportError", context, error);
	}

	/** Last call before the process is killed. */
	public static void onKillProcess(Context context) {
		record("onKillProcess", context);
	}
}
