package com.drarono.utils;

import android.util.Log;

/**
 * Debug and error logging of the app, written to logcat under the caller's tag.
 */
public class AppLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
