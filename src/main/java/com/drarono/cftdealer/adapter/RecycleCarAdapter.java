/*
 * Shows RecycleCar records as rows with customer name, a status badge, create time, brand and
 * series, and full car name. setDataSet and the remove helpers change the list and refresh the
 * rows. The three-argument constructor shows a count header on the first row and lets the caller
 * hide status badges. The two-argument constructor is search mode, with no header and badges
 * always shown. Status codes 1, 101 and 110 map to fixed labels and colours; any other code
 * restores the badge's original look. Empty brand and series strings are replaced with "--" in the
 * record itself.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.model.Customer;
import com.drarono.model.RecycleCar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class RecycleCarAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecycleCar> mData;
	private Date nowTime;
	/**
	 * True only after the two-argument constructor; it decides whether the first row shows the
	 * count header.
	 */
	private boolean isSearch=false;
	/**
	 * When false, the status badge becomes INVISIBLE rather than GONE.
	 */
	private boolean isShow= true;;
	private int mCount;
	
	public RecycleCarAdapter(Context context, List<RecycleCar> data,boolean isshow){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch=false;
		isShow = isshow;
	}
	public RecycleCarAdapter(Context context, List<RecycleCar> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime =new Date();
		isSearch=true;
		isShow = true;
	}

	/**
	 * Parses only the "yyyy-MM-dd" pattern. DateFormat.parse(String) does not need to consume the
	 * whole string, so text after the date is ignored. On a ParseException the current time is
	 * returned.
	 */
	public Date getStringDate(String nowTime) {
	    SimpleDateFormat f= new SimpleDateFormat("yyyy-MM-dd");    
	    Date d = new Date(); 
	    try {
	        d = f.parse(nowTime);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return d;
	}

	public void setDataSet(List<RecycleCar> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * A position equal to or past the size is ignored; only the upper bound is checked.
	 */
	public void remove(int position){
		if(position < mData.size()){
			mData.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * The match uses equals through List.contains and remove, and the rows refresh only when an
	 * element was removed.
	 */
	public void remove(Customer item){
		if(mData.contains(item)){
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
	
	static class ViewHolder{
		LinearLayout titleTV;
		TextView  numTV;
		TextView  nameTV;
		TextView  statusTV;
		TextView  ordertimeTV;
		TextView  brandTV;
		TextView  yearcarTV;
		Drawable  statusDefaultBg;
		ColorStateList  statusDefaultColor;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup viewgroup) {		
		final RecycleCar item = mData.get(pos);		
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.recycle_car_order_cell, null);
			holder = new ViewHolder();		
			holder.titleTV =(LinearLayout) convertView.findViewById(R.id.layout_title);
			holder.numTV = (TextView) convertView.findViewById(R.id.order_num);
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_custom_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.brandTV = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.yearcarTV = (TextView) convertView.findViewById(R.id.tv_yearcar);
			// The badge's inflated background and colours are saved once, before any status style
			// is applied. The default case can then restore the original look on a recycled row
			// that earlier showed a known code.
			holder.statusDefaultBg = holder.statusTV.getBackground();
			holder.statusDefaultColor = holder.statusTV.getTextColors();
			convertView.setTag(holder);//設置holder
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(isSearch){
			holder.titleTV.setVisibility(View.GONE);
		}
		else{
			// Only row 0 shows the header, and it reads TotalCount from the first item. For
			// example, a count of 12345 shows "9999+" and a count of 42 shows "42".
			if(pos==0){
				holder.titleTV.setVisibility(View.VISIBLE);
				holder.numTV.setText((item.TotalCount)>9999? 9999+"+" : (item.TotalCount)+"");
			}
			else{
				holder.titleTV.setVisibility(View.GONE);
			}
	    }
		// A null or empty name shows "--".
		if(item.UserName == null || item.UserName.equals("")){
			holder.nameTV.setText("--");
		}else{
			holder.nameTV.setText(item.UserName == null?"--": item.UserName);
		}
		// "--" stays as the label for any code the switch does not list.
		String status = "--";
		//待处理：1
		//已作废：101
		//已成交：110
		switch(item.Status){
			case 1:
				status = "待处理";
				holder.statusTV.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_roundconer));
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
				
				break;
			case 101:
				status = "已作废";
				holder.statusTV.setBackground(mContext.getResources().getDrawable(R.drawable.hui));
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
				
				break;
			case 110:
				status = "已成交";
				holder.statusTV.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_roundconer));
				holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
				
				break;
			default:
				holder.statusTV.setBackground(holder.statusDefaultBg);
				holder.statusTV.setTextColor(holder.statusDefaultColor);
				break;
		}
		holder.statusTV.setText(status);
		
		// INVISIBLE keeps the badge's space in the layout, so the row keeps its shape when badges
		// are hidden.
		if(isShow){
			holder.statusTV.setVisibility(View.VISIBLE);
		}
		else{
			holder.statusTV.setVisibility(View.INVISIBLE);
		}
		
		// Only exactly "" shows "--"; a null time shows empty text.
		if(item.CreateTime != null && item.CreateTime.equals("")){
			holder.ordertimeTV.setText("--");
		}else{
			holder.ordertimeTV.setText(item.CreateTime == null?"": item.CreateTime);
		}
		// Changes the record in the shared list, so later binds and other readers see "--". For
		// example, brand "" with series "X" shows "-- X", while a null brand shows " X" with a
		// leading space.
		if(item.CarBrandName != null && item.CarBrandName.equals("")){
			item.CarBrandName="--";
		}
		
		if(item.CarSerialName != null && item.CarSerialName.equals("")){
			item.CarSerialName="--";
		}
		holder.brandTV.setText((item.CarBrandName == null? "": item.CarBrandName)
		+" "+(item.CarSerialName == null? "":item.CarSerialName) );
		//车型年款
		if(item.CarFullName != null && item.CarFullName.equals("")){
			// Same rule as the create time: "" shows "--" and null shows empty text.
			holder.yearcarTV.setText("--");
		}else{
			holder.yearcarTV.setText(item.CarFullName == null ?"":item.CarFullName );
		}
	   return convertView;
	}
}
