/*
 * Turns network-change messages into player status callbacks and starts or stops the P2P engine.
 * Each message carries a NetworkInfo in its obj field. When the network is connected, the handler
 * reports STATUS_NETWORK_CONNECTED and starts the engine with the sdk's lib and log paths. When it
 * is disconnected, it reports STATUS_NETWORK_DISCONNECTED and stops the engine. Messages arriving
 * while service.sdk is null are logged and dropped.
 */
package com.zalnera.sdk;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.zalnera.videoplayer.BasePlayerStatusListener;
import com.zalnera.videoplayer.PPTVVideoView;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.UtilMethod;

final class NetworkStateHandler extends Handler {

	final PPTVSdkService service;
	
	NetworkStateHandler(PPTVSdkService service) {

		this.service = service;
	}
	
	@Override
	public final void handleMessage(final Message message) {

		if (service.sdk == null) {
			
			LogUtils.error("skip network message for sdk is null");
			return;
		}
		
		// A message with a null obj falls through with no effect, and an obj of another type
		// throws ClassCastException here.
		NetworkInfo networkInfo = (NetworkInfo) message.obj;
		
		if (networkInfo != null) {

			if (networkInfo.isConnected()) {
				
				LogUtils.error("network is connected");
				
				String libPath = service.sdk.getLibPath();
				String logPath = service.sdk.getLogPath();
				
				// Without a non-empty log path the connected case does nothing at all: no status
				// callback and no engine start.
				if (logPath != null && !logPath.isEmpty()) {

					PPTVVideoView videoView = service.sdk.getVideoView();
					
					if (videoView != null) {

						BasePlayerStatusListener listener = videoView.getPlayStatusListener();
						
						if (listener != null) {
							
							listener.onStatus(BasePlayerStatusListener.STATUS_NETWORK_CONNECTED);
						}
						
						UtilMethod.startP2PEngine(service.context, libPath, logPath);
					}
				}
			} else {
				
				LogUtils.error("network is disconnected");
				
				PPTVVideoView videoView = service.sdk.getVideoView();
				
				if (videoView != null) {
					
					BasePlayerStatusListener listener = videoView.getPlayStatusListener();
					
					if (listener != null) {
						
						listener.onStatus(BasePlayerStatusListener.STATUS_NETWORK_DISCONNECTED);
					}

					UtilMethod.stopP2PEngine();
				}
			}
		}
	}
}
