/*
 * Stand-in for the binder interface of the Alipay secure-payment plugin (package com.alipay.android.app),
 * which can't be had here. Only the calls the app makes: register a callback, pay, unregister.
 * The stand-in plugin (AlipayPluginService) runs in the app's own process, so Stub.a returns the
 * local binder; there is no cross-process proxy.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAlixPay extends IInterface {

	/** Registers the caller's callback. */
	void a(IRemoteServiceCallback callback) throws RemoteException;

	/** Pays the signed order; answers the plugin's result string. */
	String a(String orderInfo) throws RemoteException;

	/** Unregisters the caller's callback. */
	void b(IRemoteServiceCallback callback) throws RemoteException;

	abstract class Stub extends Binder implements IAlixPay {
		private static final String DESCRIPTOR = "com.alipay.android.app.IAlixPay";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** asInterface: the plugin's binder as an IAlixPay. */
		public static IAlixPay a(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// A binder from another process gives null here; AIDL's generated asInterface would
			// wrap it in a proxy instead.
			return (IAlixPay) binder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
