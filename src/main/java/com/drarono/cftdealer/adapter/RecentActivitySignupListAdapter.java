/*
 * Shows a list of RecentActivitySignup records as rows, one row per record, and reuses inflated
 * rows through a ViewHolder kept in each row's tag. Each text field shows "--" when its string is
 * null or blank. The record's RegTypeName decides which of the arrive time, the mark button and
 * the status label are visible. Clicking the mark button does not change the list here; it sends a
 * message with what=1 and the record's ApplyID to the Handler given at construction.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.RecentActivitySignup;
import com.drarono.cftdealer.R;

import java.util.List;

@SuppressLint("NewApi")
public class RecentActivitySignupListAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecentActivitySignup> mData;
	/**
	 * Handler that receives the mark-button click messages; this adapter only sends to it.
	 */
	private Handler mHandler;
	
	public RecentActivitySignupListAdapter(Context context, List<RecentActivitySignup> data,Handler handler){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		mHandler=handler;
	}
	
	@Override
	public int getCount() {		
		// The list is held by reference, so the row count follows any change the owner makes to
		// it.
		return mData.size();
	}

	@Override
	public Object getItem(int position) {		
		return mData.get(position);
	}
	
	@Override
	public long getItemId(int position) {		
		// The position is used as the id, so ids are not stable when items are inserted or
		// removed.
		return position;
	}
	
	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder{
		TextView name;
		TextView signup_time;
		TextView phone;
		TextView status;
		TextView mark_btn;
		TextView verifycode;
		TextView award;
		TextView arrive_time;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup viewgroup) {		
		final RecentActivitySignup item = mData.get(pos);		
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.recent_activity_signup_item1, null);
			holder = new ViewHolder();		
			holder.name = (TextView) convertView.findViewById(R.id.signuper_name);
			holder.signup_time = (TextView) convertView.findViewById(R.id.signuper_time);
			holder.phone = (TextView) convertView.findViewById(R.id.signuper_phone);
			holder.status = (TextView) convertView.findViewById(R.id.signup_status);
			holder.mark_btn = (TextView) convertView.findViewById(R.id.signup_markarrvring);
			holder.verifycode = (TextView) convertView.findViewById(R.id.signuper_verifycode);
			holder.award = (TextView) convertView.findViewById(R.id.signuper_award);
			holder.arrive_time = (TextView) convertView.findViewById(R.id.signuper_arriveshop_time);
			convertView.setTag(holder);//設置holder
		}
		else {
			// A recycled row keeps the holder set by setTag. Every field below must therefore be
			// written on each call, or the row keeps values from the item it showed before.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Html.fromHtml renders any markup in the name. A null name or one that trims to empty
		// shows "--".
		if(null!=item.UserName&&!"".equals(item.UserName.trim())){
		   holder.name.setText(Html.fromHtml(item.UserName));
		}
		else{
		  holder.name.setText("--");
		}
		
		if(null!=item.RegTime&&!"".equals(item.RegTime.trim())){
			holder.signup_time.setText(item.RegTime+"报名");
		}
		else{
			holder.signup_time.setText("--报名");
		}
		
		if(null!=item.Phone&&!"".equals(item.Phone.trim())){
			holder.phone.setText(Html.fromHtml(item.Phone));
		}
		else{
		   holder.phone.setText("--");
		}
		
		if(null!=item.RegTypeName&&!"".equals(item.RegTypeName.trim())){
			 holder.status.setText(item.RegTypeName);
		}
		else{
			holder.status.setText("--");
		}
		
		if(null!=item.VerificationCode&&!"".equals(item.VerificationCode.trim())){
			 holder.verifycode.setText("验证码: "+item.VerificationCode);
		}
		else{
			holder.verifycode.setText("验证码: --");
		}
		
	    if(null!=item.Awards&&!"".equals(item.Awards.trim())){
		  holder.award.setText("奖励: "+item.Awards);
		}
		else{
			holder.award.setText("奖励: --");
		}
	    
	    if(null!=item.ToShopTime&&!"".equals(item.ToShopTime.trim())){
			 holder.arrive_time.setText(item.ToShopTime+"到店");
		}
		else{
			holder.arrive_time.setText("--到店");
		}
	    
	    // The arrive time is shown only when the trimmed status equals "已到店". Any other status
	    // hides it, even though its text was set just above.
	    if(null!=item.RegTypeName&&"已到店".equals(item.RegTypeName.trim())){
	    	holder.arrive_time.setVisibility(View.VISIBLE);
	    }
	    else{
	    	holder.arrive_time.setVisibility(View.GONE);
	    }
	    
	    // For "已报名" the mark button takes the place of the status label; otherwise the label shows
	    // and the button is hidden. Both branches set both views, so a recycled row cannot keep
	    // the other state.
	    if(null!=item.RegTypeName&&"已报名".equals(item.RegTypeName.trim())){
	    	 holder.mark_btn.setVisibility(View.VISIBLE);
	    	 holder.status.setVisibility(View.GONE);
	    }
	    else{
	    	holder.mark_btn.setVisibility(View.GONE);
	    	holder.status.setVisibility(View.VISIBLE);
	    }
	    
	    // A new listener is attached on every bind so that the click uses this row's item, not the
	    // item the recycled view first showed.
	    holder.mark_btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				// The receiver tells this click from other messages by what=1 and reads the
				// ApplyID from obj.
				Message msg=new Message();
				msg.obj=item.ApplyID;
				msg.what=1;
				mHandler.sendMessage(msg);
			}
		});
			
	   return convertView;
	}
}
