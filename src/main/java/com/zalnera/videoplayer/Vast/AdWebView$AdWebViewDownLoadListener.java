package com.zalnera.videoplayer.Vast;

import android.view.View;
import android.webkit.DownloadListener;

import com.zalnera.download.util.LogUtils;

public class AdWebView$AdWebViewDownLoadListener implements DownloadListener {
	final AdWebView adWebView;
	public AdWebView$AdWebViewDownLoadListener(AdWebView view){
		adWebView=view;
	}

	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		LogUtils.error("janedoe " + url+","+userAgent+","+contentDisposition+","+mimetype+","+contentLength);
		if (adWebView.detailListener!=null){
			adWebView.detailListener.onDismiss(adWebView);
		}
		adWebView.setVisibility(View.GONE);
		new WebDownload(adWebView.getContext()).startWebDownload(url);
	}
}
