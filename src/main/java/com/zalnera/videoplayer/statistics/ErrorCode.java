/*
 * Integer constants for playback request errors, plus the S result values 1, 0, 2 and 3, which
 * match the codes DacPlayBackInfo.fill writes under S; interface fields are implicitly public
 * static final.
 */
package com.zalnera.videoplayer.statistics;

public interface ErrorCode {

	/**
	 * ERROR_NO_PLAYINFO:请求版本号信息出错.
	 * */
	public static int ERROR_NO_PLAYINFO = 100;
	/**
	 * ERROR_NO_PLAYLINK:无法获取播放码流地址.
	 * */
	public static int ERROR_NO_PLAYLINK = 107;
	/**
	 * ERROR_NO_RESPONSE:数据请求超时.
	 * */
	public static int ERROR_NO_RESPONSE = 103;
	/**
	 * ERROR_PARSE_FAIL:解析服务器端返回的信息出错.
	 * */
	public static int ERROR_PARSE_FAIL = 106;
	
	
	/**
	 * 播放返回
	 * */
	public static int DAC_S_SUCCESS =1;
	public static int DAC_S_REQ_PLAY_FAIL=0;
	public static int DAC_S_REQ_DATA_TIMEOUT =2;
	public static int DAC_S_OTHER_ERROR = 3;
	
}
