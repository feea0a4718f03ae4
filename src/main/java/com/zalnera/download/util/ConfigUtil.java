/*
 * Reads and writes the app's saved settings from three places: the private SharedPreferences file
 * named "config", the preferences returned by PreferencesUtils.getPreferences, and a JSON document
 * in the app-private file globalConfig.txt. Each JSON getter first calls ensureGlobalConfigLoaded,
 * which parses the file once into the static globalConfigCache that all of them share. It then
 * returns a fixed default when the file can't be read, the key is absent or a lookup throws. The
 * cache is kept until reset clears it, so a rewritten globalConfig.txt is only seen after reset,
 * while getLocalGlobalConfig parses the file afresh without touching the cache. The accessors of
 * the "config" file catch every exception, log it and delete the key involved, so a bad stored
 * value falls back to its default on the next read.
 */
package com.zalnera.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All members are static; each call takes a Context because every lookup opens a preference store
 * or the private JSON file through it.
 */
public final class ConfigUtil {
    /**
     * String codes kept under p2p_playmode in the config file; getP2PPlaymode(Context) falls back
     * to PLAYMODE_CDN, "0", when nothing is stored.
     */
    public static final String PLAYMODE_CDN = "0";
    public static final String PLAYMODE_OUR = "1";
    public static final String PLAYMODE_RTSP_ES = "2";
    public static final String PLAYMODE_HTTP_M3U8 = "3";
    public static final String PLAYMODE_HTTP_MP4 = "4";
    public static final String PLAYMODE_SOFTDECODE_M3U8 = "5";
    /**
     * Codes kept under p2p_level; getP2PLevel returns LEVEL_HIGHPROFILE, "2", when the key is
     * missing or the read fails.
     */
    public static final String LEVEL_BASELINE = "1";
    public static final String LEVEL_HIGHPROFILE = "2";
    public static final int SDK_MODE_CLOSE = 0;
    public static final int SDK_MODE_OPEN = 1;
    /**
     * Values of dmc_status in the global JSON; getDMCStatus passes whatever integer is stored
     * through unchecked and uses DMC_STATUS_ENABLE when there is none.
     */
    public static final int DMC_STATUS_DISABLE = 0;
    public static final int DMC_STATUS_ENABLE = 1;
    public static final int DMC_STATUS_LOGIN = 2;
    public static final int DMC_STATUS_VIP = 3;
    /**
     * getLocalFullPlayer returns LOCALFULLPLAYER_TRUE unless the JSON supplies some other integer
     * under localFullPlayer.
     */
    public static final int LOCALFULLPLAYER_TRUE = 1;
    public static final int LOCALFULLPLAYER_FALSE = 0;
    public static final int CATEGORY_DIMENSION_LOCAL = 1;
    public static final int CATEGORY_DIMENSION_CMS = 0;
    /**
     * Values of close_Feature read by getExitType, whose fallback of 0 equals EXIT_DIRECTLY.
     */
    public static final int EXIT_DIRECTLY = 0;
    public static final int EXIT_CHECK_UPDATE = 1;
    public static final int EXIT_AD_UPDATE = 2;
    /**
     * Group labels read from vas_abtest; getVasABTest returns VAS_ABTEST_A when the file or key is
     * missing, but any other string found in the JSON is returned as it is.
     */
    public static final String VAS_ABTEST_A = "a";
    public static final String VAS_ABTEST_B = "b";
    public static final String VAS_ABTEST_C = "c";
    /**
     * Sentinel that ensureGlobalConfigLoaded returns when globalConfig.txt can't be opened, read
     * or parsed; every JSON getter compares against it before touching the cache.
     */
    public static final int GLOBALCONFIG_FILE_ERROR = -1;
    /**
     * Parsed globalConfig.txt shared by all JSON getters; null means not loaded yet or cleared by
     * reset, and once set it is reused without rereading the file.
     */
    private static JSONObject globalConfigCache = null;

    /**
     * Starts a fresh session: the start time becomes SystemClock.elapsedRealtime, milliseconds
     * since boot, which keeps counting during sleep but restarts from zero after a reboot, and the
     * stored play time goes back to 0.
     */
    public static void reset(Context context) {
        setStartTime(context, SystemClock.elapsedRealtime());
        setPlayTime(context, 0);
        // Passing null to putString removes the key, so after reset getPlayFirst and getEPGFirst
        // return null.
        setPlayFirst(context, null);
        setEPGFirst(context, null);
        // Dropping the cache makes the next JSON getter reparse globalConfig.txt, which is how a
        // newly written file takes effect.
        globalConfigCache = null;
    }

    /**
     * commit writes synchronously, so the flag is on disk when this returns; if anything throws,
     * the key is removed rather than left in an unknown state.
     */
    public static void setExitDownload(Context context, boolean isExitDownload) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("exit_download", isExitDownload);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "exit_download");
        }
    }

    /**
     * Defaults to true when nothing is stored, yet returns false when the read itself throws. For
     * example, if exit_download holds a string, getBoolean throws ClassCastException, this call
     * returns false and removes the key, and the next call returns true.
     */
    public static boolean isExitDownload(Context context) {
        try {
            SharedPreferences prefserences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return prefserences.getBoolean("exit_download", true);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "exit_download");
        }

        return false;
    }


    /**
     * Paired with is3GNoImage; on failure the key is removed so the next read gives its default of
     * false.
     */
    public static void set3GNoImage(Context context, boolean isEnable) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putBoolean("SETTINGS_3G_NO_IMAGE", isEnable);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "SETTINGS_3G_NO_IMAGE");
        }
    }

    /**
     * False both when the key is absent and when the read fails.
     */
    public static boolean is3GNoImage(Context context) {
        try {
            SharedPreferences prefserences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return prefserences.getBoolean("SETTINGS_3G_NO_IMAGE", false);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "SETTINGS_3G_NO_IMAGE");
        }

        return false;
    }

    /**
     * Uses the PreferencesUtils store, not the config file, and has no try block, so any exception
     * from the lookup reaches the caller.
     */
    public static boolean dlnaLogEnable(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        return preferences.getBoolean("settings_dlna_log", false);
    }

    /**
     * Writes to the same store dlnaLogEnable reads; on failure it only logs and leaves the key
     * untouched, unlike the config-file setters.
     */
    public static void setDlnaLog(Context context, boolean isExitDownload) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("settings_dlna_log", isExitDownload);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Stores the raw integer; getPPPlayer treats only 1 as true, so any other value, such as 2,
     * reads back as false.
     */
    public static void setPPPlayer(Context context, int isSoft) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putInt("player", isSoft);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "player");
        }
    }

    /**
     * A missing key reads as 0 and gives false; a failed read also gives false and removes the
     * key.
     */
    public static boolean getPPPlayer(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            int isSoft = config.getInt("player", 0);
            if (isSoft == 1)
                return true;
            else
                return false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "player");
        }

        return false;
    }

    /**
     * Null when nothing is stored, after reset, or when the read fails.
     */
    public static String getPlayFirst(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return sp.getString("play_first", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "play_first");
        }

        return null;
    }

    /**
     * A null argument removes the entry, which is how reset clears it.
     */
    public static void setPlayFirst(Context context, String playFirst) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("play_first", playFirst);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "play_first");
        }
    }


    /**
     * Null when nothing is stored, after reset, or when the read fails.
     */
    public static String getEPGFirst(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return sp.getString("epg_first", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "epg_first");
        }

        return null;
    }

    /**
     * A null argument removes the entry, which is how reset clears it.
     */
    public static void setEPGFirst(Context context, String epgFirst) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("epg_first", epgFirst);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "epg_first");
        }
    }

    /**
     * Stored as given with no format check; null removes the entry.
     */
    public static void setGeoid(Context context, String geoid) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("geoid", geoid);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "geoid");
        }
    }

    /**
     * Null when no geoid has been saved or the read fails.
     */
    public static String getGeoid(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return sp.getString("geoid", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "geoid");
        }

        return null;
    }

    /**
     * Both the missing-key default and the failure fallback are LEVEL_HIGHPROFILE, so callers
     * never see null here.
     */
    public static String getP2PLevel(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getString("p2p_level", LEVEL_HIGHPROFILE);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "p2p_level");
        }

        return LEVEL_HIGHPROFILE;
    }

    /**
     * No check against LEVEL_BASELINE or LEVEL_HIGHPROFILE; any string is stored and later
     * returned unchanged.
     */
    public static void setP2PLevel(Context context, String level) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("p2p_level", level);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "p2p_level");
        }
    }

    /**
     * The caller's default is returned both when the key is missing and when the read fails.
     */
    public static String getP2PPlaymode(Context context, String defaultPlayMode) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getString("p2p_playmode", defaultPlayMode);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "p2p_playmode");
        }

        return defaultPlayMode;
    }

    /**
     * Shorthand with PLAYMODE_CDN, "0", as the default.
     */
    public static String getP2PPlaymode(Context context) {
        return getP2PPlaymode(context, PLAYMODE_CDN);
    }

    /**
     * Any string is accepted; nothing restricts it to the PLAYMODE_ constants.
     */
    public static void setP2PPlaymode(Context context, String playmode) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("p2p_playmode", playmode);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "p2p_playmode");
        }
    }

    /**
     * -1 marks no start time or a failed read; the value reset stores is milliseconds since boot
     * from elapsedRealtime.
     */
    public static long getStartTime(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getLong("start_time", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "start_time");
        }

        return -1;
    }

    /**
     * Overwritten by reset on each new session.
     */
    public static void setStartTime(Context context, long startTime) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("start_time", startTime);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "start_time");
        }
    }

    /**
     * -1 means no tab has been saved or the read failed.
     */
    public static int getLastSelectedDownloadTab(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getInt("last_selected_download_tab", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "last_selected_download_tab");
        }

        return -1;
    }

    /**
     * Stores the index as given; no range check against the number of tabs.
     */
    public static void setLastSelectedDownloadTab(Context context, int tab) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putInt("last_selected_download_tab", tab);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "last_selected_download_tab");
        }
    }

    /**
     * -1 when absent; reset writes 0, so after a reset this reads 0 rather than -1.
     */
    public static long getPlayTime(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getLong("play_time", -1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "play_time");
        }

        return -1;
    }

    /**
     * Reset calls this with 0.
     */
    public static void setPlayTime(Context context, long playTime) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putLong("play_time", playTime);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "play_time");
        }
    }

    /**
     * Same contract as getP2PPlaymode: the caller's default for a missing key or a failure.
     */
    public static String getPlayerSoftwareDecode(Context context, String defaultPlayer) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            return config.getString("player_software_decode", defaultPlayer);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "player_software_decode");
        }

        return defaultPlayer;
    }

    /**
     * Stored as a string under player_software_decode; null removes the entry.
     */
    public static void setPlayerSoftwareDecode(Context context, String playmode) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putString("player_software_decode", playmode);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "player_software_decode");
        }
    }

    /**
     * Reads CLD_MODE from the PreferencesUtils store; on an exception it returns the default
     * without logging and without removing the key.
     */
    public static String getCldMode(Context context, String defaultMode) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(context);
            return preferences.getString(CLD_MODE, defaultMode);
        } catch (Exception e) {
            return defaultMode;
        }
    }

    /**
     * Same handling as getCldMode: the default comes back silently on any exception and the stored
     * value is left as it is.
     */
    public static String getBlackChannels(Context context, String defaultChannels) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(context);
            return preferences.getString(BLACK_CHANNELS, defaultChannels);
        } catch (Exception e) {
            return defaultChannels;
        }
    }

    /**
     * Recovery step used by every config-file accessor after a failure; if the removal itself
     * fails it only logs, and the calling accessor still returns its own default.
     */
    private static void removeConfigValue(Context context, String key) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.remove(key);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * Keys in the PreferencesUtils store read by getCloudControl, isAppRencommendEnabled,
     * isPushOpen, getPushDefault, getCldMode and getBlackChannels respectively.
     */
    public static final String CLDCTRL_WAY = "cldctrl_way";
    public static final String CLDCTRL_SOFTSHOW = "cldctrl_softShow";
    public static final String CLDCTRL_PUSH_GETUI = "cldctrl_push_getui";
    public static final String CLDCTRL_PUSH_DEFAULT = "cldctrl_push_default";
    public static final String CLD_MODE = "cld_mode";
    public static final String BLACK_CHANNELS = "black_channels";

    /**
     * CLDCTRL_UPDATE_360 and SD_MOBILE_SHOW are read by isUpdate360Open and isShowMobile;
     * DISCOVER_ACT and DISCOVER_MUSIC match the literal section names and local keys that the
     * discover red-dot methods use.
     */
    public static final String CLDCTRL_UPDATE_360 = "cldctrl_update_360";
    public static final String SD_MOBILE_SHOW = "sdmobile_show";
    public static final String DISCOVER_ACT = "huodong";
    public static final String DISCOVER_MUSIC = "music";

    /**
     * Keys in the PreferencesUtils store for the DLNA counter, network download and autoplay
     * switches and the two guide flags; SEARCH_GAME_POSITION is instead a key of the global JSON.
     */
    public static final String DLNA_OPERATE_NUM = "dlna_operate_num";
    public static final String ALLOW_3G_DOWNLOAD = "allow_3g_download";
    public static final String ALLOW_WIFI_AUTO_PLAY = "allow_wifi_auto_play";
    public static final String ALLOW_MOBILE_AUTO_PLAY = "allow_mobile_auto_play";
    public static final String TRIBLE_GUARDE = "show_trible_guarde";
    public static final String TRIBLE_GUIDE = "show_trible_guide";
    public static final String SEARCH_GAME_POSITION = "search_game_position";
    // 游戏插入位置-不插入
    public static final int SEARCH_GAME_DEFAULT = 0;
    // 游戏插入位置-插入第一个
    public static final int SEARCH_GAME_TOP = 1;

    /**
     * Reads network.allow_chinaunicom_3g from the JSON. Every fallback is true: missing file,
     * missing network object, missing flag, or a value getBoolean can't coerce, whose exception is
     * logged.
     */
    public static boolean isAllowMobileNetwork(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return true;

            // The null check and has() guard let a loaded file without this key fall through to
            // the default instead of throwing; the other JSON getters repeat the same guard.
            if (globalConfigCache != null && globalConfigCache.has("network")) {
                JSONObject o = globalConfigCache.getJSONObject("network");
                if (o.has("allow_chinaunicom_3g"))
                    return o.getBoolean("allow_chinaunicom_3g");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return true;
    }

    /**
     * True when the PreferencesUtils store has no CLDCTRL_PUSH_GETUI entry.
     */
    public static boolean isPushOpen(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ConfigUtil.CLDCTRL_PUSH_GETUI, true);
    }

    /**
     * Returns the top-level push_period integer, or 60 when the file or key is missing or the
     * value isn't an integer.
     */
    public static int getPushPeriod(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 60;

            if (globalConfigCache != null && globalConfigCache.has("push_period")) {
                return globalConfigCache.getInt("push_period");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 60;
    }

    /**
     * A non-integer localFullPlayer makes getInt throw, which is logged and also yields
     * LOCALFULLPLAYER_TRUE.
     */
    public static int getLocalFullPlayer(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return LOCALFULLPLAYER_TRUE;

            if (globalConfigCache != null && globalConfigCache.has("localFullPlayer")) {
                return globalConfigCache.getInt("localFullPlayer");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return LOCALFULLPLAYER_TRUE;
    }

    /**
     * Values expected under CLDCTRL_WAY; getCloudControl returns CLOUD_CONTROL_IGNORE, 12, when
     * none is stored.
     */
    public static final int CLOUD_CONTROL_NORMAL = 10;
    public static final int CLOUD_CONTROL_REAL = 11;
    public static final int CLOUD_CONTROL_IGNORE = 12;

    /**
     * Returns the raw dmc_status integer, so values outside the DMC_STATUS_ constants reach the
     * caller unchanged.
     */
    public static int getDMCStatus(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return DMC_STATUS_ENABLE;

            if (globalConfigCache != null && globalConfigCache.has("dmc_status")) {
                return globalConfigCache.getInt("dmc_status");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return DMC_STATUS_ENABLE;
    }

    /**
     * Nested lookup of p2p.netmode; 0 for every failure, including a missing file.
     */
    public static int getP2pNetMode(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0;

            if (globalConfigCache != null && globalConfigCache.has("p2p")) {
                JSONObject o = globalConfigCache.getJSONObject("p2p");
                if (o.has("netmode"))
                    return o.getInt("netmode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * 获取tv的P2P netmode配置，配置文件读取失败时返回-1
     */
    public static int getTVP2pNetMode(Context context) {
        // Unlike getP2pNetMode, a missing or unreadable file yields -1 while a loaded file without
        // p2p.netmode yields 0, so callers can tell the two cases apart.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return -1;

            if (globalConfigCache != null && globalConfigCache.has("p2p")) {
                JSONObject o = globalConfigCache.getJSONObject("p2p");
                if (o.has("netmode"))
                    return o.getInt("netmode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * Reads the 3gnetmode entry of the same p2p object; 0 when the file, object or entry is
     * missing.
     */
    public static int get3GP2pNetMode(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0;

            if (globalConfigCache != null && globalConfigCache.has("p2p")) {
                JSONObject o = globalConfigCache.getJSONObject("p2p");
                if (o.has("3gnetmode"))
                    return o.getInt("3gnetmode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * JSON keys are matched case-sensitively, so the entry must be written Duration inside p2p;
     * otherwise 300 is returned.
     */
    public static int getDuration(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 300;

            if (globalConfigCache != null && globalConfigCache.has("p2p")) {
                JSONObject o = globalConfigCache.getJSONObject("p2p");
                if (o.has("Duration"))
                    return o.getInt("Duration");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 300;
    }

    /**
     * Empty string, not null, when the file, the p2p object or Tomp4 is missing.
     */
    public static String getTomp4(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return "";

            if (globalConfigCache != null && globalConfigCache.has("p2p")) {
                JSONObject o = globalConfigCache.getJSONObject("p2p");
                if (o.has("Tomp4")) {
                    return o.getString("Tomp4");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return "";
    }

    /**
     * Top-level live_recommend_interface, or 1 when unavailable.
     */
    public static int getLiveRecommendInterface(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 1;

            if (globalConfigCache != null && globalConfigCache.has("live_recommend_interface")) {
                return globalConfigCache.getInt("live_recommend_interface");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 1;
    }

    /**
     * Top-level download_p2p, or 0 when unavailable.
     */
    public static int getP2PDownload(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0;

            if (globalConfigCache != null && globalConfigCache.has("download_p2p")) {
                return globalConfigCache.getInt("download_p2p");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * failover.play as a string, or null when the file, object or key is missing.
     */
    public static String getPlayFailover(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache != null && globalConfigCache.has("failover")) {
                JSONObject o = globalConfigCache.getJSONObject("failover");
                if (o.has("play")) {
                    return o.getString("play");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    /**
     * failover.epg as a string, with the same null fallbacks as getPlayFailover.
     */
    public static String getEPGFailover(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache != null && globalConfigCache.has("failover")) {
                JSONObject o = globalConfigCache.getJSONObject("failover");
                if (o.has("epg"))
                    return o.getString("epg");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    /**
     * default_ft.tv, or 2 when the file, object or entry is missing.
     */
    public static int getTVDefaultFt(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 2;

            if (globalConfigCache != null && globalConfigCache.has("default_ft")) {
                JSONObject o = globalConfigCache.getJSONObject("default_ft");
                if (o.has("tv"))
                    return o.getInt("tv");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 2;
    }

    /**
     * Falls back to a fixed built-in string when the file is unreadable or lacks mobile_phone.
     */
    public static String getMobliePhone(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return "106900000000";

            if (globalConfigCache != null && globalConfigCache.has("mobile_phone")) {
                return globalConfigCache.getString("mobile_phone");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return "106900000000";
    }

    /**
     * Falls back to a fixed built-in string when the file is unreadable or lacks mobile_sms.
     */
    public static String getMoblieSms(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return "examplebd";

            if (globalConfigCache != null && globalConfigCache.has("mobile_sms")) {
                return globalConfigCache.getString("mobile_sms");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return "examplebd";
    }


    /**
     * Stores the raw integer; isExpassport treats only 1 as true.
     */
    public static void setExpassport(Context context, int sdk) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = config.edit();
            editor.putInt("expassport", sdk);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "expassport");
        }
    }

    /**
     * A missing key reads as 1, so the default is true; a failed read also returns true after
     * removing the key.
     */
    public static boolean isExpassport(Context context) {
        try {
            SharedPreferences config = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            int isSoft = config.getInt("expassport", 1);
            if (isSoft == 1)
                return true;
            else
                return false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removeConfigValue(context, "expassport");
        }

        return true;
    }

    /**
     * Three outcomes: integer 1 gives true, any other integer gives false, and a missing file or
     * key gives true. A non-integer value makes getInt throw, which is logged and also yields
     * true.
     */
    public static boolean isUmengOpen(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return true;

            if (globalConfigCache != null && globalConfigCache.has("umeng")) {
                if (globalConfigCache.getInt("umeng") == 1)
                    return true;
                else
                    return false;
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return true;
    }


    /**
     * Top-level online_delay_seconds, or 0 when unavailable.
     */
    public static int getOnlineDelaySeconds(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0;

            if (globalConfigCache != null && globalConfigCache.has("online_delay_seconds")) {
                return globalConfigCache.getInt("online_delay_seconds");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * Top-level online_period, or 5 when unavailable.
     */
    public static int getOnlinePeriodMinutes(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 5;

            if (globalConfigCache != null && globalConfigCache.has("online_period")) {
                return globalConfigCache.getInt("online_period");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 5;
    }

    /**
     * Top-level http_timeout, or 15 when unavailable.
     */
    public static int getHttpTimeout(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 15;

            if (globalConfigCache != null && globalConfigCache.has("http_timeout")) {
                return globalConfigCache.getInt("http_timeout");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 15;
    }

    /**
     * False when the PreferencesUtils store has no CLDCTRL_SOFTSHOW entry.
     */
    public static boolean isAppRencommendEnabled(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ConfigUtil.CLDCTRL_SOFTSHOW, false);
    }

    /**
     * True only when wifi_manager.enable is exactly 1.
     */
    public static boolean isWifiManagerEnabled(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return false;

            if (globalConfigCache != null && globalConfigCache.has("wifi_manager")) {
                JSONObject obj = globalConfigCache.getJSONObject("wifi_manager");
                // This log line reads enable before the comparison does, so a wifi_manager object
                // without enable throws here and the method returns false.
                LogUtils.info("devuser WIFI_MANAGER_ENABLED " + obj.getInt("enable"));
                if (obj.getInt("enable") == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }


    /**
     * Only the outer live key is checked; if live exists but lacks backEnable, getBoolean throws,
     * the exception is logged and the result is the default true.
     */
    public static boolean isLiveSeekbackEnable(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return true;

            if (globalConfigCache != null && globalConfigCache.has("live")) {
                // getJSONObject also throws when live is not an object, which leads to the same
                // true fallback.
                return globalConfigCache.getJSONObject("live").getBoolean("backEnable");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return true;
    }

    /**
     * Returns wifi_manager.interval, or 0.0 when the file or object is missing.
     */
    public static double getWifiManagerInterval(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0.0;

            if (globalConfigCache != null && globalConfigCache.has("wifi_manager")) {
                JSONObject obj = globalConfigCache.getJSONObject("wifi_manager");
                // obj.get returns the parsed number object, and the cast needs it to be a Double.
                // A value written as 30.5 or 30.0 parses to Double and is returned, while one
                // written as 30 parses to Integer, the cast throws ClassCastException and the
                // method returns 0.0.
                LogUtils.info("devuser WIFI_MANAGER_INTERVAL " + (Double) obj.get("interval"));
                return (Double) obj.get("interval");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0.0;
    }

    /**
     * Constant true; the Context argument is not read.
     */
    public static boolean isNewPlayKey(Context context) {
        return true;
    }

    /**
     * Top-level startlogo string, or "" when unavailable.
     */
    public static String getAppStartLogo(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return "";

            if (globalConfigCache != null && globalConfigCache.has("startlogo")) {
                return globalConfigCache.getString("startlogo");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return "";
    }

    /**
     * Scans app_recommend in order and returns the url of the first entry whose id equals appid,
     * so a later entry with the same id is never reached.
     */
    public static String getAppRecommendUrl(Context context, int appid) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache != null && globalConfigCache.has("app_recommend")) {
                JSONArray array = globalConfigCache.getJSONArray("app_recommend");
                int total = array.length();
                // Entries without id are skipped; a matching entry without url makes getString
                // throw, and the method returns null.
                for (int i = 0; i < total; i++) {
                    JSONObject jobject = array.getJSONObject(i);
                    if (jobject.has("id")) {
                        int id = jobject.getInt("id");
                        if (appid == id) {
                            return jobject.getString("url");
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    /**
     * Top-level close_Feature integer, compared by callers against the EXIT_ constants; 0 when
     * unavailable.
     */
    public static int getExitType(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return 0;

            if (globalConfigCache != null && globalConfigCache.has("close_Feature")) {
                return globalConfigCache.getInt("close_Feature");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * Splits virtual_Channel.sites on commas; null when the file is unreadable.
     */
    public static String[] getAvailableSiteId(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache == null)
                return null;

            // For example "1,5,9" gives three elements and "1,5," gives two, because split drops
            // trailing empty strings. A missing sites string reads as "", which splits to one
            // empty element; a missing virtual_Channel object makes optJSONObject return null, the
            // call on it throws, and null is returned.
            return globalConfigCache.optJSONObject("virtual_Channel").optString("sites").split(",");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    /**
     * Reads virtual_Channel.loadingbackgroud; null when the file is unreadable.
     */
    public static String getVirtualADUrl(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache == null)
                return null;

            // optString gives "" when only the inner key is missing; a missing virtual_Channel
            // object leads to an exception and the null fallback.
            return globalConfigCache.optJSONObject("virtual_Channel").optString("loadingbackgroud");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;

    }

    /**
     * Top-level update_91 boolean; false when unavailable or not coercible to a boolean.
     */
    public static boolean isUpdate91Open(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return false;

            if (globalConfigCache != null && globalConfigCache.has("update_91")) {
                return globalConfigCache.getBoolean("update_91");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }

    /**
     * Top-level samsung_s6 boolean; false when unavailable or not coercible to a boolean.
     */
    public static boolean isShowSamsungS6(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return false;

            if (globalConfigCache != null && globalConfigCache.has("samsung_s6")) {
                return globalConfigCache.getBoolean("samsung_s6");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }

    /**
     * getString coerces non-string values, so a number stored under vas_abtest is returned as its
     * text.
     */
    public static String getVasABTest(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return VAS_ABTEST_A;

            if (globalConfigCache != null && globalConfigCache.has("vas_abtest")) {
                return globalConfigCache.getString("vas_abtest");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return VAS_ABTEST_A;
    }

    /**
     * Returns 0 when the cache is already set or has just been filled, and GLOBALCONFIG_FILE_ERROR
     * otherwise. A failure leaves the cache null, so each later getter call retries the file.
     */
    private static int ensureGlobalConfigLoaded(Context context) {
        if (globalConfigCache != null)
            return 0;

        try {
            FileInputStream fis = context.openFileInput("globalConfig.txt");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int c;
            // Reads one byte at a time into an in-memory buffer until end of file.
            while ((c = fis.read()) != -1)
                os.write(c);
            // Decodes the bytes with the platform default charset, which on Android is UTF-8.
            String jsonConfig = os.toString();
            fis.close();
            os.close();

            // Assigned only after a complete parse, so a malformed file never leaves a partial
            // object in the cache.
            globalConfigCache = new JSONObject(jsonConfig);
        } catch (Exception e) {
            // Covers a missing file from openFileInput as well as read and JSON parse errors; only
            // the message is logged.
            LogUtils.error(e.toString());
            return GLOBALCONFIG_FILE_ERROR;
        }

        return 0;
    }

    /**
     * optBoolean returns false for a value it can't read as a boolean, so a bad entry gives false
     * without an exception.
     */
    public static boolean isIResearchOpen(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return false;

            if (globalConfigCache != null && globalConfigCache.has("iresearch")) {
                return globalConfigCache.optBoolean("iresearch");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }

    // tv推送控制模式
    public static int getTVControlMode(Context context) {
        // optInt returns 0 when controlMode can't be coerced to an integer, matching the other
        // fallbacks here.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return 0;
            }
            // 防止json文件出现空的情况
            if (globalConfigCache !=null && globalConfigCache.has("controlMode")) {
                return globalConfigCache.optInt("controlMode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return 0;
    }

    /**
     * Returns CLOUD_CONTROL_IGNORE when no mode has been stored.
     */
    public static int getCloudControl(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getInt(ConfigUtil.CLDCTRL_WAY, CLOUD_CONTROL_IGNORE);
    }
    /**
     * A missing CLDCTRL_PUSH_DEFAULT reads as 1 and gives true; any other stored integer gives
     * false.
     */
    public static boolean getPushDefault(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        if (preferences.getInt(ConfigUtil.CLDCTRL_PUSH_DEFAULT, 1) == 1)
            return true;

        return false;
    }

    /**
     * False when no CLDCTRL_UPDATE_360 entry is stored.
     */
    public static boolean isUpdate360Open(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ConfigUtil.CLDCTRL_UPDATE_360, false);
    }

    /**
     * Only a stored 1 gives true; a missing entry reads as 0.
     */
    public static boolean isShowMobile(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        if (preferences.getInt(ConfigUtil.SD_MOBILE_SHOW, 0) == 1)
            return true;

        return false;
    }

    /**
     * Parses globalConfig.txt into a new object on each call, without reading or filling
     * globalConfigCache. Returns null when the file can't be opened or parsed, and changes made to
     * the returned object are not seen by the cached getters.
     */
    public static JSONObject getLocalGlobalConfig(Context context) {

        JSONObject globalConfig = null;

        try {
            FileInputStream fis = context.openFileInput("globalConfig.txt");
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int c;
            while ((c = fis.read()) != -1)
                os.write(c);
            String jsonConfig = os.toString();
            fis.close();
            os.close();

            globalConfig = new JSONObject(jsonConfig);
        } catch (Exception e) {
            LogUtils.error(e.toString());

        }

        return globalConfig;
    }

    /**
     * Constant null; the Context argument is not read.
     */
    public static String getUnicomIP(Context context) {
        return null;
    }

    /**
     * 配置中的version包含当前版本名时返回true
     */
    public static boolean showWorldCup(Context context) {
        // Returns false when the file is unreadable or has no version entry.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return false;
            }

            if (globalConfigCache != null && globalConfigCache.has("version")) {
                String version = globalConfigCache.optString("version");
                String sVersion = getVersion(context);
                // The test is a substring match: with version "5.1.0,5.2.0", an app versionName of
                // "5.2.0" matches, and so would "5.2". An empty versionName from a failed
                // getVersion is excluded first, because every string contains "".
                if (version != null && !"".equals(sVersion) && version.contains(sVersion)) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return false;
    }


    /**
     * Looks up this package's versionName through the PackageManager; on failure it prints the
     * stack trace and returns "", which showWorldCup treats as no match.
     */
    public static String getVersion(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return "";
    }

    /**
     * Constant false; the Context argument is not read.
     */
    public static boolean isShowLaunchGame(Context context) {
        return false;
    }

    /**
     * Returns discover_reddot.huodong.time only while that section's isShow is true; with isShow
     * false or missing the result is null, and a shown section without time gives "".
     * optJSONObject returns null for a missing or non-object entry, which the null checks handle
     * without throwing.
     */
    public static String getDiscoverActTime(Context context) {

        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return null;
            }

            if (globalConfigCache != null && globalConfigCache.has("discover_reddot")) {
                JSONObject reddot = globalConfigCache.optJSONObject("discover_reddot");
                if (reddot != null) {
                    JSONObject section = reddot.optJSONObject("huodong");
                    if (section != null && section.optBoolean("isShow")) {
                        return section.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return null;

    }

    /**
     * Same lookup as getDiscoverActTime on the sn818 section of discover_reddot.
     */
    public static String get818ActTime(Context context) {

        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return null;
            }

            if (globalConfigCache != null && globalConfigCache.has("discover_reddot")) {
                JSONObject reddot = globalConfigCache.optJSONObject("discover_reddot");
                if (reddot != null) {
                    JSONObject section = reddot.optJSONObject("sn818");
                    if (section != null && section.optBoolean("isShow")) {
                        return section.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return null;
    }

    /**
     * "" until set818ActTimeLocal stores a time; a value that differs from get818ActTime means the
     * remote time has changed since the last store.
     */
    public static String get818ActTimeLocal(Context context) {
        return PreferencesUtils.getPreferences(context).getString("sn818", "");
    }

    /**
     * Copies the current remote time into the local store. When the remote lookup gives null,
     * because the section is hidden or the file is missing, putString(null) removes the key and
     * get818ActTimeLocal then returns "".
     */
    public static void set818ActTimeLocal(Context context) {
        String time = get818ActTime(context);
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("sn818", time);
        editor.commit();
    }


    /**
     * "" until setDiscoverActTimeLocal stores a time under huodong.
     */
    public static String getDiscoverActTimeLocal(Context context) {
        return PreferencesUtils.getPreferences(context).getString("huodong", "");
    }

    /**
     * Copies getDiscoverActTime into the local store; a null time removes the key, so the local
     * read returns "" again.
     */
    public static void setDiscoverActTimeLocal(Context context) {
        String time = getDiscoverActTime(context);
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("huodong", time);
        editor.commit();
    }

    /**
     * 获取发现页音乐红点的时间
     */
    public static String getDiscoverMusicTime(Context context) {
        // Same lookup as getDiscoverActTime, on the music section of discover_reddot.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return null;
            }

            if (globalConfigCache != null && globalConfigCache.has("discover_reddot")) {
                JSONObject reddot = globalConfigCache.optJSONObject("discover_reddot");
                if (reddot != null) {
                    JSONObject section = reddot.optJSONObject("music");
                    if (section != null && section.optBoolean("isShow")) {
                        return section.optString("time");
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return null;
    }

    /**
     * "" until setDiscoverMusicTimeLocal stores a time under music.
     */
    public static String getDiscoverMusicTimeLocal(Context context) {
        return PreferencesUtils.getPreferences(context).getString("music", "");
    }

    /**
     * Copies getDiscoverMusicTime into the local store; a null time removes the key.
     */
    public static void setDiscoverMusicTimeLocal(Context context) {
        String time = getDiscoverMusicTime(context);
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("music", time);
        editor.commit();
    }

    /**
     * optBoolean gives false for a value it can't read as a boolean, so only a true webp enables
     * it.
     */
    public static boolean isWebpOpen(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return false;
            }

            if (globalConfigCache != null && globalConfigCache.has("webp")) {
                return globalConfigCache.optBoolean("webp");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return false;
    }

    /**
     * Stores num as the new count rather than adding it to the stored one, so raising the count by
     * one takes getDlnaOperate(context) + 1 as the argument.
     */
    public static void increaseDlnaOprate(Context context, int num) {
        try {
            SharedPreferences preferences = PreferencesUtils.getPreferences(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(DLNA_OPERATE_NUM, num);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * 0 when no count has been stored.
     */
    public static int getDlnaOperate(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        return preferences.getInt(DLNA_OPERATE_NUM, 0);
    }

    /**
     * Mobile-network downloads are off until setMobileDownloadEnabled stores true.
     */
    public static boolean isMobileDownloadEnabled(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ALLOW_3G_DOWNLOAD, false);
    }

    /**
     * Writes with no try block, so an exception from the store reaches the caller.
     */
    public static void setMobileDownloadEnabled(Context context, boolean enable) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ALLOW_3G_DOWNLOAD, enable);
        editor.commit();
    }

    /**
     * Wi-Fi autoplay defaults to on when nothing is stored.
     */
    public static boolean isWifiAutoplayEnabled(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ALLOW_WIFI_AUTO_PLAY, true);
    }

    public static void setWifiAutoplayEnabled(Context context, boolean enable) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ALLOW_WIFI_AUTO_PLAY, enable);
        editor.commit();
    }

    /**
     * Mobile-network autoplay defaults to off when nothing is stored.
     */
    public static boolean isMobileAutoplayEnabled(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(ALLOW_MOBILE_AUTO_PLAY, false);
    }

    public static void setMobileAutoplayEnabled(Context context, boolean enable) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ALLOW_MOBILE_AUTO_PLAY, enable);
        editor.commit();
    }

    /**
     * True until closeTribleGuarde writes false; nothing in this class sets it back to true.
     */
    public static boolean showTribleGuarde(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(TRIBLE_GUARDE, true);
    }

    /**
     * One-way switch: after this, showTribleGuarde returns false.
     */
    public static void closeTribleGuarde(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TRIBLE_GUARDE, false);
        editor.commit();
    }

    /**
     * True until closeTribleGuide writes false; nothing in this class sets it back to true.
     */
    public static boolean showTribleGuide(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);

        return preferences.getBoolean(TRIBLE_GUIDE, true);
    }

    public static void closeTribleGuide(Context context) {
        SharedPreferences preferences = PreferencesUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(TRIBLE_GUIDE, false);
        editor.commit();
    }


    /**
     * Copies playservers into a String array in order; null when the file is unreadable or the key
     * is missing.
     */
    public static String[] getPlayUrls(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache != null && globalConfigCache.has("playservers")) {
                JSONArray array = globalConfigCache.getJSONArray("playservers");
                // An empty array also returns null rather than a zero-length array, so a non-null
                // result always has at least one element.
                if (array.length() > 0) {
                    String[] urls = new String[array.length()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = array.getString(i);
                    }

                    return urls;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    /**
     * Same copy as getPlayUrls for epgservices, including null for an empty array.
     */
    public static String[] getEpgUrls(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR)
                return null;

            if (globalConfigCache != null && globalConfigCache.has("epgservices")) {
                JSONArray array = globalConfigCache.getJSONArray("epgservices");
                if (array.length() > 0) {
                    String[] urls = new String[array.length()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = array.getString(i);
                    }

                    return urls;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }

        return null;
    }

    //手册图文详解的H5页面链接
    public static String getAppStartManualUrl(Context context) {

        // start_manual_h5 as a string, or "" when the file or key is missing.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return "";
            }
            if (globalConfigCache != null && globalConfigCache.has("start_manual_h5")) {
                return globalConfigCache.optString("start_manual_h5");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return "";
    }

    /**
     * null when the file or key is missing; a present key is read with optString.
     */
    public static String getVipBuyPayWay(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return null;
            }
            if (globalConfigCache != null && globalConfigCache.has("vip_buy_pay_way")) {
                return globalConfigCache.optString("vip_buy_pay_way", "");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e), e);
        }

        return null;
    }

    /**
     * reward_share_url as a string, or "" when the file or key is missing or the read throws.
     */
    public static String getRewardShareUrl(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return "";
            }

            if (globalConfigCache != null && globalConfigCache.has("reward_share_url")) {
                return globalConfigCache.getString("reward_share_url");
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return "";
    }

    //0: 不插入    1: 插入第一个
    public static int getSearchGamePosition(Context context) {
        // Returns the raw integer, so values other than SEARCH_GAME_DEFAULT and SEARCH_GAME_TOP
        // reach the caller unchanged; 0 when unavailable.
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return 0;
            }

            if (globalConfigCache != null && globalConfigCache.has(SEARCH_GAME_POSITION)) {
                return globalConfigCache.getInt(SEARCH_GAME_POSITION);
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }

        return 0;
    }

    /**
     * False when the file or block_tip is missing or the value isn't an integer.
     */
    public static boolean isBlockTipEnable(Context context) {
        try {
            int ret = ensureGlobalConfigLoaded(context);
            if (ret == GLOBALCONFIG_FILE_ERROR) {
                return false;
            }

            if (globalConfigCache != null && globalConfigCache.has("block_tip")) {
                // Any nonzero integer, such as 2, counts as enabled.
                return globalConfigCache.getInt("block_tip") != 0;
            }
        } catch (Exception e) {
            LogUtils.error(String.valueOf(e));
        }
        return false;
    }



}
