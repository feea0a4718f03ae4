/*
 * Static helpers that pass ad monitoring URLs to the Countly tracking SDK. initAdMaster must run
 * before sendMonitorReq hands URLs to the shared instance, and a static flag limits the init to
 * once while the class is loaded. matchMonitorLink pulls a value out of a URL using a list of
 * regular expressions.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.download.util.LogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pptv.cn.com.mma.mobile.tracking.api.Countly;

public class VastAdMonitor {
	private static boolean sdkInitialized = false;
	/**
	 * 初始化AdMaster
	 * @param context
	 */
	public static void initAdMaster(Context context) {
	    // 初始化AdMaster,只初始化一次
		if(!sdkInitialized) {
			LogUtils.error("initAdMaster");
			sdkInitialized = true;
			Countly.sharedInstance().init(context, "http://ads.example/mma/sdkconfig.xml");
		}
	}
	
	public static void unitAdMaster() {
		LogUtils.error("unitAdMaster");
	}
	
	/**
	 * 
	 * @param sdkMonitor
	 * @param clickTrackingUrl
	 * @param isClick true表示是点击监控连接，否则是展现监控链接
	 * @return
	 */
	public static boolean sendMonitorReq(Context context, String clickTrackingUrl, String sdkMonitor, boolean isClick) {
		// Returns false when sdkMonitor is empty and true when the URL is null. A URL is reported
		// as a click or an exposure only when sdkMonitor has the first checked substring and the
		// URL has either substring. The second monitor type returns true without reporting
		// anything, and every other case returns false.
		if(TextUtils.isEmpty(sdkMonitor)) {
			return false;
		}
		
		if(clickTrackingUrl == null) {
			return true;
		}
		
		LogUtils.error("sendMonitorReq: clickTrackingUrl=" + clickTrackingUrl 
				+ ", sdkMonitor=" + sdkMonitor);
		if(sdkMonitor.contains("admaster")) {
			if(clickTrackingUrl.contains("admaster") || clickTrackingUrl.contains("miaozhen")) {
				if(isClick) {
					Countly.sharedInstance().onClick(clickTrackingUrl);
				} else {
					Countly.sharedInstance().onExpose(clickTrackingUrl);
				}
				return true;
			}
		} else if(sdkMonitor.contains("miaozhen")) {
			if(clickTrackingUrl.contains("miaozhen")) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * multiPattern 是以 | 分隔的多个正则，返回第一个匹配的第一个分组
	 * 
	 * @param clickTrackingUrl
	 * @param multiPattern
	 * @return
	 */
	public static String matchMonitorLink(String clickTrackingUrl, String multiPattern) {
		if (TextUtils.isEmpty(multiPattern)) {
			return null;
		}

		// Splits on every |, so a single pattern cannot itself use alternation: a=(\d+)|b=(\w+)
		// tries a=(\d+) first and returns its first group.
		String[] patternList = multiPattern.split("\\|");
		for (String pattern : patternList) {
			Pattern p = Pattern.compile(pattern);
			Matcher matcher = p.matcher(clickTrackingUrl);
			if (matcher.find()) {
				return matcher.group(1);
			}
		}
		return null;
	}
}
