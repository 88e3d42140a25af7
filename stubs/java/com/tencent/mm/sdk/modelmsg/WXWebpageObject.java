/*
 * Stand-in for the WeChat SDK in its old package com.tencent.mm.sdk, which is not served here
 * (only com.tencent.mm.opensdk is, a different package). Only what the app and its own wxapi
 * classes call. A link to a web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	private static final int URL_LENGTH_LIMIT = 10240;

	public String webpageUrl;

	public WXWebpageObject(String url) {
		webpageUrl = url;
	}

	@Override
	public boolean checkArgs() {
		return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= URL_LENGTH_LIMIT;
	}
}
