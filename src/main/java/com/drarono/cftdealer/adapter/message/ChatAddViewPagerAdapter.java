/*
 * Reuses EmoViewPagerAdapter unchanged: each page view passed in is added to the pager when shown
 * and removed when dropped.
 */
package com.drarono.cftdealer.adapter.message;

import android.view.View;

import java.util.List;

/**
 * “更多”面板的分页：每页是一个功能网格，翻页与表情面板相同
 */
public class ChatAddViewPagerAdapter extends EmoViewPagerAdapter {

	public ChatAddViewPagerAdapter(List<View> views) {
		super(views);
	}
}
