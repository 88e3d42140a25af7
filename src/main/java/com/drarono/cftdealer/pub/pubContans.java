package com.drarono.cftdealer.pub;

import android.content.Context;

import java.io.File;

/**
 * 公共常量: the shared preference file and the first local id of sent chat messages.
 */
public class pubContans {

	/** The app's SharedPreferences file (login name and password, push token, chat counters). */
	public static final String PREF_NAME = "cftdealer";

	/**
	 * The first local id given to a chat message sent from this device. The stored counter uses 0
	 * for "unset", so this must not be 0.
	 */
	public static final int msgStartID = 1;

	/** The local folder that holds recorded voice and saved pictures of the chat. */
	private static final String RECORD_DIR = "/sdcard/MyVoiceForder/Record/";

	/**
	 * Run once at start (LoginActivity): makes sure the local folder for voice and picture files
	 * exists, as the chat, share and quick-reply screens write their files straight into it.
	 */
	public static void initAll(Context inContext) {
		File vDir = new File(RECORD_DIR);
		if (!vDir.exists()) {
			vDir.mkdirs();
		}
	}
}
