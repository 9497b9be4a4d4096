// Small replacement for the unavailable xUtils 2 library, written from its callers.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Headers and body fields of a request; a File field makes the POST multipart. */
public class RequestParams {
	final List<String[]> mHeaders = new ArrayList<String[]>();
	/** {name, String or File}, in the order added. */
	final List<Object[]> mBody = new ArrayList<Object[]>();

	public void addHeader(String name, String value) {
		mHeaders.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		mBody.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		mBody.add(new Object[] { name, file });
	}

	boolean hasFile() {
		for (Object[] p : mBody) {
			if (p[1] instanceof File) {
				return true;
			}
		}
		return false;
	}
}
