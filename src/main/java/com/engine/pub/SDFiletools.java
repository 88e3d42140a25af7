package com.engine.pub;

import android.content.Context;

import java.io.File;

/** Where the app keeps downloaded images, resources and the update APK. */
public class SDFiletools {
	/** True for a non-empty file; false for null. */
	public static boolean fileExists(String inFullName) {
		return inFullName != null && new File(inFullName).length() > 0;
	}

	/** The image cache file of that name, or null without external storage or name. */
	public static String getFullImageName(Context inContext, String inFileName) {
		File vDir = inContext.getExternalFilesDir("image");
		if (vDir == null || inFileName == null) {
			return null;
		}
		vDir.mkdirs();
		return new File(vDir, inFileName).getAbsolutePath();
	}

	/** Where PUResourceList.getNetResStatic saves the resource of that URL. */
	public static String getResAbsLocalPath(Context inContext, String inUrl) {
		return getFullImageName(inContext, PUImageDeal.getImageNameByUrl(inUrl));
	}

	/** The folder that UpdateService downloads the new APK into. */
	public static String getUpdateApkPath(Context inContext) {
		File vDir = inContext.getExternalFilesDir("update");
		return (vDir != null ? vDir : new File(inContext.getCacheDir(), "update")).getAbsolutePath();
	}
}
