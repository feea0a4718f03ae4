/*
 * Builds a URLConnection, HttpGet or HttpPost, rewriting the host of any URL outside the fixed
 * unicomHosts list to the IP from ConfigUtil.getUnicomIP. The replaced host, with its port if any,
 * is sent in a Host header. Each method falls back to BaseXmlHandler.context when no context is
 * given, and leaves the URL untouched when the URL or both contexts are null. isNonUnicomHost
 * decides which hosts are rewritten.
 */
package com.zalnera.download.network;

import android.content.Context;
import android.net.Uri;

import com.zalnera.download.data.handler.BaseXmlHandler;
import com.zalnera.download.util.ConfigUtil;
import com.zalnera.download.util.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * 网络请求Util
 */
public class UnicomHttpUtil {
	/**
	 * Hosts kept as they are; matching is exact, case-sensitive equality with the parsed host.
	 */
	private static final String[] unicomHosts = {"billing.uc.example","livecenter.example","cover.api.example","so.api.example"
		,"app.aplus.example","way.example","mtbu.api.example"};
	
	/**打开连接，列表外的域名替换为联通IP
	 * @param urlStr
	 * @param context
	 * @return URLConnection
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public static URLConnection getConntion(String urlStr,Context context) throws IOException, MalformedURLException {
		URL url;
		if(context == null){
			context = BaseXmlHandler.context;
		}
		if (urlStr != null && context != null) {
			Uri uri = Uri.parse(urlStr);
			String host = uri.getHost();
			if (isNonUnicomHost(host)) {
				if(uri.getPort()>0){
					host += ":" + uri.getPort();
				}
				urlStr = urlStr.replaceFirst(host, ConfigUtil.getUnicomIP(context));
	            LogUtils.error("url fixtounicom:" + urlStr);
			}else{
				// Listed hosts, numeric hosts, a null host, or an open proxy get a plain
				// connection with no Host header.
				return new URL(urlStr).openConnection();
			}
			url = new URL(urlStr);
			URLConnection connection = url.openConnection();
			if (host != null) {
				connection.addRequestProperty("Host", host);
			}
			return connection;
		}
		// Reached only when urlStr is null or no context was found, so nothing is rewritten.
		url = new URL(urlStr);
		return url.openConnection();
	}

	/**创建GET请求，列表外的域名替换为联通IP
	 * @param urlStr
	 * @param context
	 * @return HttpGet
	 */
	public static HttpGet getHttpGet(String urlStr,Context context){
		HttpGet httpGet;
		if(context == null){
			context = BaseXmlHandler.context;
		}
		if (urlStr != null && context != null) {
			Uri uri = Uri.parse(urlStr);
			String host = uri.getHost();
			if (isNonUnicomHost(host)) {
				if(uri.getPort()>0){
					host += ":" + uri.getPort();
				}
				urlStr = urlStr.replaceFirst(host, ConfigUtil.getUnicomIP(context));
				httpGet = new HttpGet(urlStr);
				httpGet.addHeader("Host", host);
		        LogUtils.error("url fixtounicom:" + urlStr);
			}else{
				httpGet = new HttpGet(urlStr);
			}
			return httpGet;
		}
		
		httpGet = new HttpGet(urlStr);

		return httpGet;
	}
	
	/**创建POST请求，列表外的域名替换为联通IP
	 * @param urlStr
	 * @param context
	 * @return HttpPost
	 */
	public static HttpPost getHttpPost(String urlStr,Context context){
		HttpPost httpGet;
		if(context == null){
			context = BaseXmlHandler.context;
		}
		if (urlStr != null && context != null) {
			Uri uri = Uri.parse(urlStr);
			String host = uri.getHost();
			if (isNonUnicomHost(host)) {
				if(uri.getPort()>0){
					host += ":" + uri.getPort();
				}
				urlStr = urlStr.replaceFirst(host, ConfigUtil.getUnicomIP(context));
				httpGet = new HttpPost(urlStr);
				httpGet.addHeader("Host", host);
		        LogUtils.error("url fixtounicom:" + urlStr);
			}else{
				httpGet = new HttpPost(urlStr);
			}
			return httpGet;
		}
		
		httpGet = new HttpPost(urlStr);

		return httpGet;
	}

	private static boolean isNonUnicomHost(String host) {
		boolean result=false;
		if(host!=null&&!ProxySettings.isProxyOpened()&&!host.matches("[0-9\\.]*")){
			 String host1 = host;
			for (String host2 : unicomHosts) {
				 if(host2!=null && host2.equals(host1)){
					 result=true;
					 break;
				 }
			}
			result=!result;
		}
		return result;
	}

}
