/*
 * Three begin/end pairs of callbacks: requesting the ad info, downloading its material, and
 * displaying it.
 */
package com.zalnera.videoplayer.Vast;

/** 广告各阶段的开始和结束 */
public interface IAdMonitorListener {
	void onReqeustAdInfoBegin();

	void onRequestAdInfoEnd();

	void onDownloadAdMaterialBegin();

	void onDownloadAdMaterialEnd();

	void onDisplayAdBegin();

	void onDisplayAdEnd();
}
