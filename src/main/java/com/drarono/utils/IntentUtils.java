package com.drarono.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Reads the extras a screen was started with. A null intent, or an extra that is absent, gives
 * the default (null for strings, 0, false, or the default passed in).
 */
public class IntentUtils {

	public static String getStringExtra(Intent intent, String name) {
		return getStringExtra(intent, name, null);
	}

	public static String getStringExtra(Intent intent, String name, String defaultValue) {
		if (intent == null) {
			return defaultValue;
		}
		String value = intent.getStringExtra(name);
		return value != null ? value : defaultValue;
	}

	public static int getIntExtra(Intent intent, String name) {
		return getIntExtra(intent, name, 0);
	}

	public static int getIntExtra(Intent intent, String name, int defaultValue) {
		return intent == null ? defaultValue : intent.getIntExtra(name, defaultValue);
	}

	public static long getLongExtra(Intent intent, String name) {
		return getLongExtra(intent, name, 0L);
	}

	public static long getLongExtra(Intent intent, String name, long defaultValue) {
		return intent == null ? defaultValue : intent.getLongExtra(name, defaultValue);
	}

	public static double getDoubleExtra(Intent intent, String name) {
		return intent == null ? 0 : intent.getDoubleExtra(name, 0);
	}

	public static boolean getBooleanExtra(Intent intent, String name) {
		return intent != null && intent.getBooleanExtra(name, false);
	}

	/**
	 * The extra as text, whatever type it was put with (a long 12 gives "12"); null when it is
	 * absent.
	 */
	public static String getExtras2String(Intent intent, String name) {
		if (intent == null) {
			return null;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return null;
		}
		Object value = extras.get(name);
		return value != null ? String.valueOf(value) : null;
	}
}
