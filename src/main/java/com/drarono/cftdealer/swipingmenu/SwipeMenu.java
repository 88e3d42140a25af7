/*
 * Collects the menu items of one row in the order they are added; the list is handed out by
 * reference within the package, not copied.
 */
package com.drarono.cftdealer.swipingmenu;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按加入顺序排列的菜单项，下标即点击回调里的 index
 */
public class SwipeMenu {

	private int mViewType;
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	SwipeMenu(int inViewType) {
		mViewType = inViewType;
	}

	public void addMenuItem(SwipeMenuItem inItem) {
		mItems.add(inItem);
	}

	/** 这一行在适配器里的视图类型（getItemViewType） */
	public int getViewType() {
		return mViewType;
	}

	List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
