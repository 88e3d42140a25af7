/*
 * Binds CarNewInfo records to car_new_list_item rows using the same ViewHolder pattern: getView
 * inflates and caches a row's TextViews once and refills them on every call because rows are
 * recycled. setTitle decides whether the first row carries the total label and count, and
 * setDataSet replaces the list and refreshes. Missing text fields show a hint, the status text is
 * styled but left invisible, and prices get a unit suffix.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.CarNewInfo;
import com.drarono.cftdealer.R;

import java.util.List;

public class CarNewListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CarNewInfo> mData;
	/**
	 * When true, only position 0 shows the total label and count; starts true. setTitle only
	 * stores it, so the change shows when rows are next rebound.
	 */
	private boolean showtotal=true;
	private int tabindex;
	/**
	 * Keeps the caller's list by reference; a null list makes getCount throw.
	 */
	public CarNewListAdapter(Context context,List<CarNewInfo> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}
	
	public void setDataSet(List<CarNewInfo> data) {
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
	     * The position serves as the id, so ids shift whenever the list changes.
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

		    // setBackground, used for the status badge, needs API level 16, hence the NewApi
		    // suppression on getView.
		    ViewHolder holder;
		    CarNewInfo vitem = null;
		    vitem=mData.get(position);
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.car_new_list_item, null);
		        holder = new ViewHolder();
		        holder.Total_num_label=(TextView) convertView.findViewById(R.id.newcar_totalnums_label);
		        holder.Total_num = (TextView) convertView.findViewById(R.id.newcar_totalnums);
		        holder.UserName = (TextView) convertView.findViewById(R.id.newcar_username);
		        holder.CarName=(TextView) convertView.findViewById(R.id.newcar_name);
		        holder.StatusName=(TextView) convertView.findViewById(R.id.newcar_order_status);
		        holder.CreateTime=(TextView) convertView.findViewById(R.id.newcar_order_time);
		        holder.CarPrice=(TextView) convertView.findViewById(R.id.newcar_price);
		        convertView.setTag(holder);
		    } else {
		        // Get the ViewHolder back to get fast access to the TextViews.
		        holder = (ViewHolder) convertView.getTag();
		    }
		    // Both header views are set on every call, so a recycled former first row does not
		    // keep showing them.
		    if(showtotal) {
		    	if(position==0) {
		    		holder.Total_num_label.setVisibility(View.VISIBLE);
		    		holder.Total_num.setVisibility(View.VISIBLE);
		    		
		    	}
		    	else {
		    		holder.Total_num_label.setVisibility(View.GONE);
		    		holder.Total_num.setVisibility(View.GONE);
		    		
		    	}
		    }
		    else {
		    	holder.Total_num_label.setVisibility(View.GONE);
	    		holder.Total_num.setVisibility(View.GONE);
		    }
	    	if (vitem != null)
	        {
	    		String str4=null;
	    		str4 = vitem.UserName;
	    		// Null, empty or the literal "null" counts as missing and shows "--" as a hint.
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.UserName.setText("");
	    			holder.UserName.setHint("--");
	    		}
	    		else{
	    			holder.UserName.setText(str4);
	    			Log.i("cxd item: " + position, str4);
	    		}
	    		//总数量
	    		str4=(vitem.total_num>9999)?"9999+":""+vitem.total_num;
	    		// Totals above 9999 show as "9999+": 10000 gives "9999+", while 9999 stays "9999".
	    		holder.Total_num.setText(str4);
	    		
	    		
	    		//车型名称
	    		str4 = vitem.CarName;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.CarName.setText("");
	    			holder.CarName.setHint("暂无车辆信息");
	    		}
	    		else
	    		{
	    			holder.CarName.setText(str4);
	    			// Clears any hint left on a recycled row by an earlier item with no car name.
	    			holder.CarName.setHint("");
	    		}
	    			
	    		//订单状态
	    		str4 = vitem.StatusName;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.StatusName.setText("");
	    			holder.StatusName.setHint("--");
	    		}
	    		else
	    		{
	    			// Gray styling applies when StatusID is 101 or 102, or when the text exactly
	    			// matches one of the two listed statuses; everything else is styled green.
	    			if (vitem.StatusID==101||vitem.StatusID==102||str4.equals("已作废") ||str4.equals("已取消")) {
		    			holder.StatusName
		    					.setBackground(mContext.getResources().getDrawable(
		    					R.drawable.bg_roundcorner_gray));
		    			holder.StatusName
		    					.setTextColor(mContext.getResources().getColor(
		    							R.color.custmoer_num_gray));
		    		}
		    		else {
		    			holder.StatusName
	    					.setBackground(mContext.getResources().getDrawable(
	    					R.drawable.bg_green_roundconer));
		    			holder.StatusName
	    					.setTextColor(mContext.getResources().getColor(
	    							R.color.cusdomdialog_green));
		    				
					} 
	    			holder.StatusName.setText(str4);
	    		}
	    		// INVISIBLE hides the status on every row yet keeps its layout space, so the
	    		// styling and text set above are not seen.
	    		holder.StatusName.setVisibility(View.INVISIBLE);	
	    		
	    		//车辆价格
	    		str4 = vitem.CarPrice;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.CarPrice.setText("");
	    			holder.CarPrice.setHint("--");
	    		}
	    		else {
	    			// The unit character is appended as is: a CarPrice of "12.5" shows as "12.5万".
	    			holder.CarPrice.setText(str4+"万");
				}	
				
				
	    		
	    		
	    		//创建时间
	    		str4 = vitem.CreateTime;
	    		if(str4==null||"".equals(str4)||"null".equals(str4))
	    		{
	    			holder.CreateTime.setText("");
	    			holder.CreateTime.setHint("--");
	    		}
	    		else
	    			holder.CreateTime.setText(str4);
	    		
	    		
	    		
	        }
		    return convertView;
		}
	    /**
	     * Caches the seven TextViews of a row; its fields are filled only when getView inflates a
	     * new row.
	     */
	    class ViewHolder {
	    	public TextView Total_num_label;
	    	public TextView Total_num;
	    	public TextView UserName;
	        public TextView CarName; 
	        public TextView CarPrice; 
	        public TextView StatusName;
	        public TextView CreateTime; 
	    }
}
