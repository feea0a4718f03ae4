/*
 * Keeps the signed-in user's account and profile state on the device through Android
 * SharedPreferences. This covers login and registration flags, profile fields, VIP flags and
 * dates, cookies and tokens, Alipay wallet data, ad and hint timestamps, cloud play-history
 * markers and tribe counters. Nearly every accessor is static and wraps one read or write in
 * try/catch. On any exception it logs, calls removePreference to delete that key, and returns a
 * fallback value. Keys are plain strings, so any two methods that use the same string share one
 * stored entry. The sign-score pair builds its key from the stored username, so it depends on
 * putUsername having run first.
 */
package com.zalnera.download.data.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zalnera.download.util.LogUtils;
import com.zalnera.download.util.PreferencesUtils;

/**
 * Static-only holder for preference keys and typed get/put pairs; the private constructor below
 * stops anyone from creating an instance.
 */
public class AccountPreferences {
	/**
	 * The stored key string can differ from the constant's identifier: SHORTCUT_PREF is stored as
	 * FAST_PREF and NICKNAME_PREF as NICK_NAME. Any migration must keep the string values, not the
	 * identifiers, or existing users lose their data.
	 */
	public static final String SHORTCUT_PREF = "FAST_PREF";
	public static final String USERNAME_PREF = "USERNAME_PREF";
	public static final String PASSWORD_PREF = "PASSWORD_PREF";
	public static final String PASSWORD_PREF_NEW = "PASSWORD_PREF_NEW";
	public static final String CONFIRM_PASSWORD_PREF = "CONFIRM_PASSWORD_PREF";
	public static final String EMAIL_PREF = "EMAIL_PREF";
	public static final String AUTH_CODE_PREF = "AUTH_CODE_PREF";
	public static final String PHONE_PREF = "PHONE_PREF";
    public static final String NICKNAME_PREF = "NICK_NAME";
    /**
     * Both spellings are kept as they are. THRID_BIND_NAME holds the same string as the private
     * BIND_THIRD_PART_NAME, so it addresses the entry written by setThridBindName.
     */
    public static final String THRID_APP_NAME = "THRID_APP_NAME";
    public static final String THRID_BIND_NAME = "THRID_BIND_NAME";
    /**
     * Key for the first-start flag. Only getFirstStart and putFirstStart use it, and both go
     * through this one field.
     */
    private static String firstStartKey = "FIRST_START_PREF";

	/**
	 * Holds the Alipay token as a string. The time it was saved is stored separately under
	 * ALIPAY_THIRD_PARTY_TOKEN_TIME, and nothing here writes the two entries together.
	 */
	public static final String ALIPAY_THIRD_PARTY_TOKEN_PREF = "ALIPAY_THIRD_PARTY_TOKEN_PREF";

	public static final String ALIPAY_THIRD_PARTY_TOKEN_TIME = "ALIPAY_THIRD_PARTY_TOKEN_TIME";

	public static final String ALIPAY_WALLET_USER_ID = "ALIPAY_WALLET_USER_ID";

	public static final String ALIPAY_WALLET_AUTH_CODE = "ALIPAY_WALLET_AUTH_CODE";

	public static final String ALIPAY_WALLET_APP_ID = "ALIPAY_WALLET_APP_ID";

	/**
	 * Boolean key read by getStartPPTVMode and written by putStartPPTVMode; it is false when never
	 * written.
	 */
	public static final String START_PPTV_FROM_ALIPAY_PREF = "START_PPTV_FROM_ALIPAY_PREF";

	/**
	 * Sentinel values for "nothing recorded". The ad-hint and game-recommendation getters return
	 * NO_RECORD_L (-1) both when the key is absent and when the read fails. A stored time of -1
	 * would therefore look the same as no record.
	 */
	public static final int NO_RECORD = -1;
	public static final long NO_RECORD_L = -1l;
	/**
	 * A second long sentinel, -2, distinct from NO_RECORD_L. None of the accessors in this class
	 * return it.
	 */
	public static final long NO_RECORD_SINCE_NOT_LOGIN = -2l;
	public static final String NO_RECORD_STR = "-1";
	/**
	 * Boolean keys behind putNoAdPrivilege/getNoAdPrivilege and
	 * putUgsupPrivilege/getUgsupPrivilege. Both read as false when unset.
	 */
	public static final String HAS_NO_AD_PRIVILEGE = "HAS_NO_AD_PRIVILEGE";
	public static final String HAS_UGSUP_PRIVILEGE = "HAS_UGSUP_PRIVILEGE";
	public static final String PLAYER_LAST_AD_WATCHTIME = "PLAYER_LAST_AD_WATCHTIME";
	public static final String PAUSE_LAST_AD_WATCHTIME = "PAUSE_LAST_AD_WATCHTIME";

	/**
	 * Private so the class is used only through its static members.
	 */
	private AccountPreferences() {
	}

	/**
	 * The caller picks the key, so one method stores any number of timestamps. On failure the same
	 * caller key is removed, which wipes whatever time was stored under it before.
	 */
	public static void putLastAdWatchTime(Context context, String Key,long lastTime) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putLong(Key, lastTime);
			// commit() writes synchronously on the calling thread and returns a boolean that is
			// ignored here. A failed write that returns false does not throw, so the catch branch
			// and its key removal do not run for it.
			edit.commit();
		} catch (Exception e) {
			// Every writer in this class follows the same recovery: log the exception, then delete
			// the key. A later read then gets the getter's default instead of a half-written or
			// wrongly typed value.
			LogUtils.error(e.toString(), e);
            removePreference(context,Key);
		}
	}

	/**
	 * Returns a boxed Long. When the key is absent the default is the current time in whole
	 * seconds, so a never-recorded key looks as if it was recorded just now.
	 */
	public static Long getLastAdWatchTime(Context context,String Key) {
		try {
			final SharedPreferences pref = PreferencesUtils
					.getPreferences(context);
			// Integer division truncates, e.g. currentTimeMillis 5,250 gives a default of 5. Times
			// passed to putLastAdWatchTime must be in seconds too for an elapsed-time check
			// against this default to make sense.
			return pref.getLong(Key, System.currentTimeMillis() / 1000);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,Key);
			// On failure this returns 0 rather than the current time. An elapsed-time check then
			// sees a very large gap, while an absent key sees a gap of about zero.
			return 0L;
		}
	}

    //   延期观看提示，上次提示时间
    public static void putLastAdFreeHintWatchTime(Context context,long lastTime) {
        // The key is a local literal repeated in getLastAdHintWatchTime. The two strings must stay
        // identical, or the getter will read -1 forever.
        String KEY = "last_time_see_ad_free_hint";
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putLong(KEY, lastTime);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,KEY);
        }
    }

    /**
     * Reads the time stored by putLastAdFreeHintWatchTime under the same literal key. It yields
     * NO_RECORD_L (-1) both when nothing was saved and when the read throws.
     */
    public static Long getLastAdHintWatchTime(Context context) {
        String KEY = "last_time_see_ad_free_hint";
        try {
            final SharedPreferences pref = PreferencesUtils
                    .getPreferences(context);
            // A stored value of another type makes getLong throw ClassCastException. That sends
            // control to the catch branch, which deletes the entry so the next call gets -1
            // cleanly.
            return pref.getLong(KEY, AccountPreferences.NO_RECORD_L);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,KEY);
            return AccountPreferences.NO_RECORD_L;
        }
    }

    //   手游推荐，上次提示时间
    public static void putLastMobileGameRecommendTime(Context context,long lastTime) {
        // Same pattern as the ad-free hint timer, with its own literal key. That key must match
        // the one in getLastMobileGameRecommendWatchTime exactly.
        String KEY = "last_time_see_mobile_game_recommend";
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putLong(KEY, lastTime);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,KEY);
        }
    }

    /**
     * Returns -1 when the recommendation time was never stored or could not be read. Callers can
     * treat both cases as "show it".
     */
    public static Long getLastMobileGameRecommendWatchTime(Context context) {
        String KEY = "last_time_see_mobile_game_recommend";
        try {
            final SharedPreferences pref = PreferencesUtils
                    .getPreferences(context);
            return pref.getLong(KEY, AccountPreferences.NO_RECORD_L);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,KEY);
            return AccountPreferences.NO_RECORD_L;
        }
    }

	/**
	 * Reads the flag stored under FAST_PREF; it is false when unset and false on failure.
	 */
	public static boolean getShortcutMode(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					SHORTCUT_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            // Deleting the key means the next read hits the plain default. A value of the wrong
            // type is therefore discarded once instead of failing on every read.
            removePreference(context,SHORTCUT_PREF);
			return false;
		}
	}

	/**
	 * Overwrites the FAST_PREF flag. Only the boolean form is written, so getShortcutMode's
	 * getBoolean matches it.
	 */
	public static void putShortcutMode(Context context, boolean isFast) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(SHORTCUT_PREF, isFast);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SHORTCUT_PREF);
		}
	}

	/**
	 * Returns an empty string when no username was saved but null when the read throws. Callers
	 * that concatenate the result, as the sign-score methods do, get "null" text in the second
	 * case.
	 */
	public static String getUsername(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					USERNAME_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,USERNAME_PREF);
			return null;
		}
	}

	/**
	 * Editor.putString with a null value removes the key, so putUsername(context, null) behaves
	 * like clearing it. The next getUsername then returns "".
	 */
	public static void putUsername(Context context, String username) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(USERNAME_PREF, username);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,USERNAME_PREF);
		}
	}

	/**
	 * Key for the auto-login flag. It reads as true when never set but false when reading fails,
	 * so a corrupted entry turns auto-login off for that call.
	 */
	private static final String AUTOLOGIN_PREF = "AUTOLOGIN_PREF";

	public static boolean getAutoLogin(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					AUTOLOGIN_PREF, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AUTOLOGIN_PREF);
			return false;
		}
	}

	/**
	 * Writes the auto-login choice. Once a value is stored, the unset default of true no longer
	 * applies.
	 */
	public static void putAutoLogin(Context context, boolean autoLogin) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(AUTOLOGIN_PREF, autoLogin);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AUTOLOGIN_PREF);
		}
	}

	/**
	 * Key for the quiet-follow flag; it reads as false when unset and on failure.
	 */
	private static final String FOLLOW_QUIETLY_PREF = "FOLLOW_QUIETLY_PREF";

	/**
	 * Reads the quiet-follow setting. A failure deletes the key, so the next read also returns
	 * false.
	 */
	public static boolean getFollowState(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					FOLLOW_QUIETLY_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,FOLLOW_QUIETLY_PREF);
			return false;
		}
	}

	/**
	 * Stores the quiet-follow choice under FOLLOW_QUIETLY_PREF.
	 */
	public static void putFollowState(Context context, boolean followQuietly) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(FOLLOW_QUIETLY_PREF, followQuietly);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,FOLLOW_QUIETLY_PREF);
		}
	}

	/**
	 * Both paths return true: an absent key and a failed read each report a first start. A
	 * corrupted entry therefore re-runs whatever the caller does on first start.
	 */
	public static boolean getFirstStart(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(firstStartKey, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,firstStartKey);
			return true;
		}
	}

	/**
	 * Callers clear the flag by passing false. Until that happens getFirstStart keeps returning
	 * true.
	 */
	public static void putFirstStart(Context context, boolean firstStart) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(firstStartKey, firstStart);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,firstStartKey);
		}
	}

	/**
	 * Key for auto-save. As with auto-login, it reads as true when unset but false if the read
	 * throws.
	 */
	private static final String AUTOSAVE_PREF = "AUTOSAVE_PREF";

	public static boolean getAutoSave(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					AUTOSAVE_PREF, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AUTOSAVE_PREF);
			return false;
		}
	}

	/**
	 * Stores the auto-save choice as a boolean, the type getAutoSave expects.
	 */
	public static void putAutoSave(Context context, boolean autoSave) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(AUTOSAVE_PREF, autoSave);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AUTOSAVE_PREF);
		}
	}

	/**
	 * Int key for gender. Both the unset default and the failure fallback are 0, so the two cases
	 * cannot be told apart.
	 */
	private static final String GENDER_PREF = "GENDER_PREF";

	public static int getGender(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(GENDER_PREF,
					0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,GENDER_PREF);
			return 0;
		}
	}

	private static final String VIP_PREF = "VIP_PREF";

	/**
	 * An empty or null vip value removes the entry instead of storing an empty string. The string
	 * literal used for the removal equals VIP_PREF.
	 */
	public static void putVip(Context context, String vip) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			// TextUtils.isEmpty is true for both null and "". Either one takes the removal branch,
			// and the edit is still committed below.
			if (TextUtils.isEmpty(vip)) {
				edit.remove("VIP_PREF");
			} else {
				edit.putString(VIP_PREF, vip);
			}

			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,VIP_PREF);
		}
	}

	/**
	 * Boolean key read back by isSVip further down.
	 */
	private static final String SVIP_PREF = "SVIP_PREF";

	/**
	 * Stores the SVIP flag as a boolean, matching isSVip's getBoolean read.
	 */
	public static void putSVip(Context context, boolean vip) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(SVIP_PREF, vip);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SVIP_PREF);
		}
	}

	/**
	 * Writes the int read by getGender. Any int is accepted as is, with no range check.
	 */
	public static void putGender(Context context, int which) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(GENDER_PREF, which);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,GENDER_PREF);
		}

	}

	/**
	 * String key for the province. Like city and birthday, clearing happens by passing an empty
	 * value, not by storing "".
	 */
	private static final String PROVINCE_PREF = "PROVINCE_PREF";

	/**
	 * With an empty or null province the key is removed, so getProvince then returns its null
	 * default.
	 */
	public static void putProvince(Context context, String province) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			if (TextUtils.isEmpty(province)) {
				edit.remove("PROVINCE_PREF");
			} else {
				edit.putString(PROVINCE_PREF, province);
			}
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PROVINCE_PREF);
		}
	}

	/**
	 * Returns null both when no province is stored and when the read fails.
	 */
	public static String getProvince(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					PROVINCE_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PROVINCE_PREF);
			return null;
		}
	}

	private static final String CITY_PREF = "CITY_PREF";

	/**
	 * Same removal rule as putProvince: empty or null deletes CITY_PREF, and anything else is
	 * stored as given.
	 */
	public static void putCity(Context context, String city) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);

			if (TextUtils.isEmpty(city)) {
				edit.remove("CITY_PREF");
			} else {
				edit.putString(CITY_PREF, city);
			}
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,CITY_PREF);
		}
	}

	/**
	 * Null means no city stored or a failed read.
	 */
	public static String getCity(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					CITY_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,CITY_PREF);
			return null;
		}
	}

	private static final String BIRTHDAY_PREF = "BIRTHDAY_PREF";

	/**
	 * The birthday is kept as an opaque string; nothing here parses or checks its format.
	 */
	public static void putBirthday(Context context, String birthday) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);

			if (TextUtils.isEmpty(birthday)) {
				edit.remove("BIRTHDAY_PREF");
			} else {
				edit.putString(BIRTHDAY_PREF, birthday);
			}
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,BIRTHDAY_PREF);
		}
	}

	/**
	 * Returns the birthday string as stored, or null if it is absent or unreadable.
	 */
	public static String getBirthday(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					BIRTHDAY_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,BIRTHDAY_PREF);
			return null;
		}
	}

    /**
     * remove key 删除对应Key 的值
     */
    private static void removePreference(Context context,String key) {
        // Has its own try/catch so it never throws. That matters because it is called from inside
        // other catch blocks, where a second exception would escape to the caller.
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            // Removes only the given key; every other entry in the preferences is untouched.
            edit.remove(key);
            edit.commit();
        } catch (Exception e) {
            // If the cleanup itself fails, it is only logged. The calling getter still returns its
            // fallback, and the bad entry may remain for the next call.
            LogUtils.error(e.toString(), e);
        }
    }

	/**
	 * Boolean key for TVIP status; it is false when unset or unreadable.
	 */
	private static final String TVIP_PREF = "TVIP_PREF";

	public static boolean getTVip(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					TVIP_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TVIP_PREF);
			return false;
		}
	}

	/**
	 * Stores the TVIP flag read by getTVip.
	 */
	public static void putTVip(Context context, boolean vip) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(TVIP_PREF, vip);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TVIP_PREF);
		}
	}

	/**
	 * login
	 */
	private static final String LOGIN_PREF = "LOGIN_PREF";

	/**
	 * Reports whether the stored login flag is set. Both an absent key and a read failure give
	 * false, meaning "not logged in".
	 */
	public static boolean getLogin(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					LOGIN_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_PREF);
			return false;
		}
	}

	/**
	 * Writes the login flag. putLogin(false) stores an explicit false; it does not remove the key.
	 */
	public static void putLogin(Context context, boolean login) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(LOGIN_PREF, login);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_PREF);
		}
	}

	/**
	 * register
	 */
	private static final String REGISTER_PREF = "REGISTER_PREF";

	/**
	 * Registration flag; it defaults to false and, like the others, is deleted after a read
	 * failure.
	 */
	public static boolean getRegister(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					REGISTER_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,REGISTER_PREF);
			return false;
		}
	}

	/**
	 * Stores the registration flag under REGISTER_PREF.
	 */
	public static void putRegister(Context context, boolean register) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(REGISTER_PREF, register);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,REGISTER_PREF);
		}
	}

	/**
	 * score
	 */
	private static final String SCORE_PREF = "SCORE_PREF";

	/**
	 * The score is stored as a string, not a number. Callers get null when it is absent or
	 * unreadable and must parse it themselves.
	 */
	public static String getScore(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					SCORE_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SCORE_PREF);
			return null;
		}
	}

	/**
	 * Stores the score text as given; a null score removes the key, as with any putString.
	 */
	public static void putScore(Context context, String score) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(SCORE_PREF, score);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SCORE_PREF);
		}
	}

	/**
	 * AvatarURL
	 */
	private static final String AVATAR_URL_PREF = "AVATAR_URL_PREF";

	/**
	 * Returns the current avatar URL, or null.
	 */
	public static String getAvatarURL(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					AVATAR_URL_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_URL_PREF);
			return null;
		}
	}

	/**
	 * Writes the current avatar URL, separate from the pending one kept under AVATAR_PENDING_PREF.
	 */
	public static void putAvatarURL(Context context, String url) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(AVATAR_URL_PREF, url);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_URL_PREF);
		}
	}

	/**
	 * Int status for the avatar. The unset default and the failure fallback are both 1.
	 */
	private static final String AVATAR_STATUS_PREF = "AVATAR_STATUS_PREF";

	/**
	 * Stores any int status; getAvatarStatus reads it back with 1 as the default.
	 */
	public static void setAvatarStatus(Context context, int status) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(AVATAR_STATUS_PREF, status);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_STATUS_PREF);
		}
	}

	public static int getAvatarStatus(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					AVATAR_STATUS_PREF, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_STATUS_PREF);
			return 1;
		}
	}

	private static final String AVATAR_TOAST_PREF = "AVATAR_TOAST_PREF";

	/**
	 * Stores whether the avatar toast should be shown; getter's default when absent is true.
	 */
	public static void setShowAvatarToast(Context context, boolean showToast) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(AVATAR_TOAST_PREF, showToast);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_TOAST_PREF);
		}
	}

	/**
	 * True when unset and true on failure, so the toast shows unless it was explicitly turned off.
	 */
	public static boolean isShowAvatarToast(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					AVATAR_TOAST_PREF, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_TOAST_PREF);
			return true;
		}
	}

	/**
	 * Pending avatar URL kept in its own key. No method here copies it into AVATAR_URL_PREF, so
	 * promoting it is left to the caller.
	 */
	private static final String AVATAR_PENDING_PREF = "AVATAR_PENDING_PREF";

	/**
	 * Null when no pending avatar was saved or the read failed.
	 */
	public static String getPendingAvatarURL(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					AVATAR_PENDING_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_PENDING_PREF);
			return null;
		}
	}

	/**
	 * Passing null clears the pending avatar, because putString with null removes the key.
	 */
	public static void setPendingAvatarURL(Context context, String url) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(AVATAR_PENDING_PREF, url);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,AVATAR_PENDING_PREF);
		}
	}

	/**
	 * The level is stored as a string; absent or failed reads give null.
	 */
	private static final String LEVEL_PREF = "LEVEL_PREF";

	public static String getLevel(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					LEVEL_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LEVEL_PREF);
			return null;
		}
	}

	/**
	 * Stores the level text under LEVEL_PREF.
	 */
	public static void putLevel(Context context, String level) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(LEVEL_PREF, level);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LEVEL_PREF);
		}
	}

	/**
	 * time
	 */
	private static final String TIME_PREF = "TIME_PREF";

	/**
	 * Stores a raw long with no unit applied here. getTime returns 0 when nothing is stored.
	 */
	public static void putTime(Context context, long time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putLong(TIME_PREF, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TIME_PREF);
		}
	}

	/**
	 * Reads TIME_PREF with 0 as the default and failure fallback.
	 */
	public static long getTime(Context context) {
		try {
			return PreferencesUtils.getPreferences(context)
					.getLong(TIME_PREF, 0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TIME_PREF);
			return 0;
		}
	}

	private static final String LOGIN_TIME_PREF = "LOGIN_TIME_PREF";

	/**
	 * Stores the login timestamp; getLoginTime reads it with 0 as the default.
	 */
	public static void putLoginTime(Context context, long time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putLong(LOGIN_TIME_PREF, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_TIME_PREF);
		}
	}

	private static final String SVIP_VALIDDATE_PREF = "SVIP_VALIDDATE_PREF";

	/**
	 * The SVIP validity date is kept as an unparsed string, read back by getSVipValidDate.
	 */
	public static void putSVipValidDate(Context context, String time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(SVIP_VALIDDATE_PREF, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SVIP_VALIDDATE_PREF);
		}
	}

	private static final String VALIDDATE_PREF = "VALIDDATE_PREF";

	/**
	 * Stores the VIP validity date string under VALIDDATE_PREF, which getVipValidDate reads with
	 * an empty-string default.
	 */
	public static void setVipValidDate(Context context, String time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(VALIDDATE_PREF, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_TIME_PREF);
		}
	}

	/**
	 * Returns "" both when no date is stored and when the read fails.
	 */
	public static String getVipValidDate(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					VALIDDATE_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,VALIDDATE_PREF);
			return "";
		}
	}

	/**
	 * Same as getVipValidDate but for the SVIP key; it never returns null.
	 */
	public static String getSVipValidDate(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					SVIP_VALIDDATE_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SVIP_VALIDDATE_PREF);
			return "";
		}
	}

	/**
	 * Returns the stored login time, or 0 if absent or unreadable.
	 */
	public static long getLoginTime(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getLong(
					LOGIN_TIME_PREF, 0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_TIME_PREF);
			return 0;
		}
	}

	/**
	 * Long key for an expiry time; it reads as 0 when never written.
	 */
	private static final String EXPIRED_TIME_PREF = "EXPIRED_TIME_PREF";

	/**
	 * Stores the expiry time as a raw long; no unit is implied by this code.
	 */
	public static void putExpiredTime(Context context, long time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putLong(EXPIRED_TIME_PREF, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EXPIRED_TIME_PREF);
		}
	}

	/**
	 * A result of 0 covers both "never set" and "read failed".
	 */
	public static long getExpiredTime(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getLong(
					EXPIRED_TIME_PREF, 0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EXPIRED_TIME_PREF);
			return 0;
		}
	}

	/**
	 * Int status for EPG opening; the default and fallback are both 0.
	 */
	private static final String EPG_OPEN_STATUS_PREF = "EPG_OPEN_STATUS_PREF";

	/**
	 * Stores the EPG status int read by getEpgOpenStatus.
	 */
	public static void putEpgOpenStatus(Context context, int status) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(EPG_OPEN_STATUS_PREF, status);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EPG_OPEN_STATUS_PREF);
		}
	}

	public static int getEpgOpenStatus(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					EPG_OPEN_STATUS_PREF, 0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EPG_OPEN_STATUS_PREF);
			return 0;
		}
	}

	/**
	 * The two binding flags are stored separately, one for mail and one for phone.
	 */
	private static final String MAIL_BOUND = "MAIL_BOUND";

	private static final String PHONE_BOUND = "PHONE_BOUND";

	/**
	 * Reports mail as bound (true) when the key was never written, but unbound (false) when
	 * reading throws.
	 */
	public static boolean isMailBound(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					MAIL_BOUND, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,MAIL_BOUND);
			return false;
		}
	}

	/**
	 * Same defaults as isMailBound: true when unset, false on failure.
	 */
	public static boolean isPhoneBound(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					PHONE_BOUND, true);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PHONE_BOUND);
			return false;
		}
	}

	/**
	 * Writes the mail-binding flag read by isMailBound.
	 */
	public static void setMailBound(Context context, boolean isBound) {

		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(MAIL_BOUND, isBound);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,MAIL_BOUND);
		}
	}

	/**
	 * Writes the phone-binding flag read by isPhoneBound.
	 */
	public static void setPhoneBound(Context context, boolean isBound) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(PHONE_BOUND, isBound);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PHONE_BOUND);
		}
	}

	/**
	 * String key for the login token.
	 */
	private static final String TOKEN_PREF = "TOKEN_PREF";

	/**
	 * Returns "" when no token is stored and null when the read fails, so callers must check for
	 * both.
	 */
	public static String getLoginToken(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					TOKEN_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TOKEN_PREF);
			return null;
		}
	}

	/**
	 * A null token removes TOKEN_PREF, after which getLoginToken returns "".
	 */
	public static void setLoginToken(Context context, String token) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(TOKEN_PREF, token);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,TOKEN_PREF);
		}

	}

	/**
	 * String key for cookie information.
	 */
	private static final String COOKIE_PREF = "COOKIE_PREF";

	/**
	 * Unlike most string getters here, this one returns null when the key is absent and "" when
	 * the read fails.
	 */
	public static String getCookieInfo(Context context) {

		try {
			return PreferencesUtils.getPreferences(context).getString(
					COOKIE_PREF, null);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,COOKIE_PREF);
			return "";
		}
	}

    /**
     * Key for the cookie URL; the getter and setter below follow the same null/"" split as
     * getCookieInfo.
     */
    private static final String COOKIE_URL = "COOKIE_URL";
    /**
     * Returns null when the cookie URL is absent and "" on a failed read.
     */
    public static String getCookieUrlInfo(Context context) {
        try {
            return PreferencesUtils.getPreferences(context).getString(
                    COOKIE_URL, null);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,COOKIE_URL);
            return "";
        }
    }

    /**
     * Stores the cookie URL string read by getCookieUrlInfo.
     */
    public static void setCookieUrlInfo(Context context, String url) {
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(COOKIE_URL, url);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,COOKIE_URL);
        }
    }

	/**
	 * Holds a cookie JSON string. The setter's parameter is named token but is stored here
	 * unchanged.
	 */
	private static final String COOKIE_JSON_PREF = "COOKIE_JSON_PREF";

	/**
	 * Returns "" when nothing is stored and null on failure; no JSON parsing happens here.
	 */
	public static String getCookieJson(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					COOKIE_JSON_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,COOKIE_JSON_PREF);
			return null;
		}
	}

	/**
	 * Stores the given string under COOKIE_JSON_PREF as is.
	 */
	public static void putCookieJson(Context context, String token) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(COOKIE_JSON_PREF, token);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,COOKIE_JSON_PREF);
		}
	}

	/**
	 * Reads PHONE_PREF: "" when absent, null on failure.
	 */
	public static String getPhone(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					PHONE_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PHONE_PREF);
			return null;
		}
	}

	/**
	 * Stores the phone number string; null clears it.
	 */
	public static void setPhone(Context context, String phone) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(PHONE_PREF, phone);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PHONE_PREF);
		}
	}

	/**
	 * Reads EMAIL_PREF: "" when absent, null on failure.
	 */
	public static String getMail(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					EMAIL_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EMAIL_PREF);
			return null;
		}
	}

	/**
	 * Stores the mail address under EMAIL_PREF.
	 */
	public static void setMail(Context context, String mail) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(EMAIL_PREF, mail);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,EMAIL_PREF);
		}
	}

	/**
	 * Boolean key marking a third-party login; it reads as false when unset.
	 */
	private static final String PASSPORT_THIRDPART = "PASSPORT_THIRDPART";

	/**
	 * Stores whether the current login came through a third party.
	 */
	public static void setThirdPartLogin(Context context, boolean isTrue) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(PASSPORT_THIRDPART, isTrue);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PASSPORT_THIRDPART);
		}
	}

	/**
	 * Returns false for "not third-party", for an absent key and for a failed read alike.
	 */
	public static boolean isThirdPartLogin(Context context) {
		try {
			final SharedPreferences pref = PreferencesUtils
					.getPreferences(context);
			return pref.getBoolean(PASSPORT_THIRDPART, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,PASSPORT_THIRDPART);
			return false;
		}

	}

    /**
     * Writes the nickname under NICKNAME_PREF, whose stored key is NICK_NAME.
     */
    public static void setNickName(Context context, String nickName){
        try{
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(NICKNAME_PREF, nickName);
            edit.commit();
        }catch(Exception e){
            LogUtils.error(e.toString(),e);
            removePreference(context,NICKNAME_PREF);
        }
    }

    /**
     * Returns "" when no nickname is stored and null when the read throws.
     */
    public static String getNickName(Context context){
        try{
            final  SharedPreferences pref = PreferencesUtils.getPreferences(context);
            return pref.getString(NICKNAME_PREF, "");
        }catch (Exception e){
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_PREF);
            return null;
        }
    }

    /**
     * Int status for the nickname. As with the avatar status, the unset and failure values are
     * both 1.
     */
    private static final String NICKNAME_STATUS_PREF = "NICKNAME_STATUS_PREF";

    /**
     * Stores the nickname status read by getNickNameStatus.
     */
    public static void setNickNameStatus(Context context, int status) {
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putInt(NICKNAME_STATUS_PREF, status);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_STATUS_PREF);
        }
    }

    /**
     * Returns the stored nickname status, or 1 if it is absent or unreadable.
     */
    public static int getNickNameStatus(Context context) {
        try {
            return PreferencesUtils.getPreferences(context).getInt(
                    NICKNAME_STATUS_PREF, 1);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_STATUS_PREF);
            return 1;
        }
    }

    /**
     * Flag for whether to show the nickname toast.
     */
    private static final String NICKNAME_TOAST_PREF = "NICKNAME_TOAST_PREF";

    /**
     * Stores the nickname-toast flag read by isShowNickNameToast.
     */
    public static void setShowNickNameToast(Context context, boolean showToast) {
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putBoolean(NICKNAME_TOAST_PREF, showToast);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_TOAST_PREF);
        }
    }

    /**
     * True when unset and on failure, so the toast appears unless it was explicitly switched off.
     */
    public static boolean isShowNickNameToast(Context context) {
        try {
            return PreferencesUtils.getPreferences(context).getBoolean(
                    NICKNAME_TOAST_PREF, true);
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_TOAST_PREF);
            return true;
        }
    }

    /**
     * The stored key NICK_NAME_PENDING differs from NICK_NAME, so a pending nickname never
     * overwrites the current one. Moving it across is up to the caller.
     */
    private static final String NICKNAME_PENDING_PREF = "NICK_NAME_PENDING";

    /**
     * Stores the pending nickname; null removes it.
     */
    public static void setPendingNickName(Context context, String nickName){
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(NICKNAME_PENDING_PREF, nickName);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_PENDING_PREF);
        }
    }

    /**
     * Returns "" when no pending nickname exists and null on failure.
     */
    public static String getPendingNickName(Context context){
        try {
            return PreferencesUtils.getPreferences(context).getString(
                    NICKNAME_PENDING_PREF, "");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,NICKNAME_PENDING_PREF);
            return null;
        }
    }

    /**
     * Same string as the public THRID_BIND_NAME constant, so both refer to one stored entry.
     */
    private static final String BIND_THIRD_PART_NAME = "THRID_BIND_NAME";

    /**
     * The parameter is called nickName but holds the third-party bind name stored under
     * BIND_THIRD_PART_NAME.
     */
    public static void setThridBindName(Context context, String nickName){
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(BIND_THIRD_PART_NAME, nickName);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,BIND_THIRD_PART_NAME);
        }
    }

    /**
     * Returns "" when the bind name is absent and null on failure.
     */
    public static String getThridBindName(Context context){
        try {
            return PreferencesUtils.getPreferences(context).getString(
                    BIND_THIRD_PART_NAME, "");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,BIND_THIRD_PART_NAME);
            return null;
        }
    }

    /**
     * Key for the last cloud play-history time, kept as a string. Its partner entry is the ETag
     * under CLOUD_PLAY_HISTORY_LAST_ETAG.
     */
    private static final String  CLOUD_PLAY_HISTORY_LAST_TIME="cloud_play_history_v2_key";

    /**
     * Returns "" when nothing is stored and null on failure.
     */
    public static String getCloudPlayHistoryLastTime(Context context) {
        try {
            return PreferencesUtils.getPreferences(context).getString(
                    CLOUD_PLAY_HISTORY_LAST_TIME, "");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,CLOUD_PLAY_HISTORY_LAST_TIME);
            return null;
        }
    }

    /**
     * Stores the time string. It is committed separately from the ETag, so a failure between the
     * two calls leaves them out of step.
     */
    public static void putCloudPlayHistoryLastTime(Context context, String value) {
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(CLOUD_PLAY_HISTORY_LAST_TIME, value);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,CLOUD_PLAY_HISTORY_LAST_TIME);
        }
    }

    /**
     * ETag key sharing its prefix with the play-history time key; they are still two independent
     * entries.
     */
    private static final String  CLOUD_PLAY_HISTORY_LAST_ETAG="cloud_play_history_v2_key_ETag";

    /**
     * Returns the stored ETag, "" when absent, null on failure.
     */
    public static String getCloudPlayHistoryLastETag(Context context) {
        try {
            return PreferencesUtils.getPreferences(context).getString(
                    CLOUD_PLAY_HISTORY_LAST_ETAG, "");
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,CLOUD_PLAY_HISTORY_LAST_ETAG);
            return null;
        }
    }

    /**
     * Stores the ETag string read by getCloudPlayHistoryLastETag.
     */
    public static void putCloudPlayHistoryLastETag(Context context, String value) {
        try {
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putString(CLOUD_PLAY_HISTORY_LAST_ETAG, value);
            edit.commit();
        } catch (Exception e) {
            LogUtils.error(e.toString(), e);
            removePreference(context,CLOUD_PLAY_HISTORY_LAST_ETAG);
        }
    }

	/**
	 * 是否为年卡
	 */
    private static final String YVIP = "yvip";
    /**
     * Stores the year-card flag as a boolean under the lowercase key yvip.
     */
    public static void setYearVip(Context context, boolean isCheck) {
        try{
            final Editor edit = PreferencesUtils.getEditor(context);
            edit.putBoolean(YVIP, isCheck);
            edit.commit();
        }catch (Exception e){
            LogUtils.error(e.toString(), e);
            removePreference(context,YVIP);
        }

    }

	/** alipay */
	public static String getAlipayThirdPartyToken(Context context) {
		// Returns the Alipay token: "" when absent, null when the read fails.
		try {
			return PreferencesUtils.getPreferences(context).getString(
					ALIPAY_THIRD_PARTY_TOKEN_PREF, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_THIRD_PARTY_TOKEN_PREF);
			return null;
		}
	}

	/**
	 * Stores the Alipay token. Its save time is a separate entry written by putAlipayTokenTime.
	 */
	public static void putAlipayThirdPartyToken(Context context, String token) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(ALIPAY_THIRD_PARTY_TOKEN_PREF, token);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_THIRD_PARTY_TOKEN_PREF);
		}

	}

	/**
	 * Returns the long stored by putAlipayTokenTime, or 0 if absent or unreadable.
	 */
	public static long getAlipayTokenTime(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getLong(
					ALIPAY_THIRD_PARTY_TOKEN_TIME, 0);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_THIRD_PARTY_TOKEN_TIME);
			return 0l;
		}
	}

	/**
	 * Stores the token time as a raw long; the unit is whatever the caller passes.
	 */
	public static void putAlipayTokenTime(Context context, long time) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putLong(ALIPAY_THIRD_PARTY_TOKEN_TIME, time);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_THIRD_PARTY_TOKEN_TIME);
		}
	}

	/**
	 * Alipay wallet user id string: "" when absent, null on failure.
	 */
	public static String getAlipayUserID(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					ALIPAY_WALLET_USER_ID, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_USER_ID);
			return null;
		}
	}

	/**
	 * Stores the Alipay wallet user id.
	 */
	public static void putAlipayUserID(Context context, String id) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(ALIPAY_WALLET_USER_ID, id);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_USER_ID);
		}
	}

	/**
	 * Alipay wallet auth code: "" when absent, null on failure.
	 */
	public static String getAlipayAuthCode(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					ALIPAY_WALLET_AUTH_CODE, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_AUTH_CODE);
			return null;
		}
	}

	/**
	 * Stores the wallet auth code string.
	 */
	public static void putAlipayAuthCode(Context context, String code) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(ALIPAY_WALLET_AUTH_CODE, code);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_AUTH_CODE);
		}
	}

	/**
	 * Alipay wallet app id: "" when absent, null on failure.
	 */
	public static String getAlipayAppID(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					ALIPAY_WALLET_APP_ID, "");
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_APP_ID);
			return null;
		}
	}

	/**
	 * The parameter is named code but is stored as the wallet app id.
	 */
	public static void putAlipayAppID(Context context, String code) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(ALIPAY_WALLET_APP_ID, code);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,ALIPAY_WALLET_APP_ID);
		}
	}

	/**
	 * Reads the start-mode flag set by putStartPPTVMode; it is false when unset or unreadable.
	 */
	public static boolean getStartPPTVMode(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					START_PPTV_FROM_ALIPAY_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,START_PPTV_FROM_ALIPAY_PREF);
			return false;
		}
	}

	/**
	 * Stores the start-mode flag under START_PPTV_FROM_ALIPAY_PREF.
	 */
	public static void putStartPPTVMode(Context context, boolean startMode) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(START_PPTV_FROM_ALIPAY_PREF, startMode);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,START_PPTV_FROM_ALIPAY_PREF);
		}
	}

	/**
	 * Stores the no-ad privilege flag; getNoAdPrivilege reads it with a false default.
	 */
	public static void putNoAdPrivilege(Context context, boolean has ) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(HAS_NO_AD_PRIVILEGE, has);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,HAS_NO_AD_PRIVILEGE);
		}
	}

	/**
	 * False covers "no privilege", "never stored" and "read failed".
	 */
	public static boolean getNoAdPrivilege(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					HAS_NO_AD_PRIVILEGE, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,HAS_NO_AD_PRIVILEGE);
			return false;
		}
	}

	/**
	 * Stores the UGSUP privilege flag under HAS_UGSUP_PRIVILEGE.
	 */
	public static void putUgsupPrivilege(Context context, boolean has){
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(HAS_UGSUP_PRIVILEGE, has);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,HAS_UGSUP_PRIVILEGE);
		}
	}

	/**
	 * Reads the UGSUP privilege; it is false when absent or unreadable.
	 */
	public static boolean getUgsupPrivilege(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					HAS_UGSUP_PRIVILEGE, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,HAS_UGSUP_PRIVILEGE);
			return false;
		}
	}

   public static boolean isVip(Context context) {
		return false;

	}

   /**
    * Reads the flag written by putSVip. It is false when unset, and a failed read also deletes
    * SVIP_PREF.
    */
   public static boolean isSVip(Context context) {
	    try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					SVIP_PREF, false);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,SVIP_PREF);
			return false;
		}
   }
	/**
	 * Key for the raw login-result JSON string; nothing in this class parses it.
	 */
	private static final String LOGIN_RESULT_JSON_PREF = "LOGIN_RESULT_JSON_PREF";

	/**
	 * Returns "" when no result is stored and null on failure.
	 */
	public static String getLoginResultJson(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getString(
					LOGIN_RESULT_JSON_PREF, "");
		 } catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_RESULT_JSON_PREF);
			return null;
		}
	}

	/**
	 * Stores the login-result string; null clears it.
	 */
	public static void putLoginResultJson(Context context, String result) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(LOGIN_RESULT_JSON_PREF, result);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
            removePreference(context,LOGIN_RESULT_JSON_PREF);
		}
	}


	// tribe data
	public static final String TRIBE_FOLLEWED_COUNT = "tribe_followed_count";

	/**
	 * Int counters for the tribe section. All of them default to 0 and are stored under lowercase
	 * keys.
	 */
	public static final String TRIBE_MEDAL_COUNT = "tribe_medal_count";

	public static final String TRIBE_WAIT_MEDAL_COUNT = "tribe_wait_medal_count";

	public static final String TRIBE_FAVORITE_COUNT = "tribe_favorite_count";

	public static final String TRIBE_SHARE_COUNT = "tribe_share_count";

	/**
	 * Stores the followed-tribe count under TRIBE_FOLLEWED_COUNT.
	 */
	public static void putFollowedTribeCount(Context context, int count) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(TRIBE_FOLLEWED_COUNT, count);
			edit.commit();
		} catch (Exception e) {
			// The tribe and sign-up methods log only the exception text from e + "", without
			// passing the throwable, so no stack trace is logged.
			LogUtils.error(e + "");
			removePreference(context, TRIBE_FOLLEWED_COUNT);
		}
	}

	/**
	 * Returns the followed count; 0 means none, never stored, or a failed read.
	 */
	public static int getFollowedTribeCount(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					TRIBE_FOLLEWED_COUNT, 0);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_FOLLEWED_COUNT);
			return 0;
		}
	}

	/**
	 * Stores the medal count under TRIBE_MEDAL_COUNT.
	 */
	public static void putMedalCount(Context context, int count) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(TRIBE_MEDAL_COUNT, count);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_MEDAL_COUNT);
		}
	}

	/**
	 * Returns the medal count, or 0.
	 */
	public static int getMedalCount(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					TRIBE_MEDAL_COUNT, 0);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_MEDAL_COUNT);
			return 0;
		}
	}

	/**
	 * Stores the count of medals still waiting, kept apart from the earned medal count.
	 */
	public static void putWaitMedalCount(Context context, int count) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(TRIBE_WAIT_MEDAL_COUNT, count);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_WAIT_MEDAL_COUNT);
		}
	}

	/**
	 * Returns the waiting-medal count, or 0.
	 */
	public static int getWaitMedalCount(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					TRIBE_WAIT_MEDAL_COUNT, 0);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_WAIT_MEDAL_COUNT);
			return 0;
		}
	}

	/**
	 * Stores the tribe favorite count.
	 */
	public static void putTribeFavoriteCount(Context context, int count) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(TRIBE_FAVORITE_COUNT, count);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_FAVORITE_COUNT);
		}
	}

	/**
	 * Returns the tribe favorite count, or 0.
	 */
	public static int getTribeFavoriteCount(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					TRIBE_FAVORITE_COUNT, 0);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_FAVORITE_COUNT);
			return 0;
		}
	}

	/**
	 * Stores the tribe share count.
	 */
	public static void putTribeShareCount(Context context, int count) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putInt(TRIBE_SHARE_COUNT, count);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_SHARE_COUNT);
		}
	}

	/**
	 * Returns the tribe share count, or 0.
	 */
	public static int getTribeShareCount(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getInt(
					TRIBE_SHARE_COUNT, 0);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, TRIBE_SHARE_COUNT);
			return 0;
		}
	}

	/** 是否已经注册到领域 */
	public static final String HAS_SIGN_UP = "sing_sign_up";

	/**
	 * Stores the sign-up flag under the literal key sing_sign_up. The key is global, not per user.
	 */
	public static void putUserHasSignUp(Context context, boolean hasSign) {
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putBoolean(HAS_SIGN_UP, hasSign);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, HAS_SIGN_UP);
		}
	}

	/**
	 * False when the flag is absent or the read fails.
	 */
	public static boolean getUserHasSignUp(Context context) {
		try {
			return PreferencesUtils.getPreferences(context).getBoolean(
					HAS_SIGN_UP, false);
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, HAS_SIGN_UP);
			return false;
		}
	}

	/** 注册领域的奖励是否领取 */
	public static final String CONFIG_SIGN_GET_SCORE = "config_sign_get_score";

	/**
	 * 置用户领域注册成功，奖励是否领取
	 */
	public static void putUserSignGetScore(Context context, String score) {
		// The key is made per user from the stored username. For username "u1" it is
		// "config_sign_get_score@@u1". An empty username gives a key ending in "@@", and a failed
		// username read gives "config_sign_get_score@@null" through string concatenation.
		String key = CONFIG_SIGN_GET_SCORE + "@@" + getUsername(context);
		try {
			final Editor edit = PreferencesUtils.getEditor(context);
			edit.putString(key, score);
			edit.commit();
		} catch (Exception e) {
			LogUtils.error(e + "");
			// Removes only this user's key; the same score key under other usernames is untouched.
			removePreference(context, key);
		}
	}

	public static String getUserSignGetScore(Context context) {
		// Rebuilds the same key at read time. After putUsername changes the stored name, this
		// reads a different key and returns "" until a score is written for the new user.
		String key = CONFIG_SIGN_GET_SCORE + "@@" + getUsername(context);
		try {
			return PreferencesUtils.getPreferences(context).getString(key, "");
		} catch (Exception e) {
			LogUtils.error(e + "");
			removePreference(context, key);
			// Returns "" on failure, the same value as an absent key, so callers cannot tell the
			// two apart.
			return "";
		}
	}

}
