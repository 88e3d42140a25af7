/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls. It keeps the application context that the map views and bitmap descriptors use,
 * as the real SDK does; nothing is sent anywhere.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	private SDKInitializer() {
	}

	/** Must run before a layout holding a MapView is inflated. */
	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The context given to initialize; throws when the SDK has not been initialised. */
	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException(
					"you have not supplyed the global app context info from SDKInitializer.initialize(Context) function.");
		}
		return sContext;
	}
}
