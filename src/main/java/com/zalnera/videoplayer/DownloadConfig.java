/*
 * Reads and writes settings for the download module and player through Android SharedPreferences,
 * from three sources: instance methods backed by a private "download" preferences file,
 * pass-through calls that hand the context to ConfigUtil, and static helpers that open a second,
 * shared player preferences file on each call. getInstance creates a fresh wrapper every time, so
 * the class holds no state beyond the preference files. Every write made here uses commit, which
 * finishes writing before returning, so a read right after a setter sees the new value.
 * isUserManual and hasPrompt also write while reading, which makes them one-shot flags.
 */
package com.zalnera.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.zalnera.videoplayer.utils.ConfigUtil;
import com.zalnera.download.util.LogUtils;

/**
 * 下载模块配置参数
 */
public final class DownloadConfig {
	public static final int SDK_MODE_CLOSE = 0;
	public static final int SDK_MODE_OPEN = 1;

	/**
	 * Status codes as returned by ConfigUtil.getDMCStatus; isStartDMC compares only against
	 * DMC_STATUS_DISABLE.
	 */
	public static final int DMC_STATUS_DISABLE = 0;
	public static final int DMC_STATUS_ENABLE = 1;
	public static final int DMC_STATUS_LOGIN = 2;
	public static final int DMC_STATUS_VIP = 3;

	/**
	 * Possible results of getCategoryDimension, which here always returns CATEGORY_DIMENSION_CMS.
	 */
	public static final int CATEGORY_DIMENSION_LOCAL = 1;
	public static final int CATEGORY_DIMENSION_CMS = 0;
	/**
	 * Fallbacks for getMaxRunCount and getMaxTaskCount when their keys were never written; no
	 * method in this class writes those keys.
	 */
	private final int defaultMaxRunCount = 1;
	private final int defaultMaxTaskCount = 99;
	private Context context;
	private SharedPreferences preferences;

	/**
	 * Private, so callers go through getInstance; opens the "download" file in private mode for
	 * the instance methods that read or write preferences directly.
	 */
	private DownloadConfig(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("download",
				Context.MODE_PRIVATE);
	}

	/**
	 * Builds a new object on each call rather than caching one; it keeps the application context,
	 * so the object does not hold on to the caller's Activity.
	 */
	public static DownloadConfig getInstance(Context context) {
		return new DownloadConfig(context.getApplicationContext());
	}

	/**
	 * 云点播功能是否可用
	 * 
	 * @return
	 */
	public final boolean isStartDMC() {
		// Both conditions must hold: ConfigUtil's status is anything but DMC_STATUS_DISABLE, and
		// the local dmc_enable flag is on. Example: status DMC_STATUS_LOGIN with dmc_enable never
		// written gives true, because the flag defaults to true.
		if (getDMCStatus() != DMC_STATUS_DISABLE && isDMCEnable())
			return true;
		else
			return false;
	}

	/**
	 * 设置云点播服务是否启动
	 */
	public final void setDMCEnable(boolean isDMCEnable) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("dmc_enable", isDMCEnable);
		editor.commit();
	}

	/**
	 * 是否启动云点播
	 * 
	 * @return boolean
	 */
	public final boolean isDMCEnable() {
		// Defaults to true, so DMC counts as enabled until setDMCEnable(false) has been called.
		return preferences.getBoolean("dmc_enable", true);
	}

	/**
	 * 重置配置
	 */
	public final void reset() {
		ConfigUtil.reset(context);
	}

	/**
	 * 要获取的下载频道分类维度
	 * 
	 * @return
	 */
	public final int getCategoryDimension() {
		// Fixed result; the CATEGORY_DIMENSION_LOCAL value is never returned.
		return CATEGORY_DIMENSION_CMS;
	}

	/**
	 * 直播频道推荐使用的接口
	 * 
	 * @return
	 */
	public final int getLiveRecommendInterface() {
		return ConfigUtil.getLiveRecommendInterface(context);
	}

	/**
	 * 获取Geo信息
	 * 
	 * @return
	 */
	public final String getGeoid() {
		return ConfigUtil.getGeoid(this.context);
	}

	/**
	 * 是否P2P下载
	 * 
	 * @return
	 */
	public final int getP2PDownload() {
		return ConfigUtil.getP2PDownload(context);
	}

	public final int getDMCStatus() {
		return ConfigUtil.getDMCStatus(context);
	}

	/**
	 * 是否允许3G/4G
	 * 
	 * @return
	 */
	public final boolean isAllowMobileNetwork() {
		return ConfigUtil.isAllowMobileNetwork(context);
	}

	public final boolean isPushOpen() {
		return ConfigUtil.isPushOpen(context);
	}

	public final int getPushPeriod() {
		return ConfigUtil.getPushPeriod(context);
	}

	/**
	 * 限定外部最大运行
	 * 
	 * @return
	 */
	public final int getMaxRunCount() {
		int maxRun;
		// With no stored maxRunCount this returns defaultMaxRunCount, 1.
		maxRun = preferences.getInt("maxRunCount", defaultMaxRunCount);
		return maxRun;
	}

	/**
	 * 限制最大任务数
	 * 
	 * @return
	 */
	public final int getMaxTaskCount() {
		int maxTask;
		maxTask = preferences.getInt("maxTaskCount", defaultMaxTaskCount);
		return maxTask;
	}

	public final void setStorageDirectory(String dir) {
		SharedPreferences.Editor editor = preferences.edit();
		// Only written here; no method in this class reads STORAGE_DIRECTORY back.
		editor.putString("STORAGE_DIRECTORY", dir);
		editor.commit();
	}

	/**
	 * @return true 提示，否则不提示
	 */
	public final boolean is3GPrompt() {
		// Always true, whatever is stored.
		return true;
	}

	public final long getStartTime() {
		return ConfigUtil.getStartTime(context);
	}

	public final void setStartTime(long startTime) {
		ConfigUtil.setStartTime(context, startTime);
	}

	public final long getPlayTime() {
		return ConfigUtil.getPlayTime(context);
	}

	public final void setPlayTime(long playTime) {
		ConfigUtil.setPlayTime(context, playTime);
	}

	public final boolean isUserManual() {
		// One-shot: it reads the marker and then always stores 18. The first call on a fresh
		// install returns true and every later call returns false, because the write finishes
		// before the method returns.
		int sdk = preferences.getInt("user_manual", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("user_manual", 18);
		editor.commit();
		return sdk != 18;
	}

	/**
	 * Keys for hasPrompt, each tracked separately in the shared player preferences file.
	 */
	public static final String FIRST_PROMPT = "first_prompt";
	public static final String PROMPT_1 = "prompt_1";
	public static final String PROMPT_2 = "prompt_2";
	public static final String PROMPT_3 = "prompt_3";
	public static final String PROMPT_4 = "prompt_4";
	public static final String PROMPT_5 = "prompt_5";

	/**
	 * Returns false the first time a key is asked about and records it, then returns true on every
	 * later call. Example: hasPrompt(ctx, PROMPT_1) gives false, then true, while PROMPT_2 still
	 * gives false on its own first call.
	 */
	public static boolean hasPrompt(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		boolean has = prefs.getBoolean(key, false);
		if (!has) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, true);
			editor.commit();
		}
		return has;
	}

	/**
	 * 应用版本或系统版本与上次记录不同时需要重新检查
	 * 
	 * @return
	 */
	public static final boolean needCheck(Context context) {
		String versionName = "";
		try {
			// If the package lookup throws, the error is logged and versionName stays empty, and
			// that empty string is what gets compared below.
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		String release = Build.VERSION.RELEASE;
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		String player_version_name = prefs.getString("version_name", "");
		String player_release = prefs.getString("release", "");
		// A changed app version or a changed OS release both force a recheck. After an app update
		// on the same OS release, the stored and current version names differ, so this returns
		// true. On fresh preferences both stored values are empty, so it returns true unless the
		// current ones are empty too.
		if (!player_version_name.equals(versionName)
				|| !player_release.equals(release)) {
			return true;
		} else {
			return false;
		}
	}

	// 兼容模式，始终关闭
	public static final boolean getCompatibility(Context context) {
		// Always false; the player_compatibility value stored by setCompatibility is not read
		// here.
		boolean player_compatibility = false;
		return player_compatibility;
	}

	public static final void setCompatibility(Context context, boolean on) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		String release = Build.VERSION.RELEASE;
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Storing the current app version and OS release is what makes needCheck return false
		// until either of them changes.
		editor.putString("version_name", versionName);
		editor.putString("release", release);
		editor.putBoolean("player_compatibility", on);
		editor.commit();
	}

	// 软解码兼容性是否需要重新检查
	public static final boolean needCheckSoftwareDecode(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		String release = Build.VERSION.RELEASE;
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		// Uses its own software_decode_ keys, so this check and needCheck are recorded and reset
		// independently.
		String player_version_name = prefs.getString(
				"software_decode_version_name", "");
		String player_release = prefs.getString("software_decode_release", "");
		if (!player_version_name.equals(versionName)
				|| !player_release.equals(release)) {
			return true;
		} else {
			return false;
		}
	}

	// SoftwareDecodeCompatibility
	public static final boolean getSoftwareDecodeCompatibility(Context context) {
		// A stored answer counts only for the app version and OS release it was recorded under;
		// after an update this returns false until setSoftwareDecodeCompatibility runs again.
		if (needCheckSoftwareDecode(context)) {
			return false;
		}
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		boolean player_compatibility = prefs.getBoolean(
				"software_decode_compatibility", false);
		return player_compatibility;
	}

	public static final void setSoftwareDecodeCompatibility(Context context,
			boolean on) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		String release = Build.VERSION.RELEASE;
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Version, release and flag go into one commit, so they are always saved together.
		editor.putString("software_decode_version_name", versionName);
		editor.putString("software_decode_release", release);
		editor.putBoolean("software_decode_compatibility", on);
		editor.commit();
	}

	/*
	 * 设置最近一次推送时间
	 */
	public static void setPushTime(Context context, long time) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("push_time", time);
		editor.commit();
	}

	public static long getPushTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		// 0 when no push time has been stored.
		long time = prefs.getLong("push_time", 0);
		return time;
	}

	public static long getLastTipTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		// Stored under the game_tip key; 0 means setTipTime has never run.
		long time = prefs.getLong("game_tip", 0);
		return time;
	}

	public static void setTipTime(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Wall-clock milliseconds at the moment of the call; the caller cannot pass its own time.
		editor.putLong("game_tip", System.currentTimeMillis());
		editor.commit();
	}

	public static int getLastQualitySelect(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		// 0 when no quality has been chosen yet.
		int select = prefs.getInt("player_quality", 0);
		return select;
	}

	public static void setQualitySelect(Context context, int select) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("player_quality", select);
		editor.commit();
	}

	public static void setRemoteBind(Context context, boolean on) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("KEY_REMOTE_BIND", on);
		editor.commit();
	}

	public static boolean isRemoteBind(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);

		// false until setRemoteBind(true) has been called.
		boolean isBind = prefs.getBoolean("KEY_REMOTE_BIND", false);
		return isBind;
	}

	public static void setDMCVolume(Context context, int select) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("KEY_DMC_VOLUME", select);
		editor.commit();
	}

	public static int getDMCVolume(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("pptv",
				Context.MODE_PRIVATE);
		// 30 when no volume has been stored.
		return prefs.getInt("KEY_DMC_VOLUME", 30);
	}
}
