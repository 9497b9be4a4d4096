/*
 * Stand-in for the eLearning backend (".../eLearningSystem/interface/"), which cannot be had.
 * Written from the app's callers and vo classes; not the real server. It keeps its state in
 * memory, seeded from seed.json on the classpath, and answers every Urls endpoint.
 * Start: java stubs.server.StubServer (port from -Dstub.port, default 8038), or
 * StubServer.start(0) in tests; point the app at it with -Durls.home=<printed base URL>.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	static final String BASE_PATH = "/eLearningSystem/interface/";
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer mServer;
	private final ExecutorService mPool;
	private final Store mStore;
	private final Api mApi;

	private StubServer(int port) throws IOException {
		mStore = Store.load();
		mApi = new Api(mStore);
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mPool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mPool);
		mServer.createContext("/", this::handle);
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.mServer.start();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot start on port " + port, e);
		}
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The base URL the app's Urls.Home should be set to. */
	public String baseUrl() {
		return "http://127.0.0.1:" + getPort() + BASE_PATH;
	}

	public void stop() {
		mServer.stop(0);
		mPool.shutdownNow();
	}

	/** The last SMS code sent to this phone (SMS delivery is a stand-in that logs it). */
	public String lastCode(String phone) {
		synchronized (mStore) {
			return mStore.lastCodes.get(phone);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(Integer.parseInt(System.getProperty("stub.port", "8038")));
		System.out.println(s.baseUrl());
		Thread.currentThread().join();
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Req r = Req.parse(ex);
			Object out;
			if (r.path == null) {
				out = new Reply(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				synchronized (mStore) {
					out = mApi.dispatch(r);
				}
			}
			send(ex, r, out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, null, new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, Req r, Object out) throws IOException {
		Reply reply;
		if (out instanceof Reply) {
			reply = (Reply) out;
		} else if (out instanceof Api.Page) {
			reply = new Reply(200, "text/html; charset=utf-8", ((Api.Page) out).html.getBytes(StandardCharsets.UTF_8));
		} else {
			reply = new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		}
		byte[] body = reply.body;
		int code = reply.code;
		if (reply.ranged) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=") && code == 200) {
				long[] se = range(range.substring(6).split(",")[0].trim(), body.length);
				if (se == null) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
					code = 416;
					body = new byte[0];
				} else {
					ex.getResponseHeaders().set("Content-Range", "bytes " + se[0] + "-" + se[1] + "/" + body.length);
					byte[] part = new byte[(int) (se[1] - se[0] + 1)];
					System.arraycopy(body, (int) se[0], part, 0, part.length);
					body = part;
					code = 206;
				}
			}
		}
		ex.getResponseHeaders().set("Content-Type", reply.type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(body);
			os.flush();
		}
	}

	/** "a-b", "a-" or "-n" against a body of len bytes; null when not satisfiable. */
	private static long[] range(String spec, long len) {
		try {
			int dash = spec.indexOf('-');
			String a = spec.substring(0, dash).trim(), b = spec.substring(dash + 1).trim();
			long start, end;
			if (a.isEmpty()) {
				start = Math.max(0, len - Long.parseLong(b));
				end = len - 1;
			} else {
				start = Long.parseLong(a);
				end = b.isEmpty() ? len - 1 : Math.min(Long.parseLong(b), len - 1);
			}
			return start <= end && start < len ? new long[]{start, end} : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A raw answer: status, type and bytes; ranged ones honour the Range header. */
	static class Reply {
		final int code;
		final String type;
		final byte[] body;
		boolean ranged;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Reply file(String type, byte[] body) {
			Reply r = new Reply(200, type, body);
			r.ranged = true;
			return r;
		}
	}

	/** One request: its path under the base, its parameters (query, form or multipart) and files. */
	static class Req {
		String method;
		String path;
		/** Base URL built from the Host header, ending in "/eLearningSystem/interface/". */
		String base;
		final Map<String, String> params = new HashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();

		static class Part {
			String filename;
			String type;
			byte[] data;
		}

		/** The parameter, or null when missing, empty or the text "null". */
		String get(String name) {
			String v = params.get(name);
			if (v == null) return null;
			v = v.trim();
			return v.isEmpty() || v.equals("null") ? null : v;
		}

		static Req parse(HttpExchange ex) throws IOException {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
			r.base = "http://" + host + BASE_PATH;
			String p = ex.getRequestURI().getRawPath();
			r.path = p.startsWith(BASE_PATH) ? decode(p.substring(BASE_PATH.length()), false) : null;
			String q = ex.getRequestURI().getRawQuery();
			if (q != null) form(r.params, fixLatin(q));
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (body.length > 0) {
				if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
					multipart(r, body, ct);
				} else {
					form(r.params, new String(body, StandardCharsets.UTF_8));
				}
			}
			return r;
		}

		/** A query sent with raw UTF-8 bytes arrives as one char per byte; turn it back. */
		private static String fixLatin(String s) {
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) > 0xff) return s;
			}
			return new String(s.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
		}

		private static void form(Map<String, String> into, String s) {
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				int eq = pair.indexOf('=');
				String k = decode(eq < 0 ? pair : pair.substring(0, eq), true);
				String v = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
				if (!into.containsKey(k)) into.put(k, v);
			}
		}

		/** Percent-decoding as UTF-8 that leaves a stray '%' as it is. */
		static String decode(String s, boolean plus) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = s.getBytes(StandardCharsets.UTF_8);
			for (int i = 0; i < b.length; i++) {
				if (b[i] == '%' && i + 2 < b.length && hex(b[i + 1]) >= 0 && hex(b[i + 2]) >= 0) {
					out.write(hex(b[i + 1]) * 16 + hex(b[i + 2]));
					i += 2;
				} else if (plus && b[i] == '+') {
					out.write(' ');
				} else {
					out.write(b[i]);
				}
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		private static int hex(byte c) {
			return Character.digit((char) c, 16);
		}

		private static void multipart(Req r, byte[] body, String ct) {
			String boundary = null;
			for (String s : ct.split(";")) {
				s = s.trim();
				if (s.startsWith("boundary=")) boundary = s.substring(9).replace("\"", "");
			}
			if (boundary == null) return;
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delim, start);
				if (next < 0) break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next) break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int dataEnd = next - 2; // CRLF before the next delimiter
				byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				String name = null, filename = null, type = null;
				for (String line : head.split("\r\n")) {
					String low = line.toLowerCase();
					if (low.startsWith("content-disposition:")) {
						name = attr(line, "name");
						filename = attr(line, "filename");
					} else if (low.startsWith("content-type:")) {
						type = line.substring(13).trim();
					}
				}
				if (name != null) {
					if (filename != null) {
						Part part = new Part();
						part.filename = filename;
						part.type = type;
						part.data = data;
						r.files.put(name, part);
					} else if (!r.params.containsKey(name)) {
						r.params.put(name, new String(data, StandardCharsets.UTF_8));
					}
				}
				pos = next;
			}
		}

		private static String attr(String line, String key) {
			for (String s : line.split(";")) {
				s = s.trim();
				if (s.startsWith(key + "=")) return s.substring(key.length() + 1).replace("\"", "");
			}
			return null;
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer:
			for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) continue outer;
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
