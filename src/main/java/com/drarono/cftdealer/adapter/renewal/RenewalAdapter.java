/*
 * Binds a list of Renewal orders to list rows, reusing row views through a cached ViewHolder. The
 * status label comes straight from the model's Status text, and only OrderStatusID 101 switches
 * the badge to grey. Every text field, null or empty, falls back to "--". List mode shows a
 * total-count header on row 0 while search mode hides it; the data list is held by reference, so
 * remove and clear act on the caller's list.
 */
package com.drarono.cftdealer.adapter.renewal;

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
import com.drarono.model.Renewal;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class RenewalAdapter extends CleanBaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Renewal> mData;
	/**
	 * Found once at inflation and stored in the row's tag; platenumberTV holds the plate-number
	 * field.
	 */
	static class ViewHolder {
		LinearLayout titleTV;
		TextView numTV;
		TextView nameTV;
		TextView statusTV;
		TextView ordertimeTV;
		TextView brandTV;
		TextView yearcarTV;
		TextView platenumberTV;
	}
	private boolean isShow;
	private boolean isSearch;
	private Date nowTime;
	
	/**
	 * List mode puts the header on row 0 and takes badge visibility from isshow; the two-argument
	 * form is search mode with the badge always visible.
	 */
	public RenewalAdapter(Context context, List<Renewal> data, boolean isshow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch =false;
		isShow = isshow;
	}
	public RenewalAdapter(Context context, List<Renewal> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch =true;
		isShow = true;
	}
	/**
	 * Returns the parsed yyyy-MM-dd date, or the current time when parsing throws a
	 * ParseException.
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
	public void setIsShow(boolean isshow){
		isShow = isshow;
	}
	public void setDataSet(List<Renewal> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Positions at or past the end are skipped with no refresh.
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
		final Renewal item = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.renewal_order_cell, null);
			holder = new ViewHolder();
			holder.titleTV = (LinearLayout) convertView.findViewById(R.id.layout_title);
			holder.numTV = (TextView) convertView.findViewById(R.id.order_num);
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_custom_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.brandTV = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.yearcarTV = (TextView) convertView.findViewById(R.id.tv_yearcar);
			holder.platenumberTV = (TextView) convertView.findViewById(R.id.tv_plate_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//先判断是否是查询结果，若是，则不显示顶部文字
		if(isSearch){
			holder.titleTV.setVisibility(View.GONE);
		}else{
			// Visibility is set on both paths so a recycled row-0 view loses its header; a
			// TotalCount of 10000 shows "9999+".
			if (position == 0) {
			  holder.titleTV.setVisibility(View.VISIBLE);
			  holder.numTV.setText("" + (item.TotalCount > 9999 ? "9999+" : item.TotalCount));
			} else {
			  holder.titleTV.setVisibility(View.GONE);
			}
		}
		holder.nameTV.setText(item.UserName != null && !item.UserName.equals("")?item.UserName:"--");
		holder.statusTV.setText((item.Status != null && !item.Status.equals("")?item.Status:"--"));
		// Both style branches run on every bind, so a recycled badge never keeps the grey style
		// from an earlier order with status 101.
		if(item.OrderStatusID==101){
			holder.statusTV.setBackgroundResource(R.drawable.hui);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
		}else{
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
		}
		// INVISIBLE keeps the badge's space in the row.
		if(isShow){
			holder.statusTV.setVisibility(View.VISIBLE);
		}else{
			holder.statusTV.setVisibility(View.INVISIBLE);
		}
		holder.ordertimeTV.setText(item.OrderTime != null && !item.OrderTime.equals("")?item.OrderTime:"--");
		holder.brandTV.setText(item.CarSerialName != null && !item.CarSerialName.equals("") ? item.CarSerialName : "--");
		holder.yearcarTV.setText(item.CarGroupName != null && !item.CarGroupName.equals("")?item.CarGroupName:"--");
		holder.platenumberTV.setText(item.PlateNumber != null && !item.PlateNumber.equals("")?item.PlateNumber:"--");
		return convertView;
	}

	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		nowTime = null;
	}
}
