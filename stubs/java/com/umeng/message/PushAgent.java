/*
 * Stand-in for the Umeng push SDK (com.umeng.message, the old API the app calls), which is not
 * served here: the served Umeng AARs have a newer API and Android-only native libraries.
 * Only the members the app calls.
 *
 * enable() registers the device: the first time it makes a device token (44 characters) and keeps
 * it in the app's preferences, so it stays the same afterwards; then, on the main thread, the
 * token becomes readable through getRegistrationId and goes to the callback. Messages come in
 * through getMessageHandler().handleMessage(context, message): with a push service class set,
 * that starts the service with the message's JSON text in the extra "body", as Umeng does.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.security.SecureRandom;

public class PushAgent {

	private static final String TAG = "PushAgent";
	private static final String PREF_NAME = "umeng_push_standin";
	private static final String KEY_TOKEN = "device_token";
	private static final char[] TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789".toCharArray();

	private static PushAgent sInstance;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private volatile String mRegistrationId = "";
	private boolean mEnabled;
	private boolean mDebugMode;
	private Class<? extends UmengBaseIntentService> mServiceClass;

	private final UHandler mMessageHandler = new UHandler() {
		@Override
		public void handleMessage(Context context, UMessage message) {
			if (!mEnabled || mServiceClass == null || message == null) {
				if (mDebugMode) {
					Log.d(TAG, "message dropped: push not enabled or no service class");
				}
				return;
			}
			Intent vIntent = new Intent(context, mServiceClass);
			vIntent.putExtra("body", message.getRaw().toString());
			context.startService(vIntent);
		}
	};

	private PushAgent(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent(context);
		}
		return sInstance;
	}

	/** Counts an app start (statistics only; nothing to do here). */
	public void onAppStart() {
		if (mDebugMode) {
			Log.d(TAG, "app start");
		}
	}

	public void enable(final IUmengRegisterCallback callback) {
		mEnabled = true;
		final String vToken = storedToken();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mRegistrationId = vToken;
				if (callback != null) {
					callback.onRegistered(vToken);
				}
			}
		});
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
		mServiceClass = serviceClass;
	}

	public UHandler getMessageHandler() {
		return mMessageHandler;
	}

	public void setDebugMode(boolean debugMode) {
		mDebugMode = debugMode;
	}

	/** The device token, "" until registration has finished. */
	public String getRegistrationId() {
		return mRegistrationId;
	}

	private String storedToken() {
		SharedPreferences vPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String vToken = vPref.getString(KEY_TOKEN, "");
		if (vToken.length() == 0) {
			SecureRandom vRandom = new SecureRandom();
			StringBuilder vBuilder = new StringBuilder(44);
			for (int i = 0; i < 44; i++) {
				vBuilder.append(TOKEN_CHARS[vRandom.nextInt(TOKEN_CHARS.length)]);
			}
			vToken = vBuilder.toString();
			vPref.edit().putString(KEY_TOKEN, vToken).commit();
		}
		return vToken;
	}
}
