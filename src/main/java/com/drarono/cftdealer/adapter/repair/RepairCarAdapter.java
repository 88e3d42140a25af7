/*
 * Binds a list of RepairCar orders to list rows through a cached ViewHolder. In list mode row 0
 * carries a header with the total order count and today's arrival count; search mode hides it.
 * Each OrderStatusID maps to a label and badge style, and unknown codes restore the style the
 * badge had when the row was inflated. The due-to-shop time is coloured by the item's IsOverDue
 * flag. The data list is held by reference, so remove and clear act on the caller's list.
 */
package com.drarono.cftdealer.adapter.repair;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Customer;
import com.drarono.model.RepairCar;
import com.drarono.utils.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class RepairCarAdapter extends CleanBaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<RepairCar> mData;
	/**
	 * Only the value 2 hides the today-arrival count; at its initial 1 the count is shown.
	 */
	private int tabindex=1;
	static class ViewHolder {
		LinearLayout titleTV;
		TextView numTV;
		TextView nameTV;
		TextView statusTV;
		TextView ordertimeTV;
		TextView brandTV;
		TextView yearcarTV;
		TextView toshoptimeTV;
		TextView platenumberTV;
		TextView todayTV;
		/**
		 * The badge's background and text colors as inflated, captured before any status styling
		 * so the default case can put them back.
		 */
		Drawable statusBg;
		ColorStateList statusColors;
	}

	private Date nowTime;
	private boolean isShow;
	private boolean isSearch;

	public void setIsShow(boolean isshow) {
		isShow = isshow;
	}

	/**
	 * Returns the parsed yyyy-MM-dd date, or the current time when parsing fails with a
	 * ParseException.
	 */
	public Date getStringDate(String nowTime) {
		Date date = null;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		try {
			date = (Date) f.parseObject(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}

		return date;
	}

	/**
	 * Search mode has no header and keeps the badge always visible; the three-argument form below
	 * is list mode.
	 */
	public RepairCarAdapter(Context context, List<RepairCar> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime = new Date();
		isShow = true;
		isSearch=true;
	}

	public RepairCarAdapter(Context context, List<RepairCar> data, boolean isshow) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		nowTime = new Date();
		isShow = isshow;
		isSearch=false;
	}

	public void setDataSet(List<RepairCar> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * Positions at or past the end are ignored with no refresh.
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
		final RepairCar item = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.repair_order_cell, null);
			holder = new ViewHolder();
			holder.titleTV = (LinearLayout) convertView.findViewById(R.id.layout_title);
			holder.numTV = (TextView) convertView.findViewById(R.id.order_num);  
			holder.todayTV = (TextView) convertView.findViewById(R.id.today_num);  
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_custom_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_type);
			holder.statusBg = holder.statusTV.getBackground();
			holder.statusColors = holder.statusTV.getTextColors();
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.brandTV = (TextView) convertView.findViewById(R.id.tv_brand);
			holder.yearcarTV = (TextView) convertView.findViewById(R.id.tv_yearcar);
			holder.toshoptimeTV = (TextView) convertView.findViewById(R.id.tv_toshop_time);
			holder.platenumberTV = (TextView) convertView.findViewById(R.id.tv_plate_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//先判断是否是查询结果，若是，则不显示顶部文字
		if(isSearch){
			holder.titleTV.setVisibility(View.GONE);
		}else{
			// Both branches set header visibility so a recycled row-0 view loses it. Counts cap at
			// "9999+", e.g. TodayShopNum 15 reads "今日到店(15)" and 20000 reads "今日到店(9999+)".
			if (position == 0) {
			  holder.titleTV.setVisibility(View.VISIBLE);
			  holder.numTV.setText("" + (item.TotalCount > 9999 ? "9999+" : item.TotalCount));
			  holder.todayTV.setText("今日到店("+(item.TodayShopNum > 9999 ? "9999+" : item.TodayShopNum)+")");  
				
			} else {
			  holder.titleTV.setVisibility(View.GONE);
			}
		}
		
		if(tabindex==2){
			holder.todayTV.setVisibility(View.GONE); 
		}else{
			holder.todayTV.setVisibility(View.VISIBLE); 
		}
		
		// A null UserName shows as empty text here, not "--".
		holder.nameTV.setText(item.UserName==null? ("") : (item.UserName));
		String status = "--";
		// Green for codes 1, 5 and 110, grey for 101 and 120. Other codes show "--" and reset the
		// badge to its inflated style, so a recycled row never keeps a previous order's colors.
		switch (item.OrderStatusID) {
		case 1:
			status = "待确认";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		case 5:
			status = "待完成";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		case 101:
			status = "已作废";
			holder.statusTV.setBackgroundResource(R.drawable.hui);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
			break;
		case 110:
			status = "已完成";
			holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
			break;
		case 120:
			status = "已逾期";
			holder.statusTV.setBackgroundResource(R.drawable.hui);
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
			break;
		default:
			holder.statusTV.setBackgroundDrawable(holder.statusBg);
			holder.statusTV.setTextColor(holder.statusColors);
			break;
		}
		holder.statusTV.setText(status);
		// INVISIBLE keeps the hidden badge's space in the row.
		if(isShow){
			holder.statusTV.setVisibility(View.VISIBLE);
		}else{
			holder.statusTV.setVisibility(View.INVISIBLE);
		}
		holder.ordertimeTV.setText(item.OrderTime != null && !item.OrderTime.equals("") ?item.OrderTime:"--");
		holder.brandTV.setText(item.CarSerialName != null && !item.CarSerialName.equals("") ? item.CarSerialName : "--");
		holder.yearcarTV.setText(item.CarGroupName != null && !item.CarGroupName.equals("") ? item.CarGroupName : "--");
		String toshoptime = item.EndTo4sTime != null && !item.EndTo4sTime.equals("")?item.EndTo4sTime+"到店" : "--";
		// The != test compares references; it works because the fallback is the same interned "--"
		// literal, while any real time produces a new string.
		if(toshoptime !="--"){
			// Takes the first ten characters of the time plus its two-character suffix, so
			// EndTo4sTime must be at least eight characters long or substring throws.
			String _time = toshoptime.substring(0, 10);
			String currentTimeString = TimeUtil.getServerTime2();
			TimeUtil.timeCompare(_time, currentTimeString);
			// An IsOverDue of 1 gets the highlight color; every other case, including no time at
			// all, is set back to black so recycled rows don't keep it.
			if(item.IsOverDue == 1){
				holder.toshoptimeTV.setTextColor(Color.parseColor("#ffff6732"));
			}else{
				holder.toshoptimeTV.setTextColor(Color.parseColor("#ff000000"));
			}
		}else{
			holder.toshoptimeTV.setTextColor(Color.parseColor("#ff000000"));
		}
		holder.toshoptimeTV.setText(toshoptime);
		holder.platenumberTV.setText(item.PlateNumber != null && !item.PlateNumber.equals("") ? item.PlateNumber : "--");

		return convertView;
	}

	@Override
	public void clear() {
		// Clears the caller's list and drops context and inflater; getView needs them, so this
		// adapter can't build rows after clear.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		nowTime = null;
	}
}
