package com.zalnera.videoplayer.utils;

/**
 * Time helpers of the ad code: VAST durations and the age of cached files.
 */
public class TimeUtil {

	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/** Seconds of a VAST duration "HH:MM:SS" or "HH:MM:SS.mmm" (the milliseconds are dropped). */
	public static int getSeconds(String time) {
		String[] parts = time.trim().split(":");
		int seconds = 0;
		for (String part : parts) {
			int dot = part.indexOf('.');
			seconds = seconds * 60 + Integer.parseInt(dot < 0 ? part : part.substring(0, dot));
		}
		return seconds;
	}

	/** Whether more than a day has passed since the given time (ms). */
	public static boolean longerThanOneDay(long time) {
		return System.currentTimeMillis() - time > ONE_DAY;
	}
}
