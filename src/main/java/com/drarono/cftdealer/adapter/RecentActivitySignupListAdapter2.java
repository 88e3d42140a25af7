/*
 * Shows RecentActivitySignup records as rows with an avatar, name, nickname, signup time, phone
 * and status, and reuses rows through a ViewHolder. A FinalBitmap instance is created in the
 * constructor. It loads avatars from http URLs, with a default face drawable set as both the
 * loading image and the load-fail image. A missing or non-http URL shows the default face
 * directly. Each text field falls back to "--" when its value is null or blank.
 */
package com.drarono.cftdealer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.RecentActivitySignup;
import com.drarono.cftdealer.R;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class RecentActivitySignupListAdapter2 extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<RecentActivitySignup> mData;
	/**
	 * Built once by initBitmapManager during construction, then used by getView on every bind.
	 */
	private FinalBitmap  bitmapManager;

	
	public RecentActivitySignupListAdapter2(Context context, List<RecentActivitySignup> data){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		
		initBitmapManager();
	}	
	/**
	 * Applies the default face again as the loading and load-fail image; does nothing while the
	 * manager is null.
	 */
	public void reloadImage(){
		if(null!=bitmapManager){
			bitmapManager.configLoadfailImage(R.drawable.custom_default_face);
			bitmapManager.configLoadingImage(R.drawable.custom_default_face);
		}
	}
	
	private void initBitmapManager(){
		String  path="/sdcard/MyVoiceForder/Record";
		// The number 52428800 equals 50 × 1024 × 1024. The path, 0.5 and 10 are passed to
		// FinalBitmap.create unchanged.
		bitmapManager =FinalBitmap.create(mContext,path, (float)0.5 , 52428800,10);
		bitmapManager.configLoadfailImage(R.drawable.custom_default_face);
		bitmapManager.configLoadingImage(R.drawable.custom_default_face);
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
	
	static class ViewHolder{
		CircleImageView headImg;
		TextView name;
		TextView nick_name;
		TextView signup_time;
		TextView phone;
		TextView status;
	}
	
	@Override
	public View getView(final int pos, View convertView, ViewGroup viewgroup) {		
		final RecentActivitySignup item = mData.get(pos);		
		ViewHolder holder = null;
		
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.recent_activity_signup_item2, null);
			holder = new ViewHolder();	
			holder.headImg = (CircleImageView) convertView.findViewById(R.id.im_head);
			holder.name = (TextView) convertView.findViewById(R.id.signuper_name);
			holder.nick_name = (TextView) convertView.findViewById(R.id.signuper_nickname);
			holder.signup_time = (TextView) convertView.findViewById(R.id.signuper_time);
			holder.phone = (TextView) convertView.findViewById(R.id.signuper_phone);
			holder.status = (TextView) convertView.findViewById(R.id.signup_status);
			convertView.setTag(holder);//設置holder
		}
		else {
			// A recycled row carries its holder in the tag, so the avatar and every text field
			// below are written again for the new item.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The placeholders are set again on every bind, before display is called.
		bitmapManager.configLoadfailImage(R.drawable.custom_default_face);
		bitmapManager.configLoadingImage(R.drawable.custom_default_face);
		if(null!=item.UserImgUrl&&!item.UserImgUrl.trim().equals("")&&item.UserImgUrl.startsWith("http")){
			bitmapManager.display(holder.headImg, item.UserImgUrl);
		}
		else{
			// Setting the default explicitly replaces whatever image the recycled row showed for
			// its previous item.
			holder.headImg.setImageResource(R.drawable.custom_default_face);				
		}
		
		if(null!=item.UserName&&!"".equals(item.UserName.trim())){
		   holder.name.setText(Html.fromHtml(item.UserName));
		}
		else{
		  holder.name.setText("--");
		}
		
		// The nickname is set as plain text, while the name and phone go through Html.fromHtml.
		if(null!=item.NickName&&!"".equals(item.NickName.trim())){
			holder.nick_name.setText(item.NickName);
		}
		else{
		  holder.nick_name.setText("--");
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
	    
	   return convertView;
	}
}
