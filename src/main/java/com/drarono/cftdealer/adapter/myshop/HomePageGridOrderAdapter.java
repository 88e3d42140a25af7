/*
 * Shows one grid cell per order category of the home screen, with the order count and the category
 * name, and makes the whole cell run that category's click handler. The list is the screen's own
 * and is held by reference, with no copy, so the screen's changes to it show once the grid is told
 * of them. Views are recycled through a ViewHolder tag.
 */
package com.drarono.cftdealer.adapter.myshop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshop.HomePageActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 首页“我的未处理订单”网格：每格一类订单的数量和名称，点一格执行该类订单的点击处理
 */
public class HomePageGridOrderAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<HomePageActivity.OrderHolder> mData;

	public HomePageGridOrderAdapter(Context context, List<HomePageActivity.OrderHolder> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// The list belongs to the screen, which refills it on every reply.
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
		HomePageActivity.OrderHolder item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.homepage_grid_item, null);
			holder = new ViewHolder();
			holder.numTV = (TextView) convertView.findViewById(R.id.homepage_grid_num);
			holder.nameTV = (TextView) convertView.findViewById(R.id.homepage_grid_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.numTV.setText(String.valueOf(item.orderNum));
		holder.nameTV.setText(item.orderTypeName == null ? "" : item.orderTypeName);
		// The listener is set on every bind, not only on inflation, because a recycled cell may
		// have shown another category and would otherwise keep that handler; a null listener
		// leaves the cell with no click action.
		convertView.setOnClickListener(item.mCkickListner);
		return convertView;
	}

	private class ViewHolder {
		public TextView numTV;
		public TextView nameTV;
	}
}
