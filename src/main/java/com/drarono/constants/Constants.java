package com.drarono.constants;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Device constants read once at start from the first screen (LoginActivity).
 */
public class Constants {

	/** Screen width in pixels. */
	public static int SCREEN_WIDTH = 0;
	/** Screen height in pixels. */
	public static int SCREEN_HEIGHT = 0;
	/** Pixels per dp. */
	public static float DENSITY = 1.0f;

	public static void initWithAcitivty(Activity inActivity) {
		DisplayMetrics vMetrics = new DisplayMetrics();
		inActivity.getWindowManager().getDefaultDisplay().getMetrics(vMetrics);
		SCREEN_WIDTH = vMetrics.widthPixels;
		SCREEN_HEIGHT = vMetrics.heightPixels;
		DENSITY = vMetrics.density;
	}
}
