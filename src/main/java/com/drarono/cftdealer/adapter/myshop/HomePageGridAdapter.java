/*
 * Fills a grid with one cell per category statistic, showing the count as text and the category
 * name, empty when the name is null. Cells are recycled through a ViewHolder stored as the view's
 * tag. Clear drops the inflater and the list, so getCount turns to zero.
 */
package com.drarono.cftdealer.adapter.myshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.HomeStatis;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 首页车主、潜客统计网格：每格一个类别的人数和类别名
 */
public class HomePageGridAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<HomeStatis.TypeCount> mData;

	public HomePageGridAdapter(Context context, List<HomeStatis.TypeCount> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// The list belongs to HomeStatis; only the reference is dropped here.
		mInflater = null;
		mData = null;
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
		HomeStatis.TypeCount item = mData.get(position);
		ViewHolder holder;
		// Only a fresh cell is inflated and has its views looked up; a recycled one brings its
		// holder in the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homepage_grid_item, null);
			holder = new ViewHolder();
			holder.numTV = (TextView) convertView.findViewById(R.id.homepage_grid_num);
			holder.nameTV = (TextView) convertView.findViewById(R.id.homepage_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The count is converted to text first, so it shows as digits, e.g. 12 as "12".
		holder.numTV.setText(String.valueOf(item.Num));
		holder.nameTV.setText(item.TypeName == null ? "" : item.TypeName);
		return convertView;
	}

	private class ViewHolder {
		public TextView numTV;
		public TextView nameTV;
	}
}
