/*
 * Thin wrappers over Android SharedPreferences: two helpers reach the app's default preferences,
 * and each typed setter or getter opens a named preference file in private mode and writes or
 * reads one key.
 */
package com.zalnera.videoplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public final class PreferencesUtils {
	private PreferencesUtils() {
		
	}
	
	public static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/**
	 * The returned editor changes nothing until the caller commits or applies it.
	 */
	public static Editor getEditor(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	/**
	 * commit writes synchronously and blocks until the change is stored; each call opens its own
	 * editor and commits one key, so setting several keys costs several writes.
	 */
	public static void setPreferences(Context context, String cookiesFile, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public static void setPreferences(Context context, String cookiesFile, String key, long value) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putLong(key, value);
		edit.commit();
	}
	
	public static void setPreferences(Context context, String cookiesFile, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	/**
	 * A missing key returns defaultValue; a key stored under another type makes SharedPreferences
	 * throw ClassCastException.
	 */
	public static String getPreference(Context context, String cookiesFile, String key, String defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		return sp.getString(key, defaultValue);
	}

	public static void setPreferences(Context context, String cookiesFile, String key, int value) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public static boolean getPreference(Context context, String cookiesFile, String key, boolean defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultValue);
	}

	/**
	 * The overload follows the static type of defaultValue, so a value stored with a long must be
	 * read with a long default such as 0L, not 0.
	 */
	public static long getPreference(Context context, String cookiesFile, String key, long defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		return sp.getLong(key, defaultValue);
	}

	public static int getPreference(Context context, String cookiesFile, String key, int defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(cookiesFile, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultValue);
	}
}
