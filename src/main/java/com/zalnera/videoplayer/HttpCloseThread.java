package com.zalnera.videoplayer;

import com.zalnera.download.util.LogUtils;
import com.zalnera.sdk.MediaSDK;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Closes the P2P engine's local m3u8 connection with a request to its local server.
 */
public class HttpCloseThread extends Thread {

	@Override
	public void run() {
		try {
			URL url = new URL(String.format("http://127.0.0.1:%s/close", MediaSDK.getPort("http")));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			LogUtils.debug("close m3u8 connection: " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
	}
}
