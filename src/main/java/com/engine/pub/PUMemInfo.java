/*
 * Logs, under tag PUMemInfo, the activity's class name with the used and maximum heap, both in
 * kilobytes.
 */
package com.engine.pub;

import android.app.Activity;
import android.util.Log;

public class PUMemInfo {
	public static void logMemInfo(Activity inActivity) {
		Runtime vRuntime = Runtime.getRuntime();
		Log.d("PUMemInfo", inActivity.getClass().getSimpleName() + " used "
				+ (vRuntime.totalMemory() - vRuntime.freeMemory()) / 1024 + "K of " + vRuntime.maxMemory() / 1024 + "K");
	}
}
