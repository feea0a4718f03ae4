package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the CDN: serves for each path a file whose bytes and length are computed from the
 * path, at a limited rate as a remote server would, and answers "Range: bytes=N-" with 206 and
 * the rest of the file, so a download can resume.
 */
public class CdnServer implements HttpHandler {
	public static final String HOST = "cdn.video.example";


	/** The Range header of the last request, null when it had none. */
	public static volatile String lastRange;

	public static synchronized void start() throws Exception {
		StubServers.register(new CdnServer(), HOST);
	}

	/** The file served at this path: 256 KiB to 1.25 MiB of bytes derived from the path. */
	public static byte[] content(String path) {
		int seed = path.hashCode();
		byte[] data = new byte[256 * 1024 + (seed & 0xFFFFF)];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (seed * 31 + i * 131 + (i >> 10));
		}
		return data;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		byte[] data = content(exchange.getRequestURI().getPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		lastRange = range;
		int from = 0;
		int code = 200;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Integer.parseInt(range.substring(6, range.length() - 1));
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		exchange.sendResponseHeaders(code, data.length - from);
		OutputStream out = exchange.getResponseBody();
		try {
			for (int i = from; i < data.length; i += 16 * 1024) {
				out.write(data, i, Math.min(16 * 1024, data.length - i));
				out.flush();
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
	}
}
