package com.zalnera.videoplayer.Vast;

import android.graphics.Bitmap;

/**
 * 广告播放控制回调接口
 * 
 */
public interface IAdPlayController {
	/**
	 * 广告是否存在
	 * */
	void isAdExist(boolean isAdExist);

	/**
	 * 开始播放
	 * */
	void pleasePlayVideo();

	/**
	 * 广告准备要播放的视频URL，视频url
	 * */
	void prepareToPlayVideoAd(String adURL);

	/**
	 * 广告准备要播放的图片，视频bitmap
	 * */
	void prepareToPlayImageAd(Bitmap bitmap);

	/**
	 * 开始视频广告，继续广告
	 * */
	void pleaseStartAd();
	
	/**
	 * 暂停视频广告
	 * */
	void pleasePauseAd();

	/**
	 * 视频广告开始
	 * */
	void onAdStarted();
}
