/*
 * Base class that callers extend to receive an HttpClient response.
 */
package oms.mmc.http;

/**
 * Receives the answer of an HttpClient request on the main thread: the body as a String, or null
 * when the request failed.
 */
public abstract class HttpCallback {
	public abstract void onResponse(Object response);
}
