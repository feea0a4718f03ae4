package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalnera.download.util.LogUtils;
import com.zalnera.sdk.BipHelper;
import com.zalnera.sdk.MediaSDK;
import com.zalnera.streamingsdk.PPStreamingSDK;
import com.zalnera.videoplayer.statistics.DacBaseInfo;

import java.util.UUID;

/**
 * The SDK's calls into the P2P engine (MediaSDK) and the stream SDK (PPStreamingSDK), the device id
 * and the base of the DAC reports.
 */
public class UtilMethod {

	/**
	 * Configures the engine as download.provider.Helpers.startP2PEngine does, with the caller's
	 * paths, and starts it. A start that throws is only logged.
	 */
	public static void startP2PEngine(Context context, String libPath, String logPath) {
		MediaSDK.libPath = libPath;
		MediaSDK.logPath = logPath;
		MediaSDK.logOn = false;
		MediaSDK.setConfig("", "CommonConfigModule", "config_path", logPath);
		MediaSDK.setConfig("", "HttpManager", "addr", "0.0.0.0:9007+");
		MediaSDK.setConfig("", "RtspManager", "addr", "0.0.0.0:5055+");
		long retval = -1;
		try {
			retval = MediaSDK.startP2PEngine("12", "161", "SDK_APP_KEY_PLACEHOLDER");
		} catch (Throwable throwable) {
			LogUtils.error(throwable.toString(), throwable);
		}
		LogUtils.error("startP2PEngine:" + retval);
		MediaSDK.setStatus("network", "status", String.valueOf(NetworkUtils.isWifiNetwork(context)));
	}

	public static void stopP2PEngine() {
		MediaSDK.stopP2PEngine();
	}

	/** Hands the stream SDK the config uri built by BipHelper.getConfigHelper and the paths. */
	public static void configPPStream(Context context, String libPath, String logPath) {
		PPStreamingSDK.setConfig(BipHelper.s_config_uri, libPath, logPath);
	}

	public static void DisableUpload(boolean disable) {
		MediaSDK.setStatus("upload", "disable", String.valueOf(disable));
	}

	public static void ResumeOrPause(boolean resume) {
		MediaSDK.setStatus("engine", "resume", String.valueOf(resume));
	}

	public static void openP2PNetwork() {
		MediaSDK.setStatus("network", "p2p", "true");
	}

	public static void closeP2PNetwork() {
		MediaSDK.setStatus("network", "p2p", "false");
	}

	/** A random id made once and kept in the preferences, so it stays the same for the device. */
	public static String getUUID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("pptv", Context.MODE_PRIVATE);
		String uuid = preferences.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			preferences.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/** null when the engine cannot tell. */
	public static String getPPBoxVersion(Context context) {
		try {
			return MediaSDK.getPPBoxVersion();
		} catch (Throwable throwable) {
			LogUtils.error(throwable.toString());
		}
		return null;
	}

	/** The play info goes to the engine under the current channel and play type. */
	public static void setPlayInfo(String playInfo) {
		MediaSDK.setPlayInfo(BipHelper.s_cid, BipHelper.s_ppType, playInfo);
	}

	public static DacBaseInfo getDacBaseInfo(Context context) {
		DacBaseInfo info = new DacBaseInfo();
		info.setClientType("21".equals(BipHelper.s_terminalCategory) ? DacBaseInfo.CLIENTTYPE_ANDROIDTV
				: DacBaseInfo.CLIENTTYPE_ANDROIDPHONE);
		info.setImei(BipHelper.s_imei);
		info.setClientVer(PackageUtils.getVersionName(context));
		info.setDistributionId(BipHelper.s_appid);
		info.setDevice(Build.MODEL);
		info.setSdkVer(Build.VERSION.SDK_INT);
		info.systemVersionName = Build.VERSION.RELEASE;
		info.mac = BipHelper.s_mac;
		info.userType = "1".equals(BipHelper.s_userType) ? DacBaseInfo.USERTYPE_VIP
				: (BipHelper.s_userName == null || BipHelper.s_userName.isEmpty() ? DacBaseInfo.USERTYPE_UNLOGIN : DacBaseInfo.USERTYPE_JUSTUSER);
		return info;
	}

	/** getPlayTime is -1 until a time was stored. */
	public static void addPlayTime(Context context, long ms) {
		long playTime = ConfigUtil.getPlayTime(context);
		ConfigUtil.setPlayTime(context, (playTime > 0 ? playTime : 0) + ms);
	}
}
