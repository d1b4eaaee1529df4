package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import twitter4j.JSONObject;

/**
 * Stand-in for Twitter's API servers (api.twitter.com can't be had here). On 127.0.0.1:18766 it
 * answers what twitter4j asks for an OAuth 1.0a sign-in and a tweet: the request token, the
 * authorise page (the stand-in account "remixfan" is signed in there and allows the app at once, so
 * the page redirects to the app's callback with the verifier last), the access token, and
 * statuses/update.json, keeping the statuses posted. Signatures are not checked; tokens and
 * verifiers are, and a wrong one is refused with 401 as Twitter does. src/test/resources/
 * twitter4j.properties points twitter4j at it.
 */
public class TwitterServer {

	public static final int PORT = 18766;
	public static final String SCREEN_NAME = "remixfan";
	/**
	 * The statuses posted, oldest first. The list is kept in the JVM's properties: each Robolectric
	 * sandbox loads this class anew, and all of them see the one server that the first start bound.
	 */
	@SuppressWarnings("unchecked")
	public static final List<String> statuses = (List<String>) System.getProperties().computeIfAbsent(
			"twitterstub.statuses", key -> Collections.synchronizedList(new ArrayList<String>()));

	private static HttpServer server;
	private static int counter = 0;
	/** Request token -> [secret, callback, verifier once the page allowed it]. */
	private static final Map<String, String[]> requestTokens = new ConcurrentHashMap<String, String[]>();
	/** Access token -> its secret. */
	private static final Map<String, String> accessTokens = new ConcurrentHashMap<String, String>();

	/** Starts the server once; a later call, or one in another Robolectric sandbox of this JVM, finds it serving. */
	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException served) {
			return;
		}
		server.createContext("/oauth/request_token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				String token = next("rt");
				requestTokens.put(token, new String[] { next("rts"), params.get("oauth_callback"), null });
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + requestTokens.get(token)[0]
						+ "&oauth_callback_confirmed=true");
			}
		});
		HttpHandler authorise = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String token = params(exchange).get("oauth_token");
				String[] request = requestTokens.get(token);
				if (request == null) {
					reply(exchange, 401, "This page is no longer valid.");
					return;
				}
				// A callback of "oob", for which Twitter shows a page with the PIN, is used here
				// as the redirect target as it stands.
				request[2] = next("v");
				exchange.getResponseHeaders().add("Location",
						request[1] + "?oauth_token=" + token + "&oauth_verifier=" + request[2]);
				reply(exchange, 302, "");
			}
		};
		server.createContext("/oauth/authenticate", authorise);
		server.createContext("/oauth/authorize", authorise);
		server.createContext("/oauth/access_token", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				String[] request = requestTokens.get(params.get("oauth_token"));
				if (request == null || request[2] == null || !request[2].equals(params.get("oauth_verifier"))) {
					reply(exchange, 401, "Invalid request token.");
					return;
				}
				requestTokens.remove(params.get("oauth_token"));
				String token = "42-" + next("at");
				accessTokens.put(token, next("ats"));
				reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + accessTokens.get(token)
						+ "&user_id=42&screen_name=" + SCREEN_NAME);
			}
		});
		server.createContext("/1.1/statuses/update.json", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> params = params(exchange);
				String text = params.get("status");
				if (!accessTokens.containsKey(params.get("oauth_token"))) {
					reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
					return;
				}
				if (text == null || text.length() == 0) {
					reply(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
					return;
				}
				// Any non-empty text is kept, even a repeat of an earlier status or one over 280
				// characters, which Twitter refuses with 403 (codes 187 and 186).
				statuses.add(text);
				String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH).format(new Date());
				exchange.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
				// The id is the count of statuses posted here, so it runs 1, 2, 3 and is not like
				// Twitter's ids.
				reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"created_at\":\"" + date + "\",\"text\":"
						+ JSONObject.quote(text) + ",\"full_text\":" + JSONObject.quote(text) + ",\"user\":{\"id\":42,\"screen_name\":\""
						+ SCREEN_NAME + "\"}}");
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, "TwitterServer");
				thread.setDaemon(true);
				return thread;
			}
		}));
		server.start();
	}

	private static synchronized String next(String prefix) {
		return prefix + (++counter) + Long.toHexString(System.nanoTime());
	}

	/** The query, the form body and the OAuth parameters of the Authorization header, in one map. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		form(exchange.getRequestURI().getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			body.write(buffer, 0, n);
		form(body.toString("UTF-8"), params);
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		if (authorization != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(authorization);
			while (m.find())
				params.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
		}
		return params;
	}

	private static void form(String form, Map<String, String> params) throws IOException {
		if (form == null || form.length() == 0)
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
