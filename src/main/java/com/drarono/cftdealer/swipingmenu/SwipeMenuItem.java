/*
 * Stores one swipe button's background, icon and width; the setters are public, the getters
 * package-private.
 */
package com.drarono.cftdealer.swipingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单中的一个按钮：背景、宽度（像素）和图标
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable mBackground;
	private Drawable mIcon;
	/**
	 * Width in pixels; 0 until setWidth is called.
	 */
	private int mWidth;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public void setBackground(Drawable inBackground) {
		mBackground = inBackground;
	}

	public void setIcon(int inResId) {
		// The icon is loaded from the resources at once, so setIcon needs a valid resource id.
		mIcon = mContext.getResources().getDrawable(inResId);
	}

	public void setWidth(int inWidth) {
		mWidth = inWidth;
	}

	Drawable getBackground() {
		return mBackground;
	}

	Drawable getIcon() {
		return mIcon;
	}

	int getWidth() {
		return mWidth;
	}
}
