/*
 * Static HTTP helpers built on two client stacks: the Apache HttpClient, where each request method
 * builds its own client and https URLs get the one from getNewHttpsClient, and HttpURLConnection,
 * opened through the openConnection overloads. The GET overloads narrow down to the four-argument
 * httpGet, the POST overloads to the five-argument httpPost, and httpGets turns a Bundle into a
 * query string first. httpGet2 is the full GET path: it checks a local cache or an existing
 * download file, adds headers and cookies, retries, then saves or reads the body. It reports each
 * stage to an HttpListener and returns a BaseLocalModel. The class holds no mutable state, so
 * calls don't depend on each other.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.URLUtil;

import com.zalnera.log.TlsSocketFactory;
import com.zalnera.sdk.BipHelper;
import com.zalnera.videoplayer.Vast.CookieUtils;
import com.zalnera.videoplayer.model.BaseLocalModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Milliseconds (30 s), applied to both the connect and the read timeout whenever a caller
	 * gives no timeout of its own.
	 */
	public static final int DEFAULT_TIMEOUT = 1000 * 30;
	
	/**
	 * Matched case-insensitively as a substring of Content-Encoding in readResponseString, so both
	 * "gzip" and "x-gzip" select GZIP decoding.
	 */
	public static final String HEADER_GZIP_VALUE = "gzip";
	
	/**
	 * 获取新的httpsclient
	 * 
	 * @return httpclient
	 */
	static public HttpClient getNewHttpsClient() {
		// Builds a client whose registry sends http to port 80 over plain sockets and https to
		// port 443 over TlsSocketFactory, with HTTP/1.1 and UTF-8 content charset. Any exception
		// during setup falls back to a plain DefaultHttpClient.
		try {
			final KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// A KeyStore must be loaded before use; loading with null stream and password
			// initialises it empty.
			trustStore.load(null, null);

			TlsSocketFactory sf = new TlsSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			// 设置http https支持
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			// The thread-safe manager lets the returned client serve requests from several
			// threads.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			LogUtils.error("e.getMessage:" + e.getMessage());
			// The fallback client lacks the custom https scheme registered above, so https
			// requests use the library's defaults.
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * 接口调用 Get
	 * 
	 * @param url
	 * @return
	 */
	public static String httpGet(String url, String args) {
		// Uses the 30 s default; the chain continues to the four-argument form with cookieEnabled
		// true.
		return httpGet(url, args, DEFAULT_TIMEOUT);
	}

	public static String httpGet(String url, String args, int timeout) {
		return httpGet(url, args, timeout, true);
	}
	
	/**
	 * get ad data
	 * @param context
	 * @param url
	 * @param cookieEnabled
	 * @return
	 */
	public static BaseLocalModel httpGetForAD(Context context, String url, boolean cookieEnabled) {
		
		// Sends a request and records only the status code; the body is never read. If anything
		// throws, the model keeps whatever error code BaseLocalModel starts with.
		BaseLocalModel baseModel = new BaseLocalModel();
	    HttpURLConnection conn = null;
	    try {   
	        URL httpUrl = new URL(url); 
	    	// Passing a non-zero timeout makes openConnection set both the connect and read
	    	// timeouts to 30 s.
	    	conn = openConnection(httpUrl, false, null, DEFAULT_TIMEOUT);
	        conn.setRequestProperty("User-Agent", NetworkUtils.USER_AGENT);
	        
	        if (cookieEnabled && context != null) {
	            CookieUtils.setCookieInConnection(context, url, conn);
	            if (cookieEnabled && context != null) {   
			    	// getHeaderFields performs the request, so the cookies set on the line above
			    	// have already been sent. The Set-Cookie values then come from this response.
			    	Map<String, List<String>> headerFileds = conn.getHeaderFields();
			    	if (headerFileds != null && !headerFileds.isEmpty()) {
			    		for (Map.Entry<String, List<String>> entry : headerFileds.entrySet()) {
			    			if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
			    				List<String> cookieStrList = entry.getValue();
			    				if (cookieStrList != null) {
			    					for (String cstr : cookieStrList) {
				    					CookieUtils.setCookie(context, url, cstr);
			    					}
			    				}
			    				
			    				// Only the first header entry named Set-Cookie (any case) is
			    				// stored; each string in its list goes to CookieUtils separately.
			    				break;
			    			}
			    		}
			    	}
	            }
	        }
	    
	        // The status comes from the response already fetched by getHeaderFields, or the
	        // request is made here when cookies are off or the context is null.
	        baseModel.setErrorCode(conn.getResponseCode());
	    } catch(Exception e) {
			LogUtils.error("send ad err:" + e);
	    } finally {
	    	// Disconnecting in finally frees the connection on every path; failures while closing
	    	// are swallowed so they can't replace the returned model.
	    	try {
		    	if (conn != null) {
					conn.disconnect();
		    	}
	    	} catch(Exception e) {
	    	}
		}
	    return baseModel;
	}
	
	/**
	 * No Unicom routing, no headers, no proxy, and timeout 0, which leaves the connection's
	 * default timeouts in place.
	 */
	public static HttpURLConnection openConnection(URL url) throws IOException,
			ProtocolException {
		return openConnection(url, false);
	}

	public static HttpURLConnection openConnection(URL url, boolean bUnicom)
			throws IOException, ProtocolException {
		return openConnection(url, bUnicom, null);
	}

	public static HttpURLConnection openConnection(URL url, boolean bUnicom,
			Map<String, String> headers, int timeout) throws IOException,
			ProtocolException {
		return openConnection(url, bUnicom, headers, timeout, null);
	}

	/**
	 * Returns an unconnected connection, so callers can still set request properties before
	 * reading. The scheme decides the cast. A proxy, when given, is used for either scheme.
	 * bUnicom only matters for a non-https URL without a proxy, where UnicomHttpUtil supplies the
	 * connection.
	 */
	public static HttpURLConnection openConnection(URL url, boolean bUnicom,
		Map<String, String> headers, int timeout, Proxy proxy) throws IOException,
		ProtocolException {
  	HttpURLConnection con = null;
  	// Lower-casing the protocol means "HTTPS" is also treated as https.
  	if(url.getProtocol().toLowerCase().equals("https")) {
  		if (proxy != null) {
  			con = (HttpsURLConnection) url
  					.openConnection(proxy);
  		} else {
  			con = (HttpsURLConnection) url
  					.openConnection();
  		}
  	} else
  	{
  		if (proxy != null) {
  			con = (HttpURLConnection) url
  					.openConnection(proxy);
  		} else {
  			con = (HttpURLConnection) (bUnicom ? UnicomHttpUtil.getConntion(
  					url.toString(), null) : url.openConnection());
  		}
  	}

  	if (headers != null) {
  		applyRequestHeaders(con, headers);
  	}
  	// Zero means "leave the defaults", not "no timeout set to zero"; any other value sets both
  	// timeouts to the same number of milliseconds.
  	if(timeout!=0){
  		con.setConnectTimeout(timeout);
  		con.setReadTimeout(timeout);
  	}
		return (HttpURLConnection) con;
	}

	/**
	 * Timeout 0, so the connection keeps its default timeouts.
	 */
	public static HttpURLConnection openConnection(URL url, boolean bUnicom,
			Map<String, String> headers) throws IOException, ProtocolException {
		return openConnection(url, bUnicom, headers,0);
	}

	/**
	 * Copies each header onto the connection, skipping null entries and entries with a null key or
	 * value. setRequestProperty replaces any earlier value for the same key.
	 */
	private static void applyRequestHeaders(final HttpURLConnection con,
			final Map<String, String> headers) {
		if (headers != null) {

			for (Map.Entry<String, String> entry : headers.entrySet()) {

				if (entry != null) {
					if (entry.getKey() == null || entry.getValue() == null)
						continue;
					con.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
		}
	}
	
    public static String getFileNameByUrl(String url) {
        String fileName = null;
        // Returns null for a null URL or one URLUtil rejects as invalid. The URL is trimmed before
        // both the check and the cut.
        if (url != null && URLUtil.isValidUrl(url.trim())) {
            fileName = url.trim();
            fileName = fileName.substring(fileName.lastIndexOf("/")+1);
        }
        return fileName;
    }
    
    public static long getRemoteFileLength(String url) {
		long length = -1;
		// A full GET is sent with 10 s timeouts. The result is -1 for a status outside 200..299,
		// for any exception, or when the entity length is unknown.
		HttpClient cln = url.startsWith("https://")?getNewHttpsClient():new DefaultHttpClient();
		// The timeouts are written into this client's own params, so they affect only this call.
		HttpConnectionParams.setConnectionTimeout(cln.getParams(), 10 * 1000);
		HttpConnectionParams.setSoTimeout(cln.getParams(), 10 * 1000);
		HttpResponse response = null;
		try {
	        response = cln.execute(new HttpGet(url));
			int msg = response.getStatusLine().getStatusCode();
			// Only 2xx passes; for example, 206 is accepted and 301 returns -1.
			if (msg < HttpStatus.SC_OK || msg >= HttpStatus.SC_MULTIPLE_CHOICES) {
	            LogUtils.error(url + " failed: " + response.getStatusLine());
	            return length;
	        }
			HttpEntity entity = response.getEntity();
			// The length comes from the entity without reading the body.
			length = entity.getContentLength();
		} catch (Exception e) {
			length = -1;
		} finally {
			// Shutting down the manager closes the connection even though the body was never
			// consumed. This is safe to do because the client is not reused.
			cln.getConnectionManager().shutdown();
		}
		return length;
	}
	
	/**
	 * 获取url的http头信息
	 * 
	 * @param url
	 * @param header
	 *            头信息字段
	 * @return 失败时返回null，成功时返回头信息字段的值
	 */
    public static String getHeader(String url, String header) {
        // Returns null for an empty URL, a rejected status, a missing header or any exception.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        HttpClient cln;
        
        if (url.startsWith("https://")) {
            cln = HttpUtils.getNewHttpsClient();
        } else {
        	cln = new DefaultHttpClient();

        }
        ((DefaultHttpClient) cln).setRedirectHandler(new NoRedirectHandler());
        // Connect and read timeouts here are fixed at the 30 s default, and the user agent comes
        // from BipHelper.
        HttpConnectionParams.setConnectionTimeout(cln.getParams(), DEFAULT_TIMEOUT);
        HttpConnectionParams.setSoTimeout(cln.getParams(), DEFAULT_TIMEOUT);
        HttpProtocolParams.setUserAgent(cln.getParams(), BipHelper.s_userAgent);

        try {
			HttpGet get = new HttpGet(url);
			HttpResponse response = cln.execute(get);
			int msg = response.getStatusLine().getStatusCode();
			// Statuses from 200 through 400 inclusive pass, so a 302 or a 400 response still
			// yields its header; below 200 or from 401 up returns null.
			if (msg < HttpStatus.SC_OK || msg > HttpStatus.SC_BAD_REQUEST) {
				LogUtils.error(url + " failed: " + response.getStatusLine());
				return null;
			}

			// Only the first header with this name is used; Apache matches header names without
			// regard to case.
			Header h = response.getFirstHeader(header);
			if (h == null) {
				return null;
			}
			return h.getValue();
		} catch (Exception e) {
			LogUtils.error(url, e);
		}
		return null;
	}
    
    /**
     * Returns the body decoded as UTF-8, or null for an empty URL, a status outside 200..299, or
     * any exception.
     */
    public static String httpGet(String url, String args, int timeout, boolean cookieEnabled) {

        // A null or empty URL returns before any client is built.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String response = null;
    	if (!TextUtils.isEmpty(args)) {
    	    url += "?" + args;
    	}
        LogUtils.debug(url);
        HttpClient cln;
        
        if (url.startsWith("https://")) {
            cln = HttpUtils.getNewHttpsClient();
        } else {
        	cln = new DefaultHttpClient();
        }
        
        HttpConnectionParams.setConnectionTimeout(cln.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(cln.getParams(), timeout);

		HttpResponse resp = null;
        try {
			HttpGet get = new HttpGet(url);
			resp = cln.execute(get);
			int msg = resp.getStatusLine().getStatusCode();
			if (msg < HttpStatus.SC_OK || msg >= HttpStatus.SC_MULTIPLE_CHOICES) {
                LogUtils.error(url + " failed: " + resp.getStatusLine());
                return null;
            }
			HttpEntity entity = resp.getEntity();
            // UTF-8 is used only when the entity declares no charset of its own.
            response = EntityUtils.toString(entity, HTTP.UTF_8);
	    	LogUtils.debug("response:" + response);
		} catch (Exception e) {
			LogUtils.error(url, e);
		}
        return response;
    }
    
	/**
	 * Works out an expiry from the caching headers. It returns 0 unless Last-Modified, Date and a
	 * positive lifetime are all present. Header names are compared case-sensitively, and a later
	 * header with the same name overwrites an earlier one.
	 */
	private static long calculateExpireTime(HttpResponse response) {
		Date expiresDate = null;
		Date serverDate = null;
		Date lastModified = null;
		long maxAge = 0;
		long lifetime = 0;
		long timeOffset = 0;

		Header[] headers = response.getAllHeaders();

		for (Header header : headers) {
			if ("Cache-Control".equals(header.getName())) {
				String cacheControl = header.getValue();
				if (cacheControl != null) {
					// For example, "max-age=60" leaves "60" after the 8-character prefix, which
					// becomes 60000 ms.
					int index = cacheControl.indexOf("max-age=");
					if (index >= 0) {
						String value = cacheControl.substring(index + 8);
						maxAge = ParseUtil.parseInt(value) * 1000L;
					}
				}
			}
			if ("Last-Modified".equals(header.getName())) {

				String lastModif = header.getValue();

				try {
					// Values containing "GMT" are parsed in the RFC 1123 form; any other value
					// uses the asctime form. A parse failure leaves the date null, which turns off
					// the branches that need it.
					if (lastModif.contains("GMT")) {
						DateFormat format = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
						lastModified = format.parse(lastModif);
					} else {
						DateFormat format = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
						lastModified = format.parse(lastModif);
					}
				} catch (Exception e) {
				}
			}
			if ("Expires".equals(header.getName())) {

				String expires = header.getValue();

				try {
					if (expires.contains("GMT")) {
						DateFormat format = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
						expiresDate = format.parse(expires);
					} else {
						DateFormat format = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
						expiresDate = format.parse(expires);
					}
				} catch (Exception e) {
				}
			}

			if ("Date".equals(header.getName())) {

				String temp = header.getValue();

				try {
					if (temp.contains("GMT")) {
						DateFormat format = new SimpleDateFormat(
								"EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
						serverDate = format.parse(temp);
					} else {
						DateFormat format = new SimpleDateFormat(
								"EEE MMM dd HH:mm:ss yyyy", Locale.US);
						serverDate = format.parse(temp);
					}
				} catch (Exception e) {
				}
			}

		}

		// The lifetime is the Expires date minus the server Date; for example, Expires 120 s after
		// Date gives 120000.
		if (expiresDate != null && serverDate != null) {
			lifetime = expiresDate.getTime() - serverDate.getTime();
		}

		// Cache-Control max-age takes precedence over Expires
		if (maxAge > 0) {
			lifetime = maxAge;
		}

		// With a 60000 ms lifetime and Last-Modified 10 s before Date, the result is now + 60000 -
		// 10000, that is now + 50000 ms.
		if (lastModified != null && serverDate != null && lifetime > 0) {
			Date now = new Date();
			timeOffset = lifetime - serverDate.getTime() + lastModified.getTime()
					+ now.getTime();
		}
		return timeOffset;
	}
	
	/**
	 * Callback hooks for httpGet2. Every method has an empty body, so subclasses override only
	 * what they need. doHttpStart always comes first. Then come urlError, saveFileExist, or
	 * httpStateError and saveFileSuccess, and doHttpEnd follows only for requests that reached the
	 * network.
	 */
	public static abstract class HttpListener {
		
	    public void doHttpStart() {
	    }
	  
	    public void doHttpEnd(int statusCode, String message) {
	    }

	    public void urlError(String url) {
	    }
	    
	    public void saveFileExist(String saveFilePath) {
	    }
	    
	    public void saveFileSuccess(String saveFilePath) {
	    }
	    
	    public void httpStateError(int statusCode, Exception e) {
	    }
	    
	}
	
	/**
	 * 接口调用 Get
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static BaseLocalModel httpGet2(Context context, String url, String args, int timeout, boolean toUnicom, Map<String, String> headers,
			boolean cookieEnabled, String saveFilePath, HttpListener httpListener, int retryTime, boolean cacheEnabled, boolean ignoreBody) {
	
	    // Called before any check, so even an empty URL produces a start callback.
	    if (httpListener != null) {
	        httpListener.doHttpStart();
	    }

	    // An empty URL returns null after urlError, with no doHttpEnd call.
	    if (TextUtils.isEmpty(url)) {
	        if (httpListener != null) {
	            httpListener.urlError(url);
            }
	        return null;
	    }
	    
	    String response = null;
	    HttpResponse httpResponse = null;
	    BaseLocalModel baseModel = new BaseLocalModel();
	    if (!TextUtils.isEmpty(args)) {
	        if (!url.endsWith("?")) {
	            url += "?";
	        }
	        url += args;
	    }
	    
	    // Downloads to a file never read from or write to the cache.
	    if (!TextUtils.isEmpty(saveFilePath)) {
	        cacheEnabled = false;
	    }
	    
	    if (cacheEnabled) {
		    // The cache is keyed by the full URL including args. A hit returns the stored expiry
		    // and data at once, without a network call and without doHttpEnd.
		    Pair<Long, String> pair = LocalCacheManager.getInstance().get(url);
		    if (pair != null) {
		        baseModel.setExpire(pair.first);
		        baseModel.setData(pair.second);
		        return baseModel;
		    }
	    }
	    
	    if (!TextUtils.isEmpty(saveFilePath)) {
        	File file = new File(saveFilePath);
        	// An existing file ends the call with null. A partial file can't trigger this, because
        	// saveResponseToFile deletes the file on failure.
        	if (file.exists()) {
                if (httpListener != null) {
                    httpListener.saveFileExist(saveFilePath);
                }
                return null;
        	}
	    }
	    
	    LogUtils.debug(url);
	    HttpClient cln;
	    
	    if (url.startsWith("https://")) {
	        cln = HttpUtils.getNewHttpsClient();
	    } else {
	    	cln = new DefaultHttpClient();
	    }
	    HttpParams httpParams = cln.getParams();
	    // A timeout of zero or less means the 30 s default.
	    if (timeout > 0) {
		    HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		    HttpConnectionParams.setSoTimeout(httpParams, timeout);
	    } else {
		    HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT);
		    HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT);
	    }
	    
	    int statusCode = 0;
	    long expireTime = 0;
	    try { 
	    	// The request object comes from UnicomHttpUtil when toUnicom is set.
	    	HttpGet get = toUnicom ? UnicomHttpUtil.getHttpGet(url, null) : new HttpGet(url);
	    	if (headers != null && !headers.isEmpty()) {
	    		for (Map.Entry<String, String> entry : headers.entrySet()) {
	    			if (entry != null) {
	    				get.setHeader(entry.getKey(), entry.getValue());
	    			}
	    		}
	    	}
	        if (cookieEnabled) {
	        	// The cookie policy is put on the client params before execute, and the stored
	        	// cookies are then attached to the request.
	        	httpParams.setParameter("http.protocol.cookie-policy", CookiePolicy.BROWSER_COMPATIBILITY);
	        	CookieUtils.getCookie(context, url, get);
	        }
	        
	        // Passing true lets the handler retry requests that were already sent, up to retryTime
	        // times. With 0 or less, the client keeps its default retry handler.
	        if (retryTime > 0) {
		        ((DefaultHttpClient) cln).setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler
		        		(retryTime,true));        	
	        }     
	        
	    	httpResponse = cln.execute(get);
	    	statusCode = httpResponse.getStatusLine().getStatusCode();
	    	
	    	if (cookieEnabled) {
	    		// Cookies are stored before the status check, so error responses also update the
	    		// cookie store.
	    		CookieUtils.setCookie(context, url, httpResponse);
	    	}
	    	
	    	// A non-2xx response returns at once with the code, an empty message and the headers.
	    	// Data stays null and nothing is cached.
	    	if (statusCode < HttpStatus.SC_OK || statusCode >= HttpStatus.SC_MULTIPLE_CHOICES) {

	    		baseModel.setErrorCode(statusCode);
	    		baseModel.setMessage("");
	    		baseModel.setHeaders(httpResponse.getAllHeaders());
	            LogUtils.error(url + " failed: " + httpResponse.getStatusLine());
	            if (httpListener != null) {
		            httpListener.httpStateError(statusCode, null);        
	            }
	            
	            if (httpListener != null) {
					httpListener.doHttpEnd(statusCode, "");
	            }
	            return baseModel;
	        }
	    	// The expiry is computed from the headers alone, before the body is consumed.
	    	expireTime = calculateExpireTime(httpResponse);
	    	
	    	if (!TextUtils.isEmpty(saveFilePath)) {
	    		// Saving consumes the entity, which is why the body is reported as "" when a file
	    		// path is given.
	    		saveResponseToFile(saveFilePath, httpResponse);
	    		if (httpListener != null) {
		        	httpListener.saveFileSuccess(saveFilePath);
	    		}
	    	}
	    	
	    	if (ignoreBody || !TextUtils.isEmpty(saveFilePath)) {
	    		response = "";
	    	} else {
		    	response = readResponseString(httpResponse);
	    	}
	    	
	    	LogUtils.debug("response:" + response);
	    } catch (Exception e) {
	    	// Type 2 is the fallback for any other exception. The checks are ordered because
	    	// ConnectTimeoutException, SocketTimeoutException and ClientProtocolException are all
	    	// IOExceptions; testing IOException first would label them all 1. statusCode is still
	    	// 0 if execute itself threw.
	    	baseModel.setExpType(2);
	    	baseModel.setMessage(e.getMessage());
            if (httpListener != null) {
	            httpListener.httpStateError(statusCode, e);     
            }
			if (e instanceof ConnectTimeoutException) {
				baseModel.setExpType(0);	
			} else if (e instanceof SocketTimeoutException) {
				baseModel.setExpType(4);	
			} else if (e instanceof ClientProtocolException) {
				baseModel.setExpType(3);	
			} else if (e instanceof IOException) {
				baseModel.setExpType(1);
			}
			
			LogUtils.error(url, e);
		}
        // After an exception, data is null, errorCode is 0 or the status already read, and headers
        // are set only if a response arrived.
        baseModel.setExpire(expireTime);
        baseModel.setData(response);
        baseModel.setErrorCode(statusCode);
        
        if (httpResponse != null) {
        	baseModel.setHeaders(httpResponse.getAllHeaders());
        }

        // Both the success path and the exception path reach this point, so either model is handed
        // to the cache when caching is on.
        if (cacheEnabled) {
        	LocalCacheManager.getInstance().add(url, baseModel);
        }
        
        if (httpListener != null) {
        	httpListener.doHttpEnd(statusCode, "");
        }
        return baseModel;
    }
	/**
	 * Streams the body to the file in 512-byte chunks. It throws when the byte count disagrees
	 * with a non-zero Content-Length or when nothing was read. In either case the finally block
	 * deletes the file.
	 */
	private static void saveResponseToFile(String saveFilePath, HttpResponse httpResponse) throws Exception {
		FileOutputStream fos = null;
		InputStream ins = null;
		byte[] buf = new byte[512];
		int len;
		boolean success = false;
		try {
	    	ins = httpResponse.getEntity().getContent();
	        fos = new FileOutputStream(saveFilePath);
	        long totalLen = 0;

	        long contentLen = 0;
	        
	        try {
	            Header lengthHeader = httpResponse.getFirstHeader("Content-Length");
	            if (lengthHeader != null) {
	                contentLen = Long.parseLong(lengthHeader.getValue());
	            }
	        } catch(NumberFormatException ex) {
	            // With an unparsable length, contentLen stays 0 and the length check below is
	            // skipped.
	            LogUtils.error("ad debug: invalid content length " + httpResponse.getFirstHeader("Content-Length").getValue());
	        }

	        while ((len = ins.read(buf)) != -1) {
					
	        	totalLen += len;
	            fos.write(buf, 0, len);
	        }
			
			// For example, Content-Length 1000 with 800 bytes read throws, so the truncated file
			// is removed.
			if (contentLen != 0 && contentLen != totalLen) {
			    throw new Exception();
			}

	    	if (totalLen == 0) {
	    	    throw new Exception();
	    	}
	    	success = true;
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				fos.close();
				fos.flush();
				fos = null;
			}
			// Deleting on failure keeps httpGet2's exists check from treating a broken download as
			// complete.
			if (!success) {
				new File(saveFilePath).delete();
			}

		}
       
	}
    
    /**
     * Returns "" for a null response or a null entity. Otherwise the whole body is read into
     * memory and decoded with the platform default charset.
     */
    private static String readResponseString(HttpResponse httpResponse) throws Exception {
		String response = "";
		if (httpResponse == null) {	
			return response;
		}
		HttpEntity entity = httpResponse.getEntity();
		if (entity == null) {
			return response;
		}
		InputStream ins = null;
		ByteArrayOutputStream baos = null;
        byte[] buf = null;
    	int len;
		try {
	    	ins = entity.getContent();
	    	baos = new ByteArrayOutputStream();

	    	Header header = httpResponse.getFirstHeader("Content-Encoding");
	        // Wraps the stream in a GZIPInputStream when Content-Encoding contains "gzip" in any
	        // case.
	        if (header != null && header.getValue().toLowerCase().indexOf(HEADER_GZIP_VALUE) >= 0) {
	        	ins = new GZIPInputStream(ins);
	        }

	        buf = new byte[512];
	        while ((len = ins.read(buf)) != -1) {
	            baos.write(buf, 0, len);
	        }
			response = new String(baos.toByteArray());   
		} finally {
			// Close failures are swallowed so they can't replace a body that was already read or
			// an exception already thrown.
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}			
			}
			
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}
		}
		return response;
    }
    
	/**
	 * 接口调用 Get
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static String httpGets(String url, Bundle args) {

		// The Bundle is URL-encoded by generateQuery, then sent through the two-argument httpGet
		// with its defaults.
		return httpGet(url, generateQuery(args));
	}
	
	/**
	 * 接口调用 Get
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static String httpGets(String url, Bundle args, boolean cookieEnabled) {
		return httpGet(url, generateQuery(args), DEFAULT_TIMEOUT, cookieEnabled);
	}

	/**
	 * 接口调用 post
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static String httpPost(String url, Bundle args) {

		// Uses the 30 s default; the chain goes on with no cookie header.
		return httpPost(url, args, DEFAULT_TIMEOUT);
	}

	public static String httpPost(String url, Bundle args, int timeout) {

		return httpPost(url, args, timeout, null);
	}
	
	/**
	 * 接口调用 post
	 * 
	 * @param url
	 * @param args
	 * @return
	 */
	public static String httpPost(String url, Bundle args, boolean cookieEnabled) {
		return httpPost(url, args, DEFAULT_TIMEOUT, null, cookieEnabled);
	}
	
	public static String httpPost(String url, Bundle args, int timeout, String cookie) {
		// Routes to the five-argument form with defaultPostEnabled set to true.
		return httpPost(url, args, timeout, cookie, true);
	}
	
	
	public static String httpPost(String url, Bundle args, int timeout, String cookie, boolean defaultPostEnabled) {

		if (TextUtils.isEmpty(url)) {
			return null;
		}
		LogUtils.debug(url + " " + args);
		HttpClient cln;
		if (url.startsWith("https://")) {
			cln = HttpUtils.getNewHttpsClient();
		} else {
			cln = new DefaultHttpClient();
		}
		HttpConnectionParams.setConnectionTimeout(cln.getParams(), timeout);
		HttpConnectionParams.setSoTimeout(cln.getParams(), timeout);
		String response = null;
		try {
			HttpPost post = new HttpPost(url);
			// Each Bundle key becomes a form field holding its getString value, sent as a UTF-8
			// urlencoded body. With no args the POST has no entity.
			if (args != null && !args.isEmpty()) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();

				for (String key : args.keySet()) {
					params.add(new BasicNameValuePair(key, args
							.getString(key)));
				}
				post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			}

			// The Cookie header is set only for a non-empty string.
			if (!TextUtils.isEmpty(cookie)) {
				post.setHeader("Cookie", cookie);
			}
			HttpResponse resp = cln.execute(post);
			// A non-200 status is only logged, and the body is still read and returned; a 500
			// error page comes back as the response text.
			if (resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				LogUtils.error("HttpPost Method failed: "
						+ resp.getStatusLine());
			}
			HttpEntity entity = resp.getEntity();
			// Without a charset argument, the entity's declared charset is used, or the library's
			// default if it declares none.
			response = EntityUtils.toString(entity);
			LogUtils.debug("responseData = " + response);
		} catch (Exception e) {
			LogUtils.error(url, e);
		}
		return response;
	}


	public static String generateQuery(Bundle args) {
		return generateQuery(args, true);
	}
	
	/**
	 * Joins the pairs with "&" in the Bundle's key order, encoding keys and values as UTF-8 when
	 * isEncode is set. For example, a="1 2" and b="x&y" give "a=1+2&b=x%26y". A null or empty
	 * Bundle gives "".
	 */
	public static String generateQuery(Bundle args, boolean isEncode) {
		String query = "";
		if (args != null && !args.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			String v;
			if (args != null) {
		        int index = 0;
		        for (String k : args.keySet()) {
		            v = args.getString(k);
		            // Keys whose getString result is null, including keys holding non-String
		            // values, are left out; an empty string is kept as "k=".
		            if (v != null || "".equals(v)) {
		                // index counts the pairs already written, so "&" goes only between pairs,
		                // never before the first.
		                if (index != 0) {
		                    sb.append("&");
		                }
		                try {
		                    if (isEncode) {
		                        sb.append(URLEncoder.encode(k, "UTF-8") + "="
								+ URLEncoder.encode(v, "UTF-8"));
		                    } else {
		                        sb.append(k + "=" + v);
		                    }        		    
		                } catch (UnsupportedEncodingException e) {
		        			LogUtils.error(e.toString(), e);
		                }
		                index++;
		            }
		        }
			}
			query = sb.toString();

			LogUtils.debug(query);
		}
		return query;
	}
	
	public static boolean isNeedPost(URL url) {
		// The whole host is compared after lower-casing, so a subdomain or a host with a trailing
		// dot does not match.
		boolean post = url.getHost().toLowerCase().equals("api.account.example");
		return post;
	}

}
