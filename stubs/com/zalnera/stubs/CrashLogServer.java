package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the crash-log servers: GET /up.do asks whether to upload and is answered with the
 * JSON the client reads (result and updump true when the query names a platform, uptype 2, upurl
 * naming the upload path for that device); a multipart POST to that path or to /upload/up.php
 * uploads one file, which the server keeps by its file name.
 */
public class CrashLogServer {

	private static final Map<String, String> uploads = new ConcurrentHashMap<String, String>();


	public static synchronized void start() throws Exception {
		StubServers.register(new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getRawQuery();
				if (exchange.getRequestURI().getPath().equals("/up.do")) {
					boolean ok = query != null && query.matches("(.*&)?platform=[^&]+.*");
					String device = query == null ? "" : query.replaceFirst("(^|.*&)deviceid=([^&]*).*|.*", "$2");
					StubServers.send(exchange, 200, "application/json", "{\"result\":" + ok + ",\"updump\":" + ok
							+ ",\"uptype\":2,\"upurl\":\"http://log.client.example/upload?deviceid="
							+ URLEncoder.encode(device, "UTF-8") + "\"}");
					return;
				}
				String type = exchange.getRequestHeaders().getFirst("Content-Type");
				String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
				int name = body.indexOf("filename=\"");
				if (!"POST".equals(exchange.getRequestMethod()) || type == null || name < 0) {
					StubServers.send(exchange, 400, "text/plain", "no file");
					return;
				}
				String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
				int start = body.indexOf("\r\n\r\n", name) + 4;
				uploads.put(body.substring(name + 10, body.indexOf('"', name + 10)),
						body.substring(start, body.indexOf("\r\n" + boundary, start)));
				StubServers.send(exchange, 200, "text/plain", "ok");
			}
		}, "log.client.example", "crashlog.example");
	}

	/** The uploaded files by name: their content as sent (ISO-8859-1 text). */
	public static Map<String, String> uploads() {
		return uploads;
	}
}
