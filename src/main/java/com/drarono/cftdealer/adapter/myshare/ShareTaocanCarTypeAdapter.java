/*
 * Lists car type names, one TextView row per CarType. getView writes the CarName, or "--" when it
 * is null or empty. clear() drops the references without emptying the list.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarTypeList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 分享套餐时某车系下的车型列表：每行一个车型名称
 */
public class ShareTaocanCarTypeAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<CarTypeList.CarType> mData;

	public ShareTaocanCarTypeAdapter(Context context, List<CarTypeList.CarType> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// The list belongs to the screen's CarTypeList.
		mInflater = null;
		mData = null;
	}

	@Override
	public int getCount() {
		// Checks for null, so after clear() the adapter reports no rows instead of failing.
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
			// The layout's root is the TextView the row writes to. Inflating against the parent
			// without attaching keeps the parent's layout params.
			convertView = mInflater.inflate(R.layout.generallistitem_tv, parent, false);
		}
		String name = mData.get(position).CarName;
		((TextView) convertView).setText(name == null || "".equals(name) ? "--" : name);
		return convertView;
	}
}
