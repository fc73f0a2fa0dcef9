/*
 * Stand-in for the Umeng analytics SDK's agent class, named a_2 as the app calls it. Nothing is
 * sent anywhere: each call is written to the log under the tag "Umeng".
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class a_2 {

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

	/** Session setup (AnalyticsHelper.attach). */
	public static void a() {
		record("a");
	}

	/** Page paused. */
	public static void a(Context context) {
		record("a", context);
	}

	/** Page resumed. */
	public static void b(Context context) {
		record("b", context);
	}

	/** Event started by name. */
	public static void a(String name) {
		record("a", name);
	}

	/** Event ended by name. */
	public static void b(String name) {
		record("b", name);
	}

	/** Event (also a page name). */
	public static void b(Context context, String eventId) {
		record("b", context, eventId);
	}

	/** Event with a label. */
	public static void a(Context context, String eventId, String label) {
		record("a", context, eventId, label);
	}

	/** Timed event begins. */
	public static void c(Context context, String eventId) {
		record("c", context, eventId);
	}

	/** Timed event ends. */
	public static void d(Context context, String eventId) {
		record("d", context, eventId);
	}

	/** Error report. */
	public static void a(Context context, Throwable error) {
		record("a", context, error);
	}

	/** Last call before the process is killed. */
	public static void c(Context context) {
		record("c", context);
	}
}
