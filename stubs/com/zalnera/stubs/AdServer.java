package com.zalnera.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server (ad.example: policy, VAST delivery, media files, tracking) and the ad BIP
 * log server (ads.example). The policy asks for a pre-roll, none for a program shorter than 60, and the same
 * pre-roll when the program length is unknown (its Timeouts rule); the VAST
 * list is built from the request's parameters (an InLine video ad, an InLine image ad and a Wrapper pointing
 * at a second VAST, at most maxc of them; the video ad is tracked through the monitor SDK, admaster, whose
 * impression and click go to admaster.ad.example); media files are made from their names; VAST, tracking and
 * BIP requests are recorded, a BIP log's query as the server decodes it.
 */
public class AdServer implements HttpHandler {

	private static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

	private static final String BASE = "http://ad.example";

	private static final String ADMASTER = "http://admaster.ad.example";

	/** The key of the BIP logs' encoding: each character of the query is shifted by the key's, then Base64. */
	private static final String BIP_KEY = "zalnera_ads";

	public static void start() throws Exception {
		StubServers.register(new AdServer(), "ad.example", "ads.example", "admaster.ad.example");
	}

	/** The VAST, tracking and BIP requests received so far, as host + path + query. */
	public static List<String> recorded() {
		synchronized (recorded) {
			return new ArrayList<String>(recorded);
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/policy/")) {
			StubServers.send(ex, 200, "text/xml", "<Policy><Timeouts><Ad>maxc=3&amp;maxl=60</Ad></Timeouts><LinearRules><OnStart><If><ProgramVideoLength><LessThan>60</LessThan></ProgramVideoLength></If>"
					+ "<Then><Ad>maxc=0&amp;maxl=0</Ad></Then><Else><Ad>maxc=3&amp;maxl=60</Ad></Else></OnStart></LinearRules></Policy>");
		} else if (path.startsWith("/delivery/")) {
			recorded.add("ad.example" + path + "?" + ex.getRequestURI().getRawQuery());
			String prefix = q.get("pos") + "-" + q.get("vvid");
			int maxc = q.containsKey("maxc") ? Integer.parseInt(q.get("maxc")) : 3;
			StringBuilder ads = new StringBuilder();
			if (maxc > 0) {
				ads.append(inLine(prefix + "-1", "video/mp4", q.get("vvid") + "-1.mp4", true));
			}
			if (maxc > 1) {
				ads.append(inLine(prefix + "-2", "image/jpeg", q.get("vvid") + "-2.jpg", false));
			}
			if (maxc > 2) {
				String id = prefix + "-3";
				ads.append("<Ad id=\"" + id + "\"><Wrapper><AdSystem>stub</AdSystem><VASTAdTagURI>" + BASE + "/third/vast?ad=" + id
						+ "</VASTAdTagURI><Impression>" + track("impression", id) + "</Impression><Creatives><Creative><Linear>"
						+ extension(id, false) + "<TrackingEvents>" + trackings(id) + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad>");
			}
			StubServers.send(ex, 200, "text/xml", "<VAST version=\"3.0\">" + ads + "</VAST>");
		} else if (path.startsWith("/third/")) {
			String id = q.get("ad") + "-third";
			StubServers.send(ex, 200, "text/xml", "<VAST version=\"3.0\">" + inLine(id, "video/mp4", id + ".mp4", false) + "</VAST>");
		} else if (path.startsWith("/media/")) {
			String name = path.substring("/media/".length());
			if (name.endsWith(".jpg")) {
				BufferedImage image = new BufferedImage(16 + name.length(), 16, BufferedImage.TYPE_INT_RGB);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(image, "jpg", out);
				StubServers.send(ex, 200, "image/jpeg", out.toByteArray());
			} else {
				StubServers.send(ex, 200, "video/mp4", ("media " + name + "\n").repeat(64).getBytes("UTF-8"));
			}
		} else if (path.startsWith("/track/") || "ads.example".equals(ex.getRequestHeaders().getFirst("Host"))) {
			// tracking (ad.example/track/...) and BIP logs (ads.example/err, /play)
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null && "ads.example".equals(ex.getRequestHeaders().getFirst("Host"))) {
				byte[] data = Base64.getDecoder().decode(raw);
				StringBuilder log = new StringBuilder();
				for (int i = 0; i < data.length; i++) {
					log.append((char) ((data[i] & 0xff) - BIP_KEY.charAt(i % BIP_KEY.length())));
				}
				raw = log.toString();
			}
			recorded.add(ex.getRequestHeaders().getFirst("Host") + path + (raw == null ? "" : "?" + raw));
			StubServers.send(ex, 200, "text/plain", "ok");
		} else {
			StubServers.send(ex, 404, "text/plain", "no ad resource " + path);
		}
	}

	private static String track(String event, String id) {
		return BASE + "/track/" + event + "?ad=" + id;
	}

	private static String trackings(String id) {
		StringBuilder sb = new StringBuilder();
		for (String event : new String[] { "start", "firstQuartile", "midpoint", "thirdQuartile", "complete" }) {
			sb.append("<Tracking event=\"" + event + "\">" + track(event, id) + "</Tracking>");
		}
		return sb.toString();
	}

	private static String extension(String id, boolean admaster) {
		return "<CreativeExtensions><CreativeExtension><PositionId>" + id + "</PositionId><Mute>false</Mute>"
				+ "<ThirdPartyCreative>false</ThirdPartyCreative><IgnoreDuration>false</IgnoreDuration><Owner>0</Owner>"
				+ "<IgnoreAdvert>0</IgnoreAdvert><SDKmonitor>" + (admaster ? "admaster" : "") + "</SDKmonitor><WrapperFillNoticeUrl>" + track("fill", id)
				+ "</WrapperFillNoticeUrl></CreativeExtension></CreativeExtensions>";
	}

	/** An InLine ad; admaster: its impression and click are the monitor SDK's. */
	private static String inLine(String id, String type, String file, boolean admaster) {
		String monitor = admaster ? ADMASTER : BASE;
		return "<Ad id=\"" + id + "\"><InLine><AdSystem>stub</AdSystem><AdTitle>" + id + "</AdTitle><Impression>" + monitor
				+ "/track/impression?ad=" + id + "</Impression><Creatives><Creative sequence=\"1\"><Linear>" + extension(id, admaster)
				+ "<Duration>00:00:05</Duration><TrackingEvents>" + trackings(id) + "</TrackingEvents><VideoClicks><ClickThrough>" + BASE
				+ "/click?ad=" + id + "</ClickThrough><ClickTracking>" + monitor + "/track/click?ad=" + id + "</ClickTracking></VideoClicks>"
				+ "<MediaFiles><MediaFile delivery=\"progressive\" width=\"640\" height=\"360\" type=\"" + type + "\">" + BASE
				+ "/media/" + file + "</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad>";
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return map;
	}
}
