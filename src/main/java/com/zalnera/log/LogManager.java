/*
 * Keeps one shared LogManager holding the context and crash-log directory that the worker threads
 * read. init must come first: it stores both and starts a LogInitTask thread when the directory is
 * non-empty. sendCrashReportsToServer then starts a LogSendThread only on an available non-mobile
 * network, and only while none is running. Each crash file is read as properties and posted
 * through CrashReportHandler.
 */
package com.zalnera.log;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.zalnera.sdk.BipHelper;
import com.zalnera.download.data.DataService;
import com.zalnera.videoplayer.utils.DeviceInfo;
import com.zalnera.download.util.LogUtils;
import com.zalnera.videoplayer.utils.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;
import java.util.Properties;

public class LogManager {
	private static LogManager instance = null;

	Context context;
	String logDir;

	/**
	 * Shared with LogSendThread, which clears it when it finishes so a later call can start
	 * another.
	 */
	static Thread sendThread = null;
	public synchronized static LogManager getInstance() {
		if(instance == null) {
			instance = new LogManager();
		}
		return instance;
	}

	public void init(Context context, String logDir) {
		this.context = context;
		this.logDir = logDir;

		if(this.logDir != null && !this.logDir.isEmpty()) {
			Thread thread = new Thread(new LogInitTask(this));
			
			thread.start();

		}
	}

	public void sendCrashReportsToServer() {
		if (!NetworkUtils.isNetworkAvailable(context)
				|| NetworkUtils.isMobileNetwork(context)) {
			return;
		}
		if(sendThread != null) {
			return;
		}
		
		sendThread = new LogSendThread(this);
		sendThread.start();
	}

	/**
	 * Property keys for the crash files; only reason and error_code are read in this class.
	 */
	public static final String CRASH_REASON = "reason";
	public static final String CRASH_ERROR_CODE = "error_code";
	public static final String CRASH_ERROR_MODULE = "error_module";
	public static final String CRASH_SHIFT_NUM = "shift_num";
	static boolean sendCrashFile(Context context, File file) {
		boolean result = false;
		try {
			result = postCrashFile(context, file);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
		}
		if (!result) {
			return result;
		}
		return true;
	}

	/**
	 * Example: an unreadable file leaves ver through channel set but no reason or errorcode, and
	 * the report is still posted with issave set to 1.
	 */
	private static boolean postCrashFile(Context context, File file){
			Bundle params = new Bundle();
			params.putString("ver", "1");
			params.putString("platform", BipHelper.s_platform);
			params.putString("deviceid", BipHelper.s_imei);
			params.putString("osv", Build.VERSION.RELEASE);
		try {
			params.putString("devicetype", URLEncoder.encode(Build.MODEL,"UTF-8"));
            params.putString("sv", URLEncoder.encode(DeviceInfo.getAppVersionName(context),"UTF-8"));
            params.putString("channel", URLEncoder.encode(DataService.getReleaseChannel(),"UTF-8"));
			
			Properties prop = new Properties();
			FileInputStream in = new FileInputStream(file);
			try {
				prop.load(in);
			} finally {
				in.close();
			}
			// Defaults apply when a key is missing: reason becomes playFailed and errorcode
			// becomes 0.
			params.putString("reason", prop.getProperty(CRASH_REASON, "playFailed"));
			params.putString("errorcode", prop.getProperty(CRASH_ERROR_CODE, "0"));
			
		} catch(Exception e) {
			 LogUtils.error("tester " + e);
		}
			
		params.putString("issave", "1");
        return CrashReportHandler.postCrashReport(params, file);
	}

}
