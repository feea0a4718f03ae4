package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * Stand-in for the config server (generalConfig): for configType "dynamic" it answers the plugin
 * config of the requesting app (appid): each plugin's download url on the CDN stand-in and the MD5
 * of the file the CDN serves there. Other config types get resultcode 0.
 */
public class ConfigServer implements HttpHandler {
	static final String[] PLUGINS = {"P2PSDK"};


	public static synchronized void start() throws Exception {
		StubServers.register(new ConfigServer(), "config.example");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String appid = PlayServer.param(query, "appid");
		try {
			JSONObject answer = new JSONObject();
			if (!"dynamic".equals(PlayServer.param(query, "configType")) || appid == null) {
				answer.put("resultcode", 0);
			} else {
				JSONObject dependencies = new JSONObject();
				for (String plugin : PLUGINS) {
					String path = "/plugin/" + appid + "/" + plugin.toLowerCase() + ".apk";
					byte[] md5 = MessageDigest.getInstance("MD5").digest(CdnServer.content(path));
					dependencies.put(plugin, new JSONObject().put("url", "http://" + CdnServer.HOST + path)
							.put("md5", String.format("%032x", new BigInteger(1, md5))));
				}
				answer.put("resultcode", 1);
				answer.put("configvalue", new JSONObject().put("dependencies", dependencies).toString());
			}
			StubServers.send(exchange, 200, "application/json", answer.toString());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}
}
