// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.http;

/** A successful reply: the body text, or the downloaded file. */
public class ResponseInfo<T> {
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
