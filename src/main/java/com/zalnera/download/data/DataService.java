/*
 * Builds a play-info request for a video id from account state and caller flags, then tries each
 * configured play host in turn until one gives an accepted answer. requestBoxPlay turns parse
 * results and exceptions into a BoxPlay2 whose error field carries a code, and getBoxPlay2 treats
 * codes 101 and 102 as reasons to try the next host. Static helpers supply the app version name,
 * an IP check for hosts and a process-wide release channel string.
 */
package com.zalnera.download.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalnera.download.data.account.AccountPreferences;
import com.zalnera.download.data.handler.BoxPlayHandler2;
import com.zalnera.download.data.model.BoxPlay2;
import com.zalnera.download.util.ConfigUtil;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.common.DataCommon.PLATFORM;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class DataService {

	/**
	 * Static, so one value is shared across the process; it stays empty until setReleaseChannel is
	 * called.
	 */
	private static String releaseChannel = "";
	private final Context context;

	private DataService(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a new instance bound to the application context; nothing is cached despite
	 * the synchronized modifier.
	 */
	public static synchronized DataService get(Context context) {
		return new DataService(context.getApplicationContext());
	}

	public BoxPlay2 getBoxPlay2(String id, String boxPlayType, String vvid, String platform, boolean needDrag, boolean openFlag,
			String kver) {
		Bundle param = new Bundle();
		param.putString("id", id);
		param.putString("platform", platform);

		if (!TextUtils.isEmpty(AccountPreferences.getLoginToken(context))) {
			param.putString("token", AccountPreferences.getLoginToken(context));
		}

		// platform must be non-null here, or equals throws.
		if (platform.equals(PLATFORM.ANDROID_TV3.toString())) {
			param.putString("version", "3");
		} else {
			param.putString("ver", "1");
		}
		// The three routing keys go in only as a group, when both vvid and boxPlayType are
		// non-empty.
		if (TextUtils.isEmpty(vvid) == false && TextUtils.isEmpty(boxPlayType) == false) {
			param.putString("gslbversion", "2");
			param.putString("type", boxPlayType);
			param.putString("vvid", vvid);
		}
		boolean isVip = AccountPreferences.getLogin(context) && AccountPreferences.isVip(context);
		String userType = isVip ? "1" : "0";
		param.putString("param", "userType=" + userType);

		if (needDrag) {
			param.putString("content", "need_drag");
		}
		if (openFlag) {
			param.putString("open", "1");
		}
		param.putString("sv", getLocalVersionName(context));
		if (!TextUtils.isEmpty(kver)) {
			param.putString("k_ver", kver);
		}
		if (AccountPreferences.getLogin(context)) {
			param.putString("username", AccountPreferences.getUsername(context));
		}

		// address
		String[] urls = ConfigUtil.getPlayUrls(context);
		// The built-in host list is used when config yields nothing or its first entry is empty;
		// empty later entries are skipped in the loop.
		if (urls == null || urls.length == 0 || TextUtils.isEmpty(urls[0])) {
			urls = new String[] { "play.api.video.example", "play.api.webcdn.video.example", "203.0.113.1" };
		}

		Bundle headers = new Bundle();
		headers.putString("host", "play.api.video.example");
		BoxPlay2 boxPlay2 = null;
		for (String url : urls) {
			if (TextUtils.isEmpty(url)) {
				continue;
			}

			boolean useHeader = false;
			// Hosts given as dotted IPv4 addresses get the headers bundle, which names the default
			// play domain as host.
			if (isIp(url)) {
				useHeader = true;
			}
			BoxPlay2 tmpBoxPlay2 = requestBoxPlay(context, param, url, useHeader ? headers : null);
			if (tmpBoxPlay2 != null) {
				// Codes 101 and 102 move on to the next host; any other result, including error
				// 100 or 106, ends the search. If every host returns null or 101/102, the method
				// returns null.
				if (!"101".equals(tmpBoxPlay2.error) && !"102".equals(tmpBoxPlay2.error)) {
					boxPlay2 = tmpBoxPlay2;
					break;
				}
			}
		}
		if (boxPlay2 != null) {
			boxPlay2.boxPlayType = boxPlayType;
		}
		return boxPlay2;
	}

	public static boolean isIp(String ip) {
		String pattern = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(ip);
		boolean b = m.matches();
		return b;
	}
	private static BoxPlay2 requestBoxPlay(Context context, Bundle param, String url, Bundle headers) {
		try {
			BoxPlayHandler2 handler = new BoxPlayHandler2(context, param, url, headers, 5);
			BoxPlay2 boxPlay = handler.parseServerXml();

			if (null == boxPlay)
				return boxPlay;

			if (!TextUtils.isEmpty(boxPlay.error)) {
				return boxPlay;
			}

			// A result passes only when vt is 3 with a non-empty file item list or vt is 4 with a
			// non-empty stream item list; for example vt 3 with no file gives error 100, as does
			// any other vt or a missing channel.
			if (boxPlay.channel != null
					&& ("3".equals(boxPlay.channel.vt) || "4".equals(boxPlay.channel.vt))
					&& (!"3".equals(boxPlay.channel.vt) || (null != boxPlay.channel.file && !boxPlay.channel.file.itemList.isEmpty()))
					&& (!"4".equals(boxPlay.channel.vt) || (null != boxPlay.channel.stream && !boxPlay.channel.stream.itemList.isEmpty()))) {
				return boxPlay;
			}

			boxPlay.error = "100";
			return boxPlay;
		} catch (UnknownHostException e) {
			LogUtils.error(e.toString(), e);
			BoxPlay2 boxPlay = new BoxPlay2();
			boxPlay.error = "101";
			return boxPlay;
		} catch (ParserConfigurationException e) {
			LogUtils.error(e.toString(), e);
			BoxPlay2 boxPlay = new BoxPlay2();
			boxPlay.error = "106";
			return boxPlay;
		} catch (SAXException e) {
			LogUtils.error(e.toString(), e);
			BoxPlay2 boxPlay = new BoxPlay2();
			boxPlay.error = "106";
			return boxPlay;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			BoxPlay2 boxPlay = new BoxPlay2();
			boxPlay.error = "102";
			return boxPlay;
		}
	}

	/**
	 * Returns the installed versionName, or empty for a null context or a failed package lookup.
	 */
	public static String getLocalVersionName(Context ctx) {
		if (null == ctx)
			return "";

		try {
			PackageInfo packInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			return packInfo.versionName;
		} catch (NameNotFoundException e) {
			LogUtils.error(e.toString(), e);
		}
		return "";
	}

	public static void setReleaseChannel(String channel) {
		DataService.releaseChannel = channel;

	}

	public static String getReleaseChannel() {
		return DataService.releaseChannel;
	}

	/**
	 * Three outcomes: an empty map when logged out, a map with the token when logged in with one,
	 * and null when logged in without a token, so callers must handle null.
	 */
	public HashMap<String, String> getTokenHeader() {
		HashMap<String, String> headers = new HashMap<String, String>();
		if (AccountPreferences.getLogin(context)) {
			String token = AccountPreferences.getLoginToken(context);
			if (!TextUtils.isEmpty(token)) {
				headers.put("cobratoken", token);
			} else {
				headers = null;
			}
		}
		return headers;
	}
}
