/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call. Sending a message to a chat (WXSceneSession) or to the moments
 * (WXSceneTimeline).
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendMessageToWX {

	public static final int COMMAND_SENDMESSAGE_TOWX = 2;

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene = WXSceneSession;

		@Override
		public int getType() {
			return COMMAND_SENDMESSAGE_TOWX;
		}

		@Override
		public boolean checkArgs() {
			return message != null && message.checkArgs()
					&& (scene == WXSceneSession || scene == WXSceneTimeline);
		}
	}

	public static class Resp extends BaseResp {

		@Override
		public int getType() {
			return COMMAND_SENDMESSAGE_TOWX;
		}
	}
}
