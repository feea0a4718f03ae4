/*
 * Callbacks for ad clicks, skip clicks, and the ad web page showing or hiding.
 */
package com.zalnera.videoplayer.Vast;

public interface IAdUiEventListener {
	void onAdClick(final VastAdInfo adInfo, String url);
	void onSkipAdClick(final VastAdInfo adinfo);
	void onAdWebViewShow();
	void onAdWebViewHidden();
}
