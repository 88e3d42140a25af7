package com.drarono.cftdealer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's answer to a share arrives here (WeChat starts <package>.wxapi.WXEntryActivity). The
 * result is shown in a toast and handed once to the callback the share screen registered with
 * registerCallback; then the screen closes. It has no layout of its own.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 分享结果回调 */
	public interface sharetowx {
		void onShareResponse(BaseResp resp);
	}

	private static sharetowx sCallback;

	/** The share screen's callback; a later registration replaces an earlier one. */
	public static void registerCallback(sharetowx inCallback) {
		sCallback = inCallback;
	}

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = WXAPIFactory.createWXAPI(this, WXShareActivity.APP_ID, false);
		if (!mApi.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (!mApi.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		int vText;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			vText = R.string.uic_share_ok;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			vText = R.string.uic_share_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			vText = R.string.uic_share_denied;
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			vText = R.string.uic_share_unsupport;
			break;
		default:
			vText = R.string.uic_share_failed;
			break;
		}
		Toast.makeText(this, vText, Toast.LENGTH_SHORT).show();
		sharetowx vCallback = sCallback;
		sCallback = null;
		if (vCallback != null) {
			vCallback.onShareResponse(resp);
		}
		finish();
	}
}
