/*
 * Lists the people signed up for an activity, binding each RecentActivitySignup to a recycled row.
 * Each row shows name, nickname, sign-up time, phone, status, verification code, award and arrival
 * time. The status text decides which parts appear: a status of "已到店" reveals the arrival time,
 * and "已报名" swaps the status label for a marking button. Tapping that button posts a Message with
 * what 1 and the sign-up's ApplyID to the Handler given at construction. clear discards pending
 * Handler messages and releases the rest.
 */
package com.drarono.cftdealer.adapter.recent_activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.RecentActivitySignup;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

@SuppressLint("NewApi")
public class RecentActivitySignupListAdapter extends CleanBaseAdapter {
    private LayoutInflater mInflater;
    private List<RecentActivitySignup> mData;
    private Context mContext;
    private Handler mHandler;
    private String mActivityType;

    /**
     * ActivityType is kept only to decide whether names are shown; the value "X" hides them.
     */
    public RecentActivitySignupListAdapter(Context context, List<RecentActivitySignup> data, Handler handler,String ActivityType) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mHandler = handler;
        this.mActivityType = ActivityType;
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
        // Declared final so the button listener below sends this row's ApplyID.
        final RecentActivitySignup item = mData.get(position);

        // 资源
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.recent_activity_signup_item1, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.signuper_name);
            holder.nick_name = (TextView) convertView.findViewById(R.id.signuper_nickname);
            holder.signup_time = (TextView) convertView.findViewById(R.id.signuper_time);
            holder.phone = (TextView) convertView.findViewById(R.id.signuper_phone);
            holder.status = (TextView) convertView.findViewById(R.id.signup_status);
            holder.mark_btn = (TextView) convertView.findViewById(R.id.signup_markarrvring);
            holder.verifycode = (TextView) convertView.findViewById(R.id.signuper_verifycode);
            holder.award = (TextView) convertView.findViewById(R.id.signuper_award);
            holder.arrive_time = (TextView) convertView.findViewById(R.id.signuper_arriveshop_time);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 用户名称
        if(item.UserName !=null && !"".equals(item.UserName.trim()) && !"X".equals(mActivityType)) {
            // Each check trims first, so a whitespace-only value counts as missing, like null or
            // empty. Names are hidden when missing or when the activity type is "X". The name,
            // like the phone below, is parsed as HTML, so any markup in it is rendered rather than
            // shown literally.
            holder.name.setText(Html.fromHtml(item.UserName));
            holder.name.setVisibility(View.VISIBLE);
        }else{
            holder.name.setText("--");
            holder.name.setVisibility(View.GONE);
        }

        // 用户昵称
        if(item.NickName !=null && !"".equals(item.NickName.trim())) {
            holder.nick_name.setText(item.NickName);
            holder.nick_name.setVisibility(View.VISIBLE);
        }else{
            holder.nick_name.setText("--");
            holder.nick_name.setVisibility(View.GONE);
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
            holder.phone.setVisibility(View.VISIBLE);
        }else{
            holder.phone.setText("--");
            holder.phone.setVisibility(View.GONE);
        }

        // 用户状态，
        if(item.RegTypeName !=null && !"".equals(item.RegTypeName.trim())) {
            holder.status.setText(item.RegTypeName);
        }else{
            holder.status.setText("--");
        }

        // 验证码、奖励
        if(item.VerificationCode !=null && !"".equals(item.VerificationCode.trim())) {
            holder.verifycode.setText("验证码: "+item.VerificationCode);
        }else{
            holder.verifycode.setText("验证码: --");
        }

        if(item.Awards !=null && !"".equals(item.Awards.trim())) {
            holder.award.setText("奖励: "+item.Awards);
        }else{
            holder.award.setText("奖励: --");
        }

        // The arrival text is filled in for every row, but whether it shows is decided below by
        // the status.
        if(item.ToShopTime !=null && !"".equals(item.ToShopTime.trim())) {
            holder.arrive_time.setText(item.ToShopTime+"到店");
        }else{
            holder.arrive_time.setText("--到店");
        }

        // The status is compared after trimming, so " 已到店 " also matches, and a null status hides
        // the arrival time.
        if(item.RegTypeName != null && "已到店".equals(item.RegTypeName.trim())){
            holder.arrive_time.setVisibility(View.VISIBLE);
        }
        else{
            holder.arrive_time.setVisibility(View.GONE);
        }

        // The two widgets trade places: a signed-up row shows the marking button instead of its
        // status text, and every other row shows the status text.
        if(item.RegTypeName != null && "已报名".equals(item.RegTypeName.trim())){
            holder.mark_btn.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        }
        else{
            holder.mark_btn.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        }

        // The listener is attached on every bind, even when the button is hidden, so a recycled
        // view sends the current item's ApplyID.
        holder.mark_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message m = new Message();
                m.obj = item.ApplyID;
                m.what = 1;
                mHandler.sendMessage(m);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        // 资源
        TextView name;
        TextView nick_name;
        TextView signup_time;
        TextView phone;
        TextView status;
        TextView mark_btn;
        TextView verifycode;
        TextView award;
        TextView arrive_time;
    }

    /**
     * Empties the caller's list object and removes pending Handler messages, so taps already
     * posted are not delivered. The adapter cannot serve rows afterwards.
     */
    @Override
    public void clear() {
        mInflater = null;
        if(mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

}
