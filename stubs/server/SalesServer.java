// Stand-in for the app's back end: a loopback HTTP server that the app's tests and the start run in-process.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The sales back end on 127.0.0.1: sessions by the JSESSIONID cookie, form, query and multipart
 * parameters, JSON envelopes and raw files. The calls themselves are in {@link Routes}.
 * <p>
 * Run alone: {@code java -cp <jackson jars>:<classes> server.SalesServer 8080} (from the project root,
 * so stubs/server/seed.json is found; -Dsalesapp.seed=... points elsewhere).
 */
public class SalesServer {

	/** One browser or app session. */
	static class Session {
		final String id;
		State.Staff user;
		/** Set instead of user when the account must change its password first (only that call is open). */
		State.Staff resetOnly;
		String challenge;
		final Map<String, String[]> smsCodes = new HashMap<>();
		final Map<String, Integer> smsMisses = new HashMap<>();
		String verifiedMobile;

		Session(String id) { this.id = id; }
	}

	/** An uploaded file part. */
	static class Part {
		String filename;
		String contentType;
		byte[] data;
	}

	/** A request as the handlers see it. */
	static class Req {
		HttpExchange ex;
		String method;
		String path;
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, Part> files = new LinkedHashMap<>();
		Session session;
		State.Staff user;

		String p(String name) { return params.get(name); }

		long num(String name) {
			try {
				return Long.parseLong(params.get(name).trim());
			} catch (RuntimeException e) {
				return 0;
			}
		}
	}

	/** A non-JSON reply. */
	static class Raw {
		int status = 200;
		String type;
		byte[] body;
		boolean ranges;

		Raw(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	private final HttpServer http;
	private final ExecutorService pool;
	final State state;
	final Routes routes;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	volatile Map<String, String> lastTokenLogin;

	private SalesServer(int port) throws IOException {
		state = State.load();
		routes = new Routes(this);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		pool = Executors.newFixedThreadPool(8);
		http.setExecutor(pool);
		http.createContext("/", this::serve);
	}

	/** Starts the server on the port (0 = any free port). */
	public static SalesServer start(int port) throws IOException {
		SalesServer server = new SalesServer(port);
		server.http.start();
		return server;
	}

	public int getPort() { return http.getAddress().getPort(); }

	/** The base URL, e.g. http://127.0.0.1:PORT/ */
	public String getBaseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			pool.awaitTermination(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The fields of the last tokenLogin call (accountName, token, deviceId, phoneType, osVersion...), or null. */
	public Map<String, String> getLastTokenLogin() { return lastTokenLogin; }

	public static void main(String[] args) throws IOException {
		SalesServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getBaseUrl());
	}

	// ---- sessions ----

	Session newSession(Req r) {
		byte[] b = new byte[16];
		RANDOM.nextBytes(b);
		StringBuilder id = new StringBuilder();
		for (byte x : b) id.append(String.format("%02X", x));
		Session s = new Session(id.toString());
		sessions.put(s.id, s);
		if (r.session != null) sessions.remove(r.session.id);
		r.session = s;
		r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/; HttpOnly");
		return s;
	}

	static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
		return sb.toString();
	}

	static String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		return sb.toString();
	}

	// ---- dispatch ----

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.ex = ex;
			r.method = ex.getRequestMethod();
			String path = ex.getRequestURI().getPath();
			r.path = path.startsWith("/") ? path.substring(1) : path;
			parsePairs(ex.getRequestURI().getRawQuery(), r.params);
			readBody(ex, r);
			r.session = findSession(ex.getRequestHeaders().getFirst("Cookie"));
			Object reply;
			synchronized (state) {
				reply = routes.handle(r);
			}
			if (reply instanceof Raw) {
				sendRaw(ex, (Raw) reply);
			} else {
				byte[] body = State.MAPPER.writeValueAsBytes(reply);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			byte[] body = ("Server error: " + e).getBytes(StandardCharsets.UTF_8);
			try {
				ex.sendResponseHeaders(500, body.length);
				ex.getResponseBody().write(body);
			} catch (IOException ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	private Session findSession(String cookieHeader) {
		if (cookieHeader == null) return null;
		for (String c : cookieHeader.split(";")) {
			String[] kv = c.trim().split("=", 2);
			if (kv.length == 2 && ("JSESSIONID".equals(kv[0]) || "slSessionId".equals(kv[0]))) {
				Session s = sessions.get(kv[1].trim());
				if (s != null) return s;
			}
		}
		return null;
	}

	/** Sends bytes, honouring a "Range: bytes=a-b" header when the reply allows ranges. */
	private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
		byte[] body = raw.body == null ? new byte[0] : raw.body;
		int from = 0, to = body.length - 1, status = raw.status;
		if (raw.type != null) ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
		if (raw.ranges) {
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
				String[] p = range.substring(6).split("-", 2);
				try {
					if (p[0].isEmpty()) {
						from = Math.max(0, body.length - Integer.parseInt(p[1].trim()));
					} else {
						from = Integer.parseInt(p[0].trim());
						if (p.length > 1 && !p[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(p[1].trim()));
					}
				} catch (NumberFormatException e) {
					from = body.length;
				}
				if (from >= body.length || from > to) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			}
		}
		int length = to - from + 1;
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(length));
			ex.sendResponseHeaders(status, -1);
			return;
		}
		ex.sendResponseHeaders(status, length == 0 ? -1 : length);
		if (length > 0) ex.getResponseBody().write(body, from, length);
	}

	// ---- parameters ----

	private static void readBody(HttpExchange ex, Req r) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		if (body.length == 0 || type == null) return;
		String lower = type.toLowerCase();
		if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			if (b >= 0) {
				String boundary = type.substring(b + 9).split(";")[0].trim().replace("\"", "");
				parseMultipart(body, boundary, r);
			}
		} else if (lower.startsWith("application/x-www-form-urlencoded")) {
			parsePairs(new String(body, StandardCharsets.ISO_8859_1), r.params);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	/** Splits k=v&k=v; values may or may not be percent-encoded (the app does not encode GET values). */
	static void parsePairs(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			into.put(decode(k), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** Decodes %XX escapes and '+' leniently; a stray '%' stays as it is; raw UTF-8 passes through. */
	static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bytes = s.getBytes(StandardCharsets.ISO_8859_1);
		for (int i = 0; i < bytes.length; i++) {
			byte c = bytes[i];
			if (c == '+') {
				out.write(' ');
			} else if (c == '%' && i + 2 < bytes.length && hex(bytes[i + 1]) >= 0 && hex(bytes[i + 2]) >= 0) {
				out.write(hex(bytes[i + 1]) * 16 + hex(bytes[i + 2]));
				i += 2;
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static int hex(byte b) {
		return Character.digit((char) b, 16);
	}

	private static void parseMultipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) break;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headerEnd < 0 || headerEnd > next) break;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
			int dataStart = headerEnd + 4, dataEnd = next - 2; // CRLF before the next delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attribute(headers, "name"), filename = attribute(headers, "filename");
			if (name != null) {
				if (filename != null) {
					Part p = new Part();
					p.filename = filename;
					p.data = data;
					for (String h : headers.split("\r\n")) {
						if (h.toLowerCase().startsWith("content-type:")) p.contentType = h.substring(13).trim();
					}
					r.files.put(name, p);
				} else {
					r.params.put(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		for (String h : headers.split("\r\n")) {
			if (!h.toLowerCase().startsWith("content-disposition:")) continue;
			for (String a : h.split(";")) {
				String[] kv = a.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equalsIgnoreCase(key)) return kv[1].trim().replace("\"", "");
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	static Map<String, String> copy(Map<String, String> m) { return Collections.unmodifiableMap(new LinkedHashMap<>(m)); }
}
