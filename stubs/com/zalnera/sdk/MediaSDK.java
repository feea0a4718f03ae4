package com.zalnera.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zalnera.stubs.StubServers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the native P2P engine (its JNI class). Once started it runs a local HTTP server on
 * 127.0.0.1 (getPort("http")) and holds a listening socket for RTSP (getPort("rtsp")), each on the port of
 * its "addr" config ("0.0.0.0:9007+": 9007 or the next free port above it).
 * The server answers the paths P2PEngineUtilNew builds from the play info last handed to setPlayInfo:
 * the m3u8 playlists and record.mp4 point at the CDN address of that play info (dt sh + item rid),
 * mediainfo.mp4 describes the item, playinfo.mp4 reports the transfer. The stand-in fetches nothing:
 * its transfer is taken to run at the item's bitrate from the time the play info was given, so speed is
 * that bitrate, percent the share of the channel's duration elapsed since (0 while paused or closed).
 * Its P2P download is not available: downloadOpen gives 0, so downloads take their HTTP path.
 */
public class MediaSDK {

	public static String libPath;

	public static String cpuArch;

	public static String logPath;

	public static boolean logOn;

	public static boolean downloadCallbackReceived;

	public interface Download_Callback {
		void invoke(long errorcode);
	}

	public static class Download_Statistic {
		public long finish_size;
		public long total_size;
		public long speed;
	}

	public static class Download_Result {
	}

	private static final Map<String, String> config = new ConcurrentHashMap<String, String>();

	private static final Map<String, String> status = new ConcurrentHashMap<String, String>();

	private static HttpServer http;

	private static ServerSocket rtsp;

	private static volatile String playInfoXml;

	private static volatile long transferStart;

	public static void setConfig(String name, String module, String key, String value) {
		config.put(module + "." + key, String.valueOf(value));
	}

	public static void setStatus(String module, String key, String value) {
		status.put(module + "." + key, String.valueOf(value));
	}

	public static synchronized long startP2PEngine(String platformId, String productId, String appKey) {
		if (http != null) {
			return 0;
		}
		try {
			for (int port = firstPort("RtspManager"); rtsp == null; port++) {
				try {
					rtsp = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
				} catch (BindException e) {
					if (!String.valueOf(config.get("RtspManager.addr")).endsWith("+")) {
						throw e;
					}
				}
			}
			for (int port = firstPort("HttpManager"); http == null; port++) {
				try {
					http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				} catch (BindException e) {
					if (!String.valueOf(config.get("HttpManager.addr")).endsWith("+")) {
						throw e;
					}
				}
			}
			http.createContext("/", new HttpHandler() {
				@Override
				public void handle(HttpExchange exchange) throws IOException {
					try {
						answer(exchange);
					} finally {
						exchange.close();
					}
				}
			});
			http.start();
			return 0;
		} catch (IOException e) {
			stopP2PEngine();
			return -1;
		}
	}

	/** The port of a manager's "addr" config ("0.0.0.0:9007+": 9007, or the next free one), else any. */
	private static int firstPort(String module) {
		String addr = config.get(module + ".addr");
		return addr == null ? 0 : Integer.parseInt(addr.substring(addr.lastIndexOf(':') + 1).replace("+", ""));
	}

	public static synchronized void stopP2PEngine() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		try {
			if (rtsp != null) {
				rtsp.close();
			}
		} catch (IOException e) {
		}
		rtsp = null;
	}

	/** 0 while the engine is not running. */
	public static short getPort(String type) {
		if ("http".equals(type) && http != null) {
			return (short) http.getAddress().getPort();
		}
		if ("rtsp".equals(type) && rtsp != null) {
			return (short) rtsp.getLocalPort();
		}
		return 0;
	}

	public static String getPPBoxVersion() {
		return "1.0.0";
	}

	public static void setPlayInfo(String channelId, String boxPlayType, String rawXml) {
		playInfoXml = rawXml;
		transferStart = System.currentTimeMillis();
	}

	public static long downloadOpen(String playlink, String format, String savePath, Download_Callback callback) {
		return 0;
	}

	public static long getDownloadInfo(long handle, Download_Statistic stat) {
		return -1;
	}

	public static long getDownloadResult(long handle, Download_Result result) {
		return -1;
	}

	public static void downloadClose(long handle) {
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/close")) {
			transferStart = 0;
			StubServers.send(exchange, 200, "text/plain", "");
			return;
		}
		Element root = null;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(playInfoXml.getBytes("utf-8"))).getDocumentElement();
		} catch (Exception e) {
			StubServers.send(exchange, 404, "text/plain", "no play info");
			return;
		}
		Element channel = first(root, "channel");
		int dur = channel == null ? 0 : toInt(channel.getAttribute("dur"));
		String ft = query(exchange, "ft");
		Element item = null;
		NodeList items = root.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element e = (Element) items.item(i);
			if (!e.hasAttribute("rid")) {
				continue;
			}
			String cur = ft != null ? ft : ((Element) e.getParentNode()).getAttribute("cur");
			if (item == null || e.getAttribute("ft").equals(cur)) {
				item = e;
			}
		}
		String sh = null;
		NodeList dts = root.getElementsByTagName("dt");
		for (int i = 0; i < dts.getLength(); i++) {
			Element dt = (Element) dts.item(i);
			if (sh == null || item != null && dt.getAttribute("ft").equals(item.getAttribute("ft"))) {
				sh = text(dt, "sh");
			}
		}
		if (item == null || sh == null) {
			StubServers.send(exchange, 404, "text/plain", "nothing playable");
			return;
		}
		String media = "http://" + sh + "/" + item.getAttribute("rid");
		if (path.endsWith(".m3u8")) {
			StubServers.send(exchange, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n#EXT-X-TARGETDURATION:" + dur
					+ "\n#EXTINF:" + dur + ",\n" + media + "\n#EXT-X-ENDLIST\n");
		} else if (path.equals("/record.mp4")) {
			exchange.getResponseHeaders().set("Location", media);
			StubServers.send(exchange, 302, "text/plain", "");
		} else if (path.equals("/mediainfo.mp4")) {
			StubServers.send(exchange, 200, "text/xml", "<mediainfo><ft>" + item.getAttribute("ft") + "</ft><rid>" + item.getAttribute("rid")
					+ "</rid><duration>" + dur + "</duration><bitrate>" + item.getAttribute("bitrate") + "</bitrate></mediainfo>");
		} else if (path.equals("/playinfo.mp4")) {
			boolean running = transferStart > 0 && !"false".equals(status.get("engine.resume"));
			long elapsed = running ? System.currentTimeMillis() - transferStart : 0;
			int percent = dur > 0 ? (int) Math.min(100, elapsed / 10 / dur) : 0;
			StubServers.send(exchange, 200, "text/xml", "<playinfo><download><speed>" + (running ? toInt(item.getAttribute("bitrate")) : 0)
					+ "</speed><area>" + (percent > 0 ? 1 : 0) + "</area><percent>" + percent + "</percent><headpercent>"
					+ (running ? 100 : 0) + "</headpercent></download></playinfo>");
		} else {
			StubServers.send(exchange, 404, "text/plain", path);
		}
	}

	/** A query value of the request, or of its playlink value (a "vid?ft=1" link). */
	private static String query(HttpExchange exchange, String key) throws IOException {
		String q = exchange.getRequestURI().getRawQuery();
		for (int pass = 0; pass < 2 && q != null; pass++) {
			String link = null;
			for (String pair : q.split("[&?]")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "utf-8");
				if (k.equals(key)) {
					return v;
				}
				if (k.equals("playlink")) {
					link = v;
				}
			}
			q = link;
		}
		return null;
	}

	private static Element first(Element root, String tag) {
		NodeList list = root.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static String text(Element parent, String tag) {
		Element e = first(parent, tag);
		return e == null ? null : e.getTextContent().trim();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
