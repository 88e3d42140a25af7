/*
 * Serves the elements of an array as wheel items. The array is held by reference, so later changes
 * to its elements show at the next draw.
 */
package com.drarono.wheel.widget.adapters;

import android.content.Context;

/**
 * 数组滚轮数据，每项显示元素的 toString
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private T[] mItems;

	/**
	 * @param context 调用方传入，文字由滚轮自己绘制，这里不用
	 */
	public ArrayWheelAdapter(Context context, T[] items) {
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		T vItem = mItems[index];
		// A null element becomes empty text, and WheelView skips that row when drawing.
		return vItem == null ? "" : vItem.toString();
	}
}
