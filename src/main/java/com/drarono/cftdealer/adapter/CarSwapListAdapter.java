/*
 * Binds CarSwapInfo records to car_swap_list_item rows and reuses recycled views through a
 * ViewHolder held in the view tag. Like the rescue list, it reads the carrescue_totalnums ids for
 * a total-count header. That header shows on the first row while setTitle(true) is in effect, and
 * the status badge shows only after setTab(2). Both setters only store a value, so they take
 * effect on the next bind, for example after setDataSet. Each getView call writes the user name,
 * current car, status, intended car and creation time, and a value that is null, empty or "null"
 * becomes a hint placeholder.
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

import com.engine.data.CarSwapInfo;
import com.drarono.cftdealer.R;

import java.util.List;

public class CarSwapListAdapter extends BaseAdapter 
{
	private Context mContext;
	private List<CarSwapInfo> mData;
	private LayoutInflater mInflater;
	/**
	 * Active tab index, 0 until setTab is called; the status is visible only when it is 2.
	 */
	private int tabindex;
	/**
	 * When true, the first row shows the total count header.
	 */
	private boolean showtotal = true;

    public CarSwapListAdapter(Context context, List<CarSwapInfo> data) 
    {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }
    
    public void setDataSet(List<CarSwapInfo> data)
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
        // The id is the position, so it does not identify a particular swap record.
        return position;
    }
    
    @SuppressLint("NewApi")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
        CarSwapInfo vitem = mData.get(position);
        ViewHolder holder;
        if (convertView == null) 
        {
        	convertView = mInflater.inflate(R.layout.car_swap_list_item,null);
        	holder = new ViewHolder();
        	holder.Total_num_label = (TextView) convertView.findViewById(R.id.carrescue_totalnums_label);
        	holder.Total_num = (TextView) convertView.findViewById(R.id.carrescue_totalnums);
        	holder.UserName = (TextView) convertView.findViewById(R.id.swapcar_username);
        	holder.CarBrandName = (TextView) convertView.findViewById(R.id.swapcar_brandname);
        	holder.StatusName= (TextView) convertView.findViewById(R.id.swapcar_order_status);
        	holder.CreateTime = (TextView) convertView.findViewById(R.id.swapcar_order_time);
        	holder.IntentCar = (TextView) convertView.findViewById(R.id.swapcar_intent_car);
        	convertView.setTag(holder);
        }
        else 
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The header shows on the first row only. Other rows use GONE, so they take no space for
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
    		// Text is cleared before the hint is set, because a recycled row may still show the
    		// previous record's name.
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

    		// Counts above 9999 are capped, so 10000 shows as "9999+" and 9999 shows as is. The
    		// value is written on every row, even where the header is hidden.
    		if(vitem.total_num > 9999)
    			str = "9999+";
    		else
    			str = ""+vitem.total_num;
    		holder.Total_num.setText(str);
    		
    		// Brand, serial and full name must all be present for the joined text to show. If any
    		// one is missing, the field falls back to the "暂无车辆信息" hint.
    		str = vitem.CarBrandName + " "+vitem.CarSerialName +" "+vitem.CarFullName;
    		if((vitem.CarBrandName == null || "".equals(vitem.CarBrandName) || "null".equals(vitem.CarBrandName))
    				||(vitem.CarSerialName == null || "".equals(vitem.CarSerialName) || "null".equals(vitem.CarSerialName))
    				||(vitem.CarFullName == null || "".equals(vitem.CarFullName) || "null".equals(vitem.CarFullName)))
    		{
    			holder.CarBrandName.setText("");
    			holder.CarBrandName.setHint("暂无车辆信息");
    		}
    		else
    		{
    			holder.CarBrandName.setText(str);
    		}
    		
    		str = vitem.StatusName;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.StatusName.setText("");
    			holder.StatusName.setHint("--");
    		}
    		else
    		{
    			// "已作废" gets the gray badge and gray text. Any other non-empty status gets the
    			// green badge.
    			if(str.equals("已作废"))
    			{
    				holder.StatusName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_roundcorner_gray));
    				holder.StatusName.setTextColor(mContext.getResources().getColor(R.color.custmoer_num_gray));
    			}
    			else
    			{
    				holder.StatusName.setBackground(mContext.getResources().getDrawable(R.drawable.bg_green_roundconer));
    				holder.StatusName.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
    			}
    			
    			holder.StatusName.setText(str);
    		}
    		
    		// On other tabs the status is INVISIBLE rather than GONE, so the row keeps its space.
    		if(2 == tabindex)
    			holder.StatusName.setVisibility(View.VISIBLE);
    		else
    			holder.StatusName.setVisibility(View.INVISIBLE);
    		
    		// Unlike the current car, the intended car falls back to the "--" hint only when both
    		// the serial and the full name are missing. When either one is present, the two are
    		// joined with a space and shown.
    		str = vitem.IntentCarSerial +" "+ vitem.IntentCarFullName;
    		if((vitem.IntentCarSerial == null || "".equals(vitem.IntentCarSerial) || "null".equals(vitem.IntentCarSerial))
    				&& (vitem.IntentCarFullName == null || "".equals(vitem.IntentCarFullName) || "null".equals(vitem.IntentCarFullName)))
    		{
    			holder.IntentCar.setText("");
    			holder.IntentCar.setHint("--");
    		}
    		else
    		{
    			holder.IntentCar.setText(str);
    		}
    		
    		str = vitem.CreateTime;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.CreateTime.setText("");
    			holder.CreateTime.setHint("--");
    		}
    		else
    		{
    			// Creation time is shown exactly as stored, without any reformatting.
    			holder.CreateTime.setText(str);
    		}
        }
        
        return convertView;
    }
    
    class ViewHolder 
    {
    	public TextView Total_num_label;
    	public TextView Total_num;
        public TextView UserName;       
        public TextView CarBrandName;
        public TextView StatusName;              
        public TextView IntentCar;
        public TextView CreateTime;
    }
}
