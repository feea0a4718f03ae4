package com.zalnera.download.network;

import android.text.TextUtils;

/**
 * Whether requests go through an HTTP proxy, in which case hosts are not rewritten to the Unicom IP.
 */
public class ProxySettings {

	public static boolean isProxyOpened() {
		return !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
	}
}
