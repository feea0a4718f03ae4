package com.zalnera.download.util;

import android.util.Log;

import com.zalnera.download.data.ApplogManager;

import java.text.SimpleDateFormat;

/**
 * A log file which outputs verbose, debug, info, warn and error messages, along
 * with exceptions, to the logcat log file. Each message has a caller tag created
 * from the calling thread's stack trace line number.
 */
public class LogUtils {

	public static int LOG_LEVEL = 1;

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** Switches logging on: every level is logged. */
	public static void enableLog() {
		LOG_LEVEL = Log.VERBOSE;
	}

	public static void verbose(String msg) {
		if (Log.VERBOSE >= LOG_LEVEL)
			Log.v(callerTag(), msg);
	}

	public static void debug(String msg) {
		if (Log.DEBUG >= LOG_LEVEL)
			Log.d(callerTag(), msg);
	}

	public static void info(String msg) {
		if (Log.INFO >= LOG_LEVEL)
			Log.i(callerTag(), msg);
	}

	public static void warn(String msg) {
		if (Log.WARN >= LOG_LEVEL)
			Log.w(callerTag(), msg);
	}

	/**
	 * Logs the message to the error log and passes it on to the app log manager.
	 * 
	 * @param msg The message to log.
	 */
	public static void error(String msg) {
		if (Log.ERROR >= LOG_LEVEL)
			Log.e(callerTag(), msg);
		ApplogManager.getInstance().invokeMethod(8, msg);
	}

	/**
	 * Logs the message to the error log, along with an optional throwable.
	 * 
	 * @param msg The message to log.
	 * @param t The throwable to be logged, may be null.
	 */
	public static void error(String msg, Throwable t) {
		if (Log.ERROR >= LOG_LEVEL)
			Log.e(callerTag(), msg, t);
		ApplogManager.getInstance().invokeMethod(8, msg + ", throws: " + t);
	}

	/** Creates a caller tag from the stack trace. */
	private static String callerTag() {
		try {
			Throwable t = new CallerProbe();
			String name, suffix;
			StackTraceElement[] ste;
			if (t.getStackTrace() != null && t.getStackTrace().length > 2) {
				ste = t.getStackTrace();
				int i = ste[2].getClassName().lastIndexOf(".");
				if (i > 0)
					name = ste[2].getClassName().substring(i + 1);
				else
					name = ste[2].getClassName();
				suffix = ste[2].getMethodName() + "_" + ste[2].getLineNumber();
			} else {
				return "***";
			}
			return name + "_" + suffix;
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return "***";
	}
}
