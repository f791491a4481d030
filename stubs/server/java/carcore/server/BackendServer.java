// Stand-in for the CarCore Lite backend (not to be had here): the HTTP server on 127.0.0.1 (JDK httpserver) that hands each call to Api.
package carcore.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stands in for the CarCore backend (the app's server): listens on 127.0.0.1, answers POST BASE_PATH + call name
 * (form fields, or multipart/form-data for uploads) with JSON, and GET BASE_PATH + "file/NAME" (uploaded files)
 * and BASE_PATH + "page/NAME" (the web pages the config URLs name). Seed: system property carcore.seed, else
 * stubs/server/seed.json.
 * Standalone: java -cp GSON_JAR:OUT carcore.server.BackendServer [port]
 */
public class BackendServer implements HttpHandler {
	public static final String BASE_PATH = "/carcore/";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private final HttpServer server;
	private final Store store;
	private final Api api;

	private BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + BASE_PATH;
		store = new Store(new File(System.getProperty("carcore.seed", "stubs/server/seed.json")), base);
		api = new Api(store);
		server.createContext(BASE_PATH, this);
		server.start();
	}

	/** port 0 takes a free port; see port() */
	public static BackendServer start(int port) throws IOException {
		return new BackendServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** the in-memory store (for tests) */
	public Store store() {
		return store;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		BackendServer s = start(port);
		System.out.println("CarCore backend stand-in on http://127.0.0.1:" + s.port() + BASE_PATH);
	}

	/** the port of SERVER_IP in src/main/assets/config.properties, else 18080 */
	private static int configuredPort() {
		Properties props = new Properties();
		try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
			props.load(in);
			return URI.create(props.getProperty("SERVER_IP")).getPort();
		} catch (Exception e) {
			return 18080;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(BASE_PATH.length());
			if (name.startsWith("file/") || name.startsWith("page/")) {
				byte[] body = null;
				String type = "text/html; charset=UTF-8";
				synchronized (store) {
					if (name.startsWith("file/")) {
						body = store.files.get(name.substring(5));
						type = "application/octet-stream";
					} else if (store.db.getAsJsonObject("pages").has(name.substring(5))) {
						body = Store.str(store.db.getAsJsonObject("pages"), name.substring(5)).getBytes(StandardCharsets.UTF_8);
					}
				}
				send(ex, body == null ? 404 : 200, type, body == null ? new byte[0] : body);
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, files);
			} else {
				parseForm(new String(body, StandardCharsets.UTF_8), params);
			}
			JsonObject answer;
			synchronized (store) {
				answer = api.call(name, params, files);
			}
			if (answer == null) {
				answer = Api.err(404, "no such call: " + name);
			}
			System.out.println("[carcore] " + name + " " + params.keySet() + " -> " + answer.get("respCode"));
			send(ex, answer.get("respCode").getAsInt() == 404 ? 404 : 200, "application/json; charset=UTF-8",
					GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "application/json; charset=UTF-8",
					GSON.toJson(Api.err(500, "server error: " + e)).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void parseForm(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	/** fields into params, file parts (those with a filename) into files */
	private static void parseMultipart(byte[] body, String boundary, Map<String, String> params,
			Map<String, byte[]> files) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=\"")) {
				files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}
}
