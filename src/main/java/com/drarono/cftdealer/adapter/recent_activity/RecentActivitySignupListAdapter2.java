/*
 * A read-only variant of the sign-up list in which each RecentActivitySignup row shows a round
 * avatar, name, nickname, sign-up time, phone and status. It has no buttons, no Handler and no
 * activity-type rule. Missing text fields show "--", and no widget's visibility is changed. clear
 * releases the inflater, context and list contents.
 */
package com.drarono.cftdealer.adapter.recent_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.data.RecentActivitySignup;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.List;

@SuppressLint("NewApi")
public class RecentActivitySignupListAdapter2 extends CleanBaseAdapter {
    private LayoutInflater mInflater;
    private List<RecentActivitySignup> mData;
    private Context mContext;

    public RecentActivitySignupListAdapter2(Context context, List<RecentActivitySignup> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mData = data;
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
        ViewHolder holder = null;
        final RecentActivitySignup item = mData.get(position);

        // 资源
        if (convertView == null) {
            // Rows are inflated without a parent, and their widgets are cached in the view tag so
            // recycled rows skip the lookups.
            convertView = this.mInflater.inflate(R.layout.recent_activity_signup_item2, null);
            holder = new ViewHolder();
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.im_head);
            holder.name = (TextView) convertView.findViewById(R.id.signuper_name);
            holder.nick_name = (TextView) convertView.findViewById(R.id.signuper_nickname);
            holder.signup_time = (TextView) convertView.findViewById(R.id.signuper_time);
            holder.phone = (TextView) convertView.findViewById(R.id.signuper_phone);
            holder.status = (TextView) convertView.findViewById(R.id.signup_status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The avatar is requested on every bind with no check of the URL, unlike the activity
        // list, which tests for an "http" prefix. It is sized 48dp on both sides, and the default
        // face drawable is passed along.
        PUResourceList.setImageStatic(mContext, holder.headImg, R.drawable.custom_default_face, item.UserImgUrl, Utils.dp2px(mContext, 48.0F), Utils.dp2px(mContext, 48.0F),true);

        // 用户名称
        if(item.UserName !=null && !"".equals(item.UserName.trim())) {
            // Trimming first makes whitespace-only values count as missing. The name and the phone
            // are parsed as HTML, so any markup in them is rendered.
            holder.name.setText(Html.fromHtml(item.UserName));
        }else {
            holder.name.setText("--");
        }

        // 用户昵称
        if(item.NickName !=null && !"".equals(item.NickName.trim())) {
            holder.nick_name.setText(item.NickName);
        }else{
            holder.nick_name.setText("--");
        }

        // 报名时间
        if(item.RegTime !=null && !"".equals(item.RegTime.trim())) {
            holder.signup_time.setText(item.RegTime+"报名");
        }else{
            holder.signup_time.setText("--报名");
        }

        // 用户手机号
        if(item.Phone !=null && !"".equals(item.Phone.trim())) {
            holder.phone.setText(Html.fromHtml(item.Phone));
        }else{
            holder.phone.setText("--");
        }

        // 用户状态，
        if(item.RegTypeName !=null && !"".equals(item.RegTypeName.trim())) {
            // The status is shown as it is, with no special handling of the signed-up or arrived
            // values.
            holder.status.setText(item.RegTypeName);
        }else{
            holder.status.setText("--");
        }

        return convertView;
    }

    static class ViewHolder {
        // 资源
        CircleImageView headImg;

        TextView name;
        TextView nick_name;
        TextView signup_time;
        TextView phone;
        TextView status;
    }

    /**
     * Empties the list object the caller passed in, not a copy. getCount and getView dereference
     * mData, so the adapter cannot serve rows afterwards.
     */
    @Override
    public void clear() {
        mInflater = null;
        if(mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
    }

}
