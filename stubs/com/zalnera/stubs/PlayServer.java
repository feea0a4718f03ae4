package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Stand-in for the play server (boxplay): for the requested video id it answers play-info XML with
 * the video's name, a file item per quality (ft 0 and 1, rid "<id>-<ft>.mp4") and a <dt> per quality
 * naming the CDN stand-in as its host, with the server time.
 */
public class PlayServer implements HttpHandler {


	public static synchronized void start() throws Exception {
		StubServers.register(new PlayServer(), "play.api.video.example", "play.api.webcdn.video.example");
	}

	static String param(String query, String name) throws IOException {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		return null;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String id = param(exchange.getRequestURI().getRawQuery(), "id");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root>");
		if (id == null || id.isEmpty()) {
			xml.append("<error code=\"100\"/>");
		} else {
			ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
			xml.append("<channel id=\"").append(id).append("\" nm=\"video-").append(id).append("\" vt=\"3\" dur=\"60\" ts=\"")
					.append(now.toEpochSecond()).append("\"><file cur=\"0\">");
			for (int ft = 0; ft < 2; ft++) {
				xml.append("<item ft=\"").append(ft).append("\" rid=\"").append(id).append('-').append(ft)
						.append(".mp4\" bitrate=\"").append(400 * (ft + 1)).append("\" width=\"640\" height=\"360\" vip=\"0\"/>");
			}
			xml.append("</file></channel>");
			for (int ft = 0; ft < 2; ft++) {
				xml.append("<dt ft=\"").append(ft).append("\"><sh>").append(CdnServer.HOST).append("</sh><st>")
						.append(DateTimeFormatter.RFC_1123_DATE_TIME.format(now)).append("</st><bwt>0</bwt></dt>");
			}
		}
		xml.append("</root>");
		StubServers.send(exchange, 200, "text/xml; charset=utf-8", xml.toString());
	}
}
