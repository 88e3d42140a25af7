package com.drarono.cftdealer.wxapi.wxserver;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

/**
 * 微信分享内容: what WXShareActivity sends, passed to it as the Serializable extra
 * "wxshare_content". The picture is kept as a JPEG thumbnail (at most 150 px a side and 32 KB,
 * WeChat's limit), so the object can travel in an Intent.
 */
public abstract class ShareContent implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final int THUMB_SIZE = 150;
	private static final int THUMB_MAX_BYTES = 32 * 1024;

	private final String mTitle;
	private final String mContent;
	private final String mURL;
	private final byte[] mThumb;

	protected ShareContent(String inTitle, String inContent, String inURL, Bitmap inImage) {
		mTitle = inTitle;
		mContent = inContent;
		mURL = inURL;
		mThumb = toThumb(inImage);
	}

	public String getTitle() {
		return mTitle;
	}

	public String getContent() {
		return mContent;
	}

	public String getURL() {
		return mURL;
	}

	/** The JPEG thumbnail, or null when no picture was given. */
	public byte[] getThumb() {
		return mThumb;
	}

	/** The WeChat object that carries this content. */
	public abstract WXMediaMessage.IMediaObject getMediaObject();

	private static byte[] toThumb(Bitmap inImage) {
		if (inImage == null || inImage.getWidth() <= 0 || inImage.getHeight() <= 0) {
			return null;
		}
		float vScale = Math.min(1f, (float) THUMB_SIZE / Math.max(inImage.getWidth(), inImage.getHeight()));
		int vWidth = Math.max(1, Math.round(inImage.getWidth() * vScale));
		int vHeight = Math.max(1, Math.round(inImage.getHeight() * vScale));
		Bitmap vThumb = Bitmap.createScaledBitmap(inImage, vWidth, vHeight, true);
		byte[] vBytes = null;
		for (int vQuality = 90; vQuality >= 10; vQuality -= 20) {
			ByteArrayOutputStream vOut = new ByteArrayOutputStream();
			vThumb.compress(Bitmap.CompressFormat.JPEG, vQuality, vOut);
			vBytes = vOut.toByteArray();
			if (vBytes.length <= THUMB_MAX_BYTES) {
				break;
			}
		}
		return vBytes != null && vBytes.length <= THUMB_MAX_BYTES ? vBytes : null;
	}
}
