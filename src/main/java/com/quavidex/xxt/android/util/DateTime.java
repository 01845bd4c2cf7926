/*
 * Formats and compares dates as strings with three fixed patterns. A new SimpleDateFormat is built
 * on every call, so no formatter is shared between threads. All use the default time zone and
 * locale.
 */
package com.quavidex.xxt.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTime {

	private static final String DATE = "yyyy-MM-dd";
	private static final String MINUTES = "yyyy-MM-dd HH:mm";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Today, "yyyy-MM-dd". */
	public static String getDate() {
		return format(DATE, new Date());
	}

	/** Now, "yyyy-MM-dd HH:mm:ss". */
	public static String getDateTime() {
		return format(DATE_TIME, new Date());
	}

	/** Now, "yyyy-MM-dd HH:mm". */
	public static String getDateMinutes() {
		return format(MINUTES, new Date());
	}

	/** Seven days before today, "yyyy-MM-dd". */
	public static String getDateCutSevenDay() {
		Calendar cal = Calendar.getInstance();
		// Calendar.add carries into the previous month or year, so the early days of a month land
		// in the month before.
		cal.add(Calendar.DAY_OF_MONTH, -7);
		return format(DATE, cal.getTime());
	}

	/**
	 * True when time lies no more than the given minutes away from now (both read to the minute);
	 * false when either can't be read.
	 */
	public static boolean isTimeComparisonMinutes(String now, String time, int minutes) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(MINUTES);
			long diff = sdf.parse(now).getTime() - sdf.parse(time).getTime();
			// Example with 5 minutes: 10:00 and 10:04 differ by 240000 ms, within 300000, so the
			// result is true. The order of the two arguments does not matter.
			return Math.abs(diff) <= minutes * 60 * 1000L;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * True when the day sel (e.g. "2015-3-5") is on or after the day from; false when either can't
	 * be read.
	 */
	public static boolean isTimeComparisonDay(String from, String sel) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(DATE);
			return !sdf.parse(sel).before(sdf.parse(from));
		} catch (ParseException e) {
			return false;
		}
	}
}
