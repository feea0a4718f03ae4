/*
 * Chrome client for the ad web view that ignores custom-view requests and only logs page titles as
 * they arrive.
 */
package com.zalnera.videoplayer.Vast;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zalnera.download.util.LogUtils;

final class AdWebChromeClient extends WebChromeClient
{

    final AdWebView webView;

    AdWebChromeClient(AdWebView adwebview)
    {
        super();
        webView = adwebview;
    }

    /**
     * The body is empty, so a page asking for a custom view gets nothing shown.
     */
    public final void onShowCustomView(View view, android.webkit.WebChromeClient.CustomViewCallback customviewcallback)
    {
    }

    public final void onReceivedTitle(WebView webview, String s)
    {
        LogUtils.info((new StringBuilder("WebChromeClient::onReceivedTitle: ")).append(s).toString());
        webview.getTitle();
    }
}
