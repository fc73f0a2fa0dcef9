/*
 * Background step of AlipayClient.pay. It blocks until the service binder is connected, calls the
 * service with the callback and order string, clears busy, and unbinds. It then posts the returned
 * string, or the exception text, with the action id in the "action_id" extra as an RQF_PAY message
 * to the handler, normally PayResultHandler.
 */
package oms.mmc.pay.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import oms.mmc.util.Logger;

final class PaymentTask implements Runnable {

	private final String info;
	private final Handler handler;
	private final int what;
	private final String actionId;
	final AlipayClient client;

	PaymentTask(AlipayClient client, String info, Handler handler, String actionId) {
		this.client = client;
		this.info = info;
		this.handler = handler;
		this.what = AlipayClient.RQF_PAY;
		this.actionId = actionId;
	}

	@Override
	public final void run() {
		String strRet = null;
		try {
			// The null check and the wait share the monitor that onServiceConnected uses when it
			// sets service and notifies, so a connection that arrives first is not missed.
			synchronized (client.lock) {
				if (client.service == null) {
					client.lock.wait();
				}
			}
			client.service.a(client.callback);
			strRet = client.service.a(info);

			client.busy = false;
			client.service.b(client.callback);
			client.activity.getApplicationContext().unbindService(client.connection);
		} catch (Exception e) {
			Logger.error(e.getMessage(), "支付宝支付出现错误:", e);
			// 没有支付结果时，把异常信息作为结果返回
			strRet = strRet == null ? e.toString() : strRet;
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("action_id", actionId);
		msg.setData(bundle);
		
		msg.what = what;
		msg.obj = strRet;
		handler.sendMessage(msg);
	}
}
