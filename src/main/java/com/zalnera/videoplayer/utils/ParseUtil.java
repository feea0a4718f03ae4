/*
 * Converts strings to numbers, booleans and dates, returning a caller-given default (0, false or
 * null in the short forms) and logging instead of throwing when the text cannot be parsed.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ParseUtil {
	
	public static int parseInt(String value){
		return parseInt(value, 0);
	}
	
	public static int parseInt(String value, int defaultValue){
		// Null and empty strings return the default without a log line; "12a" throws, is logged
		// and gives defaultValue.
		if(value != null && !value.isEmpty()){
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				LogUtils.error("parseInt Exception: " + e.toString());
			}
		}
		
		return defaultValue;
	}
	
	public static long parseLong(String value){
		return parseLong(value, 0L);
	}
	
	public static long parseLong(String value, long defaultValue){
		// Without a null check, null throws NumberFormatException here and NullPointerException in
		// parseFloat and parseDouble; both are caught, so null gives the default plus a log line.
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			LogUtils.error("parseLong Exception: " + e.toString());
		}
		
		return defaultValue;
	}
	
	public static float parseFloat(String value){
		// The int literal 0 widens to 0f, so this calls the float overload.
		return parseFloat(value, 0);
	}
	
	public static float parseFloat(String value, float defaultValue){
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			LogUtils.error("parseFloat Exception: " + e.toString());
		}
		
		return defaultValue;
	}
	
	public static double parseDouble(String value){
		return parseDouble(value, 0);
	}
	
	public static double parseDouble(String value, double defaultValue){
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			LogUtils.error("parseDouble Exception: " + e.toString());
		}
		
		return defaultValue;
	}
	
	public static boolean parseBoolean(String value){
		return parseBoolean(value, false);
	}
	
	public static boolean parseBoolean(String value, boolean defaultValue){
		// Only "true" or "false", in any case, is parsed; anything else, including null, gives the
		// default.
		if(value == null || !(value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"))){
			return defaultValue;
		}
		try {
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			LogUtils.error("parseBoolean Exception: " + e.toString());
		}
		
		return defaultValue;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static Date parseDate(String source, String format){
		Date dateTime = null;
		try {
			DateFormat sdf = new SimpleDateFormat(format);
			dateTime = sdf.parse(source);
			return dateTime;
		} catch (Exception e) {
			LogUtils.error("parseDate Exception: " + e.toString());
		}
		
		return dateTime;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String parseDateToString(Date date, String format){
		String str = null;
		try {
			DateFormat sdf = new SimpleDateFormat(format);
			str = sdf.format(date);
			return str;
		} catch (Exception e) {
			LogUtils.error("parseDateToString Exception: " + e.toString());
		}
		return str;
	}
}
