/*
 * Static helpers that move between Date, millisecond timestamps and strings through
 * SimpleDateFormat patterns, shift dates by whole days, test days and weeks, and build Chinese
 * relative-time labels. Most formatting and parsing goes through dateToString and stringToDate,
 * which log through LogUtils and return null when the pattern is rejected. getLastRefreshTime
 * combines getDays, isSameWeekDates and getWeekStr to choose its label. The timestamp day checks
 * add only the default zone's raw offset, so daylight saving is not counted.
 */
package com.zalnera.videoplayer.utils;

import com.zalnera.download.util.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

	public final static String YMD_FORMAT = "yyyy-MM-dd";
	public final static String YM_FORMAT = "yyyy-MM";

	public final static String MD_FORMAT = "MM-dd";
	public final static String MD_FORMAT_2 = "MM.dd";

	public final static String HMS_FORMAT = "HH:mm:ss";
	public final static String HM_FORMAT = "HH:mm";

	public final static String YMD_HMS_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public final static String YMD_HM_FORMAT = "yyyy-MM-dd HH:mm";
	public final static String MD2_FORMAT = "M月d日";
	public final static String MD_HM_FORMAT = "M月d日 HH:mm";
	public final static String GMT_TIME = "EEE, dd MMM yyyy HH:mm:ss z";
	public final static String GMT_TIME_LOCAL = "EEE MMM dd HH:mm:ss yyyy";
	public final static String YMD2_HM_FORMAT = "yyyy年M月d日 HH:mm";

	/**
	 * Index 0 is empty so that the Calendar.DAY_OF_WEEK values 1 (Sunday) to 7 (Saturday) index
	 * the matching character directly.
	 */
	private final static String[] weekChars = new String[] { "", "日", "一", "二", "三", "四", "五", "六" };

	private DateUtils() {
	}

	public static Date dateFrom(Date date, int from) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// The Calendar is lenient, so an overflowing day rolls into the next month: the 30th of a
		// 31-day month plus 5 becomes the 4th of the next month. A negative value moves backwards.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + from);
		return cal.getTime();
	}

	public static Date dateFrom(int from) {
		return dateFrom(new Date(), from);
	}

	public static String dateToString(Date date, String formatString) {
		SimpleDateFormat f;
		try {
			f = new SimpleDateFormat(formatString);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return null;
		}

		return f.format(date);
	}

	/**
	 * Returns null both for a rejected pattern and, after logging, for text that fails to parse.
	 */
	public static Date stringToDate(String datestring, String formatStr) {
		SimpleDateFormat format = null;
		Date d = null;
		try {
			format = new SimpleDateFormat(formatStr);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return null;
		}
		try {
			d = format.parse(datestring);
		} catch (ParseException e) {
			LogUtils.error(e.toString(), e);
		}
		return d;
	}

	public static String stringFrom(int day, String format) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + day);

		SimpleDateFormat f;
		try {
			f = new SimpleDateFormat(format);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return null;
		}
		return f.format(cal.getTime());
	}

	/**
	 * A rejected pattern gives null, but unparseable text gives the empty string, so callers have
	 * to handle both results.
	 */
	public static String stringToString(String datestring, String format, String formatToString) {
		SimpleDateFormat f = null;
		SimpleDateFormat inputFormat = null;
		String newDate = "";
		try {
			f = new SimpleDateFormat(formatToString);
			inputFormat = new SimpleDateFormat(format);
		} catch (Exception e) {
			LogUtils.error(e.toString(), e);
			return null;
		}
		try {
			newDate = f.format(inputFormat.parse(datestring));
		} catch (ParseException e) {

			System.err.println("This method should work for all date/time strings you find in our data.");
		}
		return newDate;
	}

	public static Date getNow() {
		return new Date();
	}

	
	/**
	 * Returns -1 whenever day1 is before day2, whatever the times, or when day1 equals day2 and
	 * time1 is before time2. Returns 0 only if both pairs are equal, otherwise 1.
	 */
	public static int compare(Date day1, Date time1, Date day2, Date time2) {
		// The first two alternatives already imply the third, so this branch is true when day1 is
		// before day2, or when the days are equal and time1 is before time2.
		if (day1.compareTo(day2) < 0 && day1.compareTo(time2) < 0 || day1.compareTo(day2) < 0
				&& time1.compareTo(time2) < 0 || day1.compareTo(day2) < 0 || day1.compareTo(day2) == 0
				&& time1.compareTo(time2) < 0) {
			return -1;
		} else if (day1.compareTo(day2) == 0 && time1.compareTo(time2) == 0) {
			return 0;
		} else {
			return 1;
		}
	}

	public static boolean isInSameDay(Date date1, Date date2) {
		// Compares the yyyy-MM-dd strings in the default zone, so the times of day are ignored.
		if (dateToString(date1, DateUtils.YMD_FORMAT).equals(dateToString(date2, DateUtils.YMD_FORMAT))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns minDate minus maxDate in whole days. A minDate three days before maxDate therefore
	 * gives -3. Null, empty or unparseable input gives 0, the same as two equal dates.
	 */
	public static long getDays(String minDate, String maxDate) {
		if (minDate == null || minDate.equals(""))
			return 0;
		if (maxDate == null || maxDate.equals(""))
			return 0;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		long mmday = 0;
		try {
			Date stdate = format.parse(minDate);
			Date endate = format.parse(maxDate);
			long st = stdate.getTime();
			long en = endate.getTime();
			// 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. The long division truncates toward
			// zero.
			mmday = (st - en) / (1000 * 60 * 60 * 24);
		} catch (Exception e) {
			mmday = 0;
		}
		return mmday;
	}

	/**
	 * Compares WEEK_OF_YEAR. Across a year boundary the pair counts only when the earlier date
	 * falls in December (MONTH 11), because the last days of December can share week 1 with the
	 * following January.
	 */
	public static boolean isSameWeekDates(Date date1, Date date2) {
		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();
		cal1.setTime(date1);
		cal2.setTime(date2);
		int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
		if (0 == subYear) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)) {

			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		} else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)) {
			if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
				return true;
		}
		return false;
	}

	public static String getWeek(String day) {
		Date d = stringToDate(day, DateUtils.YMD_FORMAT);
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		// EEEE gives the full weekday name in the default locale, unlike getWeekStr.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEEE");
		return simpleDateFormat.format(cal.getTime());
	}

	/**
	 * The Chinese weekday name of a yyyy-MM-dd date, whatever the default locale.
	 */
	public static String getWeekStr(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(stringToDate(date, DateUtils.YMD_FORMAT));
		// DAY_OF_WEEK always lies between 1 (Sunday) and 7 (Saturday), so every value maps to a
		// name and the numeric string is never returned.
		String weekStr = String.valueOf(cal.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(weekStr)) {
			weekStr = "星期日";
		} else if ("2".equals(weekStr)) {
			weekStr = "星期一";
		} else if ("3".equals(weekStr)) {
			weekStr = "星期二";
		} else if ("4".equals(weekStr)) {
			weekStr = "星期三";
		} else if ("5".equals(weekStr)) {
			weekStr = "星期四";
		} else if ("6".equals(weekStr)) {
			weekStr = "星期五";
		} else if ("7".equals(weekStr)) {
			weekStr = "星期六";
		}
		return weekStr;
	}

	public static String getTimeForShow(long time) {
		long now = System.currentTimeMillis();
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset();
		StringBuilder showTime = new StringBuilder();
		long difftime = now - time;
		// The long casts keep the products out of int range: a year is 31,536,000,000 ms. The code
		// takes the largest unit the gap exceeds, counting a month as 30 days, and truncates: a
		// gap of 10 days gives 1周前. A future time or a gap of a minute or less gives 刚刚.
		if (difftime > (long) 365 * 24 * 3600 * 1000) {

			showTime.append((int) (difftime / ((long) 365 * 24 * 3600 * 1000)));
			showTime.append("年前");
		} else if (difftime > (long) 30 * 24 * 3600 * 1000) {

			showTime.append((int) (difftime / ((long) 30 * 24 * 3600 * 1000)));
			showTime.append("个月前");
		} else if (difftime > (long) 7 * 24 * 3600 * 1000) {

			showTime.append((int) (difftime / ((long) 7 * 24 * 3600 * 1000)));
			showTime.append("周前");
		} else if (difftime > (long) 24 * 3600 * 1000) {

			showTime.append((int) (difftime / ((long) 24 * 3600 * 1000)));
			showTime.append("天前");
		} else if (difftime > (long) 3600 * 1000) {

			showTime.append((int) (difftime / ((long) 3600 * 1000)));
			showTime.append("小时前");
		} else if (difftime > (long) 60 * 1000) {

			showTime.append((int) (difftime / ((long) 60 * 1000)));
			showTime.append("分钟前");
		} else {
			showTime.append("刚刚");
		}
		return showTime.toString();
	}

	public static boolean isSameDay(long day1, long day2) {
		long newShowMp3Time = day1;
		long updateShowMp3Time = day2;
		int offset = TimeZone.getDefault().getRawOffset();
		// Adding the raw offset and dividing by whole days numbers each local calendar day. With
		// UTC+8, 15:00 UTC becomes 23:00 local and 17:00 UTC becomes 01:00 on the next local day,
		// so the two counts differ.
		long day1Count = (newShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		long day2Count = (updateShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		if (day1Count == day2Count) {
			return true;
		}

		return false;
	}

	public static boolean isToday(long day) {
		return isSameDay(day, System.currentTimeMillis());
	}

	public static boolean isYestoday(long day) {
		long newShowMp3Time = day;
		long updateShowMp3Time = System.currentTimeMillis();
		int offset = TimeZone.getDefault().getRawOffset();
		long day1Count = (newShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		long day2Count = (updateShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		// This uses the same local day count as isSameDay and is true only when the timestamp's
		// day is exactly one before today.
		if ((day2Count - day1Count) == 1) {
			return true;
		}

		return false;
	}

	public static boolean isTomorrow(long day) {
		long newShowMp3Time = day;
		long updateShowMp3Time = System.currentTimeMillis();
		int offset = TimeZone.getDefault().getRawOffset();
		long day1Count = (newShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		long day2Count = (updateShowMp3Time + offset) / (1000 * 60 * 60) / 24;
		// This is true only when the timestamp's local day is exactly one after today.
		if ((day2Count - day1Count) == -1) {
			return true;
		}

		return false;
	}

	public static String getLastRefreshTime(long refreshTime) {
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String curDateStr = dateToString(curDate, DateUtils.YMD_FORMAT);
		Date refreshDate = new Date(refreshTime);
		String refreshDateStr = dateToString(refreshDate, DateUtils.YMD_FORMAT);
		// days is the refresh day minus today, so past refreshes are negative. More than six days
		// back gives month and day. Two to six days back gives the weekday name. One day back
		// gives 昨天. Today gives HH:mm, and a future day gives M月d日 HH:mm.
		long days = DateUtils.getDays(refreshDateStr, curDateStr);
		String re = "";

		if (days < -6) {
			re = dateToString(refreshDate, MD2_FORMAT);
		} else if (days >= -6 && days < -1) {
			Boolean isCurWeek = DateUtils.isSameWeekDates(refreshDate, curDate);
			re = DateUtils.getWeekStr(refreshDateStr);
			if (!isCurWeek) {
				// Removes the two-character 星期 prefix, so 星期三 becomes 三 and then 上周三.
				re = re.substring(2);
				re = "上周" + re;
			}
		} else if (days == -1) {
			re = "昨天";
		} else if (days == 0) {
			re = DateUtils.dateToString(refreshDate, DateUtils.HM_FORMAT);
		} else {
			re = DateUtils.dateToString(refreshDate, DateUtils.MD_HM_FORMAT);
		}
		return re;
	}

	public static String getUTCTimeString(long timeStamp) {
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		// Changing the zone after setting the millis keeps the instant and recomputes the fields
		// in GMT.
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));

		int weekday = cal.get(Calendar.DAY_OF_WEEK);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int month = cal.get(Calendar.MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		int year = cal.get(Calendar.YEAR);

		String[] monthStrs = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec" };
		String[] weekDayStrs = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

		String dayStr = day < 10 ? "0" + day : "" + day;
		String hourStr = hour < 10 ? "0" + hour : "" + hour;
		String minStr = min < 10 ? "0" + min : "" + min;
		String secStr = sec < 10 ? "0" + sec : "" + sec;

		// DAY_OF_WEEK is 1-based, so it is shifted to index the array, while MONTH is already
		// 0-based. The English names and manual padding keep the output independent of the default
		// locale.
		return String.format("%s %s %s %s:%s:%s %s UTC", weekDayStrs[weekday - 1], monthStrs[month], dayStr, hourStr,
				minStr, secStr, Integer.valueOf(year));
	}
}
