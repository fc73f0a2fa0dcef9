/*
 * Starts one Alipay payment at a time. pay marks the client busy, binds the remote IAlixPay
 * service if no binder is held yet, and hands the order string to a PaymentTask thread.
 * AlipayServiceConnection fills service and notifies lock when the bind completes. PaymentTask
 * waits on that lock before using the service, then clears busy and unbinds.
 */
package oms.mmc.pay.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;

public final class AlipayClient {

	public static final int RQF_PAY = 1;
	Integer lock = 0;
	IAlixPay service = null;
	boolean busy = false;
	Activity activity = null;
	ServiceConnection connection = new AlipayServiceConnection(this);
	IRemoteServiceCallback callback = new AlipayCallback(this);

	public final boolean pay(final String actionId, final String payInfo, final Handler handler, final Activity activity) {
		boolean started = true;
		// A second call while busy returns false without binding or starting a thread.
		if (busy) {
			started = false;
		} else {
			busy = true;
			this.activity = activity;
			if (service == null) {
				this.activity.getApplicationContext().bindService(new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app"), connection, Context.BIND_AUTO_CREATE);
			}
			new Thread(new PaymentTask(this, payInfo, handler, actionId)).start();
		}
		return started;
	}
}
