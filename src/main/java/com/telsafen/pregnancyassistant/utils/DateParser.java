/*
 * Converts dates to and from strings in one fixed UTC pattern, with null standing for a missing or
 * unreadable value in both directions.
 */
package com.telsafen.pregnancyassistant.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateParser {	

	public final static TimeZone utc = TimeZone.getTimeZone("UTC");
	
	public final static String dateFormat = "yyyy-MM-dd HH:mm:ss.SSSZ";

	public static String dateToString(Date date) {
		if (date == null) {
			return null;
		}
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. In
		// UTC, Z prints +0000.
		DateFormat format = new SimpleDateFormat(dateFormat);
		format.setTimeZone(utc);
		return format.format(date);		  
	}

	public static Date stringToDate(String string) {
		try {
			DateFormat format = new SimpleDateFormat(dateFormat);
			format.setTimeZone(utc);
			return format.parse(string);
		} catch (ParseException | NullPointerException e) {
		}
		return null;
	}
}
