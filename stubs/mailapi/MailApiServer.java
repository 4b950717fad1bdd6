/*
 * Stand-in for the mail API server that AndroidBridge.sendEmail sends email to (the hosted service is
 * not reachable here). It takes POST /v3/{domain}/messages with Basic auth for the user "api" and
 * the fields (from, to, subject, text) in the query, keeps each message in its outbox and prints
 * it; without that auth it answers 401. Point the app at it with the SharedPreferences "ap46" key
 * "mail-api", for example http://127.0.0.1:8025.
 *
 * Run: java -cp target/classes mailapi.MailApiServer [port]
 */
package mailapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MailApiServer {
	public final List<Map<String, String>> outbox = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public MailApiServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/v3/", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/"); // "", "v3", domain, "messages"

		// Any password passes for user api; the hosted service requires the account's API key.
		if (!"api".equals(user(exchange.getRequestHeaders().getFirst("Authorization")))) {
			answer(exchange, 401, "Forbidden");
		} else {
			Map<String, String> message = new LinkedHashMap<>();

			message.put("domain", path[2]);

			String query = exchange.getRequestURI().getRawQuery();

			if (query != null)
				for (String pair : query.split("&")) {
					int equals = pair.indexOf('=');

					// A repeated field keeps only its last value; the hosted service accepts
					// several to fields.
					if (equals > 0)
						message.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}

			outbox.add(message);
			System.out.println("mail api: message " + outbox.size() + " " + message);
			answer(exchange, 200, "{\"id\":\"<" + outbox.size() + "@" + path[2] + ">\",\"message\":\"Queued. Thank you.\"}");
		}
	}

	/** The user of a Basic authorization header, or null. */
	private static String user(String authorization) {
		if (authorization == null || !authorization.startsWith("Basic ")) return null;

		try {
			String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
			int colon = credentials.indexOf(':');

			return colon < 0 ? null : credentials.substring(0, colon);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);

		exchange.sendResponseHeaders(status, bytes.length);

		try (OutputStream output = exchange.getResponseBody()) {
			output.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		MailApiServer server = new MailApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8025);

		System.out.println("mail api: listening on http://127.0.0.1:" + server.getPort());
	}
}
