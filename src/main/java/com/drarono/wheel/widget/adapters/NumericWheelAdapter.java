/*
 * Maps index i to the number minValue + i, formatted when a format is given and followed by the
 * label when one is set.
 */
package com.drarono.wheel.widget.adapters;

import android.content.Context;

import java.util.Locale;

/**
 * 数字滚轮数据：minValue 到 maxValue（含），可指定格式（如 "%02d"）和单位（如 "年"）
 */
public class NumericWheelAdapter implements WheelViewAdapter {

	private int mMinValue;
	private int mMaxValue;
	private String mFormat;
	private String mLabel;

	/**
	 * @param context 调用方传入，文字由滚轮自己绘制，这里不用
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		mMinValue = minValue;
		mMaxValue = maxValue;
		mFormat = format;
	}

	/** 每项数字后加的单位 */
	public void setLabel(String label) {
		mLabel = label;
	}

	@Override
	public int getItemsCount() {
		// Both ends are counted: 1990 to 2020 gives 31 items.
		return mMaxValue - mMinValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		int vValue = mMinValue + index;
		// Locale.US keeps Western digits whatever the device language. With "%02d", min 1 and
		// index 4 give "05".
		String vText = mFormat == null ? String.valueOf(vValue) : String.format(Locale.US, mFormat, vValue);
		// The label is appended with no space between it and the number.
		return mLabel == null ? vText : vText + mLabel;
	}
}
