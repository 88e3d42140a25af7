/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call. A request to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
	public String openId;

	public abstract int getType();

	/** False when the request would be refused (missing or oversized parts). */
	public abstract boolean checkArgs();
}
