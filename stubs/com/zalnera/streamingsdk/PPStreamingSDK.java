package com.zalnera.streamingsdk;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the native stream-resolving SDK (its JNI class). openStreaming resolves a
 * "pptv://player/?..." uri without any server: the play url on the P2P engine's local server (the uri's
 * port; record.m3u8 for ppvod2, play.m3u8 for zalnera3, play.es over rtsp when playProtocol names rtsp)
 * for the channel in vid (or playStr) and the uri's ft, else the first of m3u8Softfts; play-info XML
 * with that channel (lasting the uri's limitDuration seconds, else 0: unknown) and one file item and one
 * dt per ft of m3u8Softfts (bitrate 400 kbps doubled per
 * ft, host CDN_HOST); bip info with errorcode 0 and the request's fields. A uri without a channel or a
 * port gives handle 0 and errorcode 1; a channel that is not a number opens a handle whose detail request
 * fails: errorcode 410, no play url. Its own reversible encoding for decode: the pairs
 * "a=<cid>&vt=<vt>&f=<ft>" in URL-safe Base64.
 */
public class PPStreamingSDK {

	public static final String CDN_HOST = "cdn.video.example";

	public static String libPath;

	public static String logPath;

	public static String configUri;

	public static class ResponseInfo {
		public String playUrl;
		public String playInfo;
		public String detailInfo;
		public String bipInfo;
	}

	public static class NextStreamingInfo {
		public int reasonType;
		public String param;
	}

	public static class CloseInfo {
		public int closeType;
		public String param;
	}

	public static class DecodeInfo {
		public String dst;
	}

	private static final Map<Long, Map<String, String>> streams = new ConcurrentHashMap<Long, Map<String, String>>();

	private static long lastHandle;

	public static void setConfig(String config_uri, String lib_path, String log_path) {
		configUri = config_uri;
		libPath = lib_path;
		logPath = log_path;
	}

	public static long openStreaming(String playerUri, ResponseInfo info) {
		Map<String, String> args = new LinkedHashMap<String, String>();
		int q = playerUri == null ? -1 : playerUri.indexOf('?');
		if (q >= 0) {
			for (String pair : playerUri.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				try {
					if (eq > 0 && !args.containsKey(pair.substring(0, eq))) {
						args.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
					}
				} catch (Exception e) {
				}
			}
		}
		long handle = resolve(args, info);
		if (handle != 0) {
			streams.put(handle, args);
		}
		return handle;
	}

	public static long getNextStreaming(long handle, NextStreamingInfo next, ResponseInfo info) {
		Map<String, String> args = streams.get(handle);
		if (args == null || next.reasonType != 1) {
			return -1;
		}
		args.put("ft", next.param);
		return resolve(args, info) != 0 ? 0 : -1;
	}

	public static void closeStreaming(long handle, CloseInfo info) {
		streams.remove(handle);
	}

	/** Nothing is held natively between calls here. */
	public static void freeMemory() {
	}

	public static void decode(String encodeurl, DecodeInfo info) {
		try {
			info.dst = new String(Base64.getUrlDecoder().decode(encodeurl), "utf-8");
		} catch (Exception e) {
			info.dst = null;
		}
	}

	private static synchronized long resolve(Map<String, String> args, ResponseInfo info) {
		long start = System.currentTimeMillis();
		String channel = args.containsKey("vid") ? args.get("vid") : args.get("playStr");
		String port = args.get("port");
		String request = "?type=" + args.get("type") + "&vid=" + channel + "&vvid=" + args.get("vvid");
		if (channel == null || channel.isEmpty() || port == null) {
			info.bipInfo = "bip://info/?errorcode=1&reqdomain=127.0.0.1&requri=" + enc(request);
			return 0;
		}
		if (!channel.matches("[0-9]+")) {
			// channels are numbered: the stream opens, but its detail request finds no such channel
			info.playUrl = null;
			info.playInfo = null;
			info.bipInfo = "bip://info/?errorcode=410&resonsecode=404&reqdomain=127.0.0.1&requri=" + enc(request)
					+ "&detailcost=" + (System.currentTimeMillis() - start);
			return ++lastHandle;
		}
		List<String> fts = new ArrayList<String>();
		String softfts = args.containsKey("m3u8Softfts") ? args.get("m3u8Softfts") : "3|2|1|0";
		for (String f : softfts.split("\\|")) {
			fts.add(f.trim());
		}
		String ft = args.containsKey("ft") ? args.get("ft") : fts.get(0);
		if (!fts.contains(ft)) {
			fts.add(ft);
		}
		boolean live = "zalnera3".equals(args.get("type"));
		String type = args.containsKey("type") ? args.get("type") : "ppvod2";
		String link = enc(channel + "?ft=" + ft);
		String protocol = String.valueOf(args.get("playProtocol"));
		info.playUrl = protocol.contains("rtsp") ? "rtsp://127.0.0.1:" + port + "/play.es?type=" + type + "&playlink=" + link
				: "http://127.0.0.1:" + port + (live ? "/play.m3u8" : "/record.m3u8") + "?type=" + type + "&playlink=" + link;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><channel id=\"")
				.append(channel).append("\" dur=\"").append(parse(args.get("limitDuration"))).append("\" vt=\"").append(live ? 4 : 3).append("\" nm=\"").append(channel)
				.append("\"><file cur=\"").append(ft).append("\">");
		for (String f : fts) {
			xml.append("<item ft=\"").append(f).append("\" rid=\"").append(channel).append('_').append(f)
					.append(".mp4\" bitrate=\"").append(400 << Math.max(0, Math.min(10, parse(f)))).append("\"/>");
		}
		xml.append("</file></channel>");
		for (String f : fts) {
			xml.append("<dt ft=\"").append(f).append("\"><sh>").append(CDN_HOST).append("</sh><bwt>0</bwt></dt>");
		}
		info.playInfo = xml.append("</root>").toString();
		info.detailInfo = null;
		info.bipInfo = "bip://info/?errorcode=0&resonsecode=200&reqdomain=127.0.0.1&requri=" + enc(request)
				+ "&contentlength=" + info.playInfo.length() + "&detailcost=0&playcost=" + (System.currentTimeMillis() - start);
		return ++lastHandle;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "utf-8");
		} catch (Exception e) {
			return s;
		}
	}
}
