/*
 * Fetches an XML document over HTTP and feeds it to a SAX parser that uses the subclass itself as
 * content handler, so the subclass callbacks fill the protected result field that parseServerXml
 * returns. Subclasses describe the request through genUrl, baseUrl, headers and httpTimeout, and
 * can turn a parsed result into an error code through checkData. The static context and release
 * channel are shared by every handler; while the context is null the timeout falls back to 30
 * seconds and the failure diagnostics in the finally block are skipped.
 */
package com.zalnera.download.data.handler;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.zalnera.download.network.HttpUtils;
import com.zalnera.download.network.UnicomHttpUtil;
import com.zalnera.download.util.ConfigUtil;
import com.zalnera.download.util.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.ProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlHandler<Params, Result> extends DefaultHandler {
	protected static final String TAG = "BaseXmlHandler";
	public static Context context = null;
	public static String releaseChannel = null;

	protected Params param;
	protected Result result;
	protected String baseUrl;
	protected Bundle headers;
	/**
	 * In seconds, not milliseconds; any value above zero overrides the configured timeout.
	 */
	protected int httpTimeout;
	protected int dacID = -1;
	/**
	 * Filled here only when the response is buffered for a BoxPlayHandler2 instance; subclasses
	 * may also set it directly.
	 */
	protected String mRawXML;
	
	public static final int CONNECTION_TIMEOUT = 30 * 1000; // ms
	public static final int READ_TIMEOUT = 30 * 1000; // ms
	
	public static void setContextAndReleaseChannel(Context mContext, String channel) {
		context = mContext;
		releaseChannel = channel;
	}
	
	public BaseXmlHandler(Params param) {
		this.param = param;
	}
	
	public Params getParam() {
		return param;
	}

	public void setParam(Params param) {
		this.param = param;
	}

	public Result getResult() {
		return result;
	}
	
	public String genUrl() {
		return baseUrl;
	}
	
	public String getRawXML(){
		return mRawXML;

	}
	
	public Result parseServerXml() throws ParserConfigurationException, SAXException, IOException {
		HttpURLConnection conn = null;
		InputStream is = null;
		SAXParserFactory spf = SAXParserFactory.newInstance();
		String url = genUrl();
		Result res = null;
		URL u = null;
		// 0 means no error
		int err = 0;
		// Example: with no context the timeout is 30000 ms; with httpTimeout 10 the next check
		// replaces it with 10000 ms whatever the configuration says.
		int timeout = context == null ? CONNECTION_TIMEOUT : ConfigUtil.getHttpTimeout(context) * 1000;
		if (httpTimeout > 0) {
			timeout = httpTimeout * 1000;
		}
		long start = SystemClock.elapsedRealtime();
		try {
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setContentHandler(this);
			// do not resolve external entities
			try {
				// A failure to switch these features off is only logged, so parsing still goes
				// ahead with the reader's defaults.
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				LogUtils.error(e.toString());
			}
			
			LogUtils.error("url:" + url);
			// A process-wide property, so once set on API levels below 8 it affects every later
			// connection.
			if (Build.VERSION.SDK_INT < 8) {
				System.setProperty("http.keepAlive", "false");
			}
			
			u = new URL(url);
			String reqbody = null;
			boolean isNeedPost = HttpUtils.isNeedPost(u);
			if (isNeedPost) {
				// the query is sent as the POST body
				reqbody = u.getQuery();
				url = url.substring(0, url.indexOf("?"));
				u = new URL(url);
			}

			String protocol = u.getProtocol();
			if (protocol.toLowerCase().equals("https")) {
				conn = HttpUtils.openConnection(u);
			} else {
				conn = (HttpURLConnection) UnicomHttpUtil.getConntion(url, context);
			}

			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (headers != null) {
				for (String key : headers.keySet()) {
					conn.addRequestProperty(key, headers.getString(key));
				}
			}
			if (isNeedPost) {
				conn.setRequestMethod("POST");
			}
			
			String method = conn.getRequestMethod();
			// set output flag
			conn.setDoOutput("PUT".equals(method) || "POST".equals(method));
			conn.connect();
			
			// send post content
			if (isNeedPost && reqbody != null) {
				conn.getOutputStream().write(reqbody.getBytes());
				conn.getOutputStream().flush();
				conn.getOutputStream().close();
			}
			
			// handle response
			int code = conn.getResponseCode();
			// Any status other than 200 skips parsing and leaves res null with error code 2,
			// without throwing.
			if (code == HttpURLConnection.HTTP_OK) {
				is = conn.getInputStream();
				// handle gzip
				String encoding = conn.getContentEncoding();
				if (TextUtils.isEmpty(encoding) == false) {
					LogUtils.info("encoding:" + encoding);
					if (encoding.toLowerCase().contains("gzip")) {
						is = new GZIPInputStream(is);
					}
				}
				
				
				// Only for BoxPlayHandler2 the body is read fully into mRawXML and re-wrapped as a
				// stream; readLine drops line breaks, so the saved XML is the lines joined
				// together, and getBytes re-encodes it with the platform default charset.
				if (this instanceof BoxPlayHandler2 ){
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(
							new InputStreamReader(is));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}

					mRawXML = sb.toString();
					is = new ByteArrayInputStream(mRawXML.getBytes());

				} catch (IOException e) {
					LogUtils.error(e.toString());
				} finally {
					if(reader!=null){
						reader.close();
					}
				}
				}
				
				// Parsing drives the subclass callbacks, which fill result; getResult then hands
				// back that same object.
				xr.parse(new InputSource(is));
				res = getResult();
			} 
			

			else {
				// Error codes here: 1 unknown host, 2 non-200 status, 3 parser failure, 5 timeout;
				// each caught exception is rethrown after its code is recorded.
				err = 2;		
				LogUtils.debug("conn.getResponseCode():" + code);
			}
		} catch (ParserConfigurationException e) {
			err = 3;
			throw e;
		} catch (SAXException e) {
			err = 3;
			throw e;
		} catch (SocketTimeoutException e) {
			err = 5;
			throw e;
		} catch (ConnectTimeoutException e) {
			err = 5;
			throw e;
		} catch (UnknownHostException e) {
			err = 1;
			throw e;
		} finally {
			// checkData runs only when no code was recorded, which also covers an uncaught
			// IOException escaping with res still null.
			if (err == 0) {
				err = checkData(res);
			}
			// On failure, with a context and an opened connection, measures the elapsed time and
			// resolves the host's first address; lookup errors are only logged.
			if (context != null && err != 0 && conn != null) {
				long diff = SystemClock.elapsedRealtime() - start;
				String ip = null;
				try {
					InetAddress[] addrs = InetAddress.getAllByName(u.getHost());
					if (addrs != null && addrs.length > 0) {
						ip = addrs[0].getHostAddress();
					}
				} catch (Exception e) {
					LogUtils.error(e.toString().trim());
				}				
			}
			// Runs on success and failure alike; close errors are logged under the URL, not
			// thrown.
			try {
				if (is != null) {
					is.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				LogUtils.error(url, e);
			}
		}
		return res;
	}
	
	/**
	 * Reads one byte at a time until end of stream, decodes with the platform default charset and
	 * trims; the stream is left open.
	 */
	public static String inputStream2String(InputStream input) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int tmp;
		while ((tmp = input.read()) != -1) {
			baos.write(tmp);
		}
		return baos.toString().trim();
	}
	
	/**
	 *  get inputStream by url, or null on failure
	 *  
	 * @param urlStr
	 * @return
	 * @throws ProtocolException 
	 */
	public InputStream connection(String urlStr) throws ProtocolException {
		// Uses the fixed 30 second timeout rather than the configured one; the caller owns and
		// must close the returned stream.
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConncetion = HttpUtils.openConnection(url, false, null, CONNECTION_TIMEOUT, null);
			urlConncetion.setDoInput(true);
			urlConncetion.connect();		
			return urlConncetion.getInputStream();
		} catch (MalformedURLException e) {
			LogUtils.error(e.toString().trim(), e);
		} catch (IOException e) {
			LogUtils.error(e.toString().trim(), e);
		}
		
		return null;
	}
	
	/**
	 * data checker, returns 0 when the data is valid
	 * @param data
	 * @return
	 */
	protected int checkData(Result data) {
		// The default accepts every result, including null.
		return 0;
	}
	
	protected String addHttpIfIp(String src){
		if (src == null){
			return "";
		}
		if (!src.startsWith("http://")){
			src = "http://" + src;
		}
		return src;
		
	}
}
