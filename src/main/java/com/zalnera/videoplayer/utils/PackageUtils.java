/*
 * Reads the app's version name and code from PackageManager and keeps them in static fields so
 * later calls skip the lookup.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {
	
	private static String versionNameCache;
	private static int versionCodeCache = 0;
	
	/**
	 * With a null context or a failed lookup it returns the cached value, null if none, and a null
	 * result is looked up again on the next call.
	 */
	public static String getVersionName(Context context){
		if(versionNameCache == null && null != context){
			try {
                PackageManager mgr = context.getPackageManager();
                PackageInfo info =mgr.getPackageInfo(context.getPackageName(), 0);
                versionNameCache = info.versionName;
            } catch (Exception e) {
            	LogUtils.error(e.toString(), e);
            }
		}
		return versionNameCache;
	}
	
	public static int getVersionCode(Context context){
		// 0 means not yet loaded, so a real version code of 0 is re-queried on every call; a null
		// context before the first load returns 0.
		if(versionCodeCache == 0 && null != context){
			try {
                PackageManager mgr = context.getPackageManager();
                PackageInfo info = mgr.getPackageInfo(context.getPackageName(), 0);
                versionCodeCache = info.versionCode;
            } catch (Exception e) {
            	LogUtils.error(e.toString(), e);
            }
		}
		return versionCodeCache;
	}

}
