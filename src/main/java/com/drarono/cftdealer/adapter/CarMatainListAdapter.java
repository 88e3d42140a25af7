/*
 * Binds a list of CarMatainOrderInfo records to car_matain_list_item rows. getView inflates a row
 * once, caches its TextViews in a ViewHolder stored as the row's tag, and refills every field on
 * each call because rows are recycled. Two settings stored by setTitle and setTab decide whether
 * the header counts and the order status appear. setDataSet swaps the list and refreshes, while
 * setTab and setTitle only store their value and take effect when rows are next rebound.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.CarMatainOrderInfo;
import com.drarono.cftdealer.R;

import java.util.List;

public class CarMatainListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CarMatainOrderInfo> mData;
	/**
	 * When true, only the row at position 0 shows the total label, total count and today count;
	 * starts true.
	 */
	private boolean showtotal=true;
	/**
	 * Tab 2 shows the order status badge on every row and hides the today count; any other value
	 * hides the status badge.
	 */
	private int tabindex;
	/**
	 * The list is kept by reference as passed and must not be null, because getCount reads its
	 * size.
	 */
	public CarMatainListAdapter(Context context,List<CarMatainOrderInfo> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}
	
	public void setDataSet(List<CarMatainOrderInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }
	
	public void setTab(int index) {
        tabindex = index;
    }
	
	public void setTitle(boolean flg) {
        this.showtotal = flg;
    }
	
	 public int getCount() {
	        return mData.size();
	    }
	 
	    public Object getItem(int position) {
	        return mData.get(position);
	    }
	 
	    /**
	     * The position doubles as the id, so ids are not stable across setDataSet calls.
	     */
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    /**
	     * Make a view to hold each row.
	     * 
	     * @see android.widget.ListAdapter#getView(int, android.view.View,
	     *      android.view.ViewGroup)
	     */
	    @SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

		    // setBackground, used below for the status badge, needs API level 16, hence the NewApi
		    // lint suppression on this method.
		    ViewHolder holder;
		    CarMatainOrderInfo vitem = null;
		    vitem=mData.get(position);
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.car_matain_list_item, null);
		        holder = new ViewHolder();
		        holder.Total_num_label=(TextView) convertView.findViewById(R.id.carmatain_totalnums_label);
		        holder.Count_All = (TextView) convertView.findViewById(R.id.carmatain_totalnums);
		        holder.Count_Today = (TextView) convertView.findViewById(R.id.carmatain_todeal);
		        holder.UserName = (TextView) convertView.findViewById(R.id.carmatain_username);
		        holder.CarName=(TextView) convertView.findViewById(R.id.carmatain_car_name);
		        holder.OrderStatusName=(TextView) convertView.findViewById(R.id.carmatain_order_status);
		        holder.CreateTime=(TextView) convertView.findViewById(R.id.carmatain_order_time);
		        holder.GoodsName=(TextView) convertView.findViewById(R.id.carmatain_scheme);
		        holder.To4sShopTime=(TextView) convertView.findViewById(R.id.carmatain_time);
		        convertView.setTag(holder);
		    } else {
		        // Get the ViewHolder back to get fast access to the TextViews.
		        holder = (ViewHolder) convertView.getTag();
		    }
		    // Every call resets all three header views, since a recycled row that once held
		    // position 0 would otherwise keep them visible.
		    if(showtotal) {
		    	if(position==0) {
		    		holder.Total_num_label.setVisibility(View.VISIBLE);
		    		holder.Count_All.setVisibility(View.VISIBLE);
		    		holder.Count_Today.setVisibility(View.VISIBLE);
		    	}
		    	else {
		    		holder.Total_num_label.setVisibility(View.GONE);
		    		holder.Count_All.setVisibility(View.GONE);
		    		holder.Count_Today.setVisibility(View.GONE);
		    	}
		    }
		    else {
		    	holder.Total_num_label.setVisibility(View.GONE);
	    		holder.Count_All.setVisibility(View.GONE);
	    		holder.Count_Today.setVisibility(View.GONE);
		    }
	    	if (vitem != null)
	        {
	    		String str4=null;
	    		str4 = vitem.UserName;
	    		// Null, empty or the literal text "null" all count as missing: the text is cleared
	    		// and a placeholder hint shows instead. The same test repeats for each text field
	    		// below.
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.UserName.setText("");
	    			holder.UserName.setHint("--");
	    		}
	    		else
	    			holder.UserName.setText(str4);
	    		
	    		//到店总数量
	    		str4=(vitem.Count_All>9999)?"9999+":""+vitem.Count_All;
	    		// Count_All above 9999 shows as "9999+" (12345 gives "9999+", 9999 stays "9999");
	    		// Count_Today below is capped at 999 the same way, so 1000 gives "999+".
	    		holder.Count_All.setText(str4);
	    		//本日到店数量
	    		str4=(vitem.Count_Today>999)?"999+":""+vitem.Count_Today;
	    		holder.Count_Today.setText("今日到店("+str4+")");
	    		//创建时间
	    		str4 = vitem.CreateTime;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.CreateTime.setText("");
	    			holder.CreateTime.setHint("--");
	    		}
	    		else
	    			holder.CreateTime.setText(str4);
	    		//订单状态
	    		str4 = vitem.OrderStatusName;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.OrderStatusName.setText("");
	    			holder.OrderStatusName.setHint("--");
	    		}
	    		else
	    		{
		    		// These five status texts, matched exactly, get the gray badge and gray text;
		    		// any other non-empty status gets the green badge and green text.
		    		if (str4.equals("已作废") || str4.equals("作废")
		    				|| str4.equals("已逾期") || str4.equals("逾期")
		    				|| str4.equals("已取消")) {
		    			holder.OrderStatusName
		    					.setBackground(mContext.getResources().getDrawable(
		    					R.drawable.bg_roundcorner_gray));
		    			holder.OrderStatusName
		    					.setTextColor(mContext.getResources().getColor(
		    							R.color.custmoer_num_gray));
		    		}
		    		else {
		    			holder.OrderStatusName
	    					.setBackground(mContext.getResources().getDrawable(
	    					R.drawable.bg_green_roundconer));
		    			holder.OrderStatusName
	    					.setTextColor(mContext.getResources().getColor(
	    							R.color.cusdomdialog_green));
		    				
					} 
	    			holder.OrderStatusName.setText(str4);
	    		}
	    		// This decides Count_Today's final visibility, overriding the header block above:
	    		// tab 2 uses INVISIBLE on every row, which keeps its space, while other tabs
	    		// repeat the position 0 rule.
	    		if(2==tabindex) {
	    			holder.OrderStatusName.setVisibility(View.VISIBLE);
	    			holder.Count_Today.setVisibility(View.INVISIBLE);
	    		}
	    		else {
	    			
	    			holder.OrderStatusName.setVisibility(View.INVISIBLE);
	    			if(showtotal) {
	    		    	if(position==0) {
	    		    		holder.Count_Today.setVisibility(View.VISIBLE);
	    		    	}
	    		    	else {
	    		    		holder.Count_Today.setVisibility(View.GONE);
	    		    	}
	    		    }
	    		    else {
	    		    	holder.Count_Today.setVisibility(View.GONE);
	    		    }
		    		
				}
	    		//车型名称
	    		str4 = vitem.CarName;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.CarName.setText("");
	    			holder.CarName.setHint("暂无车辆信息");
	    		}
	    		else
	    			holder.CarName.setText(str4);
	    		//保养套餐
	    		str4 = vitem.GoodsName;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.GoodsName.setText("");
	    			holder.GoodsName.setHint("暂无保养套餐");
	    		}
	    		else
	    			holder.GoodsName.setText(str4);
	    		
	    		
	    		//进店时间
	    		str4 = vitem.To4sShopTime;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.To4sShopTime.setText("");
	    			holder.To4sShopTime.setHint("--");
	    		}
	    		else
	    			holder.To4sShopTime.setText(str4+"到店");
	    		
	    		// A Cur of 1 or 2 colors the shop time with the buy-time color; any other Cur
	    		// value, including on a row with an empty time, uses the note color.
	    		if (vitem.Cur==1||vitem.Cur==2) {
					 holder.To4sShopTime.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
				} else
					holder.To4sShopTime.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_note));
	    		
	        }
		    return convertView;
		}
	    /**
	     * Caches a row's nine TextViews, so getView looks them up only when it inflates a new row.
	     */
	    class ViewHolder {
	    	public TextView Total_num_label;
	    	public TextView Count_All;
	    	public TextView Count_Today;
	    	public TextView UserName;
	        public TextView CarName; 
	        public TextView OrderStatusName;
	        public TextView CreateTime; 
	        public TextView GoodsName; 
	        public TextView To4sShopTime;
	    }
}
