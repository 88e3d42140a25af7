/*
 * Stand-in for the Umeng push SDK (com.umeng.message, the old API the app calls), which is not
 * served here. What PushAgent.getMessageHandler returns: it hands an arriving message on.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {

	void handleMessage(Context context, UMessage message);
}
