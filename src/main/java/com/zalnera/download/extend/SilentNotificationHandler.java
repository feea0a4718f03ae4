/*
 * Notification handler whose makeNotification always returns 0; the owning listener is stored but
 * not read here.
 */
package com.zalnera.download.extend;

/**
 * 插件下载时不显示通知
 */
final class SilentNotificationHandler extends BaseNotificationHandler {
	final PluginDownloadListener owner;
	
	SilentNotificationHandler(PluginDownloadListener owner) {
		this.owner = owner;
	}

	@Override
	public int makeNotification() {
		return 0;
	}
}
