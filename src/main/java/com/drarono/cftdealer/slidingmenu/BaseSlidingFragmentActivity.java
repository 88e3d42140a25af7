/*
 * The SlidingMenu is made in onCreate, so setContentView and setBehindContentView work only after
 * super.onCreate has run.
 */
package com.drarono.cftdealer.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 带左侧滑菜单的 FragmentActivity：setBehindContentView 设菜单布局，
 * setContentView 设内容布局，两者都放进同一个 SlidingMenu，作为窗口的内容。
 */
public class BaseSlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflated with the menu as parent but not attached, so the layout's root keeps its XML
		// layout parameters; setContent then adds it.
		setContentView(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
		// Later content swaps only replace the view inside the menu; the window content is set
		// just once.
		if (mSlidingMenu.getParent() == null) {
			super.setContentView(mSlidingMenu);
		}
	}

	/** 菜单的布局 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 收起菜单，显示内容 */
	public void showContent() {
		mSlidingMenu.showContent();
	}
}
