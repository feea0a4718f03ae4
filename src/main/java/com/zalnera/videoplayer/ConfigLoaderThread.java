/*
 * Runs SDKConfig.queryChannelInfo off the caller's thread and stores the result in
 * config.channelInfo.
 */
package com.zalnera.videoplayer;

final class ConfigLoaderThread extends Thread {
	
	final SDKConfig config;
	
	ConfigLoaderThread(SDKConfig config) {
		this.config = config;
	}

	@Override
	public final void run() {
		config.channelInfo = SDKConfig.queryChannelInfo();
	}
}
