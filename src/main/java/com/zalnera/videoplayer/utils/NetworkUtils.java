/*
 * Reads network facts through Android system services on every call, caching nothing but the user
 * agent string. The connectivity checks share getActiveNetwork and answer false or 0 when there is
 * no manager or no active network. getConnectionType combines network type, SIM operator code and
 * mobile subtype into one number.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Network state, the MAC address and the user agent, read from Android's ConnectivityManager and
 * WifiManager.
 */
public class NetworkUtils {

	/**
	 * Stays "Android" until initUserAgent runs, then reads like "Android <release>; <model>;
	 * <package>/<version>"; it is public and non-final, so any caller may replace it.
	 */
	public static String USER_AGENT = "Android";

	public static void initUserAgent(Context context) {
		USER_AGENT = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; " + context.getPackageName() + "/" + PackageUtils.getVersionName(context);
	}

	/**
	 * null when the service is missing or no network is active; each caller here treats null as
	 * not connected.
	 */
	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** The wifi MAC address as aa:bb:cc:dd:ee:ff, or "" when unknown. */
	public static String getMacAddress(Context context) {
		try {
			// Uses the application context for the wifi service, and any failure is caught so the
			// caller gets "".
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The MAC address without separators, upper case. */
	public static String getMacAddressPure(Context context) {
		// For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and an unknown MAC stays "".
		return getMacAddress(context).replace(":", "").toUpperCase();
	}

	/**
	 * 0 unknown, 1 wifi, 2/3/4 2G China Mobile/Unicom/Telecom, 5/6/7 3G China Mobile/Unicom/Telecom.
	 */
	public static int getConnectionType(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// A connected network that is neither wifi nor mobile also gives 0.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return 0;
		}
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = telephony == null ? null : telephony.getSimOperator();
		int carrier;
		// Operator codes shorter than five characters give 0 even on a mobile network; codes not
		// listed below keep carrier 0.
		if (operator == null || operator.length() < 5) {
			return 0;
		} else if (operator.equals("46001") || operator.equals("46006")) {
			carrier = 1;
		} else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011")) {
			carrier = 2;
		} else {
			carrier = 0;
		}
		// Listed subtypes add the carrier to 2 and any other subtype to 5. For example, 46001 on
		// EDGE gives 2+1=3, and 46003 on an unlisted subtype gives 5+2=7.
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return 2 + carrier;
		default:
			return 5 + carrier;
		}
	}
}
