/*
 * Builds HTTP requests and connections that go to a configured IP instead of the URL's own host
 * while the user counts as subscribed. Each builder replaces the first occurrence of host or
 * host:port in the URL with ConfigUtil.getUnicomIP and adds a Host header holding the original
 * authority, so the server still sees the intended virtual host. Hosts listed in unicomHosts, and
 * hosts made only of digits and dots, keep their URL. A null Context falls back to
 * BaseXmlHandler.context, and when no context is available the URL is used unchanged.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnera.videoplayer.handler.BaseXmlHandler;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/*联通流量劫持相关的工具类，需要指定该工具类修复的HTTP URL */
public class UnicomHttpUtil {

	//hosts that are never redirected to the unicom IP
	private static final String[] unicomHosts = {
										 "billing.uc.video.example",
										 "livecenter.video.example",
										 "cover.api.video.example",
										 "so.api.video.example",
										 "app.aplus.video.example",
				 						 "way.video.example",
				 						 "mtbu.api.video.example"};
	
	/**
	 * Example: for a URL with host h and port 8080, hostWithPort is h:8080, the connection opens
	 * the IP in its place, and the Host header is set to h:8080. Without an explicit port, getPort
	 * returns -1 and only h is replaced. A null url skips the rewrite and reaches new URL(null),
	 * which throws MalformedURLException.
	 */
	public static URLConnection getConntion(String url,Context c) throws MalformedURLException, IOException{
		if( null==c ){
			c = BaseXmlHandler.context;
		}
		if( url!=null && c!=null && useUnicomIp(c) ){
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if( isExternalHost(host) ){
				String unicomIp = ConfigUtil.getUnicomIP(c);
				String hostWithPort = host;
				if( uri.getPort()>0 ){
					hostWithPort += ":"+uri.getPort();
				}
				url = url.replaceFirst(hostWithPort, unicomIp);
				LogUtils.error("url fixtounicom:"+url);
				URLConnection conn = new URL(url).openConnection();
				conn.addRequestProperty("Host", hostWithPort);
				return conn;
			}
		}
		return new URL(url).openConnection();
	}
	
	/**
	 * Applies the same rewrite as getConntion to a fresh Apache HttpGet, so addHeader leaves
	 * exactly one Host header.
	 */
	public static HttpGet getHttpGet(String url,Context c){
		if( null==c ){
			c = BaseXmlHandler.context;
		}
		if( url!=null && c!=null && useUnicomIp(c) ){
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if( isExternalHost(host) ){
				String unicomIp = ConfigUtil.getUnicomIP(c);
				String hostWithPort = host;
				if( uri.getPort()>0 ){
					hostWithPort += ":"+uri.getPort();
				}
				url = url.replaceFirst(hostWithPort, unicomIp);
				HttpGet get = new HttpGet(url);
				get.addHeader("Host", hostWithPort);
				LogUtils.error("url fixtounicom:"+url);
				return get;
			}
		}
		return new HttpGet(url);
	}
	
	/**
	 * Same rewrite, producing an HttpPost; any request body is added by the caller afterwards.
	 */
	public static HttpPost getHttpPost(String url,Context c){
		if( null==c ){
			c = BaseXmlHandler.context;
		}
		if( url!=null && c!=null && useUnicomIp(c) ){
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if( isExternalHost(host) ){
				String unicomIp = ConfigUtil.getUnicomIP(c);
				String hostWithPort = host;
				if( uri.getPort()>0 ){
					hostWithPort += ":"+uri.getPort();
				}
				url = url.replaceFirst(hostWithPort, unicomIp);
				HttpPost post = new HttpPost(url);
				post.addHeader("Host", hostWithPort);
				LogUtils.error("url fixtounicom:"+url);
				return post;
			}
		}
		return new HttpPost(url);
	}
	
	/**
	 * Same rewrite, producing an HttpDelete.
	 */
	public static HttpDelete getHttpDelete(String url,Context c){
		if( null==c ){
			c = BaseXmlHandler.context;
		}
		if( url!=null && c!=null && useUnicomIp(c) ){
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if( isExternalHost(host) ){
				String unicomIp = ConfigUtil.getUnicomIP(c);
				String hostWithPort = host;
				if( uri.getPort()>0 ){
					hostWithPort += ":"+uri.getPort();
				}
				url = url.replaceFirst(hostWithPort, unicomIp);
				HttpDelete delete = new HttpDelete(url);
				delete.addHeader("Host", hostWithPort);
				LogUtils.error("url fixtounicom:"+url);
				return delete;
			}
		}
		return new HttpDelete(url);
	}
	
	/**
	 * Rewrites an already built HttpGet in place. The url argument, not the request's current URI,
	 * decides the target. setHeader replaces any existing Host header. If the new URI fails to
	 * parse, the old URI stays but the Host header has already been changed.
	 */
	public static void fixHttpGet(HttpGet get,Context c,String url){
		if( null==c ){
			c = BaseXmlHandler.context;
		}
		if( url!=null && c!=null && useUnicomIp(c) ){
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if( !isExternalHost(host) ){
				return;
			}
			String unicomIp = ConfigUtil.getUnicomIP(c);
			String hostWithPort = host;
			if( uri.getPort()>0 ){
				hostWithPort += ":"+uri.getPort();
			}
			String urlNew = url.replaceFirst(hostWithPort, unicomIp);
			// When the replacement matched nothing, the request is left untouched, including its
			// Host header.
			if(urlNew!=null && !urlNew.equals(url)) {
				get.setHeader("Host", hostWithPort);
				try{
					get.setURI(new URI(urlNew));
				}catch(Exception e){}
			}
		}
	}
	
	/**
	 * True only with a non-null context, a subscription that isBuy accepts (mobile data, a stored
	 * number, order 1 or 2) and a non-empty configured IP.
	 */
	public static boolean useUnicomIp(Context c){
		return c!=null && UnicomConfig.isBuy(c) 
				&& !TextUtils.isEmpty(ConfigUtil.getUnicomIP(c));
	}
	
	/**
	 * The pattern accepts only strings of digits and dots, so dotted IPv4 literals and the empty
	 * string count as not external. The list check is an exact, case-sensitive match.
	 */
	private static boolean isExternalHost(String hostname) {
		if( hostname!=null && !hostname.matches("[0-9\\.]*") ){
			boolean isUnicomHost = false;
			for (String host : unicomHosts) {
				if (host!=null && host.equals(hostname)) { 
					isUnicomHost = true;
					break;
				}
			}
			if( !isUnicomHost ){
				return true;
			}
		}
		return false;
	}
}
