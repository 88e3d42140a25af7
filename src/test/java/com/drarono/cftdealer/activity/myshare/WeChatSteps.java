package com.drarono.cftdealer.activity.myshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.car_rescue.CarJobSteps;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps of a WeChat share: the app's share panel, the WeChat stand-in, its answer through WXEntryActivity. */
public abstract class WeChatSteps extends CarJobSteps {
	/** The share panel the screen opened. */
	public static WXShareActivity panel(Activity inFrom) {
		return open(WXShareActivity.class, next(inFrom));
	}

	/** Sends to a chat; the WeChat stand-in accepts and answers ERR_OK through the app's WXEntryActivity. */
	public static void sendToChat(WXShareActivity inPanel) {
		inPanel.findViewById(R.id.uic_share_session).performClick();
		assertTrue(inPanel.isFinishing());
		assertTrue(open(WXEntryActivity.class, next(inPanel)).isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The user backs out in WeChat: it answers ERR_USER_CANCEL. */
	public static void cancelInWeChat(WXShareActivity inPanel) {
		inPanel.findViewById(R.id.uic_share_timeline).performClick();
		next(inPanel); // WeChat's own answer is replaced by the cancel
		SendMessageToWX.Resp vResp = new SendMessageToWX.Resp();
		vResp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		Bundle vExtras = new Bundle();
		vResp.toBundle(vExtras);
		open(WXEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(vExtras));
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
		idle();
	}

	/** Waits for the share log the stand-in keeps, and gives it. */
	public static JSONObject awaitShareLog(final int inCount) throws Exception {
		await(() -> sServer.table("share_logs").size() == inCount);
		JSONObject vLog = sServer.table("share_logs").get(inCount - 1);
		assertEquals(1001, vLog.getLong("DealerUserID"));
		return vLog;
	}
}
