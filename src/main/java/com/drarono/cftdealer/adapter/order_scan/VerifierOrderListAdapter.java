/*
 * Lists verified orders showing only their QR code and verification time. It inflates
 * verifiedorderlistitem rows and caches the two TextViews in a ViewHolder tag for reuse.
 * setDataSet replaces the list and redraws, and clear releases the inflater, context and list,
 * emptying the list that was passed in.
 */
package com.drarono.cftdealer.adapter.order_scan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.VerifiedOrderInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class VerifierOrderListAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<VerifiedOrderInfo> mData;
	private Context mContext;

	public VerifierOrderListAdapter(Context c, List<VerifiedOrderInfo> data) {
		mContext = c;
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
		ViewHolder holder;
		// Only rows with no recycled view are inflated; others read their holder back from the
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.verifiedorderlistitem, null);
			holder = new ViewHolder();
			
			holder.verifiedcode = (TextView) convertView.findViewById(R.id.verifiedcode);
			holder.verifiedtime = (TextView) convertView.findViewById(R.id.verifiedtime);
			

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values are set as they are, so a null code or time leaves the view empty. Every bind
		// also writes the position, code and time to the error log.
		holder.verifiedcode.setText(mData.get(position).QrCode);
		holder.verifiedtime.setText(mData.get(position).CodeTime);
		Log.e("cxd", "position-1:"+position +" code:"+mData.get(position).QrCode+" time:"+mData.get(position).CodeTime);
		return convertView;
	}

	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
	}

	class ViewHolder {
		TextView verifiedcode;
		TextView verifiedtime;
	}
}
