/*
 * Fires ad-monitoring HTTP GET requests on background threads. The static sendMonitor overloads
 * split a '|'-separated URL string and offer each URL to VastAdMonitor.sendMonitorReq first. Only
 * when that returns false do they start a new thread for the URL. run() splits the thread's URL
 * again and calls doRequest on each piece. doRequest retries up to three times and, when a bipLog
 * template was supplied, reports the final failure as a cloned AdErrorLog. Exceptions inside run
 * and doRequest are logged, not thrown.
 */
package com.zalnera.videoplayer.Vast;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.videoplayer.model.BaseLocalModel;
import com.zalnera.videoplayer.utils.HttpUtils;
import com.zalnera.download.util.LogUtils;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class SendMonitorRequest extends Thread {


    private String url = null;
    private Context context = null;
    /**
     * Template for failure logs; it stays null with the two-argument constructor, so such threads
     * send no error log.
     */
    private BaseBipLog bipLog = null;

    /**
     * jp 检测url 正则表达式
     */
    private Pattern jpUrlPattern = Pattern.compile("^http://jp\\.as\\.pptv\\.com.*[?&]act=1000.*");

    /**
     * Used by both static sendMonitor overloads, so requests started from them never report
     * failures through bipLog.
     */
    public SendMonitorRequest(String url, Context context) {
        this.url = url;
        this.context = context;
    }

    public SendMonitorRequest(String url, Context context, BaseBipLog bipLog) {
        super();
        this.url = url;
        this.context = context;
        this.bipLog = bipLog;
    }

    public static void sendMonitor(Context context, String monitorUrl, String sdkMonitor, boolean hasRandomTwo) {
        if (TextUtils.isEmpty(monitorUrl)) {
            return;
        }

        // monitorUrl is known non-empty here, so splitUrls returns an array rather than null; for
        // example "a|b" gives ["a", "b"].
        String[] urls = splitUrls(monitorUrl);
        for (String url : urls) {
            // A true result means VastAdMonitor handled the URL itself; only on false does this
            // class send it on its own thread.
            if (!VastAdMonitor.sendMonitorReq(context, url, sdkMonitor, hasRandomTwo)) {
                new SendMonitorRequest(url, context).start();
            }
        }
    }

    public static void sendMonitor(Context context, String monitorUrl, String sdkMonitor, boolean hasRandomTwo, String monitor) {
        if (TextUtils.isEmpty(monitorUrl)) {
            return;
        }

        String[] urls = splitUrls(monitorUrl);
        for (String url : urls) {
            if (!VastAdMonitor.sendMonitorReq(context, url, sdkMonitor, hasRandomTwo)) {
                // append the rmurl parameter
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(monitor)) {
                    // The monitor value is URL-encoded so its own '&', '=' or '?' stay inside the
                    // rmurl value; for example "x&y" is appended as "x%26y".
                    url += "&rmurl=" + URLEncoder.encode(monitor);
                }
                new SendMonitorRequest(url, context).start();
            }
        }
    }

    public void doRequest(String url) {
        try {
            BaseLocalModel rlt = null;
            // Only a status in 200..299 counts as success and ends the loop early, so at most
            // three GETs are sent and rlt keeps the last attempt's result.
            int retryTimes = 3;
            for (int i = 0; i < retryTimes; i++) {
                rlt = HttpUtils.httpGetForAD(context, url, true);
                if (rlt == null || rlt.getErrorCode() >= 300 || rlt.getErrorCode() < 200) {
                    LogUtils.error("adlog: send ad monitor fails: " + i);
                    continue;
                }
                break;
            }
            if (rlt.getErrorCode() >= 300 || rlt.getErrorCode() < 200) {
                //请求失败，统计相应的错误码
                if (bipLog != null) {
                    try {
                        // Cloning keeps the shared template unchanged across threads; the template
                        // must be an AdErrorLog, or the cast throws and the outer catch logs it.
                        AdErrorLog errorLog = (AdErrorLog) bipLog.clone();
                        // URLs on the prefixed host are classed REQ_JP_FAIL, and those that also
                        // match jpUrlPattern get a count of 1; every other URL is a third-party
                        // monitor failure.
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
            LogUtils.error("adlog: 发送第三方检测失败" + url);
            LogUtils.error(e.toString(), e);
        }
    }

    /**
     * 把 url 按 | 拆分
     */

    public static String[] splitUrls(String urlStr) {
        // Returns null for null or empty input, so callers check emptiness before iterating.
        if (TextUtils.isEmpty(urlStr)) {
            return null;
        }
        // split takes a regex, so the pipe is escaped; empty pieces between pipes are kept but
        // trailing ones are dropped, e.g. "a||b|" gives ["a", "", "b"].
        return urlStr.split("\\|");
    }

    @Override
    public void run() {
        try {
            if (url == null || url.equals("")) {
                return;
            }
            // Splitting again lets a caller that constructs the thread directly pass several
            // pipe-joined URLs in one thread.
            String[] urls = splitUrls(url);
            for (int i = 0; i < urls.length; i++) {
                LogUtils.debug("zhangsan monitor:" + i + "---" + urls[i]);
                doRequest(urls[i]);
            }
        } catch (Exception e) {
            LogUtils.debug("发送第三方检测失败");
            LogUtils.error(e.toString(), e);
        }
    }
}
