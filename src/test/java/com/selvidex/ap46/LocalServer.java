package com.selvidex.ap46;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * A web server on this machine that answers every request with one body and keeps the last
 * request's method and body.
 */
public class LocalServer {
	public final HttpServer server;
	/**
	 * Volatile because the handler runs on the server's thread while tests read these fields on
	 * their own thread.
	 */
	public volatile String method, body;

	public LocalServer(String answer) throws IOException {
		// Port 0 lets the system pick a free port; url() reads the port it chose.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream output = exchange.getResponseBody()) {
				output.write(bytes);
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
	}
}
