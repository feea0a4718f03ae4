package com.zalnera.videoplayer;

/**
 * The RESULT_* codes are passed as errorcode to onCheckLibResult. A missing file is -1, an old
 * file is 1, and other errors are 99.
 */
public interface PPTVSoLibLoadListener {
	
	/** 检查通过 */
	public static final int RESULT_OK = 0;
	
	/** 文件在指定位置不存在 */
	public static final int RESULT_FILE_IS_NOT_EXIST = -1;
	
	/** 文件过期 */
	public static final int RESULT_FILE_IS_OLD = 1;
	
	/** 错误 */
	public static final int RESULT_EROOR = 99;


	/**
	 * 返回so库文件的检查结果
	 * @param errorcode
	 * @param errorMsg
	 */
	public void onCheckLibResult(int errorcode, String errorMsg);
	
	/**
	 * 开始下载
	 */
	public void onStartDownload();
	
	/**
	 * 下载进度更新
	 * @param progress
	 */
	public void onProgressUpdate(float progress);

	/**
	 * 下载完成
	 */
	public void onDownloadComplete();

	/**
	 * 下载失败
	 * @param e
	 */
	public void onDownloadFailed(Throwable e);
	
	/**
	 * 下载取消
	 */
	public void onDownloadCancel();
}
