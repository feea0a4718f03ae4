/*
 * Bridges the WebView CookieManager and HTTP code. It copies stored cookies into outgoing HttpGet
 * or URLConnection requests and saves Set-Cookie headers from responses. It can also parse a
 * cookie string into key/value pairs.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.zalnera.download.util.LogUtils;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Cookie的获取和写入
 *
 */
public class CookieUtils {
	/**
	 * createInstance runs before CookieManager is used, as in every method here that touches it.
	 * Returns the stored cookie string, and adds it as a Cookie header only when non-empty.
	 */
	public static String getCookie(Context context, String url, HttpGet httpGet) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		LogUtils.debug("cookie:" + cookie);
		if (!TextUtils.isEmpty(cookie)) {
			httpGet.addHeader("Cookie",cookie);
		}
		return cookie;
	}
	
	/**
	 * Stores each Set-Cookie header, matched case-insensitively, under the request URL.
	 */
	public static void setCookie(Context context, String url, HttpResponse response) {
		for (Header header : response.getAllHeaders()) {
			String key = header.getName();
			if ("set-cookie".equalsIgnoreCase(key)) {
				setCookie(context, url, header.getValue());
			}
		}
	}
	
	public static void setCookie(Context context, String url, String cookie) {
		LogUtils.debug("cookie:" + cookie);
		if (TextUtils.isEmpty(cookie)) {
			return;
		}
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setCookie(url, cookie);
	}
	
	public static void setCookieInConnection(Context context, String url, URLConnection httpConn) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		LogUtils.debug("cookie:" + cookie);
		if (!TextUtils.isEmpty(cookie)) {
			httpConn.setRequestProperty("Cookie",cookie);
		}
	}
	
	/**
	 * "a=1; b=x=y; c" gives {a=1, b=x=y}. "c" has no "=" and is dropped, and a repeated key keeps
	 * its last value.
	 */
	public static Map<String, String> convertCookieMap(String cookie) {
		Map<String, String> cookieMap=new HashMap<String, String>();
		if (TextUtils.isEmpty(cookie)) {
			return cookieMap;
		}
		
		String[] cookies=cookie.split(";");
		
		for(int index=0;index<cookies.length;++index) {
			String[] entry=cookies[index].split("=", 2);
			if (entry.length==2) {
				cookieMap.put(entry[0].trim(), entry[1].trim());
			}
		}
		
		return cookieMap;
	}
	
	/**
	 * Returns null when the key is absent; "" only when an exception was thrown.
	 */
	public static String getCookieByKey(Context context, String url,String key) {
		try{
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(url);
			Map<String, String> cookieMap=CookieUtils.convertCookieMap(cookie);
			return cookieMap.get(key);
		}catch (Exception e) {
			LogUtils.error("get cookie fails: "+e.getMessage());
		}
		return "";
	}
}
