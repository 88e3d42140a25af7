/*
 * Binds a list of RecycleCar orders to list rows, reusing each row view through a ViewHolder that
 * caches its child views. In list mode the first row also shows a header with the total order
 * count; in search mode every row hides it. Each numeric status code maps to a label and a green
 * or grey badge, and empty fields show "--". The list is held by reference, so remove and clear
 * change the caller's list, and after clear the adapter cannot build rows again.
 */
package com.drarono.cftdealer.adapter.recycle_car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Customer;
import com.drarono.model.RecycleCar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class RecycleCarAdapter extends CleanBaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecycleCar> mData;
	/**
	 * Child views are found once at inflation and kept in the row's tag; titleTV is the header
	 * layout, not a text view.
	 */
	static class ViewHolder {
		LinearLayout titleTV;
		TextView numTV;
		TextView nameTV;
		TextView statusTV;
		TextView ordertimeTV;
		TextView brandTV;
		TextView yearcarTV;
	}
	private Date nowTime;
	private int mCount;
	private boolean isShow;
	private boolean isSearch;
	
	public void setIsShow(boolean isshow){
		isShow = isshow;
	}
	/**
	 * Parses yyyy-MM-dd text; on a ParseException it returns the current time instead of null.
	 */
	public Date getStringDate(String nowTime){
		Date date = null; 
		SimpleDateFormat f= new SimpleDateFormat ("yyyy-MM-dd");   
		try {
			date = (Date)f.parseObject(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
			date =new Date();
		}
		
		return date;
	}
	
	/**
	 * List mode puts the header on row 0 and takes badge visibility from isshow; the two-argument
	 * form below is search mode with the badge always shown.
	 */
	public RecycleCarAdapter(Context context, List<RecycleCar> data, boolean isshow ) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch =false;
		isShow = isshow;
	}
	public RecycleCarAdapter(Context context, List<RecycleCar> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch =true;
		isShow=true;
	}
	
	public void setDataSet(List<RecycleCar> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Positions at or past the end are ignored without a refresh; with three items, remove(3) does
	 * nothing.
	 */
	public void remove(int position) {
		if (position < mData.size()) { 
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	public void remove(Customer item) {
		if (mData.contains(item)) {
			mData.remove(item);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData.size();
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

		ViewHolder holder;
		final RecycleCar item = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recycle_car_order_cell, null);
			holder = new ViewHolder();
			holder.titleTV = (LinearLayout) convertView.findViewById(R.id.layout_title);
			holder.numTV = (TextView) convertView.findViewById(R.id.order_num);
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_custom_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.brandTV = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.yearcarTV = (TextView) convertView.findViewById(R.id.tv_yearcar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//先判断是否是查询结果，若是，则不显示顶部文字
		if(isSearch){
			holder.titleTV.setVisibility(View.GONE);
		}else{
			// Both branches set visibility because a recycled view that was row 0 would otherwise
			// keep its header. Counts above 9999 read "9999+": 12000 gives "9999+", 42 gives "42".
			if (position == 0) {
			  holder.titleTV.setVisibility(View.VISIBLE);
			  holder.numTV.setText("" + (item.TotalCount > 9999 ? "9999+" : item.TotalCount));
			} else {
			  holder.titleTV.setVisibility(View.GONE);
			}
		}
		if ("".equals(item.UserName)) {
			holder.nameTV.setText("--");
		} else {
			holder.nameTV.setText((item.UserName == null ? ("--") : (item.UserName)));
		}
		String status = "--";
		// Codes 1, 10 and 110 get the green badge and 101 the grey one; any other code shows "--"
		// with whatever badge style the recycled view last had.
		switch (item.Status) {
		case 1:
			status = "待报价";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		case 10:
			status = "已报价";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		case 101:
			status = "已作废";
			holder.statusTV.setBackgroundResource(R.drawable.hui);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
			break;
		case 110:
			status = "已成交";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		}
		holder.statusTV.setText(status);
		
		// INVISIBLE, not GONE, so the hidden badge still takes its space in the row.
		if(isShow){
			holder.statusTV.setVisibility(View.VISIBLE);
		}else{
			holder.statusTV.setVisibility(View.INVISIBLE);
		}

		if ("".equals(item.CreateTime)) {
			holder.ordertimeTV.setText("--");
		} else {
			holder.ordertimeTV.setText((item.CreateTime == null ? ("") : (item.CreateTime)));
		}
		// These write "--" back into the model item, so the change stays in the caller's list.
		if("".equals(item.CarBrandName)){
			item.CarBrandName="--";
		}
		
		if("".equals(item.CarSerialName)){
			item.CarSerialName="--";
		}
		// Brand and series are joined by a space: an empty brand with series "X5" gives "-- X5", a
		// null brand gives " X5".
		holder.brandTV.setText((item.CarBrandName == null ? ("") : (item.CarBrandName))+" "+(item.CarSerialName == null ? ("") : (item.CarSerialName)));
		if ("".equals(item.CarFullName)) {
			holder.yearcarTV.setText("--");
		} else {
			holder.yearcarTV.setText((item.CarFullName == null ? ("") : (item.CarFullName)));
		}
		
		return convertView;
	}

	@Override
	public void clear() {
		// Empties the shared list and drops the context and inflater; getView needs both, so the
		// adapter should not be shown again after this.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		nowTime = null;
	}
}
