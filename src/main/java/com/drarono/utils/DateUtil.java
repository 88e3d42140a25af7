package com.drarono.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date formatting helpers.
 */
public class DateUtil {

	/**
	 * Formats the calendar's time with the SimpleDateFormat pattern, e.g. "yyyy-MM-dd HH:mm:ss".
	 */
	public static String date2Str(Calendar inCalendar, String inFormat) {
		if (inCalendar == null) {
			return null;
		}
		SimpleDateFormat vFormat = new SimpleDateFormat(inFormat);
		return vFormat.format(inCalendar.getTime());
	}
}
