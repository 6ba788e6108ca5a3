package com.demo.youtubetest.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates as the service sends them (ISO 8601 in UTC, such as 2017-03-01T10:15:30.000Z, with or
 * without the milliseconds) and as the screens show them.
 */
public class DateUtils {

	public static Date parseISO8601YT(String date) throws ParseException {
		if (date == null) {
			throw new ParseException("No date", 0);
		}
		String pattern = date.contains(".") ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
				: "yyyy-MM-dd'T'HH:mm:ss'Z'";
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(date);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
	}
}
