/*
 * Stand-in for the Baidu Map SDK (com.baidu.mapapi), which is not served here. Only the members
 * the app calls. Colours are ARGB ints, as in the real SDK (0xAAAAAA has no alpha, so it draws no
 * background).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

	private String mText;
	private LatLng mPosition;
	private int mBgColor;
	private int mFontColor = 0xFF000000;
	private int mFontSize = 12;
	private float mRotate;

	public TextOptions text(String text) {
		if (text == null || text.length() == 0) {
			throw new IllegalArgumentException("text can not be null or empty");
		}
		mText = text;
		return this;
	}

	public TextOptions position(LatLng position) {
		if (position == null) {
			throw new IllegalArgumentException("position can not be null");
		}
		mPosition = position;
		return this;
	}

	public TextOptions bgColor(int color) {
		mBgColor = color;
		return this;
	}

	public TextOptions fontColor(int color) {
		mFontColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		if (size > 0) {
			mFontSize = size;
		}
		return this;
	}

	public TextOptions rotate(float rotate) {
		mRotate = rotate;
		return this;
	}

	@Override
	Overlay createOverlay() {
		if (mText == null || mPosition == null) {
			throw new IllegalStateException("when you add a text overlay, you must set the text and the position");
		}
		return new Text(mText, mPosition, mBgColor, mFontColor, mFontSize, mRotate);
	}
}
