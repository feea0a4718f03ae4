/*
 * Keeps player settings in one private SharedPreferences file and reads server-sent options from a
 * JSON document held both in the static globalConfig field and in the app-private file
 * globalConfig.txt. Setters write one key and commit, while most preference getters return a fixed
 * default and, when a read throws, log it and delete the key so later reads fall back cleanly.
 * downloadConfig fetches the JSON over HTTP, normalizes its vas_abtest value, writes the file and
 * then replaces the static copy. Each getter that reads globalConfig first calls loadGlobalConfig,
 * which parses the file only while the static copy is null, then returns the requested field or a
 * default when the file, key or type is missing. reset clears the static copy so the next such
 * getter re-reads the file.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigUtil {

	/**
	 * Name of the SharedPreferences file opened by getPreferences; every setter and nearly every
	 * preference getter here goes through it, while getPPI reads the app's default preferences
	 * instead.
	 */
	public final static String PPTV_SDK_CONFIG_DEFAULT_NAME = "_pptv_play_sdk_config";
    
    /**
     * Play-mode codes are strings because they are stored under p2p_playmode by setP2PPlaymode and
     * read back with getString.
     */
    public final static String PLAYMODE_CDN = "0";
    public final static String PLAYMODE_OUR = "1";
    public final static String PLAYMODE_RTSP_ES = "2";
    public final static String PLAYMODE_HTTP_M3U8 = "3";
    public final static String PLAYMODE_HTTP_MP4 = "4";
    public final static String PLAYMODE_SOFTDECODE_M3U8 = "5";
    
    //P2P Level
    public final static String LEVEL_BASELINE = "1";// BASELINE
    /**
     * LEVEL_HIGHPROFILE is the fallback getP2PLevel returns when p2p_level is unset or unreadable.
     */
    public final static String LEVEL_HIGHPROFILE = "2";// HIGHPROFILE
    
    /**
     * Netmode values: getTVP2pNetMode falls back to SDK_MODE_CLOSE, while getP2pNetMode and
     * get3GP2pNetMode fall back to SDK_MODE_OPEN.
     */
    public final static int SDK_MODE_CLOSE = 0;
    
    public final static int SDK_MODE_OPEN = 1;
    
    /**
     * Values of the dmc_status config field; getDMCStatus returns DMC_STATUS_LOGIN (2) when the
     * field is absent.
     */
    public final static int DMC_STATUS_DISABLE = 0;
    
    public final static int DMC_STATUS_ENABLE = 1;
    
    public final static int DMC_STATUS_LOGIN = 2;
    
    public final static int DMC_STATUS_VIP = 3;
    
    /**
     * Values of the localFullPlayer config field; getLocalFullPlayer returns LOCALFULLPLAYER_TRUE
     * when it is absent.
     */
    public final static int LOCALFULLPLAYER_TRUE = 1;
    
    public final static int LOCALFULLPLAYER_FALSE = 0;
    
    public final static int CATEGORY_DIMENSION_LOCAL = 1;
    
    public final static int CATEGORY_DIMENSION_CMS = 0;
    
    /**
     * Values of the close_Feature config field; getExitType returns 0, equal to EXIT_DIRECTLY,
     * when the field is missing.
     */
    public final static int EXIT_DIRECTLY = 0;
    
    public final static int EXIT_CHECK_UPDATE = 1;
    
    public final static int EXIT_AD_UPDATE = 2;
    
    /**
     * The only vas_abtest values downloadConfig accepts; any other downloaded value is replaced by
     * VAS_ABTEST_A before the JSON is saved.
     */
    public final static String VAS_ABTEST_A = "a";
    
    public final static String VAS_ABTEST_B = "b";
    
    public final static String VAS_ABTEST_C = "c";
    
    /**
     * Returned by loadGlobalConfig when globalConfig.txt can't be opened or parsed, and passed on
     * by getTVP2pNetMode so its caller can tell a missing file from a missing field.
     */
    public final static int GLOBALCONFIG_FILE_ERROR = -1;
    
    // 下发控制信息的节点
    private static JSONObject globalConfig = null;
    /**
     * These CLDCTRL keys name entries in the preference file, not fields of the global config;
     * getCloudControl, isAppRencommendEnabled, isPushOpen, getPushDefault and isUpdate360Open read
     * them directly.
     */
    public static final String CLDCTRL_WAY = "cldctrl_way"; // ||IGNORE, R, N
    public static final String CLDCTRL_SOFTSHOW = "cldctrl_softShow"; // 应用推荐开@关
    public static final String CLDCTRL_PUSH_GETUI = "cldctrl_push_getui"; // GETUI推送开关
    public static final String CLDCTRL_PUSH_DEFAULT = "cldctrl_push_default"; // PUSH默认状态
    /**
     * CLD_MODE and BLACK_CHANNELS equal the literal keys that getCldMode and getBlackChannels
     * read.
     */
    public static final String CLD_MODE = "cld_mode";
    public static final String BLACK_CHANNELS = "black_channels";
    public static final String CLDCTRL_UPDATE_360 = "cldctrl_update_360";
    
    /**
     * Quality levels; getVideoQualityPref returns VIDEO_HIGH_DENSITY when VIDEO_QUALITY has never
     * been written.
     */
    public static final int VIDEO_HIGH_DENSITY = 1;
	public static final int VIDEO_LOW_DENSITY = 2;
    
    /**
     * 默认视频清晰度设置
     */
    public static final String VIDEO_QUALITY_PREF = "VIDEO_QUALITY";
    
    /**
     * 控制方式
     */
    public static final int CLOUD_CONTROL_NORMAL = 10;
    /**
     * getCloudControl returns CLOUD_CONTROL_IGNORE (12) when cldctrl_way is unset.
     */
    public static final int CLOUD_CONTROL_REAL = 11;
    public static final int CLOUD_CONTROL_IGNORE = 12;

    /**
     * 弹出暂停广告上次看广告时间
     */
    public static final String PAUSE_LAST_AD_WATCHTIME = "PAUSE_LAST_AD_WATCHTIME";

    /**
     * 播放器播放中广告上次看广告时间
     */
    public static final String PLAYER_LAST_AD_WATCHTIME = "PLAYER_LAST_AD_WATCHTIME";

    /**
     * 播放sdk so库存放目录
     */
    public static final String PPTV_SDK_SO_LIBS_DIR = "pptv_sdk_so_libs_dir";
    
    /**
     * Each of the three preference writes commits on its own; clearing globalConfig makes the next
     * config getter re-read globalConfig.txt instead of the cached object. start_time is taken
     * from elapsedRealtime, milliseconds since boot, so it compares only with other
     * elapsedRealtime readings, not with wall-clock time.
     */
    public static void reset(Context context) {
        setStartTime(context, SystemClock.elapsedRealtime());
        setPlayTime(context, 0);
        // Passing null to putString removes play_first, so getPlayFirst returns its null default
        // afterwards.
        setPlayFirst(context, null);
        globalConfig = null;
    }
    
    /**
     * Writes the flag and commits synchronously. With a null context getEditor returns null, the
     * put throws inside the try, and the catch logs and calls removePreference, which meets the
     * same null and only logs. Every setter below repeats this try, commit and remove-on-failure
     * shape.
     */
    public static void set3GNoImage(Context context, boolean noImage) {
        try {
            Editor editor = getEditor(context);
            editor.putBoolean("SETTINGS_3G_NO_IMAGE", noImage);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "SETTINGS_3G_NO_IMAGE");
        }
    }
    
    /**
     * A key that holds a non-boolean makes getBoolean throw ClassCastException; the catch removes
     * it so the next call returns false cleanly. The getters that call removePreference in their
     * catch rely on the same reasoning for their own types.
     */
    public static boolean is3GNoImage(Context context) {
        try {
            return getPreferences(context).getBoolean("SETTINGS_3G_NO_IMAGE", false);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "SETTINGS_3G_NO_IMAGE");
        }
        return false;
    }
    
    /**
     * Stores the raw int; getPPPlayer maps only the value 1 to true.
     */
    public static void setPPPlayer(Context context, int player) {
        try {
            Editor editor = getEditor(context);
            editor.putInt("player", player);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "player");
        }
    }
    
    /**
     * Example: after setPPPlayer(ctx, 1) this returns true; after setPPPlayer(ctx, 2), or with
     * nothing stored, it returns false.
     */
    public static boolean getPPPlayer(Context context) {
        try {
            int p = getPreferences(context).getInt("player", 0);
            if(p == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "player");
        }
        return false;
    }
    
    /**
     * Returns null both when play_first was never set and after reset has cleared it.
     */
    public static String getPlayFirst(Context context) {
        try {
            return getPreferences(context).getString("play_first", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "play_first");
        }
        return null;
    }
    
    public static void setPlayFirst(Context context, String player) {
        try {
        	Editor editor = getEditor(context);
            editor.putString("play_first", player);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "play_first");
        }
    }
    
    public static void setGeoid(Context context, String geoid) {
        try {
        	Editor editor = getEditor(context);
            editor.putString("geoid", geoid);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "geoid");
        }
    }
    
    public static String getGeoid(Context context) {
        try {
            return getPreferences(context).getString("geoid", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "geoid");
        }
        return null;
    }
    
    /**
     * The fallback is assigned inside the catch, so a wrongly typed stored value still yields
     * LEVEL_HIGHPROFILE.
     */
    public static String getP2PLevel(Context context) {
        String level = null;
        try {
            level = getPreferences(context).getString("p2p_level", LEVEL_HIGHPROFILE);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "p2p_level");
            level = LEVEL_HIGHPROFILE;
        }
        return level;
    }
    
	public static void setP2PLevel(Context context, String level) {
		try {
			Editor editor = getEditor(context);
			editor.putString("p2p_level", level);
			editor.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			removePreference(context, "p2p_level");
		}
	}
	
  /**
   * Reads p2p_playmode with a caller-chosen fallback, returned both when the key is absent and
   * after a failed read removes it.
   */
  public static String getP2PPlaymode(Context context, String defaultPlaymode) {
      String playmode = null;
      try {
          playmode = getPreferences(context).getString("p2p_playmode", defaultPlaymode);
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "p2p_playmode");
          playmode = defaultPlaymode;
      }
      return playmode;
  }
  
  /**
   * Ignores the preferences and returns PLAYMODE_HTTP_MP4 ("4") for any context; values written by
   * setP2PPlaymode are visible only through the two-argument overload.
   */
  public static String getP2PPlaymode(Context context) {
      return PLAYMODE_HTTP_MP4;
  }
  
  public static void setP2PPlaymode(Context context, String playmode) {
      try {
          Editor editor = getEditor(context);
          editor.putString("p2p_playmode", playmode);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "p2p_playmode");
      }
  }
  
  /**
   * Returns -1 when start_time was never written; after reset it holds the elapsedRealtime reading
   * taken at that moment.
   */
  public static long getStartTime(Context context) {
      try {
          return getPreferences(context).getLong("start_time", -1);
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "start_time");
      }
      return -1;
  }
  
  public static void setStartTime(Context context, long startTime) {
      try {
          Editor editor = getEditor(context);
          editor.putLong("start_time", startTime);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "start_time");
      }
  }
  
  /**
   * -1 means no tab has been saved yet.
   */
  public static int getLastSelectedDownloadTab(Context context) {
      try {
          return getPreferences(context).getInt("last_selected_download_tab", -1);
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "last_selected_download_tab");
      }
      return -1;
  }
  
  public static void setLastSelectedDownloadTab(Context context, int tab) {
      try {
          Editor editor = getEditor(context);
          editor.putInt("last_selected_download_tab", tab);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "last_selected_download_tab");
      }
  }
  
  /**
   * -1 when play_time was never written; reset stores 0, so the two states stay distinct.
   */
  public static long getPlayTime(Context context) {
      try {
          return getPreferences(context).getLong("play_time", -1);
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "play_time");
      }
      return -1;
  }
  
  public static void setPlayTime(Context context, long playTime) {
      try {
          Editor editor = getEditor(context);
          editor.putLong("play_time", playTime);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "play_time");
      }
  }
  
  /**
   * Same fallback pattern as the two-argument getP2PPlaymode, here for player_software_decode.
   */
  public static String getPlayerSoftwareDecode(Context context, String defaultIfNoSetting) {
      String uri = null;
      try {
          uri = getPreferences(context).getString("player_software_decode", defaultIfNoSetting);
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "player_software_decode");
          uri = defaultIfNoSetting;
      }
      return uri;
  }
  
  public static void setPlayerSoftwareDecode(Context context, String uri) {
      try {
          Editor editor = getEditor(context);
          editor.putString("player_software_decode", uri);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
          removePreference(context, "player_software_decode");
      }
  }
  
  /**
   * A failed read here is neither logged nor removed, so a wrongly typed cld_mode keeps failing
   * and keeps returning the caller's default.
   */
  public static String getCldMode(Context context, String defaultIfNoSetting) {
      String cldMode = null;
      try {
          cldMode = getPreferences(context).getString("cld_mode", defaultIfNoSetting);
      } catch (Exception e) {
          cldMode = defaultIfNoSetting;
      }
      return cldMode;
  }
  
  /**
   * Same silent fallback as getCldMode, for black_channels.
   */
  public static String getBlackChannels(Context context, String defaultIfUnset) {
      String blackChannels = null;
      try {
          blackChannels = getPreferences(context).getString("black_channels", defaultIfUnset);
      } catch (Exception e) {
          blackChannels = defaultIfUnset;
      }
      return blackChannels;
  }
  
  /**
   * Cleanup used by the catch blocks; it commits synchronously and swallows its own failure, so a
   * getter's catch cannot throw.
   */
  private static void removePreference(Context context, String key) {
      try {
          Editor editor = getEditor(context);
          editor.remove(key);
          editor.commit();
      } catch (Exception e) {
          LogUtils.error(e.toString(), e);
      }
  }
    
    /**
     * Requests the config with device, OS release, platform and channel as query parameters,
     * normalizes vas_abtest, writes globalConfig.txt and replaces the cache. Any failure is logged
     * and returns; a failure before the write leaves the file and globalConfig as they were.
     */
    public static void downloadConfig(Context context, String urlAddr, String platform, String channel) {
        try {
            Bundle params = new Bundle();
            // The three build fields are joined with |, e.g. maker X, model Y and device Z give
            // X|Y|Z.
            params.putString("devicetype", Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE);
            params.putString("osv", Build.VERSION.RELEASE);
            params.putString("platform", platform);
            params.putString("channel", channel);
            // 10 * 1000 is the timeout argument handed to HttpUtils.httpGet together with the
            // encoded query built from params.
            String cfgStr = HttpUtils.httpGet(urlAddr, HttpUtils.generateQuery(params), 10 * 1000,
            		false);
            // isEmpty covers both null and "", so an empty or failed download returns before the
            // saved config is touched.
            if (TextUtils.isEmpty(cfgStr)) {
                return;
            }
            
            // Read before the new JSON replaces globalConfig, so this is the previously saved
            // value, or a when none is saved; read afterwards, it would compare the server value
            // with itself.
            String vasAbTest = getVasABTest(context);
            // 没有或无效的vas_abtest参数时设置为默认值a
            JSONObject json = new JSONObject(cfgStr);
            // A missing vas_abtest counts as a here, but nothing is written into the JSON for it
            // unless the b rule below applies.
            String vasAbTestCfg = VAS_ABTEST_A;
            if (json.has("vas_abtest")) {
            	vasAbTestCfg = json.getString("vas_abtest");
			}
            // An unknown value such as x is overwritten with a in the JSON, while vasAbTestCfg
            // still holds x, so the b-keeping rule below does not fire for it.
            if (!(VAS_ABTEST_A.equals(vasAbTestCfg) || VAS_ABTEST_B.equals(vasAbTestCfg) || VAS_ABTEST_C
            		.equals(vasAbTestCfg))) {
            	json.put("vas_abtest", VAS_ABTEST_A);
			}
            
            // 手机上保存的是B,下发的配置保存的是A或者B,保存的配置变为B,如果服务器配置保存为C，那么处理方式就是和A一样，本地的也为A
            if (VAS_ABTEST_B.equals(vasAbTest) && VAS_ABTEST_A.equals(vasAbTestCfg)) {
            	// Worked cases as (saved, server) giving stored: (b, a) gives b; (b, missing)
            	// gives b; (b, c) gives a; (a, b) gives b; (b, x) gives a.
            	json.put("vas_abtest", VAS_ABTEST_B);
			}
            // Applied last, so a server value of c is always stored as a whatever was saved
            // before.
            if (VAS_ABTEST_C.equals(vasAbTestCfg)) {
            	json.put("vas_abtest", VAS_ABTEST_A);
            }
            
            // The normalized JSON, not the raw response, is what gets written and cached.
            cfgStr = json.toString();

            // MODE_PRIVATE replaces any existing globalConfig.txt, and getBytes encodes with the
            // platform default charset, which matches the default-charset decode in
            // loadGlobalConfig and getLocalGlobalConfig.
            FileOutputStream fileOutputStream = context.openFileOutput("globalConfig.txt", Context.MODE_PRIVATE);
            try {
                fileOutputStream.write(cfgStr.getBytes());
            } finally {
                // Closed in finally, so a failed write still releases the file before the outer
                // catch logs the error.
                fileOutputStream.close();
            }
            
            // The cache is replaced only after the write succeeds, keeping the file and
            // globalConfig in step.
            globalConfig = new JSONObject(cfgStr);
        } catch (Exception e) {
            // Logged by message only, with no stack trace attached.
            LogUtils.error("e.getMessage:" + e.getMessage());
        }
    }
    
    /**
     * Lazy loader for the static cache: returns 0 at once when globalConfig is set, otherwise
     * reads globalConfig.txt, parses it and caches it. A missing file or bad JSON is logged,
     * leaves globalConfig null and returns GLOBALCONFIG_FILE_ERROR, so the next getter tries the
     * file again. Every caller except getTVP2pNetMode ignores the return value and tests
     * globalConfig for null instead.
     */
    private static int loadGlobalConfig(Context context) {
        if (globalConfig != null) {
            return 0;
        }
        try {
            FileInputStream fis = context.openFileInput("globalConfig.txt");
            int tempByte;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // read() yields one byte as 0 to 255, or -1 at end of file, so the loop copies the
            // whole file.
            while ((tempByte = fis.read()) != -1) {
                bos.write(tempByte);
            }
            String cgStr = bos.toString();
            fis.close();
            bos.close();

            globalConfig = new JSONObject(cgStr);
            return 0;
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return GLOBALCONFIG_FILE_ERROR;
    }
    
    /**
     * Returns true unless the config has a network object whose flag is present and false; a value
     * getBoolean can't convert throws and also falls back to true.
     */
    public static boolean isAllowMobileNetwork(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("network")) {
                JSONObject networkStrategy = globalConfig.getJSONObject("network");
                if (networkStrategy.has("allow_chinaunicom_3g")) {
                    return networkStrategy.getBoolean("allow_chinaunicom_3g");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return true;
    }

    /**
     * Reads the preference file, not the global config, and has no try, so a null context makes
     * getPreferences return null and the call throws to the caller.
     */
    public static boolean isPushOpen(Context context) {
        return getPreferences(context).getBoolean(CLDCTRL_PUSH_GETUI, true);
    }

    /**
     * Falls back to 60 when the file or push_period is missing or not an integer.
     */
    public static int getPushPeriod(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("push_period")) {
                return globalConfig.getInt("push_period");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 60;
    }
    
    public static int getLocalFullPlayer(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("localFullPlayer")) {
                return globalConfig.getInt("localFullPlayer");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return LOCALFULLPLAYER_TRUE;
    }
    
    /**
     * Falls back to DMC_STATUS_LOGIN (2).
     */
    public static int getDMCStatus(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("dmc_status")) {
                return globalConfig.getInt("dmc_status");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return DMC_STATUS_LOGIN;
    }

    /**
     * Reads p2p.netmode; SDK_MODE_OPEN is returned when the file, the p2p object or the key is
     * missing.
     */
    public static int getP2pNetMode(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2pJson = globalConfig.getJSONObject("p2p");
                if (p2pJson.has("netmode")) {
                    return p2pJson.getInt("netmode");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return SDK_MODE_OPEN;
    }

    /**
     * Three outcomes: GLOBALCONFIG_FILE_ERROR (-1) when nothing is cached and globalConfig.txt
     * can't be loaded, p2p.netmode when present, and SDK_MODE_CLOSE (0) otherwise. A config cached
     * by downloadConfig counts as loaded, since loadGlobalConfig returns 0 from the cache before
     * touching the file.
     */
    public static int getTVP2pNetMode(Context context) {
        try {
        	int result = loadGlobalConfig(context);
        	if(GLOBALCONFIG_FILE_ERROR == result){
        		return GLOBALCONFIG_FILE_ERROR;
        	}else{
                if (globalConfig != null && globalConfig.has("p2p")) {
                    JSONObject p2pJson = globalConfig.getJSONObject("p2p");
                    if (p2pJson.has("netmode")) {
                        return p2pJson.getInt("netmode");
                    }
                }
        	}
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return SDK_MODE_CLOSE;
    }

    /**
     * Same lookup as getP2pNetMode but on the 3gnetmode key of the p2p object.
     */
    public static int get3GP2pNetMode(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2pJson = globalConfig.getJSONObject("p2p");
                if (p2pJson.has("3gnetmode")) {
                    return p2pJson.getInt("3gnetmode");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return SDK_MODE_OPEN;
    }

    /**
     * p2p的启动时长
     * 
     * @return
     */
    public static int getDuration(Context context) {
        // 300 stays when p2p.Duration is missing; if getInt throws, the assignment never happens
        // and 300 is returned as well.
        int duration = 300;
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2pJson = globalConfig.getJSONObject("p2p");
                if (p2pJson.has("Duration")) {
                    duration = p2pJson.getInt("Duration");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return duration;
    }

    /**
     * Returns an empty string, not null, when p2p.Tomp4 is absent.
     */
    public static String getTomp4(Context context) {
        String url = "";
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("p2p")) {
                JSONObject p2pJson = globalConfig.getJSONObject("p2p");
                if (p2pJson.has("Tomp4")) {
                    url = p2pJson.getString("Tomp4");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return url;
    }

    public static int getLiveRecommendInterface(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("live_recommend_interface")) {
                return globalConfig.getInt("live_recommend_interface");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 1;
    }
    
    public static int getP2PDownload(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("download_p2p")) {
                return globalConfig.getInt("download_p2p");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }
    
    /**
     * Reads failover.play; null when the file, object or key is missing.
     */
    public static String getPlayFailover(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("failover")) {
                JSONObject failoverJson = globalConfig.getJSONObject("failover");
                if (failoverJson.has("play")) {
                    return failoverJson.getString("play");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }
    
    /**
     * Reads default_ft.tv, falling back to 2.
     */
    public static int getTVDefaultFt(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("default_ft")) {
                JSONObject ftJson = globalConfig.getJSONObject("default_ft");
                if (ftJson.has("tv")) {
                    return ftJson.getInt("tv");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 2;
    }
    
    /**
     * Returns the mobile_phone config string, or the built-in default when the file or key is
     * missing.
     */
    public static String getMobliePhone(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("mobile_phone")) {
                return globalConfig.getString("mobile_phone");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return "106900000000";
    }
    
    /**
     * Same lookup for mobile_sms, with its own built-in default.
     */
    public static String getMoblieSms(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("mobile_sms")) {
                return globalConfig.getString("mobile_sms");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return "examplesms";
    }

    public static void setExpassport(Context context, int expassport) {
        try {
            Editor editor = getEditor(context);
            editor.putInt("expassport", expassport);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "expassport");
        }
    }

    /**
     * A missing expassport counts as 1, so this is true until a value other than 1 is stored.
     */
    public static boolean isExpassport(Context context) {
        try {
            int expassport = getPreferences(context).getInt("expassport", 1);
            if (expassport == 1) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "expassport");
        }
        return true;
    }

    /**
     * Absent umeng means true; when present, only the integer 1 means true, so 0 or 2 give false.
     */
    public static boolean isUmengOpen(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("umeng")) {
                int umeng = globalConfig.getInt("umeng");
                if (umeng == 1) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return true;
    }

    public static int getOnlineDelaySeconds(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("online_delay_seconds")) {
                return globalConfig.getInt("online_delay_seconds");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 10;
    }

    /**
     * Returns online_period as stored, default 5.
     */
    public static int getOnlinePeriodMinutes(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("online_period")) {
                return globalConfig.getInt("online_period");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 5;
    }

    public static int getHttpTimeout(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("http_timeout")) {
                return globalConfig.getInt("http_timeout");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 5;
    }

    public static boolean isAppRencommendEnabled(Context context) {
        return getPreferences(context).getBoolean(CLDCTRL_SOFTSHOW, true);
    }
    
    /**
     * True only when wifi_manager.enable is the integer 1; if wifi_manager exists without enable,
     * the getInt in the log line throws and false is returned.
     */
    public static boolean isWifiManagerEnabled(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("wifi_manager")) {
            	JSONObject jsonObject = globalConfig.getJSONObject("wifi_manager");
            	LogUtils.info("devlog WIFI_MANAGER_ENABLED "+jsonObject.getInt("enable"));
            	if(jsonObject.getInt("enable") ==1){
            		return true;
            	}else{
            		return false;
            	}
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }
    
    /**
     * If live exists but lacks backEnable, getBoolean throws and the catch yields true, the same
     * as when live is absent.
     */
    public static boolean isLiveSeekbackEnable(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("live")) {
                JSONObject liveFeatureJson = globalConfig.getJSONObject("live");
                return liveFeatureJson.getBoolean("backEnable");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return true;
    }
    
    /**
     * The interval must have been parsed as a Double, e.g. 1.5; any other type makes the cast
     * throw and 0 is returned, as when wifi_manager is absent.
     */
    public static double getWifiManagerInterval(Context context) {
    	 try {
             loadGlobalConfig(context);
             if (globalConfig != null && globalConfig.has("wifi_manager")) {
            	JSONObject jsonObject = globalConfig.getJSONObject("wifi_manager");
            	LogUtils.info("devlog WIFI_MANAGER_INTERVAL "+(Double)jsonObject.get("interval"));
            	return (Double)jsonObject.get("interval");
             }
         } catch (Exception e) {
             LogUtils.error(e.toString(), e);
         }
         return 0;
    }
    
    /**
     * Scans app_recommend in order and returns the url of the first entry whose id equals softId;
     * entries without id are skipped and null comes back when none match. A matching entry lacking
     * url makes getString throw, which also yields null.
     */
    public static String getAppRecommendUrl(Context context, int softId) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("app_recommend")) {
                JSONArray appRecommendJson = globalConfig.getJSONArray("app_recommend");
                int len = appRecommendJson.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObject = appRecommendJson.getJSONObject(i);
                    if (jsonObject.has("id")) {
                        int id = jsonObject.getInt("id");
                        if (softId == id) {
                            return jsonObject.getString("url");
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
     * Returns true for any context.
     */
    public static boolean isNewPlayKey(Context context) {
        return true;
    }

    /**
     * 获取软件关闭功能类型
     */
    public static int getExitType(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("close_Feature")) {
                return globalConfig.getInt("close_Feature");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }

    /**
     * 获取虚拟频道的siteid
     *
     * @param context
     * @return
     */
    public static String[] getAvailableSiteId(Context context) {
        // optJSONObject and optString give null and "" instead of throwing, so a missing
        // virtual_Channel or sites yields null. Example: sites "1,2,3" becomes {"1","2","3"};
        // split drops trailing empty parts, so "1,2," gives {"1","2"}.
        try {
            loadGlobalConfig(context);
            if (globalConfig != null) {
                JSONObject jsonObject = globalConfig.optJSONObject("virtual_Channel");
                if (jsonObject != null) {
                    String sites = jsonObject.optString("sites");
                    if (TextUtils.isEmpty(sites))
                        return null;
                    return sites.split(",");
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }

    /**
     * 获取虚拟频道的启动页广告地址
     *
     * @param context
     * @return
     */
    public static String getVirtualADUrl(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig == null)
                return null;
            // optJSONObject returns null when virtual_Channel is missing, so the chained optString
            // throws and the catch returns null; an object without loadingbackgroud gives "".
            return globalConfig.optJSONObject("virtual_Channel").optString("loadingbackgroud");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }

    /**
     * 是否打开91更新
     */
    public static boolean isUpdate91Open(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("update_91")) {
                return globalConfig.getBoolean("update_91");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }

    /**
     * 移动sdk用的ab测试 如果没有找到请设置为a
     */
    public static String getVasABTest(Context context) {
        // downloadConfig only ever saves a or b, so with its file this returns one of those; a is
        // also the default when the file or key is missing. downloadConfig itself calls this to
        // learn the saved value.
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("vas_abtest")) {
                return globalConfig.getString("vas_abtest");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return "a";
    }

    /**
     * 是否打开艾瑞监测功能
     */
    public static boolean isIResearchOpen(Context context) {
        // optBoolean returns false instead of throwing when iresearch holds something it can't
        // convert.
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("iresearch")) {
                return globalConfig.optBoolean("iresearch");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return false;
    }
    
    /**
     * optInt returns 0 for a controlMode that isn't numeric.
     */
    public static int getTVControlMode(Context context) {
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("controlMode")) {
                return globalConfig.optInt("controlMode");
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return 0;
    }
    
    public static int getVideoQualityPref(Context context) {
        return getPreferences(context).getInt(VIDEO_QUALITY_PREF, VIDEO_HIGH_DENSITY);
    }
    
    public static int getCloudControl(Context context) {
        return getPreferences(context).getInt(CLDCTRL_WAY, CLOUD_CONTROL_IGNORE);
    }
    
    /**
     * cldctrl_push_default is stored as an int; only 1 means true, and 1 is also the default.
     */
    public static boolean getPushDefault(Context context) {
        int di = getPreferences(context).getInt(CLDCTRL_PUSH_DEFAULT, 1);
        if (di == 1) {
            return true;
        } else {
            return false;
        }
    }
    
    public static boolean isUpdate360Open(Context context) {
        return getPreferences(context).getBoolean(CLDCTRL_UPDATE_360, false);
    }
    
    /**
     * Reads and parses globalConfig.txt afresh on each call, neither consulting nor updating
     * globalConfig, so it reflects the file even before any getter has loaded it. Returns null
     * when the file is missing or not valid JSON.
     */
    public static JSONObject getLocalGlobalConfig(Context context) {
        try {
            FileInputStream fis = context.openFileInput("globalConfig.txt");
            int tempByte;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((tempByte = fis.read()) != -1) {
                bos.write(tempByte);
            }
            String cgStr = bos.toString();
            fis.close();
            bos.close();

            return new JSONObject(cgStr);
        } catch (Exception e) {
            LogUtils.error(e.toString());
        }
        return null;
    }
    
    /**
     * Returns null for any context.
     */
    public static String getUnicomIP(Context context) {
    	return null;
    }
    
    /**
     * Returns null for a null context; callers without a try then throw NullPointerException,
     * while those with one fall into their catch.
     */
    public static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(PPTV_SDK_CONFIG_DEFAULT_NAME, Context.MODE_PRIVATE);
    }
    
    /**
     * Builds a new Editor each call; the setters here commit it synchronously with commit rather
     * than apply.
     */
    public static Editor getEditor(Context context) {
        if (context == null) {
            return null;
        }
        return getPreferences(context).edit();
    }
    
	/**
	 * Any failure is swallowed without logging or removing the key, and 0 is returned.
	 */
	public static int getEpgOpenStatus(Context context) {
		try {
			return getPreferences(context).getInt("EPG_OPEN_STATUS_PREF", 0);
		} catch (Exception e) {
		}
		return 0;
	}
	
    
    /**
     * 保存播放器上次显示广告时间
     * 
     * @param type
     * @param nowTimeInMils
     */
    public static void putLastAdWatchTime(Context context, String type, long nowTimeInMils) {
        // type is used directly as the preference key, so each type string keeps its own
        // timestamp.
        try {
            Editor editor = getEditor(context);
            editor.putLong(type, nowTimeInMils);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, type);
        }
    }
    
    /**
     * 获得上次看广告时间
     * 
     * @param type
     * @return 
     */
    public static Long getLastAdWatchTime(Context context, String type) {
        try {
            // When the key is unset, the default is the current time in seconds since the epoch
            // rather than 0; 0 is returned only when the read throws.
            return getPreferences(context).getLong(type, System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, type);
        }
        return 0L;
    }
    
    public static void putSDKLibsDir(Context context, String sdkLibsDir) {
        try {
            Editor editor = getEditor(context);
            editor.putString(ConfigUtil.PPTV_SDK_SO_LIBS_DIR, sdkLibsDir);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, ConfigUtil.PPTV_SDK_SO_LIBS_DIR);
        }
    }
    
    public static String getSDKLibsDir(Context context) {
        try {
            // Returns "", not null, when no directory has been stored.
            return getPreferences(context).getString(ConfigUtil.PPTV_SDK_SO_LIBS_DIR, "");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, ConfigUtil.PPTV_SDK_SO_LIBS_DIR);
        }
        return "";
    }
    
    public static void setQualitySelect(Context context, int quality) {
        try {
            Editor editor = getEditor(context);
            editor.putInt("player_quality", quality);
            editor.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "player_quality");
        }
    }
    
    public static int getQualitySelect(Context context) {
        try {
            int p = getPreferences(context).getInt("player_quality", 0);
            // 默认值为0
            return p;
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "player_quality");
        }
        return 0;
    }
    
    /**
     * Copies each element of epgservices into a new array; a missing key or an empty array gives
     * null rather than a zero-length array.
     */
    public static String[] getEpgUrls(Context context){
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("epgservices")) {
                JSONArray jsonArray = globalConfig.getJSONArray("epgservices");
                if(jsonArray.length() > 0){
                    String[] sips = new String[jsonArray.length()];
                    for(int i = 0; i < sips.length; i++){
                        sips[i] = jsonArray.getString(i);
                    }
                    return sips;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }
    
    /**
     * Same copy as getEpgUrls, for playservers.
     */
    public static String[] getPlayUrls(Context context){
        try {
            loadGlobalConfig(context);
            if (globalConfig != null && globalConfig.has("playservers")) {
                JSONArray jsonArray = globalConfig.getJSONArray("playservers");
                if(jsonArray.length() > 0) {
                    String[] sips = new String[jsonArray.length()];
                    for(int i = 0; i < sips.length; i++){
                        sips[i] = jsonArray.getString(i);
                    }
                    return sips;
                }
            }
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
        }
        return null;
    }
    
    public static String getPPI(Context context) {
        try {
            // Reads ppi from the app's default SharedPreferences, not from the file the rest of
            // this class uses.
            return PreferenceManager.getDefaultSharedPreferences(context).getString("ppi", null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context, "ppi");
        }
        return null;
    }
}
