/*
 * Static HTTP helpers that send GET, POST and DELETE requests with the Apache HTTP client and open
 * HttpURLConnection objects, returning results in a BaseLocalModel. Every httpGet overload funnels
 * into the twelve-argument version, which checks LocalCacheManager, can stream the body to a file,
 * sends cookies and stores the reply's cookies through CookieUtils, and reports progress to an
 * HttpListener. httpPost and httpDelete follow the same pattern with an HttpResultListener. Each
 * request builds its own client and shuts its connection manager down in finally, so no connection
 * state is shared between calls; the shared state is the LocalCacheManager singleton and the
 * cookies CookieUtils keeps. httpGetForAD uses openConnection instead and records only the status
 * code.
 */
package com.zalnera.download.network;

import com.zalnera.videoplayer.utils.ParseUtil;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;
import com.zalnera.videoplayer.Vast.CookieUtils;
import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.LocalCacheManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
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

/**
 * The Apache HTTP client classes used throughout are marked deprecated on Android; the annotation
 * silences those warnings for the whole class.
 */
@SuppressWarnings("deprecation")
public class HttpUtils {

    /**
     * Milliseconds, applied to both the connect timeout and the socket read timeout whenever a
     * caller passes a timeout of zero or less, and passed directly by the short httpPost
     * overloads.
     */
    public static final int DEFAULT_TIMEOUT = 30000;

    //	HTTP header  Accept-Encoding gzip
    public static final String HEADER_GZIP_VALUE = "gzip";

    //	HTTP header date format (GMT)
    public static final String GMT_TIME = "EEE, dd MMM yyyy HH:mm:ss z";
    //	HTTP header date format without time zone
    public static final String GMT_TIME_LOCAL = "EEE MMM dd HH:mm:ss yyyy";

    static public DefaultHttpClient getNewHttpsClient() {
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // Even though the manager is thread-safe, each caller uses it for one request and
            // shuts it down in its finally block, so pooled connections are never reused across
            // calls.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            LogUtils.error("e.getMessage:" + e.getMessage());
            return new DefaultHttpClient();
        }

    }

    /**
     * Adds no extra headers; the chain then passes no context, no cookies, no save path and no
     * listener, with caching left on by the next overloads.
     */
    @Deprecated
    public static BaseLocalModel httpGet(final String url, final String query, int timeout, boolean proxy) {
        return httpGet(url, query, timeout, proxy, null);
    }

    /**
     * Passes a null Context, which is safe only because isCookie is false here, so CookieUtils is
     * never called with it.
     */
    @Deprecated
    public static BaseLocalModel httpGet(final String url, final String query, int timeout, boolean proxy, Map<String, String> headers) {
        return httpGet((Context) null, url, query, timeout, proxy, headers, false, null, null);
    }

    /**
     * Fills in retryCount 0, which installs no retry handler, and cacheEnable true, so these calls
     * read from and write to LocalCacheManager unless a save path is given.
     */
    public static BaseLocalModel httpGet(final Context context, final String url, final String query, int timeout, boolean proxy, Map<String, String> headers, boolean isCookie, String savePath, HttpListener listener) {
        return httpGet(context, url, query, timeout, proxy, headers, isCookie, savePath, listener, 0, true);
    }

    /**
     * 根据URL取回资料
     */
    public static BaseLocalModel httpGet(final Context context
            , final String url, final String query, int timeout, boolean proxy
            , Map<String, String> headers, boolean isCookie, String savePath
            , HttpListener listener, int retryCount, boolean cacheEnable) {
        return httpGet(context, url, query, timeout, proxy, headers, isCookie, savePath, listener, retryCount, cacheEnable, false);
    }

    /**
     * Returns null for an empty URL or an already existing save file, a cached model on a cache
     * hit, and otherwise a model filled from the response or from a caught exception. testEnterApp
     * true sends the request and records status, headers and expiry but never reads the body.
     */
    public static BaseLocalModel httpGet(final Context context
            , final String url, final String query, int timeout, boolean proxy
            , Map<String, String> headers, boolean isCookie, String savePath
            , HttpListener listener, int retryCount, boolean cacheEnable, boolean testEnterApp) {
        // doHttpStart fires before the URL is checked, so a listener sees a start even for an
        // empty URL; that case then gets urlError and a null result with no doHttpEnd.
        if (null != listener) {
            listener.doHttpStart();
        }
        if (TextUtils.isEmpty(url)) {
            if (null != listener) {
                listener.urlError(url);
            }
            return null;
        }
        String responseData = null;
        //获取http的状态码
        int errorCode = 0;
        BaseLocalModel data = new BaseLocalModel();

        long expire = 0;

        HttpResponse response = null;
        HttpGet get = null;

        String actualURL = url;

        if (!TextUtils.isEmpty(query)) {
            if (!actualURL.endsWith("?")) {
                actualURL += "?";
            }
            actualURL += query;
        }
        // A file download bypasses the cache in both directions: no lookup below and no add at the
        // end, because cacheEnable stays false for the rest of the call.
        if (!TextUtils.isEmpty(savePath)) {
            cacheEnable = false;
        }
        // On a hit only expire and data come from the cache; errorCode and headers are not set, no
        // request is sent, and no listener callback other than doHttpStart runs.
        if (cacheEnable) {
            Pair<Long, String> pair = LocalCacheManager.getInstance().get(actualURL);
            if (pair != null) {
                data.setExpire(pair.first);
                data.setData(pair.second);
                return data;
            }
        }

        // An existing file at savePath counts as already downloaded: the listener gets
        // saveFileExist and null is returned, so a caller must delete the file to fetch it again.
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            if (file.exists()) {
                if (null != listener) {
                    listener.saveFileExist(savePath);
                }
                return null;
            }
        }
        LogUtils.debug(actualURL);

        DefaultHttpClient client = null;
        if (actualURL.startsWith("https://")) {
            client = getNewHttpsClient();
        } else {
            client = new DefaultHttpClient();
        }

        HttpParams httpParams = client.getParams();

        // The same value is used for connecting and for each socket read, so a slow body can take
        // longer than the timeout in total as long as each read makes progress.
        if (timeout > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT);
        }

        try {
            // unicom integration
            get = proxy ? UnicomHttpUtil.getHttpGet(actualURL, null) : new HttpGet(actualURL);
            // setHeader replaces any header of the same name already on the request, including one
            // set by the proxy helper; null entries are skipped.
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    if (entry != null) {
                        get.setHeader(entry.getKey(), entry.getValue());
                    }
                }
            }

            // The cookie policy must be set and stored cookies attached before execute, and the
            // reply's cookies are stored only after it, so the request carries cookies from
            // earlier calls but not from its own response.
            if (isCookie) {
                httpParams.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
                CookieUtils.getCookie(context, actualURL, get);
            }
            // Only a positive count installs a retry handler; the true flag lets it retry requests
            // that were already sent, not only failed connects.
            if (retryCount > 0) {
                client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, true));
            }

            response = client.execute(get);
            errorCode = response.getStatusLine().getStatusCode();
            if (isCookie) {
                CookieUtils.setCookie(context, actualURL, response);
            }

            // Check to see if the response was successful
            if (errorCode < HttpStatus.SC_OK || errorCode >= HttpStatus.SC_MULTIPLE_CHOICES) {
                data.setErrorCode(errorCode);
                data.setMessage("");
                data.setHeaders(response.getAllHeaders());
                LogUtils.error(actualURL + " failed: " + response.getStatusLine());

                if (null != listener) {
                    listener.httpStateError(errorCode,
                            null);
                }
                if (null != listener) {
                    listener.doHttpEnd(errorCode,
                            "");
                }
                return data;
            }
            // Expiry comes only from the response headers and is computed before the body is
            // consumed.
            expire = parseCacheExpire(response);

            // saveResponseToFile throws on a length mismatch or empty body, which jumps to the
            // catch below, so saveFileSuccess fires only after a complete write.
            if (!TextUtils.isEmpty(savePath)) {
                saveResponseToFile(savePath, response);

                if (null != listener) {
                    listener.saveFileSuccess(savePath);
                }
            }
            // With testEnterApp, or once the body went to the file, it is not read and the data is
            // the empty string.
            if (testEnterApp || !TextUtils.isEmpty(savePath)) {
                responseData = "";
            } else {
                // The body must be read inside this try, before finally shuts down the connection
                // manager that owns the stream.
                responseData = readResponseBody(response);
            }
            LogUtils.debug("response:" + responseData);
        } catch (Exception e) {
            data.setExpType(2);
            data.setMessage(e.getMessage());
            if (null != listener) {
                listener.httpStateError(errorCode,
                        e);
            }
            if (e instanceof ConnectTimeoutException) {
                data.setExpType(0);
            } else if (e instanceof SocketTimeoutException) {
                data.setExpType(4);
            } else if (e instanceof ClientProtocolException) {
                data.setExpType(3);
            } else if (e instanceof IOException) {
                data.setExpType(1);
            }
            LogUtils.error(actualURL, e);
        } finally {
            // Runs on every path, including the early return for a bad status, and releases every
            // connection of this call's private client.
            client.getConnectionManager().shutdown();
        }

        // Reached both after a successful read and after a caught exception; in the second case
        // data is null, expire is 0 and errorCode is whatever was read before the failure.
        data.setExpire(expire);
        data.setData(responseData);
        data.setErrorCode(errorCode);
        // response is null when the exception came from building or executing the request, so no
        // headers are copied then.
        if (null != response) {
            data.setHeaders(response.getAllHeaders());
        }
        // Stores the whole model keyed by the full URL, so a later httpGet with the same URL and
        // cacheEnable true returns its expire and data without a request.
        if (cacheEnable) {
            LocalCacheManager.getInstance().add(actualURL, data);
        }
        if (null != listener) {
            listener.doHttpEnd(errorCode,
                    "");
        }

        return data;
    }

    /**
     * 读取HTTP response 中body内容
     *
     * @param response HTTP response
     * @return response body
     * @throws Exception
     */
    private static String readResponseBody(HttpResponse response) throws Exception {
        if (response == null) {
            return "";
        }
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        String responseData = "";
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return responseData;
        }
        try {
            is = entity.getContent();
            baos = new ByteArrayOutputStream();
            Header header = response.getFirstHeader("Content-Encoding");
            // Decompresses here when Content-Encoding mentions gzip in any letter case, for
            // example "GZIP" or "x-gzip"; otherwise the raw bytes are used.
            if (header != null && header.getValue().toLowerCase().indexOf(HEADER_GZIP_VALUE) >= 0) {
                is = new GZIPInputStream(is);
            }
            int read = 0;
            byte[] b = new byte[512];
            // Copies in 512-byte chunks into memory, so the whole body is held as a byte array and
            // then as a String at once.
            while ((read = is.read(b)) != -1) {
                baos.write(b, 0, read);
            }
            responseData = new String(baos.toByteArray());
        } finally {
            if (is != null) {
                try {
                    is.close();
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
        return responseData;
    }

    /**
     * Streams the entity straight to filename, checking the byte count against Content-Length when
     * that header is present and numeric. A missing or unparsable length leaves size at 0, which
     * disables the length check. Any failure, including a null entity, leaves saved false and
     * deletes the file.
     */
    private static void saveResponseToFile(String filename, HttpResponse response) throws Exception {
        long read = 0;
        long size = 0;
        InputStream is = null;
        FileOutputStream fos = null;
        boolean saved = false;
        try {
            is = response.getEntity().getContent();
            fos = new FileOutputStream(filename);
            // if Http content-length error, do whole file download
            Header lengthHeader = response.getFirstHeader("Content-Length");
            if (lengthHeader != null) {
                try {
                    size = Long.parseLong(lengthHeader.getValue());
                } catch (NumberFormatException e) {
                    LogUtils.error("ad debug: invalid content length " + lengthHeader.getValue());
                }
            }
            int len = 0;
            byte[] buffer = new byte[512];
            while ((len = is.read(buffer)) != -1) {
                read += len;
                fos.write(buffer, 0, len);
            }
            // Examples: Content-Length 1000 and 1000 bytes read passes; Content-Length 1000 and
            // 800 read throws; no length header and 0 bytes read throws, so an empty body is never
            // kept as a file.
            if (size == 0 || size == read) {
                if (read == 0) {
                    throw new Exception();
                }
            } else {
                throw new Exception();
            }
            saved = true;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                fos.close();
                fos.flush();
            }
            // Deleting a partial file matters because httpGet treats any existing file at savePath
            // as already downloaded and would never fetch it again.
            if (!saved) {
                new File(filename).delete();
            }
        }
    }

    /**
     * Builds a form-encoded entity from a Bundle or a list of name/value pairs.
     *
     * @param response Bundle or List of NameValuePair
     * @return the entity, or null when there are no pairs
     */
    private static HttpEntity toHttpEntity(Object response) {
        if (response == null) {
            return null;
        }
        List<NameValuePair> params = null;
        if (response instanceof Bundle) {
            Bundle mBundle = (Bundle) response;
            if (mBundle != null && !mBundle.isEmpty()) {
                params = new ArrayList<NameValuePair>();
                Set<String> keys = mBundle.keySet();
                for (String key : keys) {
                    params.add(new BasicNameValuePair(key, mBundle.getString(key)));
                }
            }
        } else {
            params = (List<NameValuePair>) response;
        }

        HttpEntity responseEntity = null;
        if (params != null && params.size() != 0) {
            try {
                responseEntity = new UrlEncodedFormEntity(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                responseEntity = null;
                e.printStackTrace();
            }
        }
        return responseEntity;
    }

    /**
     * Uses DEFAULT_TIMEOUT, no cookie and, through the next overloads, the proxy request path.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, Bundle nameValuePairs) {
        return httpPost(url, nameValuePairs, DEFAULT_TIMEOUT);
    }

    @Deprecated
    public static BaseLocalModel httpPost(String url, Bundle nameValuePairs, int timeout) {
        return httpPost(url, nameValuePairs, timeout, null);
    }

    /**
     * The only Bundle overload that lets the caller choose between the proxy request and a plain
     * HttpPost.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, Bundle nameValuePairs, boolean proxy) {
        return httpPost(url, nameValuePairs, DEFAULT_TIMEOUT, null, proxy, null, null);
    }

    /**
     * Always takes the proxy path and reports through the listener.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, Bundle nameValuePairs, HttpResultListener<BaseLocalModel> httpResultListener) {
        return httpPost(url, nameValuePairs, DEFAULT_TIMEOUT, null, true, null, httpResultListener);
    }

    /**
     * cookieId is sent as the raw Cookie header value; proxy is forced on, with no headers and no
     * listener.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, Bundle nameValuePairs, int timeout, String cookieId) {
        return httpPost(url, nameValuePairs, timeout, cookieId, true, null, null);
    }

    /**
     * Converts the Bundle or list to a form entity and follows redirects.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, Object reqObj, int timeout, String cookieId, boolean proxy, Map<String, String> headers, HttpResultListener<BaseLocalModel> httpResultListener) {
        return httpPost(url, toHttpEntity(reqObj), timeout, cookieId, proxy, headers, httpResultListener, true);
    }

    /**
     * Passes -1 as the retry count, so no retry handler is installed.
     */
    @Deprecated
    public static BaseLocalModel httpPost(String url, HttpEntity reqEntity, int timeout, String cookieId, boolean proxy, Map<String, String> headers, HttpResultListener<BaseLocalModel> httpResultListener, boolean isHandleRedirect) {
        return httpPost(url, reqEntity, timeout, cookieId, proxy, headers, httpResultListener, isHandleRedirect, -1);
    }

    /**
     * @param url                 Url
     * @param reqEntity           请求参数
     * @param timeout             Time Out
     * @param cookieId            Cookie ID
     * @param proxy               是否走联通渠道
     * @param headers             Headers
     * @param httpResultListener  交互listener
     * @param isHandleRedirect    是否处理重定向
     * @param connectionRetryTime 连接失败后的重试次数
     * @return 连接返回的数据，封闭在BaseLocalModel中
     */
    public static BaseLocalModel httpPost(String url, HttpEntity reqEntity
            , int timeout, String cookieId, boolean proxy, Map<String, String> headers
            , HttpResultListener<BaseLocalModel> httpResultListener, boolean isHandleRedirect, int connectionRetryTime) {
        BaseLocalModel data = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LogUtils.debug(url + " " + reqEntity);

        DefaultHttpClient client = null;
        if (url.startsWith("https://")) {
            client = getNewHttpsClient();
        } else {
            client = new DefaultHttpClient();
        }

        HttpParams httpParams = client.getParams();
        // Redirect handling is set per client, so it affects only this call.
        httpParams.setParameter(ClientPNames.HANDLE_REDIRECTS, isHandleRedirect);
        // Only a positive count installs a retry handler that may also resend requests already
        // sent.
        if (connectionRetryTime > 0) {
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(connectionRetryTime, true));
        }
        if (timeout > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT);
        }

        HttpPost post = null;
        Header[] headerslist = null;
        String responseData = null;

        int errorCode = -1;

        try {
            // data is created first inside the try, so the catch below never sees it null.
            data = new BaseLocalModel();

            // unicom integration
            post = proxy ? UnicomHttpUtil.getHttpPost(url, null) : new HttpPost(url);
            // Custom headers and the debug dump of the parameters are attached only inside this
            // branch, so they go out only when there is a request entity.
            if (reqEntity != null) {
                post.setEntity(reqEntity);
                if (headers != null && !headers.isEmpty()) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        post.setHeader(entry.getKey(), entry.getValue());
                    }
                }
                try {
                    // Reads the entity's content for logging; for a repeatable entity such as
                    // UrlEncodedFormEntity this leaves the content available for sending.
                    LogUtils.debug("post params:" + EntityUtils.toString(reqEntity));
                } catch (Exception e) {
                    LogUtils.error(String.valueOf(e));
                }
            }
            if (!TextUtils.isEmpty(cookieId)) {
                // Set after the map headers, so it replaces any Cookie header from the map.
                post.setHeader("Cookie", cookieId);
            }
            HttpResponse response = client.execute(post);
            // Check to see if the response was successful
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                if (null != httpResultListener) {
                    httpResultListener.onFail(new NetworkErrorException("HttpPost Method failed: " + response.getStatusLine()));
                }
                LogUtils.error("HttpPost Method failed: " + response.getStatusLine());
            }
            // Decodes the body as UTF-8 and reads it fully before finally shuts the client down.
            responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
            headerslist = response.getAllHeaders();
            errorCode = response.getStatusLine().getStatusCode();
            LogUtils.debug("responseData = " + responseData);
        } catch (Exception e) {
            // Same mapping as in httpGet: default 2, then 0 for connect timeout, 4 for socket
            // timeout, 3 for protocol errors and 1 for other IOExceptions, with the IOException
            // test last because the others extend it.
            data.setExpType(2);
            if (null != httpResultListener) {
                httpResultListener.onFail(e);
            }
            if (e instanceof ConnectTimeoutException) {
                data.setExpType(0);
            } else if (e instanceof SocketTimeoutException) {
                data.setExpType(4);
            } else if (e instanceof ClientProtocolException) {
                data.setExpType(3);
            } else if (e instanceof IOException) {
                data.setExpType(1);
            }

            data.setMessage(e.getMessage());
            LogUtils.error(url, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Reached after success and after a caught exception; headers and data stay null when no
        // response was read.
        data.setHeaders(headerslist);
        data.setData(responseData);
        data.setErrorCode(errorCode);
        // onSuccess runs on every path past the URL check, including after onFail for an exception
        // or a non-200 status, so listeners should inspect errorCode and expType.
        if (null != httpResultListener) {
            httpResultListener.onSuccess(data);
        }
        return data;
    }


    /**
     * Same flow as the main httpPost, without a body, cookie header or redirect setting; the
     * request is always a plain HttpDelete, and the listener can get both onFail and onSuccess for
     * one call.
     */
    public static BaseLocalModel httpDelete(String url, int timeout, boolean proxy, Map<String, String> headers, HttpResultListener<BaseLocalModel> httpResultListener, int connectionRetryTime) {
        BaseLocalModel data = null;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LogUtils.debug(url + " " + "");

        DefaultHttpClient client = null;
        if (url.startsWith("https://")) {
            client = getNewHttpsClient();
        } else {
            client = new DefaultHttpClient();
        }

        HttpParams httpParams = client.getParams();

        if (connectionRetryTime > 0) {
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(connectionRetryTime, true));
        }
        if (timeout > 0) {
            HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
            HttpConnectionParams.setSoTimeout(httpParams, timeout);
        } else {
            HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_TIMEOUT);
            HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_TIMEOUT);
        }

        HttpDelete delete = null;
        Header[] headerslist = null;
        String responseData = null;

        // Stays -1 when the exception happens before a status line is read.
        int errorCode = -1;

        try {
            data = new BaseLocalModel();

            delete = new HttpDelete(url);
            if (headers != null && !headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    delete.setHeader(entry.getKey(), entry.getValue());
                }
            }
            HttpResponse response = client.execute(delete);
            // Check to see if the response was successful
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                if (null != httpResultListener) {
                    httpResultListener.onFail(new NetworkErrorException("HttpDelete Method failed: " + response.getStatusLine()));
                }
                LogUtils.error("HttpDelete Method failed: " + response.getStatusLine());
            }
            responseData = EntityUtils.toString(response.getEntity(), "UTF-8");
            headerslist = response.getAllHeaders();
            errorCode = response.getStatusLine().getStatusCode();
            LogUtils.debug("responseData = " + responseData);
        } catch (Exception e) {
            // Same exception-to-expType mapping as httpGet and httpPost, with IOException tested
            // last.
            data.setExpType(2);
            if (null != httpResultListener) {
                httpResultListener.onFail(e);
            }
            if (e instanceof ConnectTimeoutException) {
                data.setExpType(0);
            } else if (e instanceof SocketTimeoutException) {
                data.setExpType(4);
            } else if (e instanceof ClientProtocolException) {
                data.setExpType(3);
            } else if (e instanceof IOException) {
                data.setExpType(1);
            }

            data.setMessage(e.getMessage());
            LogUtils.error(url, e);
        } finally {
            client.getConnectionManager().shutdown();
        }
        data.setHeaders(headerslist);
        data.setData(responseData);
        data.setErrorCode(errorCode);
        if (null != httpResultListener) {
            httpResultListener.onSuccess(data);
        }
        return data;
    }


    /**
     * Builds a URL query string from the values of a Bundle
     *
     * @param params Bundle
     * @return String
     */
    public static String generateQuery(Bundle params) {
        return generateQuery(params, true);
    }

    /**
     * Returns "" for a null or empty Bundle. Pairs follow the Bundle's keySet order, and a key
     * whose getString value is null (missing or not a String) is skipped. index counts only
     * appended pairs, so "&" appears only between included pairs. Example with keys a = "1" and b
     * = "x y" in that order: encoded gives "a=1&b=x+y", unencoded gives "a=1&b=x y".
     */
    public static String generateQuery(Bundle params, boolean isEncoding) {
        if (params == null || params.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        if (params != null) {
            Set<String> keySets = params.keySet();
            int index = 0;
            for (String key : keySets) {
                String value = params.getString(key);
                if (null != value || "".equals(value)) {
                    if (index != 0) {
                        sb.append("&");
                    }
                    try {
                        if (isEncoding) {
                            sb.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
                        } else {
                            sb.append(key + "=" + value);
                        }
                    } catch (UnsupportedEncodingException e) {
                        LogUtils.error(e.toString(), e);
                    }
                    index++;
                }
            }
        }
        LogUtils.debug(sb.toString());
        return sb.toString();
    }

    /**
     * Returns an absolute time in milliseconds or 0. Header names are matched case-sensitively and
     * a later header of the same name overwrites an earlier one. Each date is parsed with a new
     * SimpleDateFormat, which avoids sharing that non-thread-safe class; unparsable dates are
     * ignored and stay null.
     */
    private static long parseCacheExpire(HttpResponse response) {
        Date date1 = null, date2 = null, date3 = null;
        long expire1 = 0, expire2 = 0, expire3 = 0;
        {
            Header[] headers = response.getAllHeaders();
            for (Header h : headers) {
                if ("Cache-Control".equals(h.getName())) {
                    String expire = h.getValue();
                    if (expire != null) {
                        int maxAgeIndex = expire.indexOf("max-age=");
                        if (maxAgeIndex >= 0) {
                            // Parses the text after "max-age=", for example "max-age=60" gives 60
                            // and expire3 60000 ms.
                            long maxAge = ParseUtil.parseInt(expire.substring(maxAgeIndex + 8));
                            expire3 = maxAge * 1000;
                        }
                    }
                }
                if ("Last-Modified".equals(h.getName())) {
                    String lastModified = h.getValue();
                    try {
                        // Values containing "GMT" use the RFC 1123 pattern; others use the pattern
                        // without a zone.
                        if (lastModified.contains("GMT")) {
                            date3 = new SimpleDateFormat(GMT_TIME, Locale.US).parse(lastModified);
                        } else {
                            date3 = new SimpleDateFormat(GMT_TIME_LOCAL, Locale.US).parse(lastModified);
                        }
                    } catch (Exception e) {
                    }
                }
                if ("Expires".equals(h.getName())) {
                    String expire = h.getValue();
                    try {
                        if (expire.contains("GMT")) {
                            date1 = new SimpleDateFormat(GMT_TIME, Locale.US).parse(expire);
                        } else {
                            date1 = new SimpleDateFormat(GMT_TIME_LOCAL, Locale.US).parse(expire);
                        }
                    } catch (Exception e) {
                    }
                }
                if ("Date".equals(h.getName())) {
                    String date = h.getValue();
                    try {
                        if (date.contains("GMT")) {
                            date2 = new SimpleDateFormat(GMT_TIME, Locale.US).parse(date);
                        } else {
                            date2 = new SimpleDateFormat(GMT_TIME_LOCAL, Locale.US).parse(date);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        //	处理收到的返回(LAST_MODIFIED，max-age，EXPIRES，DATE)生成响应的时间
        if (date1 != null && date2 != null) {
            // Freshness from Expires minus Date, for example 120000 ms when Expires is two minutes
            // after Date.
            expire1 = date1.getTime() - date2.getTime();
        }
        // A positive max-age replaces the Expires-based value.
        if (expire3 > 0) {// max-age优先

            expire1 = expire3;
        }

        // 处理上次刷新时间和本次刷新时间差
        if (date3 != null && date2 != null && expire1 > 0) {
            Date date4 = new Date();
            expire2 = expire1 - date2.getTime() + date3.getTime() + date4.getTime();
        }
        return expire2;
    }

    /**
     * Plain connection with no proxy, no headers and no timeout change.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        return openConnection(url, false);
    }

    public static HttpURLConnection openConnection(URL url, boolean proxy) throws IOException {
        return openConnection(url, proxy, null);
    }

    public static HttpURLConnection openConnection(URL url, boolean proxy, Map<String, String> headers, int timeOut) throws IOException {
        return openConnection(url, proxy, headers, timeOut, null);
    }

    /**
     * For https a given proxyItem wins, otherwise a direct connection; for http proxyItem wins,
     * then the proxy flag chooses UnicomHttpUtil.getConntion over a direct connection. The
     * connection is returned unconnected so callers can still set request properties. A
     * ProtocolException is logged and the current conn, possibly null, is returned; other
     * IOExceptions propagate.
     */
    public static HttpURLConnection openConnection(URL url, boolean proxy, Map<String, String> headers, int timeOut, Proxy proxyItem) throws IOException {
        HttpURLConnection conn = null;
        try {
            boolean isHttps = url.getProtocol().toLowerCase().equals("https");
            if (isHttps) {
                if (proxyItem != null) {
                    conn = (HttpsURLConnection) url.openConnection(proxyItem);
                } else {
                    conn = (HttpsURLConnection) url.openConnection();
                }
            } else {
                if (proxyItem != null) {
                    conn = (HttpURLConnection) url.openConnection(proxyItem);
                } else {
                    conn = (HttpURLConnection) (proxy ? UnicomHttpUtil.getConntion(url.toString(), null) : url.openConnection());
                }
            }

            if (headers != null) {
                applyRequestHeaders(conn, headers);
            }

            // 0 leaves the connection's own timeouts unchanged; any other value is used for both
            // connect and read.
            if (timeOut != 0) {
                conn.setConnectTimeout(timeOut);
                conn.setReadTimeout(timeOut);
            }
        } catch (ProtocolException pE) {
            LogUtils.error(pE.getMessage());
        }
        return conn;
    }

    public static HttpURLConnection openConnection(URL url, boolean proxy, Map<String, String> headers) throws IOException {
        return openConnection(url, proxy, headers, 0);
    }

    /**
     * Entries with a null key or value are skipped; setRequestProperty replaces any earlier value
     * for the same key.
     */
    private static void applyRequestHeaders(HttpURLConnection conn, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry == null || entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * True only for one fixed host, compared in lowercase; port and path are ignored.
     */
    public static boolean isNeedPost(URL url) {
        return url.getHost().toLowerCase().equals("api.passport.example");
    }

    /**
     * Sends a GET with 30-second timeouts and the app's User-Agent, and records only the status
     * code; the body is never read. Any exception is logged and a model with no error code set is
     * returned. The connection is disconnected in finally.
     */
    public static BaseLocalModel httpGetForAD(final Context context, final String url, boolean isCookie) {
        HttpURLConnection urlConnection = null;
        BaseLocalModel data = new BaseLocalModel();
        try {
            URL mUrl = new URL(url);
            urlConnection = HttpUtils.openConnection(mUrl, false, null, 30000);;
            //set user agent
            urlConnection.setRequestProperty("User-Agent", NetworkUtils.USER_AGENT);
            //set cookies when needs
            if (isCookie && context != null) {
                // Stored cookies must be added before getHeaderFields below, because reading the
                // header fields sends the request and request properties can no longer change
                // after that.
                CookieUtils.setCookieInConnection(context, url, urlConnection);

                Map<String, List<String>> headerFields = null;
                if (isCookie && context != null
                        && (headerFields = urlConnection.getHeaderFields()) != null
                        && !headerFields.isEmpty()) {
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        // The comparison is written on the constant because the status line
                        // appears under a null key, which equalsIgnoreCase handles. Each value is
                        // stored separately and the loop stops at the first matching entry.
                        if ("Set-Cookie".equalsIgnoreCase(entry.getKey())) {
                            List<String> cookies = entry.getValue();
                            if (cookies != null) {
                                for (String cookie : cookies) {
                                    CookieUtils.setCookie(context, url, cookie);
                                }
                            }
                            break;
                        }
                    }
                }
            }

            // When cookies were handled the request was already sent by getHeaderFields and this
            // reads the same response; otherwise this call sends it.
            int httpCode = urlConnection.getResponseCode();
            data.setErrorCode(httpCode);
        } catch (Exception err) {
            LogUtils.error("send ad err:" + err);
        } finally {
            if (urlConnection != null) {
                //release http connection
                try {
                    urlConnection.disconnect();
                } catch (Exception err) {
                    // ignore exception while release connection
                }
            }
        }
        return data;
    }

    /**
     * HTTP请求状态监听
     */
    public static abstract class HttpListener {

        //进行请求前的访问状态
        public void doHttpStart() {};
        //	请求URL失败
        public void urlError(String url) {};
        //	请求网络后，返回http状态错误（非Ok）
        public void httpStateError(int errorCode, Exception e) {};
        //	请求完成后
        public void doHttpEnd(int errorCode, String responseData) {};
        //存储文件已经存在
        public void saveFileExist(String savePath) {};
        //存储文件成功
        public void saveFileSuccess(String savePath) {};
    }

    /**
     * In httpPost and httpDelete onFail gets either the caught exception or a
     * NetworkErrorException for a non-200 status, and onSuccess is called at the end of every call
     * that passes the URL check.
     */
    public interface HttpResultListener<T> extends Serializable {
        /**
         * Plain status-code values 200, 201 and 304; the methods in this class compare against
         * HttpStatus.SC_OK instead.
         */
        public static final int OK = 200;
        public static final int CREATED = 201;
        public static final int NOT_MODIFY = 304;

        public void onSuccess(T response);
        public void onFail(Throwable error);

        class NULL {
        }
    }

}
