package com.engine.pub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/** Decodes image files at about the size asked for, keeping those asked to be kept in memory. */
public class PUImageMemCash {
	private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(32);

	/** Null when the file is missing or can't be decoded. */
	public static Bitmap getBitmapByFileStatic(Context inContext, String inFullFileName, int inReqWidth,
			int inReqHeight, boolean inKeep) {
		if (!SDFiletools.fileExists(inFullFileName)) {
			return null;
		}
		String vKey = inFullFileName + "@" + inReqWidth + "x" + inReqHeight;
		Bitmap vBitmap = sCache.get(vKey);
		if (vBitmap != null) {
			return vBitmap;
		}
		BitmapFactory.Options vOptions = new BitmapFactory.Options();
		vOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(inFullFileName, vOptions);
		int vSample = 1;
		while (inReqWidth > 0 && inReqHeight > 0 && vOptions.outWidth / (vSample * 2) >= inReqWidth
				&& vOptions.outHeight / (vSample * 2) >= inReqHeight) {
			vSample *= 2;
		}
		vOptions.inJustDecodeBounds = false;
		vOptions.inSampleSize = vSample;
		vBitmap = BitmapFactory.decodeFile(inFullFileName, vOptions);
		if (vBitmap != null && inKeep) {
			sCache.put(vKey, vBitmap);
		}
		return vBitmap;
	}
}
