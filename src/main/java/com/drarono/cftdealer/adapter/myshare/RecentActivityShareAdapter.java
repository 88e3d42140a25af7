/*
 * Lists RecentActivity entries with an image, type, title, time range and status, and lets the
 * user tick at most one row. check_index holds the ticked position. Tapping a row's checkbox area
 * toggles it, sends message 1 to the handler given through setHandler, and rebinds all rows so
 * that only that row shows checked. Tapping the rest of the row opens RecentActivityDetail for
 * that activity. The data list is held by reference; setDataSet and remove notify the ListView,
 * and clear releases the list, context and handler and resets the selection.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.recent_activity.RecentActivityDetail;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Customer;
import com.drarono.model.RecentActivity;
import com.drarono.utils.JsonTools;
import com.drarono.utils.Utils;

import java.util.List;

@SuppressLint("NewApi")
public class RecentActivityShareAdapter extends CleanBaseAdapter {
    private LayoutInflater   mInflater = null;
    private Context          mContext;
    private List<RecentActivity> mData;
    private ListView         adapterList;
    /**
     * -1 means no row is ticked; any other value is a row position, read through getCheckIndex.
     */
    private int              check_index = -1;
    private Handler mActivityHandler;

    public RecentActivityShareAdapter(Context context, List<RecentActivity> mDate, ListView listViewMy) {
        mContext = context;
        adapterList = listViewMy;
        mInflater = LayoutInflater.from(context);
        mData = mDate;
    }

    public RecentActivityShareAdapter(Context context, List<RecentActivity> mDate, boolean isShowChk) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = mDate;
    }
    
    /**
     * This must be called before any checkbox tap, because the click handler sends to this handler
     * without a null check.
     */
    public void setHandler(Handler mHandler) {
		this.mActivityHandler = mHandler;
	}
    
    public int getCheckIndex() {
		return check_index;
	}

    public void setDataSet(List<RecentActivity> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Negative indexes are not guarded; indexes at or past size are ignored.
     */
    public void remove(int index) {
        if (index < mData.size()) {
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    public void remove(Customer ro) {
        if (mData.contains(ro)) {
            mData.remove(ro);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final RecentActivity item = mData.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recent_activity_share_cell, null);
            holder = new ViewHolder();
            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.rl_checkbox = convertView.findViewById(R.id.rl_checkbox);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.ActivityImage = (ImageView) convertView.findViewById(R.id.iv_activity);
            holder.typeTV = (TextView) convertView.findViewById(R.id.tv_activity_type);
            holder.titleTV = (TextView) convertView.findViewById(R.id.tv_activity_title);
            holder.statusTV = (TextView) convertView.findViewById(R.id.tv_activity_status);
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_activity_time);
            holder.lastLine = (RelativeLayout) convertView.findViewById(R.id.rl_lastline);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind, because a recycled view would otherwise keep a
        // listener tied to the position it last showed. Example: with row 2 ticked, tapping row 2
        // sets check_index to -1, and tapping row 5 moves it to 5.
        holder.rl_checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            	if(check_index==position){
            		check_index=-1;
            		
            	}else{
            		check_index = position;
            	}
            	// The handler receives what = 1 on both tick and untick, and can call
            	// getCheckIndex to tell which happened.
            	mActivityHandler.sendEmptyMessage(1);
            	notifyDataSetChanged();
			}
		});
        
        // Every bind sets the checkbox explicitly so a recycled view does not carry over the tick
        // of its earlier row.
        if(check_index==position){
    		holder.checkbox.setChecked(true);
    	}else{
    		holder.checkbox.setChecked(false);
    	}
        
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read again by position at click time, and ActivityID is passed as a
                // Long extra under the key "ActivityID".
                Long ActivityID = mData.get(position).ActivityID;
                Intent intent = new Intent(mContext, RecentActivityDetail.class);
                intent.putExtra("ActivityID", ActivityID);
                mContext.startActivity(intent);
            }
        });

        // Only URLs starting with "http" are loaded, at 100 dp square; any other value shows
        // award_default.
        if (item.ImgUrl != null && item.ImgUrl.startsWith("http")) {
            PUResourceList.setImageStatic(mContext, holder.ActivityImage, R.drawable.award_default, item.ImgUrl,
                    Utils.dp2px(mContext, 100), Utils.dp2px(mContext, 100), false);
        } else {
            holder.ActivityImage.setImageResource(R.drawable.award_default);
        }
        if (item.TypeName != null && !"".equals(item.TypeName)) {
            holder.typeTV.setText("[" + item.TypeName + "]");
        } else {
            holder.typeTV.setText("--");
        }
        if (item.Title != null && !"".equals(item.Title)) {
            // Titles that are not empty pass through JsonTools.wStrToaStr before they are shown.
            holder.titleTV.setText(JsonTools.wStrToaStr(item.Title));
        } else {
            holder.titleTV.setText("--");
        }
        // "--" appears only when both times are null or empty; otherwise the two are joined with "
        // 至 ".
        if ((item.BeginTime == null || "".equals(item.BeginTime)) && (item.EndTime == null || "".equals(item.EndTime))) {
            holder.timeTV.setText("--");
        } else {
            holder.timeTV.setText(item.BeginTime + " 至 " + item.EndTime);
        }

        String status = "--";
        // State 10 shows as in progress with a green badge, 20 as not started and 30 as finished,
        // both with a grey badge. Any other value leaves the text as "--".
        switch (item.State) {
        case 10:
            status = "进行中";
            holder.statusTV.setBackgroundResource(R.drawable.bg_green_roundconer);
            holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
            break;
        case 20:
            status = "未开始";
            holder.statusTV.setBackgroundResource(R.drawable.hui);
            holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
            break;
        case 30:
            status = "已完结";
            holder.statusTV.setBackgroundResource(R.drawable.hui);
            holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.cft_graya));
            break;
        default:
            break;
        }
        holder.statusTV.setText(status);

        // The bottom line shows only on the last row; for 5 items, only position 4 shows it.
        if (position == mData.size() - 1) {
            holder.lastLine.setVisibility(View.VISIBLE);
        } else {
            holder.lastLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    static class ViewHolder {
        View ll_root;
        View rl_checkbox;
        CheckBox checkbox;
        ImageView ActivityImage;
        TextView typeTV;
        TextView titleTV;
        TextView statusTV;
        TextView timeTV;
        RelativeLayout lastLine;
    }

	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		adapterList = null;
		check_index = -1;
		if (mActivityHandler != null) {
			// Passing null removes every pending callback and message on this handler, so notices
			// queued by earlier taps are dropped.
			mActivityHandler.removeCallbacksAndMessages(null);
			mActivityHandler = null;
		}
	}
}
