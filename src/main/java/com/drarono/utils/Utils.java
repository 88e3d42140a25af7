package com.drarono.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * Small helpers shared by the screens and adapters.
 */
public class Utils {

	/** Taps closer together than this count as one. */
	private static final long FAST_CLICK_INTERVAL = 500;

	private static long sLastClickTime = 0;

	/** dp to whole pixels, rounded. */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 防止重复点击: true when the previous tap passed here less than 500 ms ago, so the caller
	 * drops this one. Every call counts as a tap.
	 */
	public static boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		long passed = now - sLastClickTime;
		boolean fast = sLastClickTime != 0 && passed >= 0 && passed < FAST_CLICK_INTERVAL;
		sLastClickTime = now;
		return fast;
	}

	/** Shows text, or emptyText when text is null, empty or the literal "null". */
	public static void setText(TextView view, String text, String emptyText) {
		if (text == null || text.length() == 0 || "null".equals(text)) {
			view.setText(emptyText);
		} else {
			view.setText(text);
		}
	}

	/** Always two decimals: 3.5 gives "3.50". */
	public static String get2Decimal(double num) {
		return new DecimalFormat("0.00").format(num);
	}

	/**
	 * Registers a receiver of the app's own broadcasts ("cft.*", "newmessage") that other apps
	 * can't reach: not exported from Android 13 on, and before that open only to senders holding
	 * the app's signature permission, which the app alone has.
	 */
	public static void registerInnerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.INNER_BROADCAST", null);
		}
	}
}
