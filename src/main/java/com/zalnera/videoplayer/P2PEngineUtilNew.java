package com.zalnera.videoplayer;

import android.text.TextUtils;

import com.zalnera.sdk.MediaSDK;
import com.zalnera.videoplayer.bean.PlayInfo;
import com.zalnera.videoplayer.bean.PlayInfo.Download;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.ParseUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * P2P方式播放工具类
 */
public class P2PEngineUtilNew {

	/**
	 * The value is the query key together with its '='; addPlaylinkParam appends one of the
	 * P2PType_* values directly after it.
	 */
	public static final String P2PType = "bwtype=";//切换播放方式，P2P,CDN+P2P
	/**
	 * 播放方式为P2P
	 */
	public static final String P2PType_P2P = "0";

	/**
	 * 播放方式为CDN+P2P
	 */
	public static final String P2PType_CDNP2P = "1";

	/**
	 * 播放方式为CDN
	 */
	public static final String P2PType_CDN = "2";

	/**
	 * 请求类型为PPVOD
	 */
	@Deprecated
	public static final String TYPE_PPVOD = "ppvod";

	/**
	 * 请求类型为PPVOD2
	 */
	public static final String TYPE_PPVOD2 = "ppvod2";
	
	/**
	 * 请求类型为PPLIVE
	 * 
	 * <br>
	 * 已弃用
	 */
	@Deprecated
	public static final String TYPE_ZALNERA = "zalnera";
	
	/**
	 * 请求类型为PPLIVE2  
	 * 
	 * <br>
	 * 已弃用
	 */
	@Deprecated
	public static final String TYPE_ZALNERA2 = "zalnera2";
	
	/**
	 * 请求类型为PPLIVE3  
	 * 
	 */
	public static final String TYPE_ZALNERA3 = "zalnera3";
	
	/**
	 * 请求类型为联通CDN  
	 * 
	 */
	public static final String TYPE_UNICOM = "ppliveunicom";
	
	
	
	/**
	 * 获取PPVOD2 URL,可直接给Videoview使用
	 * 
	 * @param playlink
	 * @return
	 */
	public static final String getPPVOD2Url(String playlink) {
		return String.format("ppvod2:///%s", playlink);
	}

	/**
	 * 获取PPLIVE3 URL,可直接给Videoview使用
	 * 
	 * @param playlink
	 * @return
	 */
	public static final String getZALNERA3Url(String playlink) {
		return String.format("zalnera3:///%s", playlink);
	}
	
	/**
	 * 获取PPVOD M3U8的http连接
	 * 
	 * @param playlink
	 * @return 本地http地址
	 */
	public static final String getHttpM3u8PPVOD2Url(String playlink) {
		try {
			short httpport = MediaSDK.getPort("http");
			// Encoding keeps '&', '?' and '=' in the link from splitting the outer query, so "a&b"
			// becomes "a%26b"; a null link makes encode throw, and the catch turns that into a
			// null return.
			String encode = URLEncoder.encode(playlink, "utf-8");
			return String
					.format("http://127.0.0.1:%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5",
							httpport, encode);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * 获取PPVOD M3U8的http chunked连接
	 * 
	 * @param playlink
	 * @return 本地http地址
	 */
	public static final String getHttpM3u8PPVOD2UrlwithChunked(String playlink) {
		try {
			short httpport = MediaSDK.getPort("http");
			String encode = URLEncoder.encode(playlink, "utf-8");
			// Differs from getHttpM3u8PPVOD2Url only by the trailing chunked=true parameter.
			return String
					.format("http://127.0.0.1:%s/record.m3u8?type=ppvod2&playlink=%s&mux.M3U8.segment_duration=5&chunked=true",
							httpport, encode);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * 获取PPVODMP4的http连接
	 * 
	 * @param playlink
	 * @return 本地http地址
	 */
	public static final String getHttpMp4PPVOD2Url(String playlink) {
		try {
			short httpport = MediaSDK.getPort("http");
			String encode = URLEncoder.encode(playlink, "utf-8");
			return String.format(
					"http://127.0.0.1:%s/record.mp4?type=ppvod2&playlink=%s",
					httpport, encode);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}
	
	/**
	 * 获取PPLIVE3 M3U8的http连接
	 * 
	 * @param playlink
	 * @return 本地http地址
	 */
	public static final String getHttpM3U8ZALNERA3Url(String playlink) {
		try {
			short httpport = MediaSDK.getPort("http");
			String encode = URLEncoder.encode(playlink, "utf-8");
			// Uses the play.m3u8 path with type zalnera3 and sets no segment duration, unlike the
			// record.m3u8 ppvod2 URLs.
			return String.format(
					"http://127.0.0.1:%s/play.m3u8?type=zalnera3&playlink=%s",
					httpport, encode);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * 获取PPVODRTSP连接
	 * 
	 * @param playlink
	 * @return 本地RTSP地址
	 */
	public static String getRtspEsPPVOD2Url(String playlink) {
		return buildRtspUrl(playlink, TYPE_PPVOD2);
	}

	/**
	 * 获取 ZALNERA3 RTSP连接
	 * 
	 * @param playlink
	 * @return 本地RTSP地址
	 */
	public static String getRtspEsZALNERA3Url(String playlink) {
		return buildRtspUrl(playlink, TYPE_ZALNERA3);
	}

	/**
	 * 获取 联通CDN RTSP连接
	 * 
	 * @param playlink
	 * @return 本地RTSP地址
	 */
	public static String getRtspEsUnicomUrl(String playlink) {
		return buildRtspUrl(playlink, TYPE_UNICOM);
	}

	/**
	 * Shared by the three RTSP getters, which differ only in the type they pass. The current time
	 * is appended before encoding, so it becomes part of the playlink value: "abc" at 1000 ms
	 * gives "abc&t=1000", which is sent as "abc%26t%3D1000". Because of this, each call made in a
	 * different millisecond gives a different URL.
	 */
	private static String buildRtspUrl(String playlink, String type) {
		// String.valueOf turns a null link into the text "null", so this step never throws.
		StringBuilder sb = new StringBuilder(String.valueOf(playlink));
		sb.append("&t=").append(System.currentTimeMillis());
		String url = sb.toString();
		try {
			short rtspport = MediaSDK.getPort("rtsp");
			String encode = URLEncoder.encode(url, "utf-8");
			return String.format(
					"rtsp://127.0.0.1:%s/play.es?type=%s&playlink=%s",
					rtspport, type, encode);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * 获取Mp4切片的mediainfo信息
	 * 
	 * @param playlink
	 * @return mediainfo信息
	 */
	public static final String getMediaInfoPPVOD2(String playlink) {
		try {
			short httpport = MediaSDK.getPort("http");
			String encode = URLEncoder.encode(playlink, "utf-8");
			String url = String
					.format("http://127.0.0.1:%s/mediainfo.mp4?type=ppvod2&playlink=%s",
							httpport, encode);
			// Returns whatever HttpUtils.httpGet returns for the local mediainfo URL, or null if
			// any step throws.
			return HttpUtils.httpGet(url, null, 60000);
		} catch (Throwable e) {
			LogUtils.error(e.toString());
		}
		return null;
	}

	/**
	 * 点播获取mp4切片播放信息
	 * 
	 * @return 播放信息, 取不到数据时为null
	 */
	public static final PlayInfo getPlayInfo() {
		// These two calls are outside the try, so anything they throw reaches the caller instead
		// of becoming null.
		short port = MediaSDK.getPort("http");
		String url = String.format("http://127.0.0.1:%s/playinfo.mp4", port);
		String httpGet = HttpUtils.httpGet(url, null);
		// An empty or null body ends the method before any parsing.
		if (TextUtils.isEmpty(httpGet)) {
			return null;
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// 禁止DOCTYPE, 防止外部实体注入
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				// 解析器不支持该特性
			}
			DocumentBuilder db = factory.newDocumentBuilder();
			InputStream is = new ByteArrayInputStream(httpGet.getBytes("utf-8"));
			Document document = db.parse(is);
			
			Element root = document.getDocumentElement();
			String user = null;
			// getElementsByTagName matches at any depth, and only the first download element is
			// read; without one, the method returns null rather than an empty PlayInfo.
			NodeList nodeList = root.getElementsByTagName("download");
			PlayInfo playInfo = new PlayInfo();
			if(nodeList != null && nodeList.getLength() > 0) {
				Node node = nodeList.item(0);
				playInfo.download = new Download();
				NodeList elementsByTagName = ((Element) node).getElementsByTagName("speed");
				if(elementsByTagName != null && elementsByTagName.getLength() > 0) {
					// The value is the element's first child, its text node; an empty element such
					// as <speed/> has no child, so this call throws, and the catch makes the whole
					// method return null.
					user = elementsByTagName.item(0).getFirstChild().getNodeValue();
					playInfo.download.speed = ParseUtil.parseInt(user);
				}
				
				elementsByTagName = ((Element) node).getElementsByTagName("area");
				if(elementsByTagName != null && elementsByTagName.getLength() > 0) {
					user = elementsByTagName.item(0).getFirstChild().getNodeValue();
					playInfo.download.area = ParseUtil.parseInt(user);
				}
				
				elementsByTagName = ((Element) node).getElementsByTagName("percent");
				if(elementsByTagName != null && elementsByTagName.getLength() > 0) {
					user = elementsByTagName.item(0).getFirstChild().getNodeValue();
					playInfo.download.percent = ParseUtil.parseInt(user);
				}
				
				elementsByTagName = ((Element) node).getElementsByTagName("headpercent");
				if(elementsByTagName != null && elementsByTagName.getLength() > 0) {
					user = elementsByTagName.item(0).getFirstChild().getNodeValue();
					playInfo.download.headpercent = ParseUtil.parseInt(user);
				}
				
			} else {
				return null;
			}
			return playInfo;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return null;
		}
	}

	/**
	 * 为pplink加上类型标注
	 * 
	 * @param pplink
	 * @param type
	 *            播放方式（取值见P2PType常量）
	 * @param p2pType
	 *            附加的type参数, 为空时不添加
	 * @return
	 */
	@Deprecated
	public static String addPlaylinkParam(String pplink, String type, String p2pType) {
		// "?" is always used as the separator: pplink "abc", type "1" and p2pType "zalnera3" give
		// "abc?bwtype=1&type=zalnera3", and an empty p2pType gives "abc?bwtype=1".
		String url = pplink  + "?" + P2PType + type;
		if(!TextUtils.isEmpty(p2pType)) {
			url += "&type=" + p2pType;
		}
		return url;
	}

	/**
	 * 在后台线程中关闭M3U8连接
	 */
	public static void closeM3U8Connection() {
		// A new HttpCloseThread is created and started on every call.
		HttpCloseThread httpThread = new HttpCloseThread();
		httpThread.start();
	}
}
