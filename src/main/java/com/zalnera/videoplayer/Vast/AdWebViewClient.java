/*
 * Web view client for the ad page. It keeps only http and https navigation inside the view,
 * cancels any load that hits an SSL error, and logs when a page finishes.
 */
package com.zalnera.videoplayer.Vast;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalnera.download.util.LogUtils;

final class AdWebViewClient extends WebViewClient
{

    final AdWebView webView;

    AdWebViewClient(AdWebView adwebview)
    {
        super();
        webView = adwebview;
    }

    // 只有 http/https 链接在 WebView 内加载
    public final boolean shouldOverrideUrlLoading(WebView webview, String s)
    {
        // Returning true tells the web view not to load the URL itself, and a null URL takes that
        // path.
        if(s == null)
            return true;
        s = s.toLowerCase().trim();
        if(!s.startsWith("http://") && !s.startsWith("https://"))
            return true;
        return false;
    }

    public final void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
    {
        LogUtils.info("onReceivedSslError");
        sslerrorhandler.cancel();
    }

    @Override
    public final void onPageFinished(WebView webview, String s)
    {
        super.onPageFinished(webview, s);
        LogUtils.info("adlog: webview onPageFinished: ");
    }
}
