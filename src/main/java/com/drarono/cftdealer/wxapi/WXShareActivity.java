package com.drarono.cftdealer.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享面板: the share screens start it with the Serializable extra "wxshare_content" (a
 * ShareContent) and, for an activity, "activityid" and "dealer_userid". The user picks a chat
 * (微信好友) or the moments (朋友圈); WeChat's answer comes to WXEntryActivity, which hands it to the
 * callback the share screen registered.
 */
public class WXShareActivity extends Activity implements View.OnClickListener {

	/** The app's WeChat AppID. */
	public static final String APP_ID = "wxcftdealer";

	/** The activity being shared and the sharing staff member; 0 when the share is no activity. */
	public static long activityid = 0;
	public static long dealer_userid = 0;

	private IWXAPI mApi;
	private ShareContent mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uic_wx_share);
		Bundle vExtras = getIntent().getExtras();
		activityid = getLong(vExtras, "activityid");
		dealer_userid = getLong(vExtras, "dealer_userid");
		mContent = vExtras == null ? null : (ShareContent) vExtras.getSerializable("wxshare_content");
		if (mContent == null) {
			Toast.makeText(this, R.string.uic_share_nothing, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, true);
		mApi.registerApp(APP_ID);
		findViewById(R.id.uic_share_session).setOnClickListener(this);
		findViewById(R.id.uic_share_timeline).setOnClickListener(this);
		findViewById(R.id.uic_share_cancel).setOnClickListener(this);
		findViewById(R.id.uic_share_outside).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.uic_share_session) {
			share(SendMessageToWX.Req.WXSceneSession);
		} else if (vId == R.id.uic_share_timeline) {
			share(SendMessageToWX.Req.WXSceneTimeline);
		} else {
			finish();
		}
	}

	private void share(int inScene) {
		WXMediaMessage vMessage = new WXMediaMessage(mContent.getMediaObject());
		vMessage.title = mContent.getTitle();
		vMessage.description = mContent.getContent();
		vMessage.thumbData = mContent.getThumb();
		SendMessageToWX.Req vReq = new SendMessageToWX.Req();
		vReq.transaction = "webpage" + System.currentTimeMillis();
		vReq.message = vMessage;
		vReq.scene = inScene;
		if (!mApi.sendReq(vReq)) {
			Toast.makeText(this, R.string.uic_share_failed, Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	/** The callers put these ids as long or int. */
	private static long getLong(Bundle inExtras, String inKey) {
		Object vValue = inExtras == null ? null : inExtras.get(inKey);
		if (vValue instanceof Number) {
			return ((Number) vValue).longValue();
		}
		if (vValue instanceof String) {
			try {
				return Long.parseLong(((String) vValue).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}
}
