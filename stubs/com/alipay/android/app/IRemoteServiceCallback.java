/*
 * Stand-in for the callback interface of the Alipay secure-payment plugin (package com.alipay.android.app),
 * which can't be had here. The stand-in plugin makes no calls back, so it declares no methods.
 */
package com.alipay.android.app;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteServiceCallback extends IInterface {

	abstract class Stub extends Binder implements IRemoteServiceCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
