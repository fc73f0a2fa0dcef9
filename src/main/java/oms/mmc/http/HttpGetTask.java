/*
 * Runnable that fetches its URL with HttpURLConnection and always posts exactly one
 * HttpResponseTask to the handler, carrying the UTF-8 body or null.
 */
package oms.mmc.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oms.mmc.util.Logger;

/**
 * Fetches one URL in a background thread and posts the body (null on any failure) to the callback.
 */
final class HttpGetTask implements Runnable {
	/**
	 * 15 seconds, applied separately to connecting and to reading.
	 */
	private static final int TIMEOUT = 15 * 1000;

	private final String url;
	private final HttpCallback callback;
	private final Handler handler;

	HttpGetTask(String url, HttpCallback callback, Handler handler) {
		this.url = url;
		this.callback = callback;
		this.handler = handler;
	}

	@Override
	public void run() {
		// fetch runs on this worker thread; only the callback moves to the handler's thread.
		handler.post(new HttpResponseTask(callback, fetch()));
	}

	private String fetch() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// Any status other than 200, such as 204 or 404, gives null.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			// The bytes are decoded as UTF-8 whatever charset the server declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			Logger.error("", e);
			return null;
		} finally {
			if (connection != null) {
				// Runs on every path, including the early null return and the exception path.
				connection.disconnect();
			}
		}
	}
}
