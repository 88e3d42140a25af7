/*
 * Turns a list of RecentOrder records into rows of the recent_order_cell layout for a list view.
 * getView reuses recycled rows through a ViewHolder kept in the row tag. It then fills in the
 * order type, a status badge, the creation time and the car name, with the car label chosen by the
 * customer type given at construction. setDataSet and the remove methods change the held list and
 * redraw. clear drops the inflater, context and list, and it also empties the caller's list,
 * because the adapter keeps that same list object.
 */
package com.drarono.cftdealer.adapter.order_recent;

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
import com.drarono.model.RecentOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class RecentOrderAdapter extends CleanBaseAdapter{
	private LayoutInflater mInflater;
	private List<RecentOrder> mData;
	private String mCustomerType;
	private Context mContext;

	public RecentOrderAdapter(Context c, List<RecentOrder> data,String CustomerType) {
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mData = data;
		mCustomerType = CustomerType;
	}
	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string. If parsing fails it prints the stack trace and
	 * returns the current time, so a malformed string gives now instead of an exception.
	 */
	public Date getStringDate(String nowTime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date time;
		try {
			time = (Date) f.parseObject(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
			time = new Date();
		}
        return time;
     }

	public void setDataSet(List<RecentOrder> data) {
		mData = data;
		notifyDataSetChanged();
	}
	/**
	 * Positions at or past the end of the list are ignored, and only a real removal triggers a
	 * redraw.
	 */
	public void remove( int position){
		if(position<mData.size())
		{
			mData.remove(position);
			notifyDataSetChanged();
		}
	}
	public void remove( Customer item){
		if(mData.contains(item))
		{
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
		RecentOrder item = mData.get(position);

		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are looked up once and cached in a ViewHolder tag; recycled rows read that
		// holder back.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recent_order_cell, null);
			holder = new ViewHolder();
			holder.itmeLayout = (LinearLayout) convertView.findViewById(R.id.layout_cell);	
			holder.bottomLayout = (LinearLayout) convertView.findViewById(R.id.layout_bottom);
			holder.ordernameTV = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_order_time);

			holder.cartypeTV = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.carnameTV = (TextView) convertView.findViewById(R.id.tv_car_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.ordernameTV.setText(item.OrderTypeName==null?"":item.OrderTypeName );
		String status = item.OrderStatusName;
        // Only the keys of this map are checked. A status found among them gets the green badge,
        // and any other status, including null, gets the gray one.
        HashMap<String, String> hashmap= new HashMap<String, String>();
        hashmap.put("待处理", "1");
        hashmap.put("待确认", "2");
        hashmap.put("待完成", "3");
        hashmap.put("已报价", "4");
        hashmap.put("待支付", "1");
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if(item.OrderTypeName!=null && "新车".equals(item.OrderTypeName)){
        	holder.statusTV.setVisibility(View.GONE);
        }else{
        	holder.statusTV.setVisibility(View.VISIBLE);
        }

        if(!hashmap.containsKey(status)){
        	holder.statusTV.setBackgroundResource(R.drawable.hui);
        	holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
        }
        else
        {
        	holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
        	holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
        }

        holder.statusTV.setText(item.OrderStatusName);
        // Keeps at most the first 16 characters, which turns a "yyyy-MM-dd HH:mm:ss" value into
        // "yyyy-MM-dd HH:mm" before the suffix is added; a null or empty time shows "--".
        holder.ordertimeTV.setText((item.CreateTime!=null&&!item.CreateTime.equals(""))?item.CreateTime.substring(0, Math.min(16, item.CreateTime.length()))+"下单":"--");
		// The label depends only on the adapter-wide customer type: "Q" gets one label, and every
		// other value, including null, gets the other.
		if(mCustomerType!=null && "Q".equals(mCustomerType)){
		    holder.cartypeTV.setText("意向车型：");
		}else{
			holder.cartypeTV.setText("车辆：");
		}
	    holder.carnameTV.setText((item.CarName!=null&&!item.CarName.equals(""))?item.CarName:"--");

		return convertView;
	}

	static class ViewHolder {
	    LinearLayout itmeLayout; 
	    LinearLayout bottomLayout;
		TextView ordernameTV;
		TextView statusTV; 
		TextView ordertimeTV;
		TextView carnameTV;
		TextView cartypeTV;
	}
	
	@Override
	public void clear()
	{
		mInflater = null;
		if (mData!=null)
		{
			mData.clear();
			mData = null;
		}
		mContext = null;
	}
}
