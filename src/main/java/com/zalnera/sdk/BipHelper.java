/*
 * Holds process-wide static settings for a streaming player and builds the two query URIs it hands
 * on. getConfigHelper parses a config query into fields, appends defaults for missing keys, then
 * appends app and device details to s_config_uri. getPlayerHelper does the same per play: decode
 * first fills cid, vt and ft from an encoded URL, and extractPlayerParam moves user fields to the
 * end of s_player_uri. User fields survive across plays until resetConfigParam, and play fields
 * until resetPlayParam. closeStreamSDK releases the handle stored in mHandle.
 */
package com.zalnera.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.utils.PackageUtils;
import com.zalnera.videoplayer.utils.ParseUtil;
import com.zalnera.videoplayer.utils.UtilMethod;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BipHelper {
	public static int s_sdkType = 0;
	public static String s_friendlyName = "DLNATest";
	public static String s_dmrCaps = "ANDROIDTV,NETWORK,PPVOD,ZALNERA";
	public static String s_userAgent = "";
	public static String s_appplt = "aph";
	public static String s_appver;
	public static String s_appid;
	public static String s_platform = "android3";
	public static String s_tunnel;
	public static String s_terminalCategory = "19";
	public static String s_version = "2";
	public static String s_k_ver;
	public static String s_userMode = "";
	public static String s_playinfo = "";
	public static String s_ppType = "";
	public static String s_playMode = "1";
	public static String s_gslbversion = "2";
	public static String s_auth = "YOUR_AUTH_KEY";
	public static int s_issupportvirtual = 0;
	public static String s_imei;
	public static String s_diskLimit;
	public static String s_diskPath;
	public static String s_uploadType;
	public static String s_p2pSavedataMode;
	public static String s_osv;
	public static String s_deviceType;
	public static String s_mac;
	public static String s_userName = ""; // 用户名
	public static String s_userKind = "";
	public static String s_userType = "";
	
	/**
	 * Config query after getConfigHelper: the caller's keys, then defaults for missing ones, then
	 * app and device details.
	 */
	public static String s_config_uri;
	
	/**
	 * Player query after getPlayerHelper; extractPlayerParam edits this string in place.
	 */
	public static String s_player_uri;
	public static String s_playProtocol;
	public static String s_cid;
	public static String s_sid;
	public static String s_vt;
	public static String s_source = "";
	public static String s_cataId = "";
	public static String s_cdncataIds = "";
	public static String s_limitDuration = "";
	public static String s_curp2pnetmode = "1";
	public static String s_m3u8Softfts = "3|2|1|0";
	public static String s_isaudio = "0";
	public static String s_ppi = "";
	public static String s_vvid = "";
	public static String s_beginTime = "";
	public static String s_endTime = "";
	public static String s_seekTime = "";
	/**
	 * -1 means no format; getPlayerHelper appends "ft" only when this differs from -1.
	 */
	public static Integer s_ft = -1; // 清晰度
	/**
	 * Stream handle; closeStreamSDK only closes positive values and zeroes it first.
	 */
	public static long mHandle = 0;
	public static String s_siteid = "";
	public static String s_virtualid = "";
	public static String s_v_videoType = "";
	public static String s_v_url = "";
	public static String s_cdn_url = "";
	public static boolean s_autoSkip = false;
	public static PlayType s_playType = PlayType.VOD;
	/**
	 * "-3" marks unset: getPlayerHelper takes the query's viewfrom only while it still holds "-3",
	 * and decode sets "26".
	 */
	public static String s_viewfrom = "-3";
	public static String s_cp = "";
	public static String s_userToken = "";

	/**
	 * getPlayerHelper fills these user fields only when empty, so without this call the values
	 * from an earlier play stay in force.
	 */
	public static void resetConfigParam() {
		BipHelper.s_userAgent = "";
		BipHelper.s_userMode = "";
		BipHelper.s_userName = "";
		BipHelper.s_userKind = "";
		BipHelper.s_userType = "";
		BipHelper.s_userToken = "";
	}

	/**
	 * Puts per-play fields back to their initial values; s_viewfrom must return to "-3" or the
	 * next query's viewfrom is ignored.
	 */
	public static void resetPlayParam() {
		BipHelper.s_playProtocol = "";
		BipHelper.s_cid = "";
		BipHelper.s_sid = "";
		BipHelper.s_vt = "";
		BipHelper.s_playinfo = "";
		BipHelper.s_ppType = "";
		BipHelper.s_playMode = "1";
		BipHelper.s_source = "";
		BipHelper.s_cataId = "";
		BipHelper.s_cdncataIds = "";
		BipHelper.s_limitDuration = "";
		BipHelper.s_curp2pnetmode = "1";
		BipHelper.s_m3u8Softfts = "3|2|1|0";
		BipHelper.s_isaudio = "0";
		BipHelper.s_ppi = "";
		BipHelper.s_vvid = "";
		BipHelper.s_beginTime = "";
		BipHelper.s_endTime = "";
		BipHelper.s_seekTime = "";
		BipHelper.s_ft = -1;
		BipHelper.s_siteid = "";
		BipHelper.s_virtualid = "";
		BipHelper.s_v_videoType = "";
		BipHelper.s_v_url = "";
		BipHelper.s_cdn_url = "";
		BipHelper.s_autoSkip = false;
		BipHelper.s_playType = PlayType.VOD;
		BipHelper.s_viewfrom = "-3";
		BipHelper.s_cp = "";
	}

	/**
	 * Throws RuntimeException when tunnel is missing. With only "tunnel=5" the URI gains
	 * "&appplt=aph&platform=android3&version=2&issupportvirtual=0&imei=<generated>" before the
	 * device details.
	 */
	public static void getConfigHelper(Context context, String queryString)
			throws Exception {
		// The scheme and "//" prefix make the string a hierarchical URI, which getQueryParameter
		// needs.
		s_config_uri = "pptv://config/?" + queryString;
		Uri uri = Uri.parse(s_config_uri);
		
		String tunnel = uri.getQueryParameter("tunnel");
		if (!TextUtils.isEmpty(tunnel)) {
			s_tunnel = tunnel;
		} else {
			throw new RuntimeException("tunnel is null");
		}

		String sdktype = uri.getQueryParameter("sdktype");
		if (!TextUtils.isEmpty(sdktype)) {
			s_sdkType = ParseUtil.parseInt(sdktype);
		}
		
		String friendlyName = uri.getQueryParameter("friendlyName");
		if (!TextUtils.isEmpty(friendlyName)) {
			s_friendlyName = friendlyName;
		}

		String dmrCaps = uri.getQueryParameter("dmrCaps");
		if (!TextUtils.isEmpty(dmrCaps)) {
			s_dmrCaps = dmrCaps;
		}

		String appplt = uri.getQueryParameter("appplt");
		if (!TextUtils.isEmpty(appplt)) {
			s_appplt = appplt;
		} else {
			s_config_uri = String.format("%s&%s=%s", s_config_uri, "appplt",
					s_appplt);
		}

		String platform = uri.getQueryParameter("platform");
		if (!TextUtils.isEmpty(platform)) {
			s_platform = platform;
		} else {
			s_config_uri = String.format("%s&%s=%s", s_config_uri, "platform",
					s_platform);
		}

		String terminalCategory = uri.getQueryParameter("terminalCategory");
		if (!TextUtils.isEmpty(terminalCategory)) {
			s_terminalCategory = terminalCategory;
		} else {
			// Runs after appplt and platform are settled, so their defaults count; without "atv"
			// the previous value stays.
			if (s_appplt.equalsIgnoreCase("atv")
					|| s_platform.equalsIgnoreCase("atv")) {
				s_terminalCategory = "21";
			}
		}

		String version = uri.getQueryParameter("version");
		if (!TextUtils.isEmpty(version)) {
			s_version = version;
		} else {
			s_config_uri = String.format("%s&%s=%s", s_config_uri, "version",
					s_version);
		}

		String issupportvirtual = uri.getQueryParameter("issupportvirtual");
		if (!TextUtils.isEmpty(issupportvirtual)) {
			s_issupportvirtual = ParseUtil.parseInt(issupportvirtual);
		} else {
			// %d because this field is an int.
			s_config_uri = String.format("%s&%s=%d", s_config_uri,
					"issupportvirtual", s_issupportvirtual);
		}

		String imei = uri.getQueryParameter("imei");
		if (!TextUtils.isEmpty(imei)) {
			s_imei = imei;
		} else {
			// A generated id replaces a missing imei and is appended, so the URI carries one
			// either way.
			s_imei = UtilMethod.getUUID(context);
			s_config_uri = String.format("%s&%s=%s", s_config_uri, "imei",
					s_imei);
		}

		// Stays null when absent and is not appended.
		s_diskLimit = uri.getQueryParameter("diskLimit");
		
		String _diskPath = uri.getQueryParameter("diskPath");
		if (!TextUtils.isEmpty(_diskPath)) {
			// getQueryParameter has already decoded once; URLDecoder decodes again as UTF-8,
			// turning a '+' into a space.
			s_diskPath = URLDecoder.decode(_diskPath, "UTF-8");
		}

		s_uploadType = uri.getQueryParameter("uploadType");
		s_p2pSavedataMode = uri.getQueryParameter("p2pSavedataMode");
		s_appver = PackageUtils.getVersionName(context);
		s_appid = context.getPackageName();

		s_k_ver = UtilMethod.getPPBoxVersion(context);
		s_osv = Build.VERSION.RELEASE;
		s_deviceType = Build.MODEL;
		s_mac = NetworkUtils.getMacAddress(context);

		// Always appended last, read afresh from the package manager, Build and network on every
		// call.
		s_config_uri = String.format(
				"%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s&%s=%s", s_config_uri, "appver",
				s_appver, "appid", s_appid, "k_ver", s_k_ver, "osv", s_osv,
				"deviceType", s_deviceType, "mac", s_mac);
	}

	/**
	 * Throws RuntimeException when cp is "2" without token or playStr, or "3" without playStr.
	 * With a non-empty cdnurl it returns right after decode, leaving every other field as an
	 * earlier call left it.
	 */
	public static void getPlayerHelper(Context context, String queryString)
			throws Exception {
		s_player_uri = "pptv://player/?" + queryString;
		Uri uri = Uri.parse(s_player_uri);
		
		// s_cid belongs to one play: the encodeurl's cid, then the vid, fill it anew
		s_cid = "";
		BipHelper.decode(uri);

		// The assignment runs on every call, so s_cdn_url becomes null when cdnurl is absent.
		if(!TextUtils.isEmpty(BipHelper.s_cdn_url = uri.getQueryParameter("cdnurl"))){
			return;
		}
		
		// An absent cp keeps the previous s_cp.
		String cp = uri.getQueryParameter("cp");
		if (!TextUtils.isEmpty(cp)) {
			s_cp = cp;
			if (cp.equals("2")) {
				if (TextUtils.isEmpty(uri.getQueryParameter("token"))) {
					throw new RuntimeException("token is null");
				} else if (TextUtils.isEmpty(uri.getQueryParameter("playStr"))) {
					throw new RuntimeException("playStr is null");
				}
			} else if (cp.equals("3")) {
				if (TextUtils.isEmpty(uri.getQueryParameter("playStr"))) {
					throw new RuntimeException("playStr is null");
				}
			}
		}

		// Only for empty cp or "1": the token is cut from the URI and put back at the end,
		// URL-encoded; a token already held wins over the query's, so "vid=7&token=abc" keeps
		// whichever token was set first.
		if (TextUtils.isEmpty(BipHelper.s_cp) || "1".equals(BipHelper.s_cp)) {
			String value = extractPlayerParam(uri, "token");
			if(value != null){
				// Reparse so later lookups see the trimmed string extractPlayerParam left behind.
				uri = Uri.parse(s_player_uri);
				if (TextUtils.isEmpty(s_userToken)) {
					s_userToken = value;
				}
			}
			if (!TextUtils.isEmpty(s_userToken)) {
				BipHelper.s_player_uri = String.format("%s&%s=%s",
						BipHelper.s_player_uri, "token", Uri.encode(s_userToken));
			}
		}

		String playProtocol = uri.getQueryParameter("playProtocol");
		if (TextUtils.isEmpty(playProtocol)) {
			playProtocol = "m3u8|mp4";
			s_player_uri = String.format("%s&%s=%s", s_player_uri,
					"playProtocol", playProtocol);
		}

		// Any protocol string containing "rtsp" gets the rtsp port; the default "m3u8|mp4" gets
		// the http port.
		short port;
		if (!playProtocol.contains("rtsp")) {
			port = MediaSDK.getPort("http");
		} else {
			port = MediaSDK.getPort("rtsp");
		}
		s_player_uri = String.format("%s&%s=%d", s_player_uri, "port", port);

		// Without playType, a decoded vt beginning with "3" or an empty vt gives VOD and any other
		// vt LIVE; a playType matching neither enum value leaves s_playType unchanged.
		String playType = uri.getQueryParameter("playType");
		if (TextUtils.isEmpty(playType)) {
			if (TextUtils.isEmpty(s_vt)){
				s_playType = PlayType.VOD;
			}				
			else {
				if (s_vt.substring(0, 1).equals("3"))
					s_playType = PlayType.VOD;
				else
					s_playType = PlayType.LIVE;
			}
		} else {
			if ((ParseUtil.parseInt(playType) == PlayType.VOD.getValue()))
				s_playType = PlayType.VOD;
			else if ((ParseUtil.parseInt(playType) == PlayType.LIVE.getValue()))
				s_playType = PlayType.LIVE;
		}

		LogUtils.debug("playType:" + s_playType.toString());

		// "-1" is stored but not appended.
		String usermode = uri.getQueryParameter("usermode");
		if (!TextUtils.isEmpty(usermode)) {
			s_userMode = usermode;
		} else {
			s_userMode = "-1";
		}

		// Same cut-and-append as the token, without encoding; the later calls below repeat it for
		// userkind and userType.
		String username = extractPlayerParam(uri, "username"); // 用户名
		if (username != null) { // 已经有参数了
			uri = Uri.parse(s_player_uri);
			if (TextUtils.isEmpty(s_userName)) {
				s_userName = username;
			}
		}
		if (!TextUtils.isEmpty(s_userName)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "username",
					s_userName);
		}

		String userkind = extractPlayerParam(uri, "userkind");
		if (userkind != null) {
			uri = Uri.parse(s_player_uri);
			if (TextUtils.isEmpty(s_userKind)) {
				s_userKind = userkind;
			}
		}
		if (!TextUtils.isEmpty(s_userKind)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "userkind",
					s_userKind);
		}

		// for s_userType
		String userType = extractPlayerParam(uri, "userType");
		if (userType != null) {
			uri = Uri.parse(s_player_uri);
			if (TextUtils.isEmpty(s_userType)) {
				s_userType = userType;
			}
		}
		if (!TextUtils.isEmpty(s_userType)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "userType",
					s_userType);
		}

		// Must follow the playType step, since the non-channel type depends on s_playType.
		String isUnicomChannel = uri.getQueryParameter("isUnicomChannel");
		if (TextUtils.isEmpty(isUnicomChannel)) {
			isUnicomChannel = "0";
		}
		if (ParseUtil.parseInt(isUnicomChannel) == 1) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "type",
					"ppliveunicom");
		} else {
			s_player_uri = String.format(
					"%s&%s=%s",
					s_player_uri,
					"type",
					s_playType == PlayType.VOD ? "ppvod2"
							: "zalnera3");
		}

		// Any network other than Wi-Fi is reported as "3g".
		if (NetworkUtils.isWifiNetwork(context)) { // wifi
			s_player_uri = String.format("%s&%s=%s", s_player_uri,
					"accessType", "wifi");
		} else {
			s_player_uri = String.format("%s&%s=%s", s_player_uri,
					"accessType", "3g");
		}

		s_player_uri = String.format("%s&%s=%d", s_player_uri,
				"isstartedp2psdk", 1);

		String playMode = uri.getQueryParameter("playMode");
		if (!TextUtils.isEmpty(playMode)) {
			s_playMode = playMode;
		} else {
			s_playMode = "1";
		}

		// 获取s_sid vid
		s_sid = uri.getQueryParameter("sid");
		// A cid from decode wins; vid is used only when decode gave none, and an empty result is
		// logged but playback setup continues.
		if (TextUtils.isEmpty(s_cid)) {
			s_cid = uri.getQueryParameter("vid");
			if (TextUtils.isEmpty(s_cid)) {
				LogUtils.error("cid is null!");
			}
		}

		if ("2".equalsIgnoreCase(s_cp) || "3".equalsIgnoreCase(s_cp)) {
			s_ppType = "phone.android.cloudplay";
		} else {
			s_ppType = "phone.android";
			// s_userType may come from an earlier play, since it persists until resetConfigParam.
			if (s_userType != null && s_userType.equals("1")) {
				s_ppType += ".vip";
			}
		}

		s_player_uri = String.format("%s&%s=%s", s_player_uri, "ppType",
				s_ppType);

		// These three stay null when absent and are not appended.
		s_source = uri.getQueryParameter("source");

		s_cataId = uri.getQueryParameter("cataId");

		s_cdncataIds = uri.getQueryParameter("cdncataIds");

		// A query ft overrides decode's f value; for ft=2 the pair is cut and "&ft=2" appended at
		// the end.
		String ft = extractPlayerParam(uri, "ft");
		if (ft != null) {
			uri = Uri.parse(s_player_uri);
			s_ft = ParseUtil.parseInt(ft);
		}
		if (s_ft != -1) {
			s_player_uri = String.format("%s&%s=%d", s_player_uri, "ft", s_ft);
		}

		s_limitDuration = uri.getQueryParameter("limitDuration");

		// Null when absent, not the initial "1".
		s_curp2pnetmode = uri.getQueryParameter("curp2pnetmode");

		String m3u8Softfts = uri.getQueryParameter("m3u8Softfts");
		if (TextUtils.isEmpty(m3u8Softfts)) {
			s_m3u8Softfts = "3|2|1|0";
			s_player_uri = String.format("%s&%s=%s", s_player_uri,
					"m3u8Softfts", s_m3u8Softfts);
		} else {
			s_m3u8Softfts = m3u8Softfts;
		}

		String isaudio = uri.getQueryParameter("isaudio");
		if (!TextUtils.isEmpty(isaudio)) {
			s_isaudio = isaudio;
		} else {
			s_isaudio = "0";
		}

		s_ppi = uri.getQueryParameter("ppi");

		// A new id per play; a UUID string is never empty, so the check below always passes.
		s_vvid = UUID.randomUUID().toString();

		if (!TextUtils.isEmpty(s_vvid)) {
			s_player_uri = String.format("%s&%s=%s", s_player_uri, "vvid",
					s_vvid);
		}

		s_beginTime = uri.getQueryParameter("beginTime");

		s_endTime = uri.getQueryParameter("endTime");

		s_seekTime = uri.getQueryParameter("seekTime");

		// With encodeurl present decode has set "26", so this step is skipped.
		if (s_viewfrom.equalsIgnoreCase("-3")) {
			String viewfrom = uri.getQueryParameter("viewfrom");
			if (viewfrom != null && !viewfrom.isEmpty()) {
				s_viewfrom = viewfrom;
			}
		}
	}

	/**
	 * Zeroing mHandle first means a repeated call finds 0 and starts nothing; the close runs on
	 * its own thread so the caller does not wait.
	 */
	public static void closeStreamSDK() {
		long temp = mHandle;
		mHandle = 0;
		if (temp > 0) {
			new Thread(new StreamingCloser(temp)).start();
		}
	}

	// Removes "key=value" from s_player_uri and returns the value, or null if the uri has no such key
	private static String extractPlayerParam(Uri uri, String key) {
		String result = null;
		boolean isHave = false;
		// Membership is checked by name first, so a key that is absent returns null and leaves
		// s_player_uri untouched.
		Set<String> names = uri.getQueryParameterNames();
		Iterator<String> it = names.iterator();
		while (it.hasNext()) {
			if (it.next().equals(key)) {
				isHave = true;
				break;
			}
		}

		if (isHave) {
			result = uri.getQueryParameter(key);
			if (result == null)
				result = "";

			// Only the first "key=" text is cut. For "a=1&token=x&b=2", left is "a=1&" and right
			// "b=2", giving "a=1&b=2".
			int index = s_player_uri.indexOf(key + "=");
			int end = s_player_uri.indexOf('&', index);
			// A last pair takes the '&' before it along.
			String leftStr = s_player_uri.substring(0, end < 0 && index > 0
					&& s_player_uri.charAt(index - 1) == '&' ? index - 1 : index);
			// For a last pair, "a=1&token=x" gives left "a=1" and right "", giving "a=1".
			String rightStr = end < 0 ? "" : s_player_uri.substring(end + 1);
			s_player_uri = leftStr + rightStr;
		}

		return result;
	}

	/**
	 * Reads encodeurl, decodes it through the streaming SDK into an "&"-joined key=value string,
	 * and copies "a", "vt" and "f" case-insensitively into s_cid, s_vt and s_ft. For
	 * "a=123&vt=3&f=2": s_cid "123", s_vt "3", s_ft 2, so getPlayerHelper later picks VOD.
	 */
	public static void decode(Uri uri)
	{
		String encodeUrl = uri.getQueryParameter("encodeurl");
		if (encodeUrl != null && !encodeUrl.isEmpty())
		{
			// Set as soon as encodeurl is non-empty, even if decoding yields nothing.
			BipHelper.s_viewfrom = "26";
			PPStreamingSDK.DecodeInfo dinfo = new PPStreamingSDK.DecodeInfo();
			PPStreamingSDK.decode(encodeUrl, dinfo);
			String[] kvs = null;
			if (dinfo.dst != null)
			{
				kvs = dinfo.dst.split("&");

				LogUtils.error("decode: dst=" + dinfo.dst);
			}

			if (kvs != null)
			{
				for (int i = 0; i < kvs.length; i++) {
					// A pair with no '=' or more than one splits to a length other than 2 and is
					// skipped; other keys are ignored.
					String[] v = kvs[i].split("=");
					String key = v[0];
					if (v.length == 2)
					{
						String value = v[1];
						if(key.equalsIgnoreCase("a"))
							BipHelper.s_cid = value;
						else if(key.equalsIgnoreCase("vt"))
							BipHelper.s_vt = value;
						else if(key.equalsIgnoreCase("f"))
							BipHelper.s_ft = ParseUtil.parseInt(value);
					}
				}
			}
		}
	}
}
