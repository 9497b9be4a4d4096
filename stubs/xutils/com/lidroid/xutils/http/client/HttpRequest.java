// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	/** The request methods the app sends. */
	public enum HttpMethod {
		GET, POST
	}
}
