// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.exception;

/** A failed request: the HTTP status code, or 0 when no reply came (then the cause is set). */
public class HttpException extends Exception {
	private final int mExceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		mExceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
		mExceptionCode = 0;
	}

	public int getExceptionCode() {
		return mExceptionCode;
	}
}
