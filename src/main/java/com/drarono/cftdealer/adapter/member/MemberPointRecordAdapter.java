/*
 * Shows a member's points history, one row per record with change amount, time and reason. Each
 * field falls back to "--" when it is null or exactly empty. setDataSet replaces the list and
 * remove drops one entry, and both notify the list so it redraws. clear empties and drops the
 * list.
 */
package com.drarono.cftdealer.adapter.member;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.MemberPoint;

import java.util.List;

@SuppressLint("NewApi")
public class MemberPointRecordAdapter extends CleanBaseAdapter
{

    /**
     * Caches the three labels and is stored as the row's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder
    {
        TextView tv_change_point;
        TextView tv_change_time;
        TextView tv_change_reason;
    }

    private LayoutInflater mInflater;
    private List<MemberPoint> mData;
    private Context mContext;

    @Override
    public void clear()
    {
        mInflater = null;
        if (mData != null)
        {
            mData.clear();
            mData = null;
        }

        mContext = null;
    }

    public MemberPointRecordAdapter(Context context, List<MemberPoint> data)
    {
        mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A position at or past the end is ignored. A negative position passes the check and
     * List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position)
    {
        if (position < mData.size())
        {
            mData.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setDataSet(List<MemberPoint> data)
    {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return this.mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        final MemberPoint item = mData.get(position);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.member_point_record_cell, null);
            holder = new ViewHolder();

            holder.tv_change_point = (TextView) convertView.findViewById(R.id.tv_change_point);
            holder.tv_change_time = (TextView) convertView.findViewById(R.id.tv_change_time);
            holder.tv_change_reason = (TextView) convertView.findViewById(R.id.tv_change_reason);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // 变动积分
        String point = "--";
        // Only null and the exact empty string fall back; a string of spaces is shown as it is.
        if (item.ChangeBonus != null && !item.ChangeBonus.equals(""))
        {
            point = item.ChangeBonus;
        }
        holder.tv_change_point.setText(point);
        
        // 变动时间
        String time = "--";
        if (item.CreateTime != null && !item.CreateTime.equals(""))
        {
            time = item.CreateTime;
        }
        holder.tv_change_time.setText(time);
        
        // 原因
        String reason = "--";
        if (item.Reason != null && !item.Reason.equals(""))
        {
            reason = item.Reason;
        }
        holder.tv_change_reason.setText(reason);
        
        return convertView;
    }

}
