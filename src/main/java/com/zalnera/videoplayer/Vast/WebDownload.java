/*
 * Opens a URL in a browser. It walks a fixed list of browser packages and starts the first
 * installed one through an explicit ACTION_VIEW intent. If none is installed or none of those
 * tried will start, it falls back to a plain ACTION_VIEW intent.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalnera.download.util.LogUtils;

public class WebDownload {

	private Context context;
	// 手机上常见浏览器packagename
	private String[] browserPackages = { "com.android.browser",
			"com.UCMobile", "com.tencent.mtt", "com.baidu.browser.apps",
			"com.oupeng.mini.android", "com.android.chrome",
			"com.dolphin.browser.cn" };
	// 手机上常见浏览器activity
	private String[] browserActivities = {
			"com.android.browser.BrowserActivity",
			"com.UCMobile.main.UCMobile", "com.tencent.mtt.MainActivity",
			"com.baidu.browser.framework.BdBrowserActivity",
			"com.opera.mini.android.Browser",
			"com.google.android.apps.chrome.Main",
			"mobi.mgeek.TunnyBrowser.BrowserActivity" };

	/**
	 * Set by isPackageInstalled and cleared when a start fails. After the loop it is true only if
	 * an explicit browser started.
	 */
	private boolean browserFound = false;

	public WebDownload(Context context) {
		this.context = context;
	}

	public void startWebDownload(String url) {
		try {
			for (int i = 0; i < browserPackages.length; i++) {
				boolean isInstalled = isPackageInstalled(context,
						browserPackages[i]);
				if (isInstalled) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					// Package i is paired with activity i, so the two arrays must keep the same
					// length and order.
					intent.setClassName(browserPackages[i], browserActivities[i]);
					try {
						context.startActivity(intent);
					} catch (Exception e) {
						// This browser cannot be started; try the next one, then the default.
						LogUtils.info(e + "");
						browserFound = false;
						continue;
					}
					break;
				}
			}
			// 启动默认浏览器
			if (!browserFound) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				context.startActivity(intent);
			}
		} catch (Exception e) {
			// Any other failure, including a default browser that cannot be started, is only
			// logged.
			LogUtils.info(e + "");
		}
	}

	/**
	 * Returns whether getPackageInfo finds the package. A lookup exception is swallowed and gives
	 * false.
	 */
	private boolean isPackageInstalled(Context context, String pkgName) {
		browserFound = false;
		PackageManager pckManager = context.getPackageManager();
		try {
			pckManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
			browserFound = true;
		} catch (Exception e) {

		}
		return browserFound;
	}

}
