/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A marker picture.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

	final Bitmap mBitmap;

	BitmapDescriptor(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	/** The picture, or null when the resource could not be decoded (drawn as a dot then). */
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
