/*
 * Binds a list of member activity sign-up records to list rows. Each label falls back to "--" text
 * when its field is null or blank, and the registration status text decides whether the row shows
 * a status badge or a mark-arrival button. Tapping the button opens a confirm dialog, and
 * confirming sends mark2HasArrivedShop through the shared MemberActivityList with the item's
 * ApplyID. On a zero MessageCode the item is updated in place, and the row's views change too if
 * the row still shows that item. The context is cast to Activity and MemberActivity for dialogs
 * and the request, so it must be a MemberActivity.
 */
package com.drarono.cftdealer.adapter.member;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.MemberActivityList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.member.MemberActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.MemberActivityInfo;
import com.drarono.utils.JsonTools;

import java.util.List;

@SuppressLint("NewApi")
public class MemberActivityAdapter extends CleanBaseAdapter
{
    /**
     * Caches the row's child views so a recycled row skips findViewById. data is assigned on
     * every bind.
     */
    static class ViewHolder
    {
        TextView typeName;
        TextView signup_time;
        TextView title;
        TextView status;
        TextView mark_btn;
        TextView verifycode;
        TextView award;
        TextView arrive_time;
        /**
         * The item most recently bound to this row. The arrival callback compares it by identity
         * to tell whether the row was recycled for another item while the request was pending.
         */
        MemberActivityInfo data;
    }

    private LayoutInflater mInflater;
    private Context mContext;
    private List<MemberActivityInfo> mData;
    /**
     * Shared data object that sends the arrival request and exposes ToShopTime, which is read
     * after a successful reply.
     */
    private MemberActivityList mMemeberActivity;
    
    /**
     * Reply listener: a nonzero MessageCode shows the returned MessageName in a dialog, and zero
     * does nothing here.
     */
    protected TransportNetwork.OnBackDealUiListener onMarkBack = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(CmdBack inCmdBack)
        {
            if (inCmdBack.mCmdBackMesg.MessageCode == 0)
            {

            }
            else
            { 
                BaseFun.showPositiveDialog((MemberActivity)mContext, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    
    @Override
    public void clear()
    {
        mInflater = null;
        mMemeberActivity = null;
        if (mData!=null)
        {
            mData.clear();
            mData = null;
        }
        
        mContext = null;
    }
    
    public MemberActivityAdapter(Context context , List<MemberActivityInfo> data ,MemberActivityList memeberActivity)
    {
        mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mMemeberActivity = memeberActivity;
    }

    /**
     * Replaces the list without calling notifyDataSetChanged, so the caller must notify for the
     * list to redraw.
     */
    public void setData(List<MemberActivityInfo> data)
    {
        this.mData = data;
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
        // Fetched before the branch so both the new-row path and the recycled-row path store it in
        // the holder.
        final MemberActivityInfo item = mData.get(position);
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.memeber_activity_cell, null);
            holder = new ViewHolder();
            holder.typeName =(TextView) convertView.findViewById(R.id.activity_type);
            holder.signup_time = (TextView)convertView.findViewById(R.id.activity_signup_time);
            holder.title =(TextView)convertView.findViewById(R.id.activity_title);
            holder.status = (TextView)convertView.findViewById(R.id.activity_status);
            holder.mark_btn = (TextView)convertView.findViewById(R.id.activity_markarrvring);
            holder.verifycode = (TextView)convertView.findViewById(R.id.activity_verifycode);
            holder.award = (TextView)convertView.findViewById(R.id.acticity_award);
            holder.arrive_time = (TextView)convertView.findViewById(R.id.activity_arriveshop_time);
            holder.data = item;
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
            // Reassigned on reuse so a pending arrival callback for the previous item sees that
            // this row now shows something else.
            holder.data = item;
        }
        
        // Null or whitespace-only counts as empty, so a type name of "  " shows "[--]".
        if (item.TypeName!=null && !"".equals(item.TypeName.trim()))
        {
            // Html.fromHtml parses the name as markup, so tags in it are rendered and entities are
            // decoded rather than shown literally.
            holder.typeName.setText(Html.fromHtml("[" + item.TypeName+"]"));
        }
        else
        {
            holder.typeName.setText("[--]");
        }
        
        if (item.Title!=null && !"".equals(item.Title.trim()))
        {
            holder.title.setText(JsonTools.wStrToaStr(item.Title));
        }
        else
        {
            holder.title.setText("--");
        }
        
        if (item.RegTime!=null && !"".equals(item.RegTime.trim()))
        {
            holder.signup_time.setText(item.RegTime + "报名");
        }
        else
        {
            holder.signup_time.setText("--报名");
        }
        
        if (item.VerificationCode!=null && !"".equals(item.VerificationCode.trim()))
        {
            holder.verifycode.setText("验证码: " + item.VerificationCode);
        }
        else
        {
            holder.verifycode.setText("验证码: --");
        }
        
        if (item.Awards!=null && !"".equals(item.Awards.trim()))
        {
            holder.award.setText("奖品: " + JsonTools.wStrToaStr(item.Awards));
        }
        else
        {
            holder.award.setText("奖品: --");
        }
        
        if (item.ToShopTime!=null && !"".equals(item.ToShopTime.trim()))
        {
            holder.arrive_time.setText(item.ToShopTime + "到店");
        }
        else
        {
            holder.arrive_time.setText("--");
        }
        
        // Every non-blank status first gets the green badge. This also resets a recycled row that
        // was previously gray, and the expired branch below overrides it with gray.
        if (item.RegTypeName!=null && !"".equals(item.RegTypeName.trim()))
        {
            holder.status.setText(item.RegTypeName);
            holder.status.setBackgroundResource(R.drawable.bg_green_roundconer);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
        }
        else
        {
            holder.status.setText("--");
        }
        
        // Three cases by trimmed status text. Arrived: the status and arrival time show and the
        // button hides. Expired: the gray status shows and the time hides. Anything else,
        // including null: the button shows and the status hides.
        if (item.RegTypeName!=null&&"已到店".equals(item.RegTypeName.trim()))
        {
            holder.mark_btn.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.arrive_time.setVisibility(View.VISIBLE);
        }
        else if (item.RegTypeName!=null&&"已过期".equals(item.RegTypeName.trim()))
        {
            holder.mark_btn.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.arrive_time.setVisibility(View.GONE);
            holder.status.setBackgroundResource(R.drawable.bg_roundcorner_gray);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_line_gray));
        }
        else
        {
            holder.arrive_time.setVisibility(View.GONE);
            holder.mark_btn.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            // Type "S" hides the button even when the status is neither arrived nor expired.
            if (item.Type!=null && "S".equals(item.Type))
            {
                holder.mark_btn.setVisibility(View.GONE);
            }
        }
        
        // Final copy so the nested callbacks can reach this row's views after getView returns.
        final ViewHolder clickHolder = holder;
        holder.mark_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only onLeftProcess acts and sends the request; onRightProcess is empty, so that
                // choice just closes the dialog.
                BaseFun.showCustomDoubleDialog((Activity)mContext, "", "确认此客户已到店参加活动？", "确定", "取消",new BaseFun.CustomDialogInterface()
                {
                    
                    @Override
                    public void onRightProcess()
                    {
                    }
                    
                    @Override
                    public void onLeftProcess()
                    {
                        // ApplyID is turned into text and parsed as a long, so 1234 becomes "1234"
                        // and then 1234L. Text that is not a plain integer makes parseLong throw
                        // NumberFormatException.
                        mMemeberActivity.mark2HasArrivedShop("mark2HasArrivedShop", (MemberActivity)mContext, Long.parseLong(new StringBuilder().append(item.ApplyID).toString()), new TransportNetwork.OnBackDealUiListener()
                        {
                            @Override
                            public void OnDealUi(CmdBack inCmdBack)
                            {
                                if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                                {
                                    // The model is updated first, so any later rebind of this item
                                    // renders the arrived state even if its row was recycled.
                                    item.RegTypeName = "已到店";
                                    item.ToShopTime = mMemeberActivity.ToShopTime;
                                    // Views are touched only if the row is still bound to this
                                    // item. Otherwise the next getView for the item draws it from
                                    // the updated fields.
                                    if (clickHolder.data == item)
                                    {
                                        clickHolder.mark_btn.setVisibility(View.GONE);
                                        clickHolder.status.setVisibility(View.VISIBLE);
                                        clickHolder.arrive_time.setVisibility(View.VISIBLE);
                                        clickHolder.arrive_time.setText(mMemeberActivity.ToShopTime);
                                    }
                                    
                                }
                                else
                                {
                                    BaseFun.showPositiveDialog((MemberActivity)mContext, inCmdBack.mCmdBackMesg.MessageName);
                                }
                                
                            }
                        });
                    }
                });
            }
        });
        
        return convertView;
    }
}
