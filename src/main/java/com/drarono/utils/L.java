package com.drarono.utils;

import android.util.Log;

/**
 * Short logging helpers; i(msg) logs under the tag "L".
 */
public class L {
	private static final String TAG = "L";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
