/*
 * Bridges one plugin's download events to the dynamic-load listener. Progress is logged and
 * forwarded, and failure is reported with the plugin's own error code. Success hands the plugin
 * name, file name, code and URL to DynamicLoadManager.onPluginDownloaded for the next step. When
 * the download manager adds the task, it attaches a SilentNotificationHandler to that task id.
 */
package com.zalnera.download.extend;

import com.zalnera.download.extend.DynamicLoadManager.IDynamicDownloadListener;
import com.zalnera.download.extend.DynamicLoadManager.PluginType;
import com.zalnera.download.util.LogUtils;

/**
 * 下载插件的下载监听器
 */
final class PluginDownloadListener extends IDownloadListener.SimpleOnDownloadListener{
	/**
	 * Code given to listener.onFailure on every failure, in place of the code the download manager
	 * reports.
	 */
	private final int errorCode;
	private final String pluginName;
	private final String fileName;
	private final String fileUrl;
	private final IDynamicDownloadListener listener;
	private final PluginType pluginType;
	private final DownloadManager downloadManager;
	final DynamicLoadManager manager;
	
	PluginDownloadListener(DynamicLoadManager manager, IDynamicDownloadListener listener, int errorCode, String pluginName, String fileName, String fileUrl, PluginType pluginType, DownloadManager downloadManager) {
		this.manager = manager;
		this.listener = listener;
		this.errorCode = errorCode;
		this.pluginName = pluginName;
		this.fileName = fileName;
		this.fileUrl = fileUrl;
		this.pluginType = pluginType;
		this.downloadManager = downloadManager;
	}
	
	/**
	 * The taskId is unused and the incoming errorCode is only logged; the listener sees the field
	 * errorCode.
	 */
	public final void onFailure(int taskId, int errorCode) {
		LogUtils.info("vivi_download_onFailure:"+errorCode);
		if (listener != null) {
			listener.onFailure("", this.errorCode);
		}
	}

	public final void onProgress(int taskId, float speed, float progress) {
		LogUtils.info("vivi_progress:"+progress);
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	public final void onSuccess(int taskId) {
		manager.onPluginDownloaded(pluginName, fileName, errorCode, fileUrl, listener);
	}
	
	/**静默下载
	 */
	public final void onTaskAdd(int taskId) {
		downloadManager.setNotificationHandler(taskId, new SilentNotificationHandler(this));
	}
}
