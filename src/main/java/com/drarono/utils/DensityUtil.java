package com.drarono.utils;

import android.content.Context;

/**
 * dp and pixel conversion.
 */
public class DensityUtil {

	/** dp to whole pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
