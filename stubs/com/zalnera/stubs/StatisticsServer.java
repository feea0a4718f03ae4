package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the statistics (DAC) servers that the data-log sources name: each request is a
 * report; the server records its URL (and the body of a posted one) and answers 200.
 */
public class StatisticsServer {

	private static final List<String> reports = new CopyOnWriteArrayList<String>();


	public static synchronized void start() throws Exception {
		StubServers.register(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String body = StubServers.body(exchange);
				reports.add("http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI()
						+ (body.isEmpty() ? "" : " " + body));
				StubServers.send(exchange, 200, "text/plain", "");
			}
		}, "ios.stats.example", "shortvideo.stats.example", "vas.data.example", "box.data.example", "pl.data.example",
				"cloudplay.data.example", "app.bi.example", "action.data.example");
	}

	/** The reports received so far, in order: the full URL, then " " and the body if one was posted. */
	public static List<String> reports() {
		return reports;
	}
}
