/*
 * Binds Customer records to customer_cell rows with nickname, real name, member badge, level
 * label, next follow-up date and avatar. The follow-up date is compared with nowTime, which is
 * fixed when the adapter is built, to choose black or the cft_org color. Avatars load through
 * PUResourceList only when the URL starts with "http". Invalid customers get an overlay layout
 * shown over the row.
 */
package com.drarono.cftdealer.adapter.customer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Customer;
import com.drarono.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomerAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<Customer> mData;
	/**
	 * Set only in the constructor and not refreshed by setDataSet, so date colors are judged
	 * against the moment the adapter was created.
	 */
	Date nowTime ;
	private Context mContext;
	private CftApplication cftApp;
	
	
	@Override
	public void clear() {
		mInflater = null;
		cftApp = null;
		nowTime = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
	}

	public CustomerAdapter(Context context, List<Customer> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		cftApp = CftApplication.getInstance();
		nowTime = new Date();
	}

	/**
	 * Format.parseObject reads a leading yyyy-MM-dd and ignores any trailing text such as a time.
	 * On ParseException it returns the current time, so an unreadable date compares as now.
	 */
	public Date getStringDate(String nowTime) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = (Date) f.parseObject(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
			d = new Date();
		}

		return d;
	}

	public void setDataSet(List<Customer> data) {
		mData = data;
		notifyDataSetChanged();
	}

	public void remove(int position) {
		if (position < mData.size()) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	public void remove(Customer item) {
		if (mData.contains(item)) {
			mData.remove(item);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Customer item = mData.get(position);
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customer_cell, null);
			holder = new ViewHolder();

			holder.memberTV = (TextView) convertView.findViewById(R.id.car_member);
			holder.nameTV = (TextView) convertView.findViewById(R.id.customer_item_name);
			holder.nickTV = (TextView) convertView.findViewById(R.id.customer_nick_name);
			holder.statusTV = (TextView) convertView.findViewById(R.id.customer_item_status);
			holder.custtypeTV = (TextView) convertView.findViewById(R.id.customer_type);
			holder.timeTV = (TextView) convertView.findViewById(R.id.customer_item_time);
			holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
			holder.cellLV = (LinearLayout) convertView.findViewById(R.id.layout_custom_cell);
			holder.invaildLV = (LinearLayout) convertView.findViewById(R.id.layout_set_invalid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nickTV.setText(item.NickName == null ? "" : item.NickName);
		holder.nameTV.setText(item.RealName == null ? "" : item.RealName);
		// Only the value 1 shows the member badge; any other value uses GONE, so the badge also
		// gives up its space.
		if (item.IsMember == 1) {
			holder.memberTV.setVisibility(View.VISIBLE);
		} else {
			holder.memberTV.setVisibility(View.GONE);
		}
		// The color is set only when a date is present; a null or empty date leaves the text color
		// a recycled row already had.
		if (item.NextFollowTime != null && !item.NextFollowTime.equals("")) {
			// A date parses to midnight of that day. So a follow-up dated today is usually not
			// after nowTime and gets cft_org, while tomorrow's gets black.
			if (getStringDate(item.NextFollowTime).after(nowTime)) {
				holder.timeTV.setTextColor(Color.parseColor("#000000"));
			}else{
				holder.timeTV.setTextColor(mContext.getResources().getColor(R.color.cft_org));
			}
		}
		holder.timeTV.setText(item.NextFollowTime == null ? "" : item.NextFollowTime);
		holder.custtypeTV.setText(item.LevelName == null ? "" : item.LevelName);
		// Values not starting with "http", null included, show the default face without a network
		// load; others are loaded at 94dp square.
		if (item.HeadImgUrl == null || !item.HeadImgUrl.startsWith("http")) {
			holder.headIV.setImageResource(R.drawable.custom_default_face);
		}else{
			PUResourceList.setImageStatic(mContext, holder.headIV, R.drawable.custom_default_image,
					item.HeadImgUrl, Utils.dp2px(mContext, 94), Utils.dp2px(mContext, 94),
					false); 
		}

		// Row content is hidden when the customer is invalid ("N") or the follow-up year is 2099.
		// A null field does not hide the row.
		if ("N".equals(item.IsValid)
				|| (item.NextFollowTime != null && item.NextFollowTime.startsWith("2099"))) {
			holder.cellLV.setVisibility(View.INVISIBLE);
		} else {
			holder.cellLV.setVisibility(View.VISIBLE);
		}
		// Only the exact value "N" shows the invalid overlay; null counts as valid.
		if (item.IsValid != null && item.IsValid.equals("N")) {
			holder.invaildLV.setVisibility(View.VISIBLE);
		} else {
			holder.invaildLV.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView memberTV;// 会员标志
		TextView nickTV;// 昵称
		TextView statusTV;// 状态
		TextView nameTV;// 真实名字
		TextView timeTV;
		TextView custtypeTV;// 客户标签
		ImageView headIV;// 头像icon
		LinearLayout cellLV;
		LinearLayout invaildLV;
	}
}
