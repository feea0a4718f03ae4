package com.zalnera.videoplayer.Vast;

public interface AdWebView$OnClickAdDetailListener {
	void onShow(AdWebView webView);
	void onDismiss(AdWebView webView);
}
