/*
 * Binds a list of Customer records to list rows, inflating customer_cell only for new rows and
 * caching its child views in a ViewHolder stored as the row's tag. Each row shows the names, the
 * level and the next follow-up text. The follow-up text is colored against the moment the adapter
 * was built, the head image is loaded through a FinalBitmap manager, and two overlay layouts are
 * toggled from the IsValid flag. The list is held by reference, so setDataSet and both remove
 * methods change what getView reads, then ask the view to redraw.
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.model.Customer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class CustomerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<Customer> mData;
	public FinalBitmap bitmapManager;
	private CftApplication cftApp;
	/**
	 * Set once in the constructor, so every follow-up comparison uses this fixed moment rather
	 * than the time a row is drawn.
	 */
	Date nowTime;

	static class ViewHolder {
		TextView nameTV;
		TextView nickTV;
		TextView statusTV;
		TextView custtypeTV;
		TextView timeTV;
		ImageView headIV;
		ImageView rediconIV;
		LinearLayout cellLV;
		LinearLayout invaildLV;
	}

	public CustomerAdapter(Context context, List<Customer> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
		bitmapManager = BaseActivity.getInstance().getBitmapManager();
		bitmapManager.configLoadfailImage(R.drawable.custom_default_image);
		bitmapManager.configLoadingImage(R.drawable.custom_default_image);
		cftApp = CftApplication.getInstance();
		nowTime = new Date();
	}

	/**
	 * Parses a leading yyyy-MM-dd date to midnight of that day. On a parse error it prints the
	 * trace and returns the current moment instead, so callers never receive null.
	 */
	public Date getStringDate(String nowTime) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = f.parse(nowTime);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	public void setDataSet(List<Customer> data) {
		mData = data;
		this.notifyDataSetChanged();
	}

	/**
	 * Only indexes below the size are removed, and the removal edits the same list object the
	 * adapter was given.
	 */
	public void remove(int position) {
		if (position < mData.size()) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes the first element equal to item, as List.remove(Object) does, and redraws only when
	 * a match was found.
	 */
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
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a new row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.customer_cell, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView
					.findViewById(R.id.customer_item_name);
			holder.nickTV = (TextView) convertView
					.findViewById(R.id.customer_nick_name);
			holder.statusTV = (TextView) convertView
					.findViewById(R.id.customer_item_status);
			holder.custtypeTV = (TextView) convertView
					.findViewById(R.id.customer_type);
			holder.timeTV = (TextView) convertView
					.findViewById(R.id.customer_item_time);
			holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
			holder.rediconIV = (ImageView) convertView
					.findViewById(R.id.red_icon);
			holder.cellLV = (LinearLayout) convertView
					.findViewById(R.id.layout_custom_cell);
			holder.invaildLV = (LinearLayout) convertView
					.findViewById(R.id.layout_set_invalid);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nickTV.setText(item.NickName == null ? "" : item.NickName);
		holder.nameTV.setText(item.RealName == null ? "" : item.RealName);
		if (item.NextFollowTime != null && !item.NextFollowTime.equals("")) {
			// The parsed date is midnight, so a follow-up due today is already before nowTime and
			// turns orange; only later days stay black.
			Date intentDate = getStringDate(item.NextFollowTime);
			if (intentDate.after(nowTime)) {
				holder.timeTV.setTextColor(Color.parseColor("#000000"));
			} else {
				holder.timeTV.setTextColor(mContext.getResources().getColor(R.color.cft_org));
			}
		}
		holder.timeTV.setText(item.NextFollowTime == null ? ""
				: item.NextFollowTime);
		holder.custtypeTV.setText(item.LevelName == null ? ""
				: item.LevelName);
		if (item.HeadImgUrl != null && item.HeadImgUrl.startsWith("http")) {
			bitmapManager.display(holder.headIV, item.HeadImgUrl);
		} else {
			holder.headIV.setImageResource(R.drawable.custom_default_face);
		}
		holder.rediconIV.setVisibility(View.INVISIBLE);

		// The cell layout is hidden when IsValid is N or the follow-up text begins with 2099, but
		// only when both fields are non-null; if either is missing, the layout stays visible.
		if (item.IsValid != null && item.NextFollowTime != null) {
			if (item.IsValid.equals("N")
					|| item.NextFollowTime.startsWith("2099")) {
				holder.cellLV.setVisibility(View.INVISIBLE);
			} else {
				holder.cellLV.setVisibility(View.VISIBLE);
			}
		} else {
			holder.cellLV.setVisibility(View.VISIBLE);
		}
		if (item.IsValid != null && item.IsValid.equals("N")) {
			holder.invaildLV.setVisibility(View.VISIBLE);
		} else {
			holder.invaildLV.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

}
