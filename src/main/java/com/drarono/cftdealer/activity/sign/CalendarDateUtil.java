/*
 * Reads the current year and month (1 to 12) from a fresh default Calendar on each call.
 */
package com.drarono.cftdealer.activity.sign;

import java.util.Calendar;

/**
 * 当前日期的年、月
 */
public class CalendarDateUtil {

	public static int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 当前月份，1 到 12 */
	public static int getMonth() {
		// Calendar.MONTH is 0-based, so adding 1 makes January 1.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}
}
