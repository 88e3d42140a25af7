/*
 * Binds CarOwnerTraceInfo records to a vertical timeline, one carowner_trace_cell per entry, and
 * reuses recycled rows through a ViewHolder kept in the view tag. The first row is drawn as the
 * starting point of the timeline, with no connecting line above it and the car_lastrecord marker,
 * while every later row shows the line and the car_record marker. Text fields follow one rule: a
 * value that is null, empty or "null" becomes a hint placeholder. setDataSet swaps the list by
 * reference and redraws.
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.CarOwnerTraceInfo;
import com.drarono.cftdealer.R;

import java.util.List;

public class CarOwnerTraceAdapter extends BaseAdapter
{
	private Context mContext;
	private List<CarOwnerTraceInfo> mData;
	private LayoutInflater mInflater;

	public CarOwnerTraceAdapter(Context context, List<CarOwnerTraceInfo> data) 
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = data;
	}

	public void setDataSet(List<CarOwnerTraceInfo> data)
	{
		mData = data;
		notifyDataSetChanged();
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
		// The id is the position, so it is not tied to a particular trace record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		CarOwnerTraceInfo vitem = mData.get(position);
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.carowner_trace_cell, null);
			holder = new ViewHolder();

			holder.mAboveline = (RelativeLayout) convertView.findViewById(R.id.carowner_trace_aboveline);
			holder.Pointor = (ImageView) convertView.findViewById(R.id.carowner_trace_pointor);
			holder.Operation = (TextView) convertView.findViewById(R.id.carowner_trace_operation);
			holder.Operator = (TextView) convertView.findViewById(R.id.carowner_trace_operaor_name);
			holder.OperatingTime = (TextView) convertView.findViewById(R.id.carowner_trace_operatingtime);
			Log.i("cxd index",""+position);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position 0 hides the line above its marker, so the timeline starts at the first entry.
		// Both branches set the line's visibility and the marker image, because a recycled row may
		// come from either case.
		if(position == 0)
		{
			Log.i("cxd green",""+position);
			holder.mAboveline.setVisibility(View.INVISIBLE);
			holder.Pointor.setImageResource(R.drawable.car_lastrecord);
			
			// The car_lastrecord image is decoded from resources on every bind of row 0 and scaled
			// to 38 by 38 pixels without filtering. This bitmap replaces the resource image set
			// just above.
			Bitmap btm1 = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.car_lastrecord);
            Bitmap btm2 = Bitmap.createScaledBitmap(btm1, 38, 38, false);  
            holder.Pointor.setImageBitmap(btm2);
		}
		else
		{
			holder.Pointor.setImageResource(R.drawable.car_record);
			holder.mAboveline.setVisibility(View.VISIBLE);
		}
		
		String str;
		if(vitem != null)
		{
			str = vitem.Operation;
    		// Text is cleared before the hint is set, because a hint shows only while the field is
    		// empty and a recycled row may still hold an earlier entry's text.
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.Operation.setText("");
    			holder.Operation.setHint("--");
    		}
    		else
    		{
    			holder.Operation.setText(str);
    		}

			str = vitem.Operator;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.Operator.setText("");
    			holder.Operator.setHint("(--)");
    		}
    		else
    		{
    			// A present operator gets the "跟进人：" label in front; a missing one shows only the
    			// "(--)" hint.
    			holder.Operator.setText("跟进人："+ str);
    		}
    		
    		str = vitem.OperatingTime;
    		if(str == null || "".equals(str) || "null".equals(str))
    		{
    			holder.OperatingTime.setText("");
    			holder.OperatingTime.setHint("--");
    		}
    		else
    		{
    			// Keeps the first 16 characters, e.g. "yyyy-MM-dd HH:mm" cut from a longer
    			// timestamp. A shorter string is shown whole.
    			holder.OperatingTime.setText(str.substring(0, Math.min(16, str.length())));
    		}
    		
		}
		return convertView;
	}
	
	class ViewHolder
    {
		public RelativeLayout mAboveline;
		public ImageView Pointor;
		public TextView  Operation;
		public TextView Operator;
		public TextView OperatingTime;
    }
}
