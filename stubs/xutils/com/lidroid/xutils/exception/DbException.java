// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.exception;

/** A failed database operation (thrown by the download list). */
public class DbException extends Exception {

	public DbException(String msg) {
		super(msg);
	}

	public DbException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
