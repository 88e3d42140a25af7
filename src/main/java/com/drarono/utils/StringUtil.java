package com.drarono.utils;

/**
 * Empty-value checks for text read from the local database and the server, where null, ""
 * and "null" all mean "no value".
 */
public class StringUtil {

	/**
	 * True for null, blank text and "null".
	 */
	public static boolean empty(String inValue) {
		return inValue == null || inValue.trim().length() == 0 || "null".equals(inValue.trim());
	}

	/**
	 * True when the value is not null and its text form is not empty (see empty).
	 */
	public static boolean notEmpty(Object inValue) {
		return inValue != null && !empty(inValue.toString());
	}

	/**
	 * The value itself, or "" for an empty one (see empty).
	 */
	public static String doEmpty(String inValue) {
		return empty(inValue) ? "" : inValue;
	}
}
