/*
 * A link share: ShareContent holds the title, description and thumbnail, and this class wraps the
 * URL in a WeChat webpage object.
 */
package com.drarono.cftdealer.wxapi.wxserver;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 网页分享: a link with a title, a description and a thumbnail.
 */
public class ShareContentWebpage extends ShareContent {

	private static final long serialVersionUID = 1L;

	public ShareContentWebpage(String inTitle, String inContent, String inURL, Bitmap inImage) {
		super(inTitle, inContent, inURL, inImage);
	}

	@Override
	public WXMediaMessage.IMediaObject getMediaObject() {
		// A new object is built from the stored URL on each call.
		return new WXWebpageObject(getURL());
	}
}
