// Small replacement for the unavailable xUtils 2 library, written from its callers: real HTTP over
// HttpURLConnection, off the main thread, callbacks on the main thread (see HttpHandler).
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;

public class HttpUtils {
	/** Cache time of GET replies for new instances, in ms (0 = no cache). */
	private static volatile long sDefaultExpiry = 60 * 1000;

	private final int mTimeout;
	private long mExpiry = sDefaultExpiry;

	public HttpUtils() {
		this(15 * 1000);
	}

	/** connTimeout: ms allowed to connect and for each read. */
	public HttpUtils(int connTimeout) {
		mTimeout = connTimeout;
	}

	/** For this instance: a GET of a URL fetched less than expiry ms ago gets the stored body. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		mExpiry = expiry;
		return this;
	}

	/** For instances made after this call. */
	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		sDefaultExpiry = expiry;
		return this;
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		return send(method, url, new RequestParams(), callBack);
	}

	public HttpHandler<String> send(HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> h = new HttpHandler<String>(method, url, params == null ? new RequestParams() : params,
				mTimeout, mExpiry, null, false, callBack);
		h.start();
		return h;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		return download(url, target, false, false, callBack);
	}

	/**
	 * Saves url to target. autoResume: a partial target is continued when the server answers the
	 * Range with 206, else it is fetched again. autoRename is not supported (the name is kept).
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> h = new HttpHandler<File>(HttpMethod.GET, url, new RequestParams(), mTimeout, 0,
				new File(target), autoResume, callBack);
		h.start();
		return h;
	}
}
