/*
 * Reads and writes SharedPreferences, either the app's default file or a named private file passed
 * on each call. Each typed setter opens the named file, puts one value and commits it
 * synchronously, ignoring the boolean commit result. The getter overload is chosen by the Java
 * type of the default value.
 */
package com.zalnera.download.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtils {

	private PreferencesUtils() {}
	
	public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
	
	/**
	 * Returns a new editor that writes nothing until the caller commits or applies it.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }
	
	/**
	 * Each call looks the file up again by prefName with MODE_PRIVATE, so no handle is cached
	 * here.
	 */
	public static void setPreferences(Context context, String prefName, String key, String value) {
		SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettingsPrefs.edit();
        editor.putString(key, value);
        editor.commit();
	}
	
	public static String getPreference(Context context, String prefName, String key, String defValue) {
		SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mSettingsPrefs.getString(key, defValue);
	}
	
	public static void setPreferences(Context context, String prefName, String key, int value) {
		SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettingsPrefs.edit();
        editor.putInt(key, value);
        editor.commit();
	}
	
	public static void setPreferences(Context context, String prefName, String key, boolean value) {
		SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettingsPrefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
	}
	
    /**
     * A missing key returns defValue, but a key stored under another type throws rather than
     * falling back.
     */
    public static boolean getPreference(Context context, String prefName, String key, boolean defValue) {
        SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mSettingsPrefs.getBoolean(key, defValue);
    }
    
    public static void setPreferences(Context context, String prefName, String key, long value) {
		SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettingsPrefs.edit();
        editor.putLong(key, value);
        editor.commit();
	}
	
	public static long getPreference(Context context, String prefName, String key, long defValue) {
        SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mSettingsPrefs.getLong(key, defValue);
    }

    /**
     * The stored type must match: after setPreferences(ctx, "a", "k", 5L), getPreference(ctx, "a",
     * "k", 0) picks this int overload because 0 is an int literal, and getInt throws
     * ClassCastException on the long value.
     */
    public static int getPreference(Context context, String prefName, String key, int defValue) {
        SharedPreferences mSettingsPrefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return mSettingsPrefs.getInt(key, defValue);
    }

}
