/*
 * Binds CarRescueInfo records to car_rescue_list_item rows and reuses recycled views through a
 * ViewHolder held in the view tag. setTab selects the active tab and setTitle turns the first-row
 * total header on or off. Neither setter refreshes the list, so both take effect when rows are
 * next bound, for example after setDataSet. getView fills the name, car, distance, status, plate
 * and order time, and decides whether the distance shows from both the distance value and the
 * status text. A text value that is null, empty or "null" is shown as a hint placeholder.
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

import com.engine.data.CarRescueInfo;
import com.drarono.cftdealer.R;

import java.text.DecimalFormat;
import java.util.List;

public class CarRescueListAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<CarRescueInfo> mData;
	private LayoutInflater mInflater;
	/**
	 * Active tab index, 0 until setTab is called; the status badge shows only when it is 2.
	 */
	private int tabindex;
	/**
	 * When true, the first row shows the total count header.
	 */
	private boolean showtotal = true;
    /**
     * Written by the distance step of getView and read later in the same call by the status step;
     * it carries no meaning from one call to the next.
     */
    private boolean locationed = false;
    
	public CarRescueListAdapter(Context context, List<CarRescueInfo> data) 
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }
	
	public void setDataSet(List<CarRescueInfo> data)
	{
		mData = data;
		notifyDataSetChanged();
	}
	
	public void setTab(int index)
	{
		tabindex = index;
	}
	
	public void setTitle(boolean flg)
	{
		showtotal = flg;
	}
	
	public int getCount() 
	{
        // The list must be non-null; getCount throws otherwise.
        return mData.size();
    }
	
	public Object getItem(int position) 
    {
        return mData.get(position);
    }

    public long getItemId(int position) 
    {
        return position;
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        CarRescueInfo vitem = mData.get(position);
        ViewHolder holder;
        if (convertView == null) 
        {
        	convertView = mInflater.inflate(R.layout.car_rescue_list_item,null);
        	holder = new ViewHolder();
        	holder.Total_num_label = (TextView) convertView.findViewById(R.id.carrescue_totalnums_label);
        	holder.Total_num = (TextView) convertView.findViewById(R.id.carrescue_totalnums);
        	holder.UserName = (TextView) convertView.findViewById(R.id.carrescue_username);
        	holder.CarSerialName = (TextView) convertView.findViewById(R.id.carrescue_car_serialname);
        	holder.Status= (TextView) convertView.findViewById(R.id.carrescue_order_status);
        	holder.PlateNumber = (TextView) convertView.findViewById(R.id.carrescue_carplatnum);
        	holder.OrderTime = (TextView) convertView.findViewById(R.id.carrescue_order_time);
        	holder.Distance_unit = (TextView) convertView.findViewById(R.id.carrescue_distance_unit);
        	holder.Distance = (TextView) convertView.findViewById(R.id.carrescue_distance);
            
        	convertView.setTag(holder);
        }
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The header shows only on the first row. Other rows use GONE, so they take no space for
        // it.
        if(showtotal && position == 0)
        {
        	holder.Total_num_label.setVisibility(View.VISIBLE);
    		holder.Total_num.setVisibility(View.VISIBLE);
        }
        else
        {
        	holder.Total_num_label.setVisibility(View.GONE);
    		holder.Total_num.setVisibility(View.GONE);
        }
        	
        String str;
        if(vitem != null)
        {
        	str = vitem.UserName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.UserName.setText("");
    			holder.UserName.setHint("--");
    		}
    		else
    		{
    			holder.UserName.setText(str);
    			Log.i("cxd item: "+position,str);
    		}

    		// Counts above 9999 are capped: 12000 shows as "9999+", while 9999 shows as is. The
    		// count is written on every row, even where the header is hidden.
    		if(vitem.total_num > 9999)
    			str = "9999+";
    		else
    			str = ""+vitem.total_num;
    		holder.Total_num.setText(str);
    		
    		// Both parts must be present. If either one is missing, the whole field falls back to
    		// the "暂无车辆信息" hint instead of showing part of the name.
    		str = vitem.CarSerialName + " "+vitem.CarGroupName;
    		if((vitem.CarSerialName == null || "".equals(vitem.CarSerialName) || "null".equals(vitem.CarSerialName))
    			|| (vitem.CarGroupName == null || "".equals(vitem.CarGroupName) || "null".equals(vitem.CarGroupName)))
    		{
    			holder.CarSerialName.setText("");
    			holder.CarSerialName.setHint("暂无车辆信息");
    		}
    		else
    		{
    			holder.CarSerialName.setText(str);
    		}
    		
    		// A negative distance means there is no location. The number is hidden, and the unit
    		// field shows the "定位失败" hint in its place.
    		if(vitem.Distance < 0)
    		{
    			holder.Distance.setText("");
    			holder.Distance_unit.setText("");
    			holder.Distance_unit.setHint("定位失败");
    			locationed = false;
    			holder.Distance.setVisibility(View.GONE);
    			holder.Distance_unit.setVisibility(View.VISIBLE);
    		}
    		else
    		{
    			// The ".0" pattern keeps one decimal place and requires no integer digit, so 0.46
    			// formats as ".5" and 12.34 as "12.3". The digit check below adds a leading "0"
    			// when the first character is not a digit, which turns ".5" into "0.5".
    			DecimalFormat decim = new DecimalFormat(".0");
	    		str = decim.format(vitem.Distance);
	    		if(str == null || "".equals(str) || str.equals("null"))
	    		{
	    			holder.Distance.setText("");
	    			holder.Distance_unit.setText("");
	    			holder.Distance_unit.setHint("定位失败");
	    			locationed = false;
	    			holder.Distance.setVisibility(View.GONE);
	    			holder.Distance_unit.setVisibility(View.VISIBLE);
	    		}
	    		else
	    		{
	    			if(Character.isDigit(str.charAt(0)))
	    				holder.Distance.setText(str);
	    			else
	    				holder.Distance.setText("0"+str);
	    			// The unit hint is cleared here because a recycled row may still carry the
	    			// "定位失败" hint from a row that had no location.
	    			holder.Distance_unit.setText("km");
	    			holder.Distance_unit.setHint("");
	    			locationed = true;
	    			holder.Distance.setVisibility(View.VISIBLE);
	    			holder.Distance_unit.setVisibility(View.VISIBLE);
	    		}
    		}
    		
    		str = vitem.Status;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.Status.setText("");
    			holder.Status.setHint("--");
    		}
    		else
    		{
    			// "已作废" gets the gray badge and gray text. Any other non-empty status gets the
    			// green badge.
    			if(str.equals("已作废"))
    			{
    				holder.Status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_roundcorner_gray));
    				holder.Status.setTextColor(mContext.getResources().getColor(R.color.custmoer_num_gray));
    			}
    			else
    			{
    				holder.Status.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_roundconer));
    				holder.Status.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
    			}
    			
    			holder.Status.setText(str);
    		}
    		
    		// On other tabs the status is INVISIBLE rather than GONE, so its space in the row is
    		// kept.
    		if(2 == tabindex)
    			holder.Status.setVisibility(View.VISIBLE);
    		else
    			holder.Status.setVisibility(View.INVISIBLE);
    		
    		// str still holds the status here. For "待处理" the distance follows the location result
    		// from above: number and unit when located, otherwise only the unit with its hint.
    		// Completed ("已完成", "完成") and voided ("已作废", "作废") rows hide both fields but keep
    		// their space. Any other status keeps the visibility chosen by the distance step.
    		if(str != null && str.equals("待处理"))
    		{
    			if(locationed){
    				holder.Distance.setVisibility(View.VISIBLE);
    				holder.Distance_unit.setVisibility(View.VISIBLE);
    			}else{

    				holder.Distance.setVisibility(View.GONE);
    				holder.Distance_unit.setVisibility(View.VISIBLE);
    			}
    		}
    		else if(str != null && (str.equals("已完成")|| str.equals("完成")))
    		{
    			holder.Distance.setVisibility(View.INVISIBLE);
    			holder.Distance_unit.setVisibility(View.INVISIBLE);
    		}
    		else if(str != null && (str.equals("已作废") || str.equals("作废")))
    		{
    			holder.Distance.setVisibility(View.INVISIBLE);
    			holder.Distance_unit.setVisibility(View.INVISIBLE);
    		}
    		
    		str = vitem.PlateNumber;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.PlateNumber.setText("");
    			holder.PlateNumber.setHint("--");
    		}
    		else
    		{
    			holder.PlateNumber.setText(str);
    		}
    		
    		// Order time is shown exactly as stored, without any reformatting.
    		str = vitem.OrderTime;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
        		holder.OrderTime.setText("");
        		holder.OrderTime.setHint("--");
    		}
    		else
    		{
        		holder.OrderTime.setText(str);
    		}
        }
        
        return convertView;
    }
    
    class ViewHolder 
    {
    	public TextView Total_num_label;
    	public TextView Total_num;
        public TextView UserName;       
        public TextView CarSerialName;
        public TextView Status;              
        public TextView PlateNumber;
        public TextView OrderTime;
        public TextView Distance_unit;
        public TextView Distance;
    }
}
