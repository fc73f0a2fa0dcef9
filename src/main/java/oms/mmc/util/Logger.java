/*
 * Sends log lines to android.util.Log under the tag MMC, unless a tag is given. The many method
 * names map onto the debug, info, warn and error levels. Each message goes through String.valueOf,
 * so a null message is logged as the text null rather than passed on to Log.
 */
package oms.mmc.util;

import android.util.Log;

/**
 * 日志工具
 */
public final class Logger {

	public static final String TAG = "MMC";

	/** 调试开关; 打开时支付金额按调试价格计算, 发布版保持关闭 */
	public static final boolean DEBUG = false;

	/**
	 * Both flags start from DEBUG but, unlike DEBUG, can be changed at run time.
	 */
	public static boolean isDebug = DEBUG;

	public static boolean enabled = DEBUG;

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String msg, Object obj) {
		// The message, a colon and the value are joined, so debug("id", 5) logs "id: 5".
		Log.d(TAG, msg + ": " + obj);
	}

	public static void info(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logTagged(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String msg, Throwable e) {
		Log.w(TAG, String.valueOf(msg), e);
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void error(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}

	public static void error(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}

	public static void logError(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void logError(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}

	public static void logException(String msg, Throwable e) {
		Log.e(TAG, String.valueOf(msg), e);
	}
}
