/*
 * Classifies the device's current connectivity as one of the NETWORK_* codes using
 * ConnectivityManager. A missing service, no active network, or an unavailable one gives
 * NETWORK_NULL. Otherwise connected Wi-Fi wins, connected mobile data comes next, and any
 * remaining case is NETWORK_OTHER.
 */
package com.ixraren.accountmanager.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SNNetworkTool {
	public static final int NETWORK_WIFI  = 1 ;
	public static final int NETWORK_GPRS  = 2 ;
	public static final int NETWORK_OTHER = 3 ;
	public static final int NETWORK_NULL  = 0 ;
	
	/**
	 * 检测当前网络类型，返回 NETWORK_* 常量之一
	 */
	public static int checkNetworkType( Context c ){
		ConnectivityManager connectivity;
		try {
			connectivity = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
			e.printStackTrace();
			return NETWORK_NULL;
		}

		if (connectivity == null)
			return NETWORK_NULL;
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null || !info.isAvailable())
			return NETWORK_NULL;

		// Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected reports
		// NETWORK_WIFI.
		NetworkInfo.State wifiStatus = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		if (wifiStatus == null)
			return NETWORK_NULL;
		else if (NetworkInfo.State.CONNECTED == wifiStatus)
			return NETWORK_WIFI;

		NetworkInfo mobileInfo = connectivity.getNetworkInfo(
				ConnectivityManager.TYPE_MOBILE);
		// An active network on a device without a mobile interface returns NETWORK_OTHER.
		if (mobileInfo == null)
			return NETWORK_OTHER;
		NetworkInfo.State mobileStatus = mobileInfo.getState();
		if (mobileStatus == null)
			return NETWORK_NULL;
		else if (NetworkInfo.State.CONNECTED == mobileStatus)
			return NETWORK_GPRS;
		else
			return NETWORK_OTHER;
	}
}
