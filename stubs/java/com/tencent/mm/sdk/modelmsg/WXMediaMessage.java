/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call. The shared message, with the size limits WeChat checks.
 */
package com.tencent.mm.sdk.modelmsg;

public final class WXMediaMessage {

	private static final int THUMB_LENGTH_LIMIT = 32768;
	private static final int TITLE_LENGTH_LIMIT = 512;
	private static final int DESCRIPTION_LENGTH_LIMIT = 1024;

	public interface IMediaObject {
		boolean checkArgs();
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}

	boolean checkArgs() {
		if (thumbData != null && thumbData.length > THUMB_LENGTH_LIMIT) {
			return false;
		}
		if (title != null && title.length() > TITLE_LENGTH_LIMIT) {
			return false;
		}
		if (description != null && description.length() > DESCRIPTION_LENGTH_LIMIT) {
			return false;
		}
		return mediaObject != null && mediaObject.checkArgs();
	}
}
