/*
 * Shows VerifiedOrderInfo records as rows of the hexiao_records_list_item layout, recycling rows
 * through a ViewHolder kept in the view tag. Each row shows the type, user name, nickname, QR code
 * and two times, and each goes through Utils.setText with a fallback. setDataSet swaps the list
 * and redraws, and clear releases the inflater and empties and drops the list.
 */
package com.drarono.cftdealer.adapter.order_scan;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.VerifiedOrderInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class HXRecordsListAdapter extends CleanBaseAdapter{
	private LayoutInflater mInflater;
	private List<VerifiedOrderInfo> mData;

	public HXRecordsListAdapter(Context c, List<VerifiedOrderInfo> data) {
		mInflater = LayoutInflater.from(c);
		mData = data;
	}
	
	public void setDataSet(List<VerifiedOrderInfo> data) {
		mData = data;
		notifyDataSetChanged();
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
		VerifiedOrderInfo data = mData.get(position);
		
		ViewHolder holder;
		// New rows inflate the layout and cache their six TextViews; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hexiao_records_list_item, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.nick = (TextView) convertView.findViewById(R.id.nick_name);
			holder.code = (TextView) convertView.findViewById(R.id.code);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.hexiao_time = (TextView) convertView.findViewById(R.id.hexiao_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		
		// Each fallback has the same shape as its formatted value. For example, NickName "abc"
		// shows "(abc)" while an empty one shows "(--)", and the two time rows keep their suffix
		// around "--".
		Utils.setText(holder.type, data.VerifyTypeName, "--");
		Utils.setText(holder.name, data.UserName, "--");
		// A missing field is passed as null so that the fallback text is shown.
		Utils.setText(holder.nick, TextUtils.isEmpty(data.NickName) ? null : "("+data.NickName+")", "(--)");
		Utils.setText(holder.code, TextUtils.isEmpty(data.QrCode) ? null : "核销码："+data.QrCode, "核销码：--");
		Utils.setText(holder.order_time, TextUtils.isEmpty(data.OrderTime) ? null : data.OrderTime+" 下单", "--下单");
		Utils.setText(holder.hexiao_time, TextUtils.isEmpty(data.CodeTime) ? null : data.CodeTime+" 核销", "--核销");

		return convertView;
	}

	
	@Override
	public void clear()
	{
		// The list held here is the one passed in, so clearing it empties it for its owner too.
		// After this the list is null, so the adapter must not be drawn again.
		mInflater = null;
		if (mData!=null)
		{
			mData.clear();
			mData = null;
		}
	}
	
	class ViewHolder{
		TextView type;
		TextView name;
		TextView nick;
		TextView code;
		TextView order_time;
		TextView hexiao_time;
		
	}
	
}
