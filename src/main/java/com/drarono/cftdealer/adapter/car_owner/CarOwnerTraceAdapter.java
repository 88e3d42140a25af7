/*
 * Renders a list of CarOwnerTraceInfo records as a vertical timeline of carowner_trace_cell rows,
 * each with a marker image, the operation, the operator and the time. Row 0 is styled as the head
 * of the timeline: its connecting line above is hidden and its marker uses car_lastrecord. Every
 * later row shows the line and the car_record marker. getView caches views in a ViewHolder tag and
 * shows a hint for any null, empty or "null" field.
 */
package com.drarono.cftdealer.adapter.car_owner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.CarOwnerTraceInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class CarOwnerTraceAdapter extends CleanBaseAdapter {
    private LayoutInflater mInflater;
    private List<CarOwnerTraceInfo> mData;
    private Context mContext;

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
    }

    public CarOwnerTraceAdapter(Context context, List<CarOwnerTraceInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Calls notifyDataSetChanged after the swap so the list view redraws with the new records.
     */
    public void setDataSet(List<CarOwnerTraceInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public ImageView Pointor;
        public TextView Operation;
        public TextView Operator;
        public TextView OperatingTime;
        public RelativeLayout mAboveline;

    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CarOwnerTraceInfo vitem = mData.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carowner_trace_cell, null);
            holder = new ViewHolder();
            holder.mAboveline = (RelativeLayout) convertView.findViewById(R.id.carowner_trace_aboveline);
            holder.Pointor = (ImageView) convertView.findViewById(R.id.carowner_trace_pointor);
            holder.Operation = (TextView) convertView.findViewById(R.id.carowner_trace_operation);
            holder.Operator = (TextView) convertView.findViewById(R.id.carowner_trace_operaor_name);
            holder.OperatingTime = (TextView) convertView.findViewById(R.id.carowner_trace_operatingtime);
            Log.i("cxd index", position + "");
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This styling depends only on position and runs even for a null entry. Both branches set
        // the marker image and the line visibility, so a recycled row never keeps the head
        // styling.
        if (position == 0) {
            Log.i("cxd green", position + "");
            holder.mAboveline.setVisibility(View.INVISIBLE);
            holder.Pointor.setImageResource(R.drawable.car_lastrecord);
            // The drawable is decoded and scaled to 38 by 38 pixels on each call for row 0.
            // setImageBitmap replaces the resource set just above, so the scaled bitmap is what
            // appears.
            Bitmap btm1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.car_lastrecord);
            Bitmap btm2 = Bitmap.createScaledBitmap(btm1, 38, 38, false);  //btm1是你需要修改大小的图像
            holder.Pointor.setImageBitmap(btm2);
        } else {

            holder.Pointor.setImageResource(R.drawable.car_record);
            holder.mAboveline.setVisibility(View.VISIBLE);
        }

        if (vitem != null) {
            String value;
            value = vitem.Operation;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.Operation.setText(value);
            } else {
                holder.Operation.setText("");
                holder.Operation.setHint("--");
            }
            value = vitem.Operator;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                // The operator name gets a label prefix; a missing name leaves only the "(--)"
                // hint.
                holder.Operator.setText("跟进人：" + value);
            } else {
                holder.Operator.setText("");
                holder.Operator.setHint("(--)");
            }
            value = vitem.OperatingTime;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                // Keeps the first 16 characters, so "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-dd
                // HH:mm". A shorter string is shown whole.
                holder.OperatingTime.setText(value.substring(0, Math.min(16, value.length())));
            } else {
                holder.OperatingTime.setText("");
                holder.OperatingTime.setHint("--");
            }

        }


        return convertView;
    }
}
