package oms.mmc.log;

import android.util.Log;

/**
 * 日志工具
 */
public final class Logger {

	public static final String TAG = "MMC";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}

	public static void d(String tag, String msg, Throwable e) {
		Log.d(tag, String.valueOf(msg), e);
	}

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}

	public static void debug(String tag, String msg, Throwable e) {
		Log.d(tag, String.valueOf(msg), e);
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

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void log(String msg, Throwable e) {
		Log.d(TAG, String.valueOf(msg), e);
	}

	public static void log(String tag, String msg, Throwable e) {
		Log.d(tag, String.valueOf(msg), e);
	}

	public static void warn(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void warn(String msg, Throwable e) {
		Log.w(TAG, String.valueOf(msg), e);
	}

	public static void warn(String tag, String msg, Throwable e) {
		Log.w(tag, String.valueOf(msg), e);
	}

}
