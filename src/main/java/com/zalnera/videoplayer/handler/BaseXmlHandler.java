/*
 * Provides the shared base for SAX handlers that turn an XML request or local XML into a typed
 * result. Subclasses keep the request input in param, fill result while parsing, and hand it out
 * through getResult. The static context and releaseChannel are set through
 * setContextAndReleaseChannel and are shared by every handler instance. connection opens an HTTP
 * stream, and inputStream2String reads such a stream fully into a string.
 */
package com.zalnera.videoplayer.handler;

import android.content.Context;
import android.os.Bundle;

import com.zalnera.videoplayer.statistics.DACWatch;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.ProtocolException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 本地或在线XML的基类处理，通用获取内容，连接网络，数据分析等
 */
public abstract class BaseXmlHandler<Params, Result> extends DefaultHandler {
    protected final static String TAG = BaseXmlHandler.class.getSimpleName();

    // 网络连接超时低于30秒的请求，超过30秒则超时
    public static final int CONNECTION_TIMEOUT = 30000;

    // 网络读取超时低于30秒的请求，超过30秒则超时
    public static final int READ_TIMEOUT = 30000;

    protected String baseUrl;
    protected Params param;
    protected Result result;
    protected Bundle headers;
    protected int httpTimeout;
    protected String mRawXML;
    /**
     * Static, so a write from any handler, including the BoxPlayHandler2 constructor, replaces the
     * value that all handlers see.
     */
    public static Context context;
    public static String releaseChannel;

    protected int dacID = -1;
    protected DACWatch dacWatch = new DACWatch();

    /**
     * 设置Context和release channel
     */
    public static void setContextAndReleaseChannel(Context context,String channel)
    {
        BaseXmlHandler.context = context;
        BaseXmlHandler.releaseChannel = channel;
    }

    public BaseXmlHandler(Params params) {
        param = params;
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

    public String getRawXML() {
        return mRawXML;
    }


    /**
     * Reads one byte at a time until read returns -1, then decodes with the platform default
     * charset and trims surrounding whitespace; the stream is not closed here, so the caller still
     * owns it.
     */
    public static String inputStream2String(InputStream inputStream)
            throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int i = -1;
        while ((i = inputStream.read()) != -1) {
            outputStream.write(i);
        }
        return outputStream.toString().trim();
    }

    /**
     * After logging, returns null instead of throwing when the URL is malformed or the connection
     * fails, so callers must check for null; CONNECTION_TIMEOUT, not the httpTimeout field, is
     * passed to HttpUtils.openConnection.
     */
    public InputStream connection(String listener) throws ProtocolException {
        InputStream inputStream = null;
        try {
            URL url = new URL(listener);
            HttpURLConnection conn = HttpUtils.openConnection(url, false, null,
                    CONNECTION_TIMEOUT, null);
            conn.setDoInput(true);
            conn.connect();
            inputStream = conn.getInputStream();
        } catch (MalformedURLException e) {
            LogUtils.error(e.toString().trim(), e);
        } catch (IOException e) {
            LogUtils.error(e.toString().trim(), e);
        }
        return inputStream;
    }


    /**
     * 检查解析结果，默认返回0
     */
    protected int checkData(Result result) {
        return 0;
    }

    /**
     * 如果ip没有http://的头部，则补上
     */
    protected String addHttpIfIp(String ip) {
        if (ip == null) {
            return "";
        }
        if (!ip.startsWith("http://")) {
            ip = "http://" + ip;
        }
        return ip;
    }
}
