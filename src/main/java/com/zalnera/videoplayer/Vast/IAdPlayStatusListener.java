package com.zalnera.videoplayer.Vast;

import java.util.ArrayList;

/**
 * 广告播放的状态
 * 
 */
public interface IAdPlayStatusListener {
	/**
	 * VAST地址正在载入状态
	 * */
	void onAdInfosLoading();

	/**
	 * VAST信息正确解析
	 * 
	 * @param list
	 *            广告数据列表
	 * */
	void onAdInfosLoadSucceed(ArrayList<VastAdInfo> list);

	/**
	 * VAST信息无法正确解析
	 * */
	void onAdInfosLoadFailed();

	/**
	 * 视频载入成功
	 * 
	 * @param eventType
	 *            事件类型
	 * @param isVideo
	 *            是否是视频
	 * @param adInfo
	 *            广告对象
	 * */
	void onAdMaterialLoadSucceed(int eventType, boolean isVideo, VastAdInfo adInfo);

	/**
	 * 视频载入失败
	 * 
	 * @param eventType
	 *            事件类型
	 * @param isVideo
	 *            是否是视频
	 * @param adInfo
	 *            广告对象
	 * */
	void onAdMaterialLoadFail(int eventType, boolean isVideo, VastAdInfo adInfo);

	/**
	 * 时间倒计时
	 * 
	 * @param totalTime
	 *            总秒数
	 * @param currentTime
	 *            当前秒数
	 * */
	void onTimesCountDown(int totalTime, int currentTime);
	
	/**
	 * 广告开始播放
	 * */
	void onAdStarted();
	
	/**
	 * 广告暂停
	 * */
	void onAdPaused();
	
	/**
	 * 广告恢复播放
	 * */
	void onAdResumed();
	
	/**
	 * 广告播放完成
	 * */
	void onAdPlayed();

	/**
	 * 广告播放错误
	 */
	void onAdError(int what, int extra);
	/**
	 * 
	 *暂停缓冲
	 */
	void onAdBuffering(boolean start);
	/**
	 * 
	 * 广告分片播放完成
	 */
	void onAdFinished();
	
    void onAdSizeChanged(int width, int height);
}
