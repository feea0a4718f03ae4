package com.zalnera.videoplayer;

/**
 * PPTVPlayer的事件监听
 */
public interface PPTVPlayerMonitor {

	/**
	 * 准备广告
	 */
	void onAdPrepared();
	
	/**
	 * 广告播放完毕
	 */
	void onAdFinished();
	
	/**
	 * 准备正片
	 */
	void onPreparing();

	/**
	 * 信息准备完毕开始播放
	 */
	void onPrepared();

	/**
	 * 播放过程中错误
	 * @param what 错误类型
	 */
	void onError(int what);
	
	/**
	 * These are the values passed as "what" to onError. Fields in an interface are implicitly
	 * public static final.
	 */
	public static final int INTERNAL = 0; //内部错误
	public static final int NETWORK = 1; //网络错误
	public static final int FILESYSTEM = 2; //文件系统错误
	
	/**
	 * 开始缓冲
	 * @param percentage 缓冲百分比
	 */
	void onBuffering(int percentage);

	/**
	 * 播放进度发生改变
	 * @param currentPosition 当前播放位置
	 * @param duration 总时间
	 */
	void onProgressUpdated(int currentPosition, int duration);
	
	/**
	 * 播放
	 */
	void onPlay();
	
	/**
	 * 暂停
	 */
	void onPause();
	
	/**
	 * 停止
	 */
	void onStop();

	/**
	 * 播放完毕
	 */
	void onComplete();

	/**
	 * 视频window开始缓存，黑屏提示语
	 */
	void onVideoBufferStart();

	/**
	 * 视频window停止缓存，取消黑屏提示语
	 */
	void onVideoBufferEnd();

	/**
	 * 回调切换的码率类型
	 * @param type 当前码率
	 */
	void onResolutionChanged(int type);

	/**
	 * 回调调节进度是否正确
	 * @param requestPosition 请求的位置
	 * @param finalPosition 最终的位置
	 */
	void onSeekComplete(int requestPosition, int finalPosition);

	/**
	 * 视频尺寸改变事件
	 * @param width 宽
	 * @param height 高
	 */
	void onVideoSizeChanged(int width, int height);
}
