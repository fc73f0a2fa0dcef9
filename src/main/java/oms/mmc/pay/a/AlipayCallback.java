/*
 * Implements the Alipay service's IRemoteServiceCallback Binder stub and is created with an
 * AlipayClient.
 */
package oms.mmc.pay.a;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * 支付宝安全支付服务的回调，支付时注册，支付结束后注销
 */
final class AlipayCallback extends IRemoteServiceCallback.Stub {

	AlipayCallback(AlipayClient client) {
	}
}
