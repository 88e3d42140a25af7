/*
 * Fills a grid with impression tag names, one per cell, empty when a tag has no name. The inflated
 * layout's root is used directly as the TextView, so no holder is kept. After clear the list is
 * both emptied and dropped, and the grid gets no cells.
 */
package com.drarono.cftdealer.adapter.myshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CommentDetailInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 评价印象标签网格：每格一个标签名
 */
public class SimpleGridAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<CommentDetailInfo.TagList> mData;

	public SimpleGridAdapter(Context context, List<CommentDetailInfo.TagList> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// Empties the caller's list as well, since it is held by reference.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.simple_grid_item, null);
		}
		// The cast below needs the root of simple_grid_item to be a TextView; a recycled cell is
		// just given the new name.
		String name = mData.get(position).TagName;
		((TextView) convertView).setText(name == null ? "" : name);
		return convertView;
	}
}
