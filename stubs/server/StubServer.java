// Stand-in for the servers that the app's URLs name (they can't be had): a working replacement of the trade API over trade-data.json, and a plain echo for every other path. Tests and the start command run it in-process; the app reaches it through http.proxyHost/http.proxyPort, and reaches its https URLs through https.proxyHost/https.proxyPort, a CONNECT tunnel to the same handler over TLS with a certificate for api.app.example made by keytool for this run.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
	private static final Gson GSON = new Gson();
	private final HttpServer http;
	private HttpsServer https;
	private ServerSocket tunnel;
	private final ExecutorService executor;
	private final JsonObject data;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	private final Map<String, String> vsuids = new ConcurrentHashMap<>();
	private final AtomicInteger nextVsuid = new AtomicInteger(1001);

	private StubServer(HttpServer http, ExecutorService executor, JsonObject data) {
		this.http = http;
		this.executor = executor;
		this.data = data;
	}

	public static StubServer start() {
		try {
			JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/server/trade-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			ExecutorService executor = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			StubServer server = new StubServer(http, executor, data);
			http.createContext("/", server::handle);
			http.setExecutor(executor);
			http.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
			server.startTls();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The same handler over TLS, behind a CONNECT tunnel that the https proxy properties name. */
	private void startTls() throws IOException {
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/", this::handle);
		https.setExecutor(executor);
		https.start();
		tunnel = new ServerSocket(0, 50, http.getAddress().getAddress());
		executor.execute(() -> {
			while (!tunnel.isClosed()) {
				try {
					Socket client = tunnel.accept();
					executor.execute(() -> connect(client));
				} catch (IOException e) {
					return;
				}
			}
		});
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
	}

	/** Answers the CONNECT request, then pumps bytes between the client and the TLS server until either side closes. */
	private void connect(Socket client) {
		try (client; Socket server = new Socket(https.getAddress().getAddress(), https.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			for (int c, state = 0; state < 4 && (c = in.read()) >= 0; )
				state = c == (state % 2 == 0 ? '\r' : '\n') ? state + 1 : c == '\r' ? 1 : 0;
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			executor.execute(() -> {
				try {
					server.getInputStream().transferTo(client.getOutputStream());
					client.shutdownOutput();
				} catch (IOException ignored) {
				}
			});
			in.transferTo(server.getOutputStream());
		} catch (IOException ignored) {
		}
	}

	/** A key pair and certificate for api.app.example, made once a run by the JDK's keytool, which this JVM's https calls then trust. */
	private static synchronized SSLContext tls() throws IOException {
		char[] pass = "stub-server".toCharArray();
		String path = System.getProperty("stub.server.keystore");
		try {
			File store = path != null ? new File(path) : File.createTempFile("stub-server", ".p12");
			if (path == null) {
				store.delete();
				store.deleteOnExit();
				Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
						"-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", new String(pass), "-alias", "api", "-keyalg", "RSA",
						"-dname", "CN=api.app.example", "-ext", "SAN=dns:api.app.example", "-validity", "2").redirectErrorStream(true).start();
				keytool.getInputStream().transferTo(OutputStream.nullOutputStream());
				if (keytool.waitFor() != 0)
					throw new IOException("keytool failed");
				System.setProperty("stub.server.keystore", store.getPath());
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = Files.newInputStream(store.toPath())) {
				keys.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, pass);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(keys);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return context;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		http.stop(0);
		https.stop(0);
		try {
			tunnel.close();
		} catch (IOException ignored) {
		}
		executor.shutdownNow();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		System.clearProperty("https.proxyHost");
		System.clearProperty("https.proxyPort");
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath(), query = ex.getRequestURI().getRawQuery();
			requests.add(method + " " + path + (query == null ? "" : "?" + query));
			Map<String, String> params = new LinkedHashMap<>();
			parse(query, params);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equalsIgnoreCase(method) && (type == null || type.contains("x-www-form-urlencoded")))
				parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Object reply;
			try {
				reply = route(method, path, params, ex instanceof HttpsExchange);
			} catch (RuntimeException e) {
				reply = obj("error", String.valueOf(e));
			}
			byte[] body = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private Object route(String method, String path, Map<String, String> p, boolean secure) {
		switch (path == null ? "" : path) {
		case "/news/category":
			return data.get("newsCategories");
		case "/news/list": {
			String src = p.getOrDefault("src", "").isEmpty() ? p.getOrDefault("sid", "") : p.get("src");
			List<String> srcs = new ArrayList<>(List.of(src));
			for (JsonElement c : data.getAsJsonArray("newsCategories"))
				if (c.getAsJsonObject().get("src").getAsString().equals(src))
					for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("child"))
						srcs.add(ch.getAsJsonObject().get("src").getAsString());
			List<JsonElement> all = filter("news", n -> src.isEmpty() || srcs.contains(str(n, "src")));
			return obj("ttl", String.valueOf(all.size()), "info", page(all, num(p.get("p"), 1), 10));
		}
		case "/news/search": {
			List<JsonElement> all = filter("news", n -> contains(str(n, "title"), p.get("key")));
			return obj("ttl", String.valueOf(all.size()), "info", page(all, num(p.get("p"), 1), 10));
		}
		case "/product/category":
			return obj("cates", data.get("productCategories"));
		case "/product/list": {
			String cid = p.getOrDefault("cid", "");
			List<JsonElement> all = filter("products", x -> cid.isEmpty() || cid.equals(str(x, "cid")));
			return obj("totalnum", String.valueOf(all.size()), "products", page(all, num(p.get("pnum"), 1), num(p.get("psize"), 12)));
		}
		case "/product/search": {
			List<JsonElement> all = filter("products", x -> contains(str(x, "title"), p.get("key")));
			return obj("totalnum", String.valueOf(all.size()), "products", page(all, num(p.get("pnum"), 1), num(p.get("psize"), 12)));
		}
		case "/member/class":
			return obj("body", data.get("memberClasses"));
		case "/member/list": {
			String cls = p.getOrDefault("classid", "");
			List<JsonElement> all = filter("members", m -> cls.isEmpty() || cls.equals("0") || cls.equals(str(m, "classid")));
			return obj("count", all.size(), "body", page(all, num(p.get("pi"), 1), 10));
		}
		case "/user/join": {
			String syuid = p.getOrDefault("syuid", "");
			if (syuid.isEmpty())
				return obj("code", "400", "msg", "syuid missing");
			String vsuid = vsuids.computeIfAbsent(syuid, k -> String.valueOf(nextVsuid.getAndIncrement()));
			return obj("code", "200", "igid", "1", "vsuid", vsuid);
		}
		default:
			return obj("method", method, "path", path, "params", p, "secure", secure);
		}
	}

	private static Map<String, Object> obj(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			out.put((String) kv[i], kv[i + 1]);
		return out;
	}

	private List<JsonElement> filter(String key, Predicate<JsonObject> keep) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(key))
			if (keep.test(e.getAsJsonObject()))
				out.add(e);
		return out;
	}

	private static JsonArray page(List<JsonElement> all, int page, int size) {
		JsonArray out = new JsonArray();
		int from = (Math.max(page, 1) - 1) * Math.max(size, 1);
		for (int i = from; i >= 0 && i < all.size() && i < from + Math.max(size, 1); i++)
			out.add(all.get(i));
		return out;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static boolean contains(String text, String key) {
		return text.toLowerCase(Locale.ROOT).contains(key == null ? "" : key.toLowerCase(Locale.ROOT));
	}

	private static int num(String s, int fallback) {
		try {
			return s == null || s.isEmpty() ? fallback : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}
}
