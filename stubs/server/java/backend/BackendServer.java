/*
 * Stand-in for the app's back end (which can't be had here): a small HTTP server on the JDK's
 * HttpServer. Every app request is a POST of the form fields "info" (JSON) and "auth" (url-encoded, or
 * multipart with files) to a path of ServerInterfaceDefinition; the answer is the JSON its parser reads.
 * Uploaded files are served back under /upload/, the seed pictures under /images/.
 * Start: java backend.BackendServer [port]  (see README).
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {
	/** Where data.json and images/ lie. */
	public static final Path HOME = Paths.get(System.getProperty("backend.home", "stubs/server"));

	public final Store store;
	public final String base;
	private final HttpServer server;
	private final Map<String, Handler> routes = new HashMap<>();

	private BackendServer(int port) throws IOException {
		try (InputStream in = Files.newInputStream(HOME.resolve("data.json"))) {
			store = new Store(in);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		AccountRoutes.register(routes);
		TestDriveRoutes.register(routes);
		ServiceRoutes.register(routes);
		server.createContext("/", this::serve);
	}

	/** Starts a server on the port (0: a free one) of the loopback address. */
	public static BackendServer start(int port) throws IOException {
		BackendServer s = new BackendServer(port);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("back-end stand-in listening on " + s.base);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/upload/") || path.startsWith("/images/")) {
				String name = path.substring(path.indexOf('/', 1) + 1);
				byte[] body = path.startsWith("/upload/") ? store.upload(name) : readImage(name);
				send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body, "image/png");
				return;
			}
			Handler h = routes.get(path);
			if (h == null) {
				send(ex, 404, Call.error(404, "no such path " + path).toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
				return;
			}
			Map<String, String> fields = new HashMap<>();
			Map<String, List<Call.Upload>> files = new HashMap<>();
			readBody(ex, fields, files);
			String info = fields.get("info");
			Call call = new Call(info == null || info.isEmpty() ? new JSONObject() : JSON.parseObject(info),
					fields.get("auth"), files, store, base);
			JSONObject answer;
			synchronized (store) {
				answer = h.handle(call);
			}
			String json = answer.toJSONString().replace("{base}", base);
			System.out.println(path + " " + info + " -> " + json);
			send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, Call.error(500, String.valueOf(e)).toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
		}
	}

	private static byte[] readImage(String name) throws IOException {
		Path p = HOME.resolve("images").resolve(name).normalize();
		return p.startsWith(HOME.resolve("images")) && Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void readBody(HttpExchange ex, Map<String, String> fields, Map<String, List<Call.Upload>> files) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (!type.startsWith("multipart/") || b < 0) {
			String query = ex.getRequestURI().getRawQuery();
			String form = new String(body, StandardCharsets.UTF_8) + (query == null ? "" : "&" + query);
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			return;
		}
		byte[] delimiter = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> starts = new ArrayList<>();
		for (int i = indexOf(body, delimiter, 0); i >= 0; i = indexOf(body, delimiter, i + delimiter.length)) {
			starts.add(i);
		}
		for (int k = 0; k + 1 < starts.size(); k++) {
			int from = starts.get(k) + delimiter.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			if (headEnd < 0) {
				continue;
			}
			String head = new String(body, from, headEnd - from, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, starts.get(k + 1) - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName == null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				files.computeIfAbsent(name, x -> new ArrayList<>()).add(new Call.Upload(fileName, content));
			}
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
