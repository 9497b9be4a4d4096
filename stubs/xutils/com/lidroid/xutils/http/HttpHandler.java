// Small replacement for the unavailable xUtils 2 library, written from its callers: one request or
// download, run on a background thread, its callbacks posted to the main looper.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs one request or download on a daemon thread from a shared pool, with start queueing onStart
 * and then work; every callback is posted to the main looper through post, which runs onStart and
 * progress only while the state is still RUNNING and lets success or failure run only by moving it
 * from RUNNING to DONE, so after cancel (which posts onCancelled once, and only from RUNNING) none
 * of them runs. Text GET replies are kept in a static map by URL, emptied whenever it holds over
 * 100 entries when a new reply is added. A download with autoResume asks for the rest of the file
 * with Range, starts over after a 416 and rewrites the file when the reply is not 206, and reports
 * progress about every 64 KB.
 */
public class HttpHandler<T> {
	private static final int RUNNING = 0, DONE = 1, CANCELLED = 2;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern UNSAFE = Pattern.compile("[^\\x21-\\x7e]+");
	/** GET replies by URL: {Long time fetched, String body}. */
	private static final Map<String, Object[]> sCache = new HashMap<String, Object[]>();
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "HttpUtils");
			t.setDaemon(true);
			return t;
		}
	});

	private final HttpMethod mMethod;
	private final String mUrl;
	private final RequestParams mParams;
	private final int mTimeout;
	private final long mExpiry;
	private final File mTarget;
	private final boolean mAutoResume;
	private final RequestCallBack<T> mCallBack;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private final AtomicInteger mState = new AtomicInteger(RUNNING);

	/** Made by HttpUtils. target null: the reply body is the text result; else it is saved to target. */
	public HttpHandler(HttpMethod method, String url, RequestParams params, int timeout, long expiry,
			File target, boolean autoResume, RequestCallBack<T> callBack) {
		mMethod = method;
		mUrl = url;
		mParams = params;
		mTimeout = timeout;
		mExpiry = expiry;
		mTarget = target;
		mAutoResume = autoResume;
		mCallBack = callBack;
	}

	/** Called by HttpUtils: queues onStart, then runs the request off the main thread. */
	public void start() {
		post(false, new Runnable() {
			@Override
			public void run() {
				mCallBack.onStart();
			}
		});
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				work();
			}
		});
	}

	/** Stops the request; onCancelled is the last callback. */
	public void cancel() {
		if (mState.compareAndSet(RUNNING, CANCELLED)) {
			mMain.post(new Runnable() {
				@Override
				public void run() {
					mCallBack.onCancelled();
				}
			});
		}
	}

	@SuppressWarnings("unchecked")
	private void work() {
		HttpURLConnection c = null;
		try {
			if (mTarget != null) {
				download();
				return;
			}
			boolean get = mMethod == HttpMethod.GET;
			String body = get && mExpiry > 0 ? cached() : null;
			if (body == null) {
				c = open();
				if (!get) {
					writeBody(c);
				}
				int code = c.getResponseCode();
				if (code / 100 != 2) {
					failStatus(c, code);
					return;
				}
				body = readText(c);
				if (get && mExpiry > 0) {
					synchronized (sCache) {
						if (sCache.size() > 100) {
							sCache.clear();
						}
						sCache.put(mUrl, new Object[] { System.currentTimeMillis(), body });
					}
				}
			}
			succeed((T) body);
		} catch (Exception e) {
			String msg = e.getMessage();
			fail(new HttpException(e), msg != null ? msg : e.toString());
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private String cached() {
		synchronized (sCache) {
			Object[] e = sCache.get(mUrl);
			return e != null && System.currentTimeMillis() - (Long) e[0] < mExpiry ? (String) e[1] : null;
		}
	}

	private HttpURLConnection open() throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(escape(mUrl)).openConnection();
		c.setConnectTimeout(mTimeout);
		c.setReadTimeout(mTimeout);
		c.setRequestMethod(mMethod.name());
		for (String[] h : mParams.mHeaders) {
			c.addRequestProperty(h[0], h[1]);
		}
		return c;
	}

	/** Spaces and characters outside ASCII go out percent-encoded as UTF-8, as a browser sends them. */
	private static String escape(String url) throws IOException {
		Matcher m = UNSAFE.matcher(url);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, URLEncoder.encode(m.group(), "UTF-8").replace("+", "%20"));
		}
		return m.appendTail(sb).toString();
	}

	/** Form fields url-encoded, or multipart/form-data when a File is among them. */
	private void writeBody(HttpURLConnection c) throws IOException {
		c.setDoOutput(true);
		String boundary = mParams.hasFile() ? "----HttpUtils" + UUID.randomUUID().toString().replace("-", "") : null;
		c.setRequestProperty("Content-Type", boundary != null ? "multipart/form-data; boundary=" + boundary
				: "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = new BufferedOutputStream(c.getOutputStream());
		try {
			if (boundary == null) {
				StringBuilder sb = new StringBuilder();
				for (Object[] p : mParams.mBody) {
					sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode((String) p[0], "UTF-8"))
							.append('=').append(URLEncoder.encode(text(p[1]), "UTF-8"));
				}
				out.write(sb.toString().getBytes(UTF8));
				return;
			}
			for (Object[] p : mParams.mBody) {
				StringBuilder h = new StringBuilder("--").append(boundary)
						.append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
				if (p[1] instanceof File) {
					String name = ((File) p[1]).getName();
					String type = URLConnection.guessContentTypeFromName(name);
					h.append("; filename=\"").append(name).append("\"\r\nContent-Type: ")
							.append(type != null ? type : "application/octet-stream");
				}
				out.write(h.append("\r\n\r\n").toString().getBytes(UTF8));
				if (p[1] instanceof File) {
					InputStream in = new FileInputStream((File) p[1]);
					try {
						copy(in, out);
					} finally {
						in.close();
					}
				} else {
					out.write(text(p[1]).getBytes(UTF8));
				}
				out.write("\r\n".getBytes(UTF8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String readText(HttpURLConnection c) throws IOException {
		Charset cs = UTF8;
		String type = c.getContentType();
		int i = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
		if (i >= 0) {
			try {
				cs = Charset.forName(type.substring(i + 8).split(";")[0].replace("\"", "").trim());
			} catch (RuntimeException e) {
				// unknown charset: keep UTF-8
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = c.getInputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return new String(out.toByteArray(), cs);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	@SuppressWarnings("unchecked")
	private void download() throws IOException {
		File dir = mTarget.getAbsoluteFile().getParentFile();
		if (dir != null) {
			dir.mkdirs();
		}
		long have = mAutoResume && mTarget.isFile() ? mTarget.length() : 0;
		HttpURLConnection c = open();
		try {
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = c.getResponseCode();
			if (code == 416 && have > 0) {
				// 续传位置不被接受: 重新下载
				c.disconnect();
				have = 0;
				c = open();
				code = c.getResponseCode();
			}
			if (code / 100 != 2) {
				failStatus(c, code);
				return;
			}
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				have = 0;
			}
			long total = -1;
			try {
				total = have + Long.parseLong(c.getHeaderField("Content-Length"));
			} catch (NumberFormatException e) {
				// length unknown
			}
			long cur = have, shown = have;
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(mTarget, have > 0);
			try {
				progress(total, cur);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (mState.get() != RUNNING) {
						return;
					}
					out.write(buf, 0, n);
					cur += n;
					if (cur - shown >= 64 * 1024) {
						shown = cur;
						progress(total, cur);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			progress(total, cur);
			succeed((T) mTarget);
		} finally {
			c.disconnect();
		}
	}

	private void progress(long total, final long current) {
		final long t = total > 0 ? total : current;
		post(false, new Runnable() {
			@Override
			public void run() {
				mCallBack.onLoading(t, current, false);
			}
		});
	}

	/** A reply outside 2xx: its reason phrase (e.g. "Unauthorized") is the message. */
	private void failStatus(HttpURLConnection c, int code) throws IOException {
		String reason = c.getResponseMessage();
		if (reason == null || reason.length() == 0) {
			reason = "HTTP " + code;
		}
		fail(new HttpException(code, reason), reason);
	}

	private void succeed(final T result) {
		post(true, new Runnable() {
			@Override
			public void run() {
				mCallBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private void fail(final HttpException e, final String msg) {
		post(true, new Runnable() {
			@Override
			public void run() {
				mCallBack.onFailure(e, msg);
			}
		});
	}

	/** Runs r on the main thread unless the request was cancelled (or, for a last callback, has ended). */
	private void post(final boolean last, final Runnable r) {
		mMain.post(new Runnable() {
			@Override
			public void run() {
				if (last ? mState.compareAndSet(RUNNING, DONE) : mState.get() == RUNNING) {
					r.run();
				}
			}
		});
	}
}
