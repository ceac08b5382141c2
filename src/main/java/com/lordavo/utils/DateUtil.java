/*
 * Reads single fields out of "yyyy-MM-dd HH:mm:ss" strings by parsing them into a Calendar, and
 * gives today's midnight in the same format.
 */
package com.lordavo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" strings; months are 1-based.
 */
public class DateUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Today at 00:00:00. */
	public static String getTodayZero() {
		// Locale.US keeps the digits ASCII, so the result parses back with FORMAT.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 00:00:00";
	}

	public static int getYear(String dateTime) {
		return get(dateTime, Calendar.YEAR);
	}

	public static int getMonth(String dateTime) {
		// Calendar months start at 0: "2024-03-05 10:00:00" gives MONTH 2, returned as 3.
		return get(dateTime, Calendar.MONTH) + 1;
	}

	public static int getDay(String dateTime) {
		return get(dateTime, Calendar.DAY_OF_MONTH);
	}

	public static int getHour(String dateTime) {
		return get(dateTime, Calendar.HOUR_OF_DAY);
	}

	public static int getMinute(String dateTime) {
		return get(dateTime, Calendar.MINUTE);
	}

	/** The hour of now. */
	public static int getHour() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/** The minute of now. */
	public static int getMinute() {
		return Calendar.getInstance().get(Calendar.MINUTE);
	}

	private static int get(String dateTime, int field) {
		Calendar c = Calendar.getInstance();
		try {
			// A new formatter is made on each call, so no SimpleDateFormat instance is shared
			// between threads.
			c.setTime(new SimpleDateFormat(FORMAT, Locale.US).parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If the string fails to parse, the Calendar still holds the current time, so the field of
		// now is returned.
		return c.get(field);
	}
}
