/*
 * Static helpers that report login state from two sources. One is a boolean flag in the private
 * FILE_XML_NAME SharedPreferences file, written by commitBooleanSharedPreferences and read by
 * getPreferencesBooleanValue, which getAccountStatus uses with the ACCOUNT_STATUS key. The other
 * is the system AccountManager, from which the name, decoded password and presence of an
 * ACCOUNT_TYPE account are read.
 */
package com.ixraren.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ixraren.accountmanager.model.SNAccountConfig;
import com.ixraren.accountmanager.tools.FileUtils;

public final class SNAccountManager {
	public static void commitBooleanSharedPreferences(Context context, String key,
			boolean values) {

		// An empty or null key is only logged, so nothing is written.
		if (!TextUtils.isEmpty(key)) {
			SharedPreferences sharedPref = context.getSharedPreferences(
					SNAccountConfig.FILE_XML_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPref.edit();
			editor.putBoolean(key, values);
			// commit writes synchronously, so a read right after this call sees the new value.
			editor.commit();
		} else {
			Log.e(SNAccountConfig.DEBUG_TAG, "commit preference key is null");
		}
	}

	public static boolean getPreferencesBooleanValue(Context context, String key) {

		boolean miniILOVE = false;
		if (TextUtils.isEmpty(key)) {
			Log.e(SNAccountConfig.DEBUG_TAG,
					"get_Preferences_BooleanValue() :key's length is null ");
			// An empty or null key gives false without touching the preferences.
			return miniILOVE;
		}
		SharedPreferences sharedPref = context.getSharedPreferences(
				SNAccountConfig.FILE_XML_NAME, Context.MODE_PRIVATE);

		try {
			// A missing key yields the default false.
			miniILOVE = sharedPref.getBoolean(key, false);
		} catch (ClassCastException e) {
			// A key stored with a non-boolean type throws ClassCastException, which is logged, and
			// false is returned.
			Log.e(SNAccountConfig.DEBUG_TAG, "e = " + e);
		}
		return miniILOVE;
	}

	/**
	 * 
	 * @param context
	 * @return 是否已经登录
	 */
	public static boolean getAccountStatus(Context context) {
		return getPreferencesBooleanValue(context,
				SNAccountConfig.ACCOUNT_STATUS);
	}

	/**
	 * 
	 * @param context
	 * @return 获取用户帐号
	 */
	public static String getAccountName(Context context) {
		AccountManager mAccountMgr = AccountManager.get(context);
		Account[] accounts = mAccountMgr
				.getAccountsByType(SNAccountConfig.ACCOUNT_TYPE);

		// Only the first account of type "com.ixraren" is used. When there is none, the result is
		// null.
		if (accounts.length != 0) {
			return accounts[0].name;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param context
	 * @return 获取用户密码
	 */
	public static String getAccountPassword(Context context) {
		AccountManager mAccountMgr = AccountManager.get(context);
		Account[] accounts = mAccountMgr
				.getAccountsByType(SNAccountConfig.ACCOUNT_TYPE);

		if (accounts.length != 0) {
			// Only the first account is read, as in getAccountName, and its stored password goes
			// through FileUtils.aesDecode before it is returned.
			return FileUtils.aesDecode(mAccountMgr.getPassword(accounts[0]));
		} else {
			return null;
		}
	}

	/**
	 * 
	 * @param context
	 * @return 判断是否存在"com.ixraren"的account
	 */
	public static boolean hasSNAccount(Context context) {
		AccountManager mAccountMgr = AccountManager.get(context);
		Account[] snAccounts = mAccountMgr
				.getAccountsByType(SNAccountConfig.ACCOUNT_TYPE);
		// One or more accounts of the type both count as present.
		if (snAccounts.length != 0) {
			return true;
		} else {
			return false;
		}
	}

	public SNAccountManager() {
		super();
	}

}
