/*
 * One HttpServer, created once by start, serves three paths; registerGame and registerPushAd fill
 * maps that the handlers read under the class lock. Each pingback's decoded query is appended to a
 * synchronized list that pingbacks copies and clearPingbacks empties. Game info is given only for
 * type 1 and push ads only for type push, wrapped either as a found status with data or as a
 * missing status with msg; every reply is HTTP 200.
 */
package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the three servers the code calls by host name (stubs/hosts maps them to this
 * machine): the game-info server, the pingback collector and the push-ad server. It listens on
 * 127.0.0.1 port 80, in the JVM that starts it, and answers from what its caller registered.
 */
public class PlatformServers {
	private static HttpServer server;
	private static final Map<String, JSONObject> games = new HashMap<String, JSONObject>();
	private static final Map<String, JSONObject> pushAds = new HashMap<String, JSONObject>();
	private static final List<Map<String, String>> pingbacks =
			Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/ver2/production/game.info", PlatformServers::gameInfo);
		server.createContext("/v5/yx/yxfc", PlatformServers::pingback);
		server.createContext("/api_advert/getAds", PlatformServers::getAds);
		server.start();
	}

	public static synchronized void registerGame(String id, String gameName, String qipuId,
			String opGroup, String opMode) throws JSONException {
		games.put(id, new JSONObject().put("game_name", gameName).put("qipu_id", qipuId)
				.put("op_group", opGroup).put("op_mode", opMode));
	}

	public static synchronized void registerPushAd(String gameId, int isOpen, int downloadMode,
			int nextOpenTime, String openContent, String openUrl) throws JSONException {
		pushAds.put(gameId, new JSONObject().put("is_open", isOpen).put("download_mode", downloadMode)
				.put("next_open_time", nextOpenTime).put("open_content", openContent)
				.put("open_url", openUrl));
	}

	/** The query parameters of each pingback received, oldest first. */
	public static List<Map<String, String>> pingbacks() {
		synchronized (pingbacks) {
			return new ArrayList<Map<String, String>>(pingbacks);
		}
	}

	public static void clearPingbacks() {
		pingbacks.clear();
	}

	private static void gameInfo(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		JSONObject game;
		synchronized (PlatformServers.class) {
			game = "1".equals(query.get("type")) ? games.get(query.get("id")) : null;
		}
		answerJson(exchange, "ret", "200", "404", game, "no such game");
	}

	private static void pingback(HttpExchange exchange) throws IOException {
		pingbacks.add(query(exchange));
		answer(exchange, "ok");
	}

	private static void getAds(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		JSONObject ad;
		synchronized (PlatformServers.class) {
			ad = "push".equals(query.get("type")) ? pushAds.get(query.get("game_id")) : null;
		}
		answerJson(exchange, "status", 1, 0, ad, "no push ad for game " + query.get("game_id"));
	}

	/** {statusKey: found, data} when there is data, {statusKey: missing, msg} otherwise. */
	private static void answerJson(HttpExchange exchange, String statusKey, Object found, Object missing,
			JSONObject data, String msg) throws IOException {
		try {
			JSONObject answer = data != null ? new JSONObject().put(statusKey, found).put("data", data)
					: new JSONObject().put(statusKey, missing).put("msg", msg);
			answer(exchange, answer.toString());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static Map<String, String> query(HttpExchange exchange) throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return params;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
