/*
 * Signals a read code with a tone and a vibration. The tone generator is made on the first beep,
 * reused for later beeps and released by close. Both methods are synchronized, so a beep and a
 * close never use the shared generator at the same time.
 */
package com.drarono.scan_zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.util.Log;

/**
 * 扫码提示: a short beep (only when the phone's ringer is on normal) and a short vibration when a
 * code has been read.
 */
public final class BeepManager {

	private static final String TAG = BeepManager.class.getSimpleName();
	private static final int BEEP_MS = 150;
	private static final long VIBRATE_MS = 200L;

	private final Activity mActivity;
	private ToneGenerator mTone;

	public BeepManager(Activity inActivity) {
		mActivity = inActivity;
	}

	public synchronized void playBeepSoundAndVibrate() {
		AudioManager vAudio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		if (vAudio != null && vAudio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			try {
				if (mTone == null) {
					// 80 is the volume on ToneGenerator's 0 to 100 scale.
					mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
				}
				mTone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
			} catch (RuntimeException e) {
				Log.w(TAG, "no beep: " + e.getMessage());
			}
		}
		Vibrator vVibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vVibrator != null && vVibrator.hasVibrator()) {
			try {
				vVibrator.vibrate(VIBRATE_MS);
			} catch (SecurityException e) {
				Log.w(TAG, "no vibration permission");
			}
		}
	}

	public synchronized void close() {
		if (mTone != null) {
			mTone.release();
			// Clearing the field lets a later beep make a new generator, so beeping still works
			// after close.
			mTone = null;
		}
	}
}
