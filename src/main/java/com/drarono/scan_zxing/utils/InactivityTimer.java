package com.drarono.scan_zxing.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 无操作计时: closes the scan screen after five minutes without a scan while it is shown, so the
 * camera is not left running. onActivity restarts the count; onPause stops it, onResume starts it
 * again; shutdown ends it for good. Safe to call from any thread.
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity mActivity;
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Timer mTimer = new Timer("InactivityTimer", true);
	private TimerTask mTask;
	private boolean mShutdown;

	public InactivityTimer(Activity inActivity) {
		mActivity = inActivity;
		onActivity();
	}

	/** A scan happened (or the screen came back): the five minutes start again. */
	public synchronized void onActivity() {
		cancel();
		if (mShutdown) {
			return;
		}
		mTask = new TimerTask() {
			@Override
			public void run() {
				mMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!mActivity.isFinishing()) {
							mActivity.finish();
						}
					}
				});
			}
		};
		mTimer.schedule(mTask, INACTIVITY_DELAY_MS);
	}

	public synchronized void onPause() {
		cancel();
	}

	public synchronized void onResume() {
		onActivity();
	}

	public synchronized void shutdown() {
		cancel();
		mShutdown = true;
		mTimer.cancel();
	}

	private void cancel() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
	}
}
