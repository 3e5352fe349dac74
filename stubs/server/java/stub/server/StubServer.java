package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend and the two outside services, which can't be had: an HTTP server
 * on this machine that answers every path the app calls, from what it stores and what is posted.
 * The hosts the app names resolve here through stubs/hosts. Each part registers its paths in a
 * Routes class of this package; the tables are seeded from the JSON files in stubs/server/data.
 */
public class StubServer {

	/** Every host and port the app calls. */
	private static final String[] HOSTS = {"ncb-api.example:8090", "climate-api.example:8080", "imagery-api.example:8080"};

	/** The parts' paths. */
	private static final Routes[] ROUTES = {
			new UserRoutes(),
			new AreaRoutes(),
			new UavRoutes(),
			new CircleRoutes(),
			new SituationRoutes(),
			new ServiceRoutes(),
			new ActiveRoutes(),
			new PlatformRoutes(),
			new IndexRoutes(),
			new AccountRoutes(),
			new ProductRoutes(),
			new OrderRoutes(),
	};

	private static StubServer instance;

	public final Store store = new Store();
	private final Map<String, Handler> handlers = new HashMap<String, Handler>();

	/** Starts the server once for this JVM, and sets its paths and seeds its tables anew. */
	public static synchronized StubServer start() {
		if (instance == null) {
			instance = new StubServer();
		}
		instance.listen();
		instance.handlers.clear();
		for (Routes routes : ROUTES) {
			routes.register(instance);
		}
		instance.reset();
		return instance;
	}

	/** Empties the tables and seeds them from the data files. */
	public synchronized void reset() {
		store.clear();
		File[] files = new File("stubs/server/data").listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				try {
					store.seed(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
				} catch (Exception e) {
					throw new IllegalStateException("bad data file " + file, e);
				}
			}
		}
	}

	public void route(String path, Handler handler) {
		handlers.put(path.toLowerCase(), handler);
	}

	/**
	 * Binds the hosts once for the JVM and has them answer from this server. The sockets are kept in
	 * the system properties: a test in another Robolectric sandbox loads this class anew and takes them over.
	 */
	@SuppressWarnings("unchecked")
	private void listen() {
		Map<String, HttpServer> bound = (Map<String, HttpServer>) System.getProperties().get(StubServer.class.getName());
		if (bound == null) {
			bound = new HashMap<String, HttpServer>();
			System.getProperties().put(StubServer.class.getName(), bound);
		}
		for (String host : HOSTS) {
			String[] parts = host.split(":");
			try {
				InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(parts[0]), Integer.parseInt(parts[1]));
				String key = address.getAddress().getHostAddress() + ":" + address.getPort();
				HttpServer server = bound.get(key);
				if (server == null) {
					server = HttpServer.create(address, 50);
					server.setExecutor(Executors.newCachedThreadPool());
					server.start();
					bound.put(key, server);
				} else {
					server.removeContext("/");
				}
				server.createContext("/", this::serve);
			} catch (IOException e) {
				throw new IllegalStateException("can't listen for " + host, e);
			}
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		try {
			Request request = new Request(exchange);
			Handler handler = handlers.get(request.path.toLowerCase());
			if (handler == null) {
				status = 404;
				body = ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (this) {
					answer = handler.handle(request);
				}
				if (answer instanceof byte[]) {
					body = (byte[]) answer;
					type = "application/octet-stream";
				} else if (answer instanceof String) {
					body = ((String) answer).getBytes(StandardCharsets.UTF_8);
					type = "text/plain; charset=utf-8";
				} else {
					body = toJson(answer).toString().getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Maps and lists become JSON objects and arrays; other values stay as they are. */
	@SuppressWarnings("unchecked")
	public static Object toJson(Object value) {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
				try {
					object.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : toJson(entry.getValue()));
				} catch (Exception e) {
					throw new IllegalArgumentException(e);
				}
			}
			return object;
		}
		if (value instanceof Collection) {
			JSONArray array = new JSONArray();
			for (Object item : (Collection<Object>) value) {
				array.put(item == null ? JSONObject.NULL : toJson(item));
			}
			return array;
		}
		return value;
	}

	/** A success answer; add the data keys to it. */
	public static Map<String, Object> ok() {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("RetCode", "0");
		return answer;
	}

	/** A refusal with its message. */
	public static Map<String, Object> fail(String message) {
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("RetCode", "1");
		answer.put("RetMsg", message);
		answer.put("RetLogCode", "0");
		return answer;
	}

	/** The answer when the posted user is unknown: the app then asks to sign in. */
	public static Map<String, Object> unknownUser() {
		Map<String, Object> answer = fail("请先登录");
		answer.put("RetLogCode", "-1");
		return answer;
	}

	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	public interface Routes {
		void register(StubServer server);
	}

	/** A posted request: its path without the leading "/", its form or query fields, and uploaded files. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();

		Request(HttpExchange exchange) throws IOException {
			path = exchange.getRequestURI().getPath().substring(1);
			parseQuery(exchange.getRequestURI().getRawQuery());
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		public String param(String name) {
			return params.get(name);
		}

		private void parseQuery(String query) throws IOException {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4);
				if (content.endsWith("\r\n")) {
					content = content.substring(0, content.length() - 2);
				}
				String name = between(head, "name=\"");
				if (name == null) {
					continue;
				}
				if (head.contains("filename=\"")) {
					files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
				} else {
					params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
				}
			}
		}

		private static String between(String text, String start) {
			int from = text.indexOf(start);
			return from < 0 ? null : text.substring(from + start.length(), text.indexOf('"', from + start.length()));
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		}
	}
}
