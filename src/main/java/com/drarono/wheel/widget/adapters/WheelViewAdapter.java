/*
 * Supplies what WheelView draws: the number of items and each item's text by index.
 */
package com.drarono.wheel.widget.adapters;

/**
 * 滚轮的数据：项数和每项显示的文字
 */
public interface WheelViewAdapter {
	int getItemsCount();

	CharSequence getItemText(int index);
}
