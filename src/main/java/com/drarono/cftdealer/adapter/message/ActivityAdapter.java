/*
 * Lists chat activities as image cards with a title, with at most one card checked at a time. A
 * tap clears the check mark on every visible row, toggles the tapped item's ischecked flag and
 * unchecks all other items in the data. It then records checkIndex and sends message 1 (checked)
 * or 2 (unchecked) to the handler. On check it snapshots the card into a 600x450 bitmap and saves
 * it under the item's PID plus "tuwen". setHandler must be called before any tap, because the
 * click uses the handler directly.
 */
package com.drarono.cftdealer.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.ChatActivityList;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.JsonTools;

import java.util.List;

@SuppressLint("NewApi")
public class ActivityAdapter extends CleanBaseAdapter
{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChatActivityList> items;
    private ListView mListView;
    /**
     * Index in items of the checked card, or -1 when none is checked. It is public so the owner
     * can read it after handler messages.
     */
    public int checkIndex=-1;
    private Handler mActivityHandler;
    
    public ActivityAdapter(Context context, List<ChatActivityList> data, ListView listview)
    {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listview;
        items = data;
    }

    public void setDataSet(List<ChatActivityList> data)
    {
        items = data;
        this.notifyDataSetChanged();
    }

    public void remove(int position)
    {
        if (position < items.size())
        {
            items.remove(position);
            notifyDataSetChanged();
        }
    }
    
    public void setHandler(Handler mHandler)
    {
        mActivityHandler=mHandler;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position,  View convertView, ViewGroup parent)
    {
    	// item is a field shared by all binds and is overwritten on each call, so the click code
    	// reads items by position instead of using it.
    	item = items.get(position);
        getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null)
        {

        	convertView = mInflater.inflate(R.layout.activity_chat_layout,null);
            holder = new ViewHolder();
            holder.checkIV=(ImageView)convertView.findViewById(R.id.iv_activity_check);
            holder.activityLayout=(LinearLayout)convertView.findViewById(R.id.ll_activity);
            holder.activityTitle = (TextView)convertView.findViewById(R.id.tv_activity_title);
            holder.activityIV = (ImageView) convertView.findViewById(R.id.iv_activity);
            convertView.setTag(holder);
        }
        else
        {
        	holder=(ViewHolder)convertView.getTag();
        }
        
        // A null title shows an empty label.
        holder.activityTitle.setText(item.Title==null?"":JsonTools.wStrToaStr(item.Title));
        PUResourceList.setImageStatic(mContext,holder.activityIV,R.drawable.award_detail,item.ImageUrl,450,200,false);
        final ViewHolder clickHolder=holder;
        holder.activityTitle.setVisibility(View.VISIBLE);
        // Check state is restored from the model on every bind, because a recycled row may still
        // carry another item's state.
        if(item.ischecked)
        {
        	holder.checkIV.setVisibility(View.VISIBLE);
        	holder.activityLayout.setSelected(true);
        }
        else
        {
        	holder.checkIV.setVisibility(View.GONE);
        	holder.activityLayout.setSelected(false);
        }
        holder.activityLayout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Only children currently attached to the ListView are reset. Off-screen rows pick
				// up their state from ischecked when they are next bound.
				int lens=mListView.getChildCount();
				for(int i=0;i<lens;i++)
				{
					// Children without the check view are skipped, so other row kinds in the list
					// are left alone.
					if(mListView.getChildAt(i).findViewById(R.id.iv_activity_check)!=null)
					{
						ImageView checkview=(ImageView)mListView.getChildAt(i).findViewById(R.id.iv_activity_check);
						View activityView=mListView.getChildAt(i).findViewById(R.id.ll_activity);
						checkview.setVisibility(View.GONE);
						activityView.setSelected(false);
					}
				}
				Bitmap bitmap=null;
				int len=items.size();
				// With items [A, B, C], B checked and a tap on C: A and B become false, C becomes
				// true, checkIndex becomes 2 and message 1 is sent. A second tap on C sets it
				// false, checkIndex becomes -1 and message 2 is sent.
				for(int i=0;i<len;i++)
				{
					if(i!=position)
					{
						items.get(i).ischecked=false;
					}
					else
					{
						items.get(i).ischecked=!items.get(i).ischecked;
						if(items.get(i).ischecked)
						{
							checkIndex=i;
							mActivityHandler.sendEmptyMessage(1);
							// The snapshot is taken before the tapped card's selected state is
							// applied again below.
							bitmap=BitmapCommon.setBitmapSize(CommonUtils.getViewBitmap(clickHolder.activityLayout),600,450);
							CommonUtils.bitmap2Image(bitmap,items.get(checkIndex).PID+"tuwen");
						}
						else
						{
							checkIndex=-1;
							mActivityHandler.sendEmptyMessage(2);
						}
					}
				}
				// The new state is applied to the tapped row itself, which the reset loop above
				// may have cleared.
				if(items.get(position).ischecked)
				{
		    		clickHolder.checkIV.setVisibility(View.VISIBLE);
		    		clickHolder.activityLayout.setSelected(true);
				}
		    	else
		    	{
		    		clickHolder.checkIV.setVisibility(View.GONE);
		    		clickHolder.activityLayout.setSelected(false);
		    	}
			}
		});
        
        return convertView;
    }

    @Override
    public void clear()
    {
        mInflater = null;
        if (items != null)
        {
            items.clear();
            items = null;
        }

        mContext = null;
        mListView=null;
        checkIndex=-1;
        if(mActivityHandler!=null)
        {
        	mActivityHandler.removeCallbacksAndMessages(null);
        	mActivityHandler=null;
        }
    }

    
    static class ViewHolder
    {
        ImageView checkIV;
        LinearLayout activityLayout;
        TextView activityTitle;
        ImageView activityIV;
        
    }
    ChatActivityList item=null;
    TextView tuwenCellTitle;
    ImageView tuwencellIV;
    View view;
}
