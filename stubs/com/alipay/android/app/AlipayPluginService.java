/*
 * Stand-in for the Alipay secure-payment plugin's service (the separate app com.alipay.android.app
 * that binds under the action com.alipay.android.app.IAlixPay), which can't be had here. The start
 * and the tests install it as a device would have it. It checks nothing: every pay call answers
 * "user cancelled" (result status 6001) unless a test's own call to setAnswer sets another answer.
 */
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AlipayPluginService extends Service {

	public static final String PACKAGE = "com.alipay.android.app";

	public static final String CANCELLED = "resultStatus={6001};memo={用户中途取消};result={}";

	private static String answer = CANCELLED;

	private final IAlixPay.Stub binder = new PayBinder();

	/** Sets the answer of the next pay calls; null restores "user cancelled". */
	public static void setAnswer(String result) {
		answer = result == null ? CANCELLED : result;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** Registering and unregistering keep nothing: the stand-in makes no calls back. */
	static final class PayBinder extends IAlixPay.Stub {
		@Override
		public void a(IRemoteServiceCallback callback) {
		}

		@Override
		public String a(String orderInfo) {
			return answer;
		}

		@Override
		public void b(IRemoteServiceCallback callback) {
		}
	}
}
