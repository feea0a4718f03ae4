/*
 * Sends ad-monitoring HTTP GETs on background threads, in the same way as SendMonitorRequest,
 * except that the static sendMonitor overloads pass their bipLog to every thread. Each URL from
 * the '|'-split input goes to VastAdMonitor.sendMonitorReq first and gets its own thread only when
 * that returns false. run() then retries each piece through doRequest, which turns a final non-2xx
 * result into a cloned AdErrorLog sent with the context.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class SendMonitorRequest2 extends Thread {
	private final String url;
	private final Context context;
	/**
	 * Failure-log template cloned per failed URL; when it is null, failures are only written to
	 * the local log.
	 */
	private BaseBipLog bipLog;

	private Pattern jpUrlPattern = Pattern
			.compile("^http://jp\\.as\\.pptv\\.com.*[?&]act=1000.*");

	public SendMonitorRequest2(String url, Context context, BaseBipLog bipLog) {
		super();
		this.url = url;
		this.context = context;
		this.bipLog = bipLog;
	}

	public static void sendMonitor(Context context, BaseBipLog bipLog,
			String monitorUrl, String sdkMonitor, boolean hasRandomTwo) {
		if (TextUtils.isEmpty(monitorUrl)) {
			return;
		}

		String[] urls = SendMonitorRequest.splitUrls(monitorUrl);
		// Splitting uses SendMonitorRequest.splitUrls, while run() uses this class's own copy of
		// the same logic.
		for (final String url : urls) {
			if (!VastAdMonitor.sendMonitorReq(context, url, sdkMonitor,
					hasRandomTwo)) {
				new SendMonitorRequest2(url, context, bipLog).start();
			}
		}
	}

	public static void sendMonitor(Context context, BaseBipLog bipLog,
			String monitorUrl, String sdkMonitor, boolean hasRandomTwo,
			String monitor) {
		if (TextUtils.isEmpty(monitorUrl)) {
			return;
		}

		String[] urls = SendMonitorRequest.splitUrls(monitorUrl);
		for (String url : urls) {
			if (!VastAdMonitor.sendMonitorReq(context, url, sdkMonitor,
					hasRandomTwo)) {
				// append the rmurl parameter
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(monitor)) {
					// The loop variable is reassigned, so only this URL's thread sees the appended
					// rmurl parameter.
					url += "&rmurl=" + URLEncoder.encode(monitor);
				}
				new SendMonitorRequest2(url, context, bipLog).start();
			}

		}
	}

	public void doRequest(String url) {
		try {
			int retryTimes = 3;
			BaseLocalModel rlt = null;
			// Up to three attempts; the first response with a status in 200..299 ends the loop.
			for (int i = 0; i < retryTimes; i++) {
				rlt = HttpUtils.httpGetForAD(context, url, true);
				if (rlt == null || rlt.getErrorCode() >= 300
						|| rlt.getErrorCode() < 200) {
					LogUtils.error("adlog: send ad monitor fails: " + i);
					continue;
				}
				break;
			}

			if (rlt.getErrorCode() >= 300 || rlt.getErrorCode() < 200) {
				if (bipLog != null) {
					// 请求失败，统计相应的错误码
					try {
						// The clone keeps the shared bipLog untouched, since several threads
						// started by one sendMonitor call may fail at once.
						AdErrorLog errorLog = (AdErrorLog) bipLog.clone();
						// Failures on the prefixed host get REQ_JP_FAIL, plus a count of 1 when
						// jpUrlPattern also matches; all others get REQ_THIRD_MONITOR_FAIL.
						if (url != null && url.startsWith("http://jp.as.ixraren.com")) {
							errorLog.setErrorType(AdErrorEnum.REQ_JP_FAIL.val());
							if (url != null && jpUrlPattern.matcher(url).matches()) {
								errorLog.setCnt(1);
							}
						} else {
							errorLog.setErrorType(AdErrorEnum.REQ_THIRD_MONITOR_FAIL.val());
						}
						errorLog.setReqUrl(url);
						errorLog.setRspCode("" + rlt.getErrorCode());
						errorLog.sendLog(context);
					} catch (CloneNotSupportedException e) {
						LogUtils.error("adlog: clone ad log fails, message:" + e.getMessage());
					}
				}
			}
		} catch (Exception e) {
			LogUtils.debug("adlog: 发送第三方检测失败" + url);
			LogUtils.error(e.toString(), e);
		}
	}

	/**
	 * 把 url 按 | 拆分
	 */

	public static String[] splitUrls(String urlStr) {
		// Null for null or empty input; run() checks for that first, so it never iterates a null
		// array.
		if (TextUtils.isEmpty(urlStr)) {
			return null;
		}
		return urlStr.split("\\|");
	}

	@Override
	public void run() {
		try {
			// Empty URLs from a pattern like "a||b" end here without a request.
			if (url == null || url.equals("")) {
				return;
			}
			String[] urls = splitUrls(url);
			for (int i = 0; i < urls.length; i++) {
				LogUtils.debug("zhangsan monitor:" + i + "---" + urls[i]);
				doRequest(urls[i]);
			}
		} catch (Exception e) {
			LogUtils.error("发送第三方检测失败:" + e);
		}
	}
}
