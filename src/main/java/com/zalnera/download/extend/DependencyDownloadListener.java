/*
 * Chains a dependency download to a plugin download: when the dependency succeeds, it asks the
 * DynamicLoadManager to start the download of the stored plugin type with the caller's listener.
 */
package com.zalnera.download.extend;

/**
 * 下载依赖项的下载监听器
 */
final class DependencyDownloadListener implements DynamicLoadManager.IDynamicDownloadListener{
	private final DynamicLoadManager.IDynamicDownloadListener listener;
	private final DynamicLoadManager.PluginType pluginType;
	final DynamicLoadManager manager;
	
	DependencyDownloadListener(DynamicLoadManager manager, DynamicLoadManager.PluginType pluginType, DynamicLoadManager.IDynamicDownloadListener listener){
		this.manager = manager;
		this.pluginType = pluginType;
		this.listener = listener;
	}
	
	/**
	 * The file name is ignored, and dependency progress is not forwarded.
	 */
	public final void onSuccess(String fileFullName) {
		manager.startDownload(pluginType, listener);
	}
	
	public final void onProgress(float progress) {}
	
	/**
	 * The error text passes through, but the incoming code is replaced by -1.
	 */
	public final void onFailure(String error, int errorCode) {
		if (listener != null)
			listener.onFailure(error, -1);
	}
}
