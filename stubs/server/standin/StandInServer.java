/*
 * Starts one HTTPS server per JVM on a loopback port the OS picks, and sends each request, by its
 * path alone, to a handler that builds JSON from the parsed data file; sign-in codes and tokens
 * live in memory for the life of the process.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the outside services the app calls (YouTube Data API v3, the OAuth sign-in page and
 * token endpoint, the search suggestions and the IP lookup): a small HTTPS server on localhost
 * whose every answer is computed from stubs/data.json. Sign-in is a plain stand-in: the page
 * signs the one user of the data file in at once. Not a copy of any of those services.
 */
public final class StandInServer {

	/** System property that holds the keystore (made by the build) with the localhost certificate. */
	public static final String KEYSTORE_PROPERTY = "stub.keystore";
	/** The app's host setting (APIConstants.HOST_PROPERTY). */
	public static final String HOST_PROPERTY = "youtubetest.host";

	private static final int DEFAULT_MAX_RESULTS = 5;
	private static final int MAX_MAX_RESULTS = 50;

	private final JsonObject data;
	private final String base;
	private final Set<String> codes = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Set<String> tokens = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	/** Requests served, by path; read by tests that count retries. */
	public final Map<String, Integer> hits = new ConcurrentHashMap<>();
	/** How many of the next requests for a path fail as the service does when busy; set by tests. */
	public final Map<String, Integer> failures = new ConcurrentHashMap<>();

	private static StandInServer running;

	/** Starts the server once per JVM and points the app's host setting at it. */
	public static synchronized StandInServer start() throws Exception {
		if (running == null) {
			running = new StandInServer(System.getProperty("stub.data", "stubs/data.json"));
			System.setProperty(HOST_PROPERTY, running.base);
		}
		return running;
	}

	private StandInServer(String dataFile) throws Exception {
		try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
			data = new JsonParser().parse(reader).getAsJsonObject();
		}
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// TLS 1.2, the newest that the app's HTTP library (AndroidAsync) speaks.
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext()) {
			@Override
			public void configure(HttpsParameters params) {
				params.setProtocols(new String[]{"TLSv1.2"});
			}
		});
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		base = "https://localhost:" + server.getAddress().getPort();
	}

	public String base() {
		return base;
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(System.getProperty(KEYSTORE_PROPERTY))) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private void handle(HttpExchange exchange) throws IOException {
		// One request a connection: the app's HTTP libraries need not agree on keeping any open.
		exchange.getResponseHeaders().set("Connection", "close");
		String path = exchange.getRequestURI().getPath();
		hits.merge(path, 1, Integer::sum);
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if ("POST".equals(exchange.getRequestMethod())) {
			query.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
		}
		try {
			if (failures.getOrDefault(path, 0) > 0) {
				failures.merge(path, -1, Integer::sum);
				throw new ApiError(503, "The service is currently unavailable.");
			}
			switch (path) {
				case "/youtube/v3/search": send(exchange, 200, search(query)); break;
				case "/youtube/v3/playlists": send(exchange, 200, playlists(query)); break;
				case "/youtube/v3/playlistItems": send(exchange, 200, playlistItems(query)); break;
				case "/youtube/v3/activities": send(exchange, 200, activities(query)); break;
				case "/youtube/v3/videos": send(exchange, 200, videos(query)); break;
				case "/youtube/v3/channels": send(exchange, 200, channels(query)); break;
				case "/youtube/v3/subscriptions": send(exchange, 200, subscriptions(exchange, query)); break;
				case "/complete/search": send(exchange, 200, suggestions(query)); break;
				case "/json/": send(exchange, 200, ipInfo(exchange)); break;
				case "/o/oauth2/v2/auth": authorize(exchange, query); break;
				case "/oauth2/v4/token": send(exchange, 200, token(query)); break;
				default: throw new ApiError(404, "Not Found");
			}
		} catch (ApiError e) {
			// The error body holds only code and message; YouTube's errors also carry an errors
			// array with domain and reason, which a client reading those fields will not find
			// here.
			JsonObject error = new JsonObject();
			error.addProperty("code", e.code);
			error.addProperty("message", e.getMessage());
			JsonObject body = new JsonObject();
			body.add("error", error);
			send(exchange, e.code, body);
		}
	}

	// YouTube Data API v3

	private JsonObject search(Map<String, String> q) {
		require(q, "part");
		List<JsonObject> found = new ArrayList<>();
		if (q.containsKey("relatedToVideoId")) {
			JsonObject video = video(q.get("relatedToVideoId"));
			String channel = video.get("channelId").getAsString();
			for (JsonObject v : objects("videos")) {
				if (v != video && channel.equals(str(v, "channelId"))) found.add(v);
			}
			for (JsonObject v : objects("videos")) {
				if (!channel.equals(str(v, "channelId"))) found.add(v);
			}
		} else if (q.containsKey("channelId")) {
			for (JsonObject v : objects("videos")) {
				if (q.get("channelId").equals(str(v, "channelId"))) found.add(v);
			}
			found.sort(Comparator.comparing((JsonObject v) -> str(v, "publishedAt")).reversed());
		} else {
			// A query matches any case-insensitive substring of the title, in data-file order, and
			// an empty or missing q matches every video; the real search ranks by relevance over
			// more than titles.
			String text = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
			for (JsonObject v : objects("videos")) {
				if (str(v, "title").toLowerCase(Locale.ROOT).contains(text)) found.add(v);
			}
		}
		return page("youtube#searchListResponse", found, q, v -> {
			JsonObject id = new JsonObject();
			id.addProperty("kind", "youtube#video");
			id.addProperty("videoId", str(v, "id"));
			JsonObject item = item("youtube#searchResult", null);
			item.add("id", id);
			item.add("snippet", snippet(v));
			return item;
		});
	}

	private JsonObject playlists(Map<String, String> q) {
		require(q, "part");
		String channelId = require(q, "channelId");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : objects("playlists")) {
			if (channelId.equals(str(p, "channelId"))) found.add(p);
		}
		return page("youtube#playlistListResponse", found, q, p -> {
			JsonObject item = item("youtube#playlist", str(p, "id"));
			JsonObject snippet = snippet(p);
			snippet.add("thumbnails", thumbnails(p.getAsJsonArray("videoIds").size() > 0
					? p.getAsJsonArray("videoIds").get(0).getAsString() : str(p, "id")));
			item.add("snippet", snippet);
			if (q.get("part").contains("contentDetails")) {
				JsonObject details = new JsonObject();
				details.addProperty("itemCount", p.getAsJsonArray("videoIds").size());
				item.add("contentDetails", details);
			}
			return item;
		});
	}

	private JsonObject playlistItems(Map<String, String> q) {
		require(q, "part");
		String playlistId = require(q, "playlistId");
		JsonObject playlist = find("playlists", playlistId);
		if (playlist == null) {
			throw new ApiError(404, "The playlist identified with the request's playlistId parameter cannot be found.");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement id : playlist.getAsJsonArray("videoIds")) found.add(video(id.getAsString()));
		return page("youtube#playlistItemListResponse", found, q, v -> {
			JsonObject item = item("youtube#playlistItem", playlistId + "." + str(v, "id"));
			JsonObject snippet = snippet(v);
			snippet.addProperty("playlistId", playlistId);
			snippet.add("resourceId", resourceId(str(v, "id")));
			item.add("snippet", snippet);
			return item;
		});
	}

	private JsonObject activities(Map<String, String> q) {
		require(q, "part");
		String channelId = require(q, "channelId");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject a : objects("activities")) {
			if (channelId.equals(str(a, "channelId"))) found.add(a);
		}
		found.sort(Comparator.comparing((JsonObject a) -> str(a, "publishedAt")).reversed());
		return page("youtube#activityListResponse", found, q, a -> {
			JsonObject v = video(str(a, "videoId"));
			String type = str(a, "type");
			JsonObject item = item("youtube#activity", UUID.nameUUIDFromBytes(a.toString().getBytes(StandardCharsets.UTF_8)).toString());
			JsonObject snippet = snippet(v);
			JsonObject channel = find("channels", channelId);
			snippet.addProperty("channelId", channelId);
			snippet.addProperty("channelTitle", str(channel, "title"));
			snippet.addProperty("publishedAt", str(a, "publishedAt"));
			snippet.addProperty("type", type);
			item.add("snippet", snippet);
			if (q.get("part").contains("contentDetails")) {
				JsonObject kind = new JsonObject();
				if ("upload".equals(type)) {
					kind.addProperty("videoId", str(v, "id"));
				} else {
					kind.add("resourceId", resourceId(str(v, "id")));
				}
				JsonObject details = new JsonObject();
				details.add(type, kind);
				item.add("contentDetails", details);
			}
			return item;
		});
	}

	private JsonObject videos(Map<String, String> q) {
		String part = require(q, "part");
		List<JsonObject> found = new ArrayList<>();
		for (String id : require(q, "id").split(",")) {
			JsonObject v = find("videos", id);
			if (v != null) found.add(v);
		}
		return page("youtube#videoListResponse", found, q, v -> {
			JsonObject item = item("youtube#video", str(v, "id"));
			if (part.contains("snippet")) item.add("snippet", snippet(v));
			if (part.contains("statistics")) {
				JsonObject statistics = new JsonObject();
				// Only viewCount is given, as a string; the real statistics part also has counts
				// such as likes and comments.
				statistics.addProperty("viewCount", str(v, "viewCount"));
				item.add("statistics", statistics);
			}
			return item;
		});
	}

	private JsonObject channels(Map<String, String> q) {
		require(q, "part");
		List<JsonObject> found = new ArrayList<>();
		// Only the id filter is served, so a request without id gets 400; the real channels list
		// also takes filters such as mine or forUsername.
		for (String id : require(q, "id").split(",")) {
			JsonObject c = find("channels", id);
			if (c != null) found.add(c);
		}
		return page("youtube#channelListResponse", found, q, c -> {
			JsonObject item = item("youtube#channel", str(c, "id"));
			JsonObject snippet = new JsonObject();
			snippet.addProperty("title", str(c, "title"));
			snippet.addProperty("description", str(c, "description"));
			snippet.add("thumbnails", thumbnails(str(c, "id")));
			item.add("snippet", snippet);
			return item;
		});
	}

	private JsonObject subscriptions(HttpExchange exchange, Map<String, String> q) {
		require(q, "part");
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		// Listing needs mine=true and a token from this server; the real API also lists a
		// channel's public subscriptions by channelId without sign-in, which gets 401 here.
		if (!"true".equals(q.get("mine")) || authorization == null
				|| !tokens.contains(authorization.replaceFirst("^Bearer ", ""))) {
			throw new ApiError(401, "Login Required.");
		}
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement id : data.getAsJsonArray("subscriptions")) found.add(find("channels", id.getAsString()));
		return page("youtube#subscriptionListResponse", found, q, c -> {
			JsonObject item = item("youtube#subscription", "sub." + str(c, "id"));
			JsonObject resource = new JsonObject();
			resource.addProperty("kind", "youtube#channel");
			resource.addProperty("channelId", str(c, "id"));
			JsonObject snippet = new JsonObject();
			snippet.addProperty("title", str(c, "title"));
			snippet.add("resourceId", resource);
			item.add("snippet", snippet);
			return item;
		});
	}

	/** One page of the list, maxResults long, from the offset the page token names. */
	private JsonObject page(String kind, List<JsonObject> all, Map<String, String> q,
			java.util.function.Function<JsonObject, JsonObject> render) {
		int max = DEFAULT_MAX_RESULTS;
		if (q.containsKey("maxResults")) {
			max = Integer.parseInt(q.get("maxResults"));
			if (max < 0 || max > MAX_MAX_RESULTS) {
				throw new ApiError(400, "Invalid value for parameter maxResults: " + max);
			}
		}
		int from = 0;
		if (q.containsKey("pageToken")) {
			String token = q.get("pageToken");
			// Tokens here are CA plus a decimal offset; the real page tokens are opaque strings
			// that a client must pass back unchanged, never build or parse.
			if (!token.matches("CA\\d+")) throw new ApiError(400, "The request specifies an invalid page token.");
			from = Integer.parseInt(token.substring(2));
		}
		JsonObject body = new JsonObject();
		body.addProperty("kind", kind);
		int to = Math.min(all.size(), from + max);
		if (to < all.size()) body.addProperty("nextPageToken", "CA" + to);
		JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("totalResults", all.size());
		pageInfo.addProperty("resultsPerPage", max);
		body.add("pageInfo", pageInfo);
		JsonArray items = new JsonArray();
		for (int i = from; i < to; i++) items.add(render.apply(all.get(i)));
		body.add("items", items);
		return body;
	}

	private JsonObject snippet(JsonObject record) {
		JsonObject snippet = new JsonObject();
		snippet.addProperty("publishedAt", str(record, "publishedAt"));
		String channelId = str(record, "channelId");
		snippet.addProperty("channelId", channelId);
		snippet.addProperty("title", str(record, "title"));
		snippet.addProperty("description", str(record, "description"));
		snippet.add("thumbnails", thumbnails(str(record, "id")));
		snippet.addProperty("channelTitle", str(find("channels", channelId), "title"));
		return snippet;
	}

	/** Thumbnail addresses on this server; it holds no pictures, so they answer 404. */
	private JsonObject thumbnails(String id) {
		JsonObject thumbnails = new JsonObject();
		for (String size : new String[]{"default", "medium", "high"}) {
			JsonObject thumb = new JsonObject();
			thumb.addProperty("url", base + "/vi/" + id + "/" + size + ".jpg");
			thumbnails.add(size, thumb);
		}
		return thumbnails;
	}

	private static JsonObject resourceId(String videoId) {
		JsonObject resource = new JsonObject();
		resource.addProperty("kind", "youtube#video");
		resource.addProperty("videoId", videoId);
		return resource;
	}

	private static JsonObject item(String kind, String id) {
		JsonObject item = new JsonObject();
		item.addProperty("kind", kind);
		if (id != null) item.addProperty("id", id);
		return item;
	}

	// Suggestions and the IP lookup

	private JsonArray suggestions(Map<String, String> q) {
		String text = q.getOrDefault("q", "");
		JsonArray list = new JsonArray();
		for (JsonObject v : objects("videos")) {
			String title = str(v, "title");
			if (!text.isEmpty() && title.toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT))
					&& !list.contains(new com.google.gson.JsonPrimitive(title))) {
				list.add(title);
			}
		}
		JsonArray body = new JsonArray();
		body.add(text);
		body.add(list);
		return body;
	}

	private JsonObject ipInfo(HttpExchange exchange) {
		String address = exchange.getRemoteAddress().getAddress().getHostAddress();
		JsonElement country = data.getAsJsonObject("countries").get(address);
		if (country == null) throw new ApiError(404, "No country for " + address);
		return country.getAsJsonObject();
	}

	// Sign-in (a plain stand-in: the one user of the data file is signed in at once)

	private void authorize(HttpExchange exchange, Map<String, String> q) throws IOException {
		String redirect = require(q, "redirect_uri");
		String code = UUID.randomUUID().toString();
		codes.add(code);
		String location = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + encode(code)
				+ (q.containsKey("state") ? "&state=" + encode(q.get("state")) : "");
		exchange.getResponseHeaders().set("Location", location);
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private JsonObject token(Map<String, String> q) {
		// client_id, client_secret and redirect_uri are ignored and no refresh_token is returned,
		// unlike Google's token endpoint, which checks the client.
		if (!"authorization_code".equals(q.get("grant_type")) || !codes.remove(q.get("code"))) {
			throw new ApiError(400, "invalid_grant");
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		JsonObject body = new JsonObject();
		body.addProperty("access_token", token);
		body.addProperty("token_type", "Bearer");
		// Tokens stay valid here until the JVM exits, whatever expires_in says; real access tokens
		// stop working after that time.
		body.addProperty("expires_in", 3600);
		return body;
	}

	// Helpers

	private List<JsonObject> objects(String name) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) list.add(e.getAsJsonObject());
		return list;
	}

	private JsonObject find(String name, String id) {
		for (JsonObject o : objects(name)) {
			if (id.equals(str(o, "id"))) return o;
		}
		return null;
	}

	private JsonObject video(String id) {
		JsonObject v = find("videos", id);
		if (v == null) throw new ApiError(404, "Video not found: " + id);
		return v;
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static String require(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.isEmpty()) throw new ApiError(400, "Required parameter: " + name);
		return value;
	}

	private static Map<String, String> parse(String raw) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) return map;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			// A repeated name keeps its first value.
			map.putIfAbsent(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static final class ApiError extends RuntimeException {
		final int code;

		ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}
}
