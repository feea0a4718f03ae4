package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in harness for the outside servers the code calls: one local HTTP server on 127.0.0.1:80 and
 * one HTTPS server on 127.0.0.1:443 (certificate from the keystore that the build makes with keytool,
 * named by -Dstubs.keystore). Each stand-in server registers a handler for its host names; a request
 * goes to the handler of its Host header. The host names reach 127.0.0.1 through the JVM hosts file
 * (stubs/hosts, -Djdk.net.hosts.file).
 */
public class StubServers {

	private static final Map<String, HttpHandler> handlers = new ConcurrentHashMap<String, HttpHandler>();

	private static HttpServer http;

	private static HttpsServer https;

	public static synchronized void start() throws Exception {
		if (http != null) {
			return;
		}
		HttpHandler router = new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String host = exchange.getRequestHeaders().getFirst("Host");
				if (host != null && host.indexOf(':') > 0) {
					host = host.substring(0, host.indexOf(':'));
				}
				HttpHandler handler = host == null ? null : handlers.get(host.toLowerCase());
				try {
					if (handler == null) {
						send(exchange, 404, "text/plain", "no stand-in for host " + host);
					} else {
						handler.handle(exchange);
					}
				} finally {
					exchange.close();
				}
			}
		};
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
		http.createContext("/", router);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		String keystore = System.getProperty("stubs.keystore");
		if (keystore != null) {
			KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
			FileInputStream in = new FileInputStream(keystore);
			try {
				store.load(in, "changeit".toCharArray());
			} finally {
				in.close();
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, "changeit".toCharArray());
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", router);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
		}
	}

	/** Starts the harness if needed and routes the requests for each host to the handler. */
	public static void register(HttpHandler handler, String... hosts) throws Exception {
		start();
		for (String host : hosts) {
			handlers.put(host.toLowerCase(), handler);
		}
	}

	public static String body(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		return new String(in.readAllBytes(), "UTF-8");
	}

	public static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
		send(exchange, code, type, text.getBytes("UTF-8"));
	}

	public static void send(HttpExchange exchange, int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}
}
