/*
 * One callback per resolved address, which arrives as a plain string.
 */
package com.zalnera.videoplayer.Vast;

/** 得到视频广告的播放地址 */
public interface OnGetVideoAdUrlListener {
	void onGetVideoAdUrl(String url);
}
