package com.zalnera.videoplayer.utils.common;

import android.content.Context;

/**
 * The platform sent to the play server, and the address of its boxplay request.
 */
public class DataCommon {

	/**
	 * toString gives the value sent as "platform", e.g. ANDROID3 gives "android3".
	 */
	public enum PLATFORM {
		ANDROID3, ANDROID_TV3;

		@Override
		public String toString() {
			return name().toLowerCase();
		}
	}

	public static PLATFORM platform = PLATFORM.ANDROID3;

	/**
	 * The boxplay URL up to its query, ending in "?", so callers append "&" and the params. A null
	 * host means the play server's own name; a bare host or IP gets "http://".
	 */
	public static String getBoxplayPath(Context context, String host) {
		if (host == null) {
			host = "play.api.video.example";
		}
		if (!host.startsWith("http://") && !host.startsWith("https://")) {
			host = "http://" + host;
		}
		return host + "/boxplay.api?";
	}
}
