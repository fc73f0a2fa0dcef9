/*
 * Starts an HttpGetTask on a new thread for each request, giving it a Handler bound to the main
 * looper for the reply.
 */
package oms.mmc.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Plain HTTP GET requests. Each request runs in its own thread; the callback is called on the main
 * thread.
 */
public class HttpClient {

	public void get(String url, HttpCallback callback) {
		new Thread(new HttpGetTask(url, callback, new Handler(Looper.getMainLooper()))).start();
	}
}
