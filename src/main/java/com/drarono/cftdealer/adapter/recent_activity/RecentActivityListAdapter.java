/*
 * Shows a list of recent activities. Each row has a picture, a bracketed type name, a title, a
 * begin-end time range and a coloured status badge, and a closing line appears under the final row
 * only. setDataSet and the two remove methods change the data and refresh the list themselves.
 * clear releases the inflater, context, list view reference and list contents.
 */
package com.drarono.cftdealer.adapter.recent_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Customer;
import com.drarono.model.RecentActivity;
import com.drarono.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class RecentActivityListAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<RecentActivity> mData;

	private ListView adapterList;

	private Context mContext;

	public RecentActivityListAdapter(Context context, List<RecentActivity> data,boolean isshow) {
		mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;

	}
	/**
	 * Keeps the hosting ListView, which clear later releases.
	 */
	public RecentActivityListAdapter(Context context, List<RecentActivity> data,ListView view) {
		mContext = context;
		this.adapterList = view;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;

	}
	public void reloadImage() {
    }

	/**
	 * Unlike the quotation adapter, this refreshes the list at once.
	 */
	public void setDataSet(List<RecentActivity> data) {
		this.mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Positions at or past the end are ignored and cause no refresh.
	 */
	public void remove(int position){
		if(position < mData.size()){
			mData.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * Matching uses equals, only the first occurrence is removed, and the list is refreshed only
	 * when something was removed.
	 */
	public void remove(Customer item){
		if(mData.contains(item)){
			mData.remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RecentActivity vitem = this.mData.get(position);

		//资源
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.recent_activity_cell, null);
			holder = new ViewHolder();

			holder.ActivityImage = (ImageView) convertView.findViewById(R.id.iv_activity);

			holder.typeTV = (TextView) convertView.findViewById(R.id.tv_activity_type);
			holder.titleTV = (TextView) convertView.findViewById(R.id.tv_activity_title);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_activity_status);
			holder.timeTV = (TextView) convertView.findViewById(R.id.tv_activity_time);

			holder.lastLine = (RelativeLayout) convertView.findViewById(R.id.rl_lastline);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}

		// Only URLs starting with "http" (https included) are loaded, at a 100dp square with the
		// default award picture passed along. Anything else shows the default picture directly.
		if(vitem.ImgUrl != null && vitem.ImgUrl.startsWith("http"))
		    PUResourceList.setImageStatic(mContext, holder.ActivityImage, R.drawable.award_default, vitem.ImgUrl,Utils.dp2px(mContext, 100.0F),Utils.dp2px(mContext, 100.0F),false);
		else
		    holder.ActivityImage.setImageResource(R.drawable.award_default);

		// 活动类型名称
		if(vitem.TypeName !=null && !"".equals(vitem.TypeName)) {
			holder.typeTV.setText("["+vitem.TypeName+"]");
		}else{
			holder.typeTV.setText("--");
		}

		// 活动名称
		if(vitem.Title != null && !"".equals(vitem.Title)){
			holder.titleTV.setText(vitem.Title);
		}else{
			holder.titleTV.setText("--");
		}

		// 时间
		if((vitem.BeginTime != null && !"".equals(vitem.BeginTime)) || (vitem.EndTime != null && !"".equals(vitem.EndTime))) {
			// If either end is known, the missing one becomes "--", so an empty EndTime gives
			// begin + "---". With neither end known, the field shows a single "--".
			String begin = (vitem.BeginTime != null && !"".equals(vitem.BeginTime)) ? vitem.BeginTime : "--";
			String end = (vitem.EndTime != null && !"".equals(vitem.EndTime)) ? vitem.EndTime : "--";
			holder.timeTV.setText(begin+"-"+end);
		} else {
		    holder.timeTV.setText("--");
		}

		// 活动状态：10 进行中，20 未开始，30 已完结
		String status = "--";
		// Any other code keeps the "--" text and sets no background or colour.
		switch(vitem.State){
			case 10:
				status = "进行中";
				holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
				break;
			case 20:
				status = "未开始";
				holder.statusTV.setBackgroundResource(R.drawable.hui);
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
				break;
			case 30:
				status = "已完结";
				holder.statusTV.setBackgroundResource(R.drawable.hui);
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
				break;
		}

		holder.statusTV.setText(status);

		// Both branches are needed because the last row's recycled view may later be reused in the
		// middle of the list.
		if(position == (mData.size()-1)) {
			holder.lastLine.setVisibility(View.VISIBLE);
		} else {
			holder.lastLine.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		//资源
		ImageView ActivityImage;

		TextView typeTV;
		TextView titleTV;
		TextView statusTV;
		TextView timeTV;

		RelativeLayout lastLine;
	}

	/**
	 * Empties the caller's list object itself. getCount and getView dereference mData, so the
	 * adapter cannot serve rows afterwards.
	 */
	@Override
	public void clear() {
		this.mInflater = null;
		if(mData != null) {
			this.mData.clear();
			this.mData = null;
		}
		this.mContext = null;
		this.adapterList = null;
	}
}
