/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/** Hands the response carried by an intent to the handler; false when it carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
