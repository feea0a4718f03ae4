/*
 * Builds Apache HTTP clients and posts form data to a server, returning the URL-decoded response
 * body. Each httpPost call builds its own client through createTrustAllClient, which registers
 * plain HTTP on port 80 and HTTPS on 443 through SSLSocketFactoryEx, and the call shuts that
 * client's connection manager down when it finishes. A static cookie store can be set directly or
 * rebuilt from parallel lists carried in an Intent. From the post methods, only token errors
 * signalled by the SNRetCode response header reach callers as exceptions; other failures yield
 * null.
 */
package com.ixraren.accountmanager.tools;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 此类用于对HttpClient操作
 */
public class SNHttpClientOperate {
	private static DefaultHttpClient httpClient = null;
	/**
	 * Shared by every caller in the process. setCookieStore and restructureCookieStore replace it
	 * wholesale rather than merging into it.
	 */
	private static CookieStore cookieStore = null;

	/**
	 * Sets 20-second connect and read timeouts, an 8 KB socket buffer, browser-compatible cookie
	 * handling, redirect following and a fixed mobile Safari user agent. It then builds a
	 * ParamsHttpClient when the flag is true and a plain DefaultHttpClient otherwise.
	 */
	public static org.apache.http.impl.client.DefaultHttpClient getDefaultHttpClient(boolean isUseTrustAndAllHostNameClient , Context context) {
		final HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout( httpParams, 20000 );
		HttpConnectionParams.setSoTimeout( httpParams, 20000 );
		HttpConnectionParams.setSocketBufferSize( httpParams, 8192 );
		 
		HttpClientParams.setCookiePolicy(httpParams,  CookiePolicy.BROWSER_COMPATIBILITY);
		HttpClientParams.setRedirecting(httpParams, true);
		 
        // Set the specified user agent.
		HttpProtocolParams.setUserAgent(httpParams,  "Mozilla/5.0 " 
						+ "(iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) " 
						+ "AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 " 
						+ "Mobile/7A341 Safari/528.16");

		DefaultHttpClient client ;
		if(isUseTrustAndAllHostNameClient){
			client =  new ParamsHttpClient(httpParams);
		}else{
			client =  new DefaultHttpClient(httpParams);
		}
		return client;
	}

	public static void clearHttpClient() {
		httpClient = null;
	}
	
	public static void setCookieStore( CookieStore cookieStore ){
		SNHttpClientOperate.cookieStore = cookieStore ;
	}
	
	public static CookieStore getCookieStore(){
		return SNHttpClientOperate.cookieStore ;
	}
	
	/**
	 * Rebuilds cookies from eight parallel Intent extras, one cookie per index of nameList, so
	 * every other list must be at least as long. For example, nameList [a, b] with valueList [1,
	 * 2] gives cookies a=1 and b=2, each taking comment, domain, expiry, path, secure flag and
	 * version from the same index. A missing nameList extra is null and the loop throws. The new
	 * store replaces the shared one and is returned.
	 */
	public static CookieStore restructureCookieStore( Intent intent ){
		ArrayList<String> nameList = intent.getStringArrayListExtra("nameList");
		ArrayList<String> valueList = intent.getStringArrayListExtra("valueList");
		ArrayList<String> commentList = intent.getStringArrayListExtra("commentList");
		ArrayList<String> domainList = intent.getStringArrayListExtra("domainList");
		// The expiry list arrives as one Serializable extra, so its element type is not checked
		// here; a non-Date element fails only when it is read in the loop.
		ArrayList<Date>expiryDateList =  (ArrayList<Date>) intent.getSerializableExtra("expiryDateList");
		ArrayList<String> pathList = intent.getStringArrayListExtra("pathList");
		boolean[] secureList = intent.getBooleanArrayExtra("secureList");
		ArrayList<Integer> versionList = intent.getIntegerArrayListExtra("versionList");
		
		CookieStore cookieStore = new BasicCookieStore();
		for( int i = 0 ; i < nameList.size() ; i ++ ){
			BasicClientCookie cookie = new BasicClientCookie(nameList.get(i), valueList.get(i));
			cookie.setComment(commentList.get(i));
			cookie.setDomain(domainList.get(i));
			cookie.setExpiryDate(expiryDateList.get(i));
			cookie.setPath(pathList.get(i));
			cookie.setSecure(secureList[i]);
			cookie.setValue(valueList.get(i));
			cookie.setVersion(versionList.get(i));
			cookieStore.addCookie(cookie);
		}
		SNHttpClientOperate.cookieStore = cookieStore ;
		return cookieStore ;
	}

	/**
	 * Sends params as a UTF-8 form body. If the charset is rejected it returns null, the same
	 * result as any failure in the entity overload but a token error, which is thrown.
	 */
	public static String httpPost(String location, List<NameValuePair> params) throws TokenException {
		try {
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			return httpPost(location, entity);
		} catch( UnsupportedEncodingException e ){
			e.printStackTrace();
		}
		return null ;
	}
	
	/**
	 * Sets HTTP/1.1, a UTF-8 content charset, an 8 KB buffer, browser cookie handling, redirects
	 * and the same user agent, but no timeouts, which httpPost adds afterwards. Any exception
	 * while building the keystore or socket factory falls back to a DefaultHttpClient with default
	 * settings, so a client is always returned.
	 */
	private static DefaultHttpClient createTrustAllClient() {
        try {
 
                HttpParams params = new BasicHttpParams();
 
                // Set the specified user agent and register standard protocols.
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                HttpConnectionParams.setSocketBufferSize( params, 8192 );
                HttpClientParams.setCookiePolicy(params,  CookiePolicy.BROWSER_COMPATIBILITY);
                HttpClientParams.setRedirecting(params, true);
                HttpProtocolParams.setUserAgent(params,  "Mozilla/5.0 " 
						+ "(iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) " 
						+ "AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 " 
						+ "Mobile/7A341 Safari/528.16");
 
                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
     
                KeyStore trustStore = null;
                 
                trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) initialises an empty store, which KeyStore requires before use.
                // The empty store goes to the superclass constructor, while the sockets themselves
                // come from SSLSocketFactoryEx's own context.
                trustStore.load(null, null);
                 
                SSLSocketFactory sf = new SSLSocketFactoryEx(trustStore);
                // SSLSocketFactoryEx consults this verifier right after it wraps a layered socket.
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                schemeRegistry.register(new Scheme("https", sf, 443));
 
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
 
                return new DefaultHttpClient(ccm, params);
            } catch (Exception e) {
                return new DefaultHttpClient();
            }
    }

	/**
	 * Posts the entity and returns the URL-decoded body only on HTTP 200. A token error in the
	 * SNRetCode header is thrown as TokenException; every other status and exception ends with a
	 * debug log and a null result.
	 */
	public static String httpPost(String location, HttpEntity entity) throws TokenException {
		String resultStr = null;
		HttpClient httpClient = null;
		try {
			HttpPost httpPost = new HttpPost(location);
			httpPost.setEntity(entity);
			
			// A new client is built per call, so no pooled connections or client cookies carry
			// over between posts.
			httpClient = createTrustAllClient();
			// Timeouts go onto the client's params after creation: 10 seconds to connect and 20
			// seconds to wait for data. This applies to the fallback client as well.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
	        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 20000);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			// The header is checked before the status code, so any of the three listed values
			// throws even on a non-200 response.
			Header header= httpResponse.getFirstHeader("SNRetCode");
			if (null != header) {
				String headerValue = header.getValue();
				if (headerValue.equals("phoneBack_token_0001_e")||headerValue.equals("phoneBack_token_0002_e")||headerValue.equals("phoneBack_token_0003_e")) {
					throw new TokenException(headerValue);
				}
			}
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("snaccountJar", "ararms result code ="+statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				resultStr = EntityUtils.toString(httpResponse.getEntity());
				// URL-decoding turns plus signs into spaces and %xx sequences into UTF-8
				// characters. A malformed escape throws IllegalArgumentException, which the
				// generic catch turns into a null result.
				resultStr = URLDecoder.decode(resultStr, "utf-8");
			} else if (statusCode == HttpStatus.SC_NOT_FOUND) {
				Log.d("snaccountJar", "message:服务器无响应");
			} else {
				Log.d("snaccountJar", "message:other error");
			}
		} catch (HttpHostConnectException err) {
			Log.d("snaccountJar", "HttpHostConnectException");
		} catch (SocketTimeoutException err) {
			Log.d("snaccountJar", "SocketTimeoutException");
		} catch (ConnectTimeoutException err) {
			Log.d("snaccountJar", "ConnectTimeoutException");
		} catch (ClientProtocolException err) {
			Log.d("snaccountJar", "ClientProtocolException");
		} catch (IOException err) {
			Log.d("snaccountJar", "IOException");
		} catch (TokenException err) {
			throw err;
		} catch (Exception err) {
			Log.d("snaccountJar", "OtherException");
		} finally {
			// Runs on every path, including the rethrown token error, and releases the per-call
			// connection manager with its pooled connections.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return resultStr;
	}
	
	/**
	 * Carries the raw SNRetCode header value. getMessage prefixes it, and getErrorCode returns it
	 * unchanged so callers can compare it.
	 */
	@SuppressWarnings("serial")
	public static class TokenException extends Exception{
		private String errorCode ;
		public TokenException( String errorCode ){
			super();
			this.errorCode = errorCode ;
		}

		@Override
		public String getMessage() {
			return "Token excepiton : "+errorCode ;
		}
		
		public String getErrorCode(){
			return errorCode ;
		}
	}
}
