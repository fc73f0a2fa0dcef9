/*
 * Receives the bind result for AlipayClient. On connect it stores the result of IAlixPay.Stub.a in
 * client.service and notifies client.lock, which wakes a waiting PaymentTask. On disconnect it
 * clears service, so the next pay binds again.
 */
package oms.mmc.pay.a;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

final class AlipayServiceConnection implements ServiceConnection {

	final AlipayClient client;

	AlipayServiceConnection(AlipayClient client) {
		this.client = client;
	}

	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		synchronized (client.lock) {
			client.service = IAlixPay.Stub.a(service);
			client.lock.notify();
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName className) {
		client.service = null;
	}
}
