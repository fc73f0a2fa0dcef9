/*
 * Runnable that HttpGetTask posts to the main-thread handler; run passes the stored body, which
 * may be null, to the callback.
 */
package oms.mmc.http;

/**
 * Hands a fetched body to its callback on the thread of the handler that runs it.
 */
final class HttpResponseTask implements Runnable {
	private final HttpCallback callback;
	private final String body;

	HttpResponseTask(HttpCallback callback, String body) {
		this.callback = callback;
		this.body = body;
	}

	@Override
	public void run() {
		callback.onResponse(body);
	}
}
