/*
 * Stand-in for the Umeng push SDK (com.umeng.message, the old API the app calls), which is not
 * served here. The base of the app's push service: PushAgent starts it with the message's JSON
 * text in the extra "body", and each intent is handed to onMessage on the service's worker thread.
 */
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

	public UmengBaseIntentService() {
		super("UmengBaseIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			onMessage(this, intent);
		}
	}

	/** One push message; the JSON text is in intent.getStringExtra("body"). */
	protected void onMessage(Context context, Intent intent) {
	}
}
