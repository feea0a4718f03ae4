/*
 * Builds the Apache HTTP client used for ad requests, preparing the HttpGet first.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;

import com.zalnera.videoplayer.utils.UnicomHttpUtil;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HTTP请求工具类
 *
 */
public class HttpRequestUtil {
	private HttpRequestUtil(){}
	
	/**
	 * Runs UnicomHttpUtil.fixHttpGet on the request. It then sets 30-second connect and read
	 * timeouts and the compatibility cookie policy, and copies WebView cookies into a Cookie
	 * header. The caller executes httpGet with the returned client.
	 */
	public static DefaultHttpClient getHttpClient(Context context, String url, HttpGet httpGet) {
		UnicomHttpUtil.fixHttpGet(httpGet, context, url);

		HttpParams httpParams = new BasicHttpParams();
		int connect_timeout = 30 * 1000;
		int read_timeout = 30 * 1000;
		HttpConnectionParams.setConnectionTimeout(httpParams, connect_timeout);
		HttpConnectionParams.setSoTimeout(httpParams, read_timeout);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams); 
		httpClient.getParams().setParameter("http.protocol.cookie-policy", "compatibility");
		
		CookieUtils.getCookie(context, url, httpGet);
		
		return httpClient;
	}
}
