// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/** Receives the events of one request, all on the main thread. */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** Download progress in bytes; total is the current count while the length is unknown. */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** msg: the HTTP reason phrase (e.g. "Unauthorized") or the error's message. */
	public abstract void onFailure(HttpException error, String msg);

	public void onCancelled() {
	}
}
