/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call.
 *
 * The WeChat here is a stand-in with no app behind it: once the app is registered, a send whose
 * arguments pass WeChat's checks is accepted and answered with ERR_OK, the way WeChat answers: it
 * starts the app's <package>.wxapi.WXEntryActivity with the response in the intent's extras
 * (under Robolectric that start is recorded and can be followed). A send of a refused or unknown
 * request returns false and gets no answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new StandInApi(context, appId);
	}

	private static final class StandInApi implements IWXAPI {

		private static final String TAG = "WXAPI";

		private final Context mContext;
		private String mAppId;
		private boolean mRegistered;

		StandInApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			mAppId = appId;
			mRegistered = true;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!mRegistered) {
				Log.w(TAG, "sendReq fail, app not registered: " + mAppId);
				return false;
			}
			if (!(req instanceof SendMessageToWX.Req) || !req.checkArgs()) {
				Log.w(TAG, "sendReq checkArgs fail");
				return false;
			}
			SendMessageToWX.Resp vResp = new SendMessageToWX.Resp();
			vResp.errCode = BaseResp.ErrCode.ERR_OK;
			vResp.transaction = req.transaction;
			vResp.openId = req.openId;
			Bundle vExtras = new Bundle();
			vResp.toBundle(vExtras);
			String vPackage = mContext.getPackageName();
			Intent vIntent = new Intent();
			vIntent.setClassName(vPackage, vPackage + ".wxapi.WXEntryActivity");
			vIntent.putExtras(vExtras);
			vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			try {
				mContext.startActivity(vIntent);
			} catch (ActivityNotFoundException e) {
				Log.w(TAG, "no WXEntryActivity to answer: " + e.getMessage());
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || intent.getExtras() == null) {
				return false;
			}
			Bundle vExtras = intent.getExtras();
			if (vExtras.getInt("_wxapi_command_type", 0) != SendMessageToWX.COMMAND_SENDMESSAGE_TOWX) {
				return false;
			}
			SendMessageToWX.Resp vResp = new SendMessageToWX.Resp();
			vResp.fromBundle(vExtras);
			handler.onResp(vResp);
			return true;
		}
	}
}
