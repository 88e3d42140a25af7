/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. A label drawn at a
 * point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Text extends Overlay {

	final String mText;
	final int mBgColor;
	final int mFontColor;
	final int mFontSize;
	final float mRotate;

	Text(String text, LatLng position, int bgColor, int fontColor, int fontSize, float rotate) {
		super(position);
		mText = text;
		mBgColor = bgColor;
		mFontColor = fontColor;
		mFontSize = fontSize;
		mRotate = rotate;
	}

	public String getText() {
		return mText;
	}
}
