package com.drarono.cftdealer.adapter.message;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * “更多”面板的分页：每页是一个功能网格
 */
public class ChatAddViewPagerAdapter extends PagerAdapter {

	private List<View> mViews;

	public ChatAddViewPagerAdapter(List<View> views) {
		mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View vPage = mViews.get(position);
		container.addView(vPage);
		return vPage;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
