/*
 * Shows RecentOrder records as rows with order type, status, create time and car name. The owner
 * can replace the list with setDataSet or shrink it with the two remove methods, and each change
 * calls notifyDataSetChanged. The status badge is green when the status name is a key of a small
 * lookup map and grey otherwise. The badge is hidden for orders whose type is "新车". The label in
 * front of the car name depends on the customer type passed at construction.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.model.Customer;
import com.drarono.model.RecentOrder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class RecentOrderAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecentOrder> mData;	
	private String mCustomerType;//如果是Q,则显示的是意向车型，其他显示的是车辆
	public RecentOrderAdapter(Context context, List<RecentOrder> data,String CustomerType){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		mCustomerType = CustomerType;
	}
	
	
	/**
	 * Parses the "yyyy-MM-dd HH:mm:ss" pattern. If a ParseException occurs, the trace is printed
	 * and the current time is returned, so a failed parse looks like a valid timestamp.
	 */
	public Date getStringDate(String nowTime) {
	    SimpleDateFormat f= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
	    Date d = new Date(); 
	    try {
	        d = f.parse(nowTime);
	    } catch (ParseException e) {
	        e.printStackTrace();
	    }
	    return d;
	}
		
	/**
	 * Keeps the caller's list itself rather than a copy, then refreshes the rows.
	 */
	public void setDataSet(List<RecentOrder> data){
		mData = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Only an upper bound is checked: a position equal to or past the size is ignored and nothing
	 * is refreshed.
	 */
	public void remove(int position){
		if(position < mData.size()){
			mData.remove(position);
			notifyDataSetChanged();
		}
	}
	/**
	 * Removal goes through List.contains and remove, so an element is removed only if it equals
	 * the given object, and the list refreshes only on a match.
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
		LinearLayout itmeLayout;
		LinearLayout bottomLayout;
		TextView  ordernameTV;
		TextView  statusTV;
		TextView  ordertimeTV;
		TextView  cartypeTV;
		TextView  carnameTV;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup viewgroup) {		
		final RecentOrder item = mData.get(pos);		
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.recent_order_cell, null);
			holder = new ViewHolder();		
			holder.itmeLayout =(LinearLayout) convertView.findViewById(R.id.layout_cell);
			holder.bottomLayout =(LinearLayout) convertView.findViewById(R.id.layout_bottom);
			holder.ordernameTV = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.tv_order_status);
			holder.ordertimeTV = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.cartypeTV = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.carnameTV = (TextView) convertView.findViewById(R.id.tv_car_name);
			convertView.setTag(holder);//設置holder
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null type name shows an empty string.
		holder.ordernameTV.setText(item.OrderTypeName==null ? "": item.OrderTypeName);
		
		//待处理
		//待确认
		//待完成
		//已报价
		String status = item.OrderStatusName;
		// Only the keys matter here, because containsKey decides the badge style. A null status,
		// or any name not among the five keys, gets the grey style.
		HashMap<String,String> hashmap = new HashMap<String,String>();
		hashmap.put("待处理", "1");
		hashmap.put("待确认", "2");
		hashmap.put("待完成", "3");
		hashmap.put("已报价", "4");
		hashmap.put("待支付", "1");
		
		//如果是新车订单，则不显示状态
		if(item.OrderTypeName != null && "新车".equals(item.OrderTypeName)){
			// The badge is styled and given its text even when hidden, so it is correct if a
			// recycled row later becomes visible.
			holder.statusTV.setVisibility(View.GONE);
		}else{
			holder.statusTV.setVisibility(View.VISIBLE);
		}
		
		//若状态不在字典中
		if(!hashmap.containsKey(status)){
			//设置为灰色
			
			holder.statusTV.setBackground(mContext.getResources().getDrawable(R.drawable.hui));
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
		}
		else{
			
			holder.statusTV.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_roundconer));
			holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
		}
		
		// A null status name leaves the badge empty, because TextView shows null as empty text.
		holder.statusTV.setText( item.OrderStatusName );
		String str = "";
		// Only null or exactly "" gives "--"; a string of spaces counts as a value.
		if(item.CreateTime!=null&&!item.CreateTime.equals("")){
			// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd HH:mm"
			// before the suffix. A non-empty value shorter than 16 characters is kept whole.
			str = item.CreateTime.substring(0, Math.min(16, item.CreateTime.length()))+"下单";
		}else{
			str = "--";
		}
		holder.ordertimeTV.setText( str);
		//车型
		if(mCustomerType!=null&&"Q".equals(mCustomerType)){
			holder.cartypeTV.setText("意向车型：");
		}
		else{
			holder.cartypeTV.setText("车辆：");
		}
		
		// The variable str is reused from the time text and is always written again before use.
		if(item.CarName!=null&&!item.CarName.equals("")){
			str = item.CarName;
		}else{
			str ="--";
		}
		holder.carnameTV.setText(str );
	   return convertView;
	}
}
