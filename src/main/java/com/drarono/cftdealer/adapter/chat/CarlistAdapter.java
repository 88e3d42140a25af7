/*
 * Binds a list of CarInfo records to carinfo rows showing brand, series and name. The list is kept
 * by reference, not copied, so caller edits show on the next redraw, and clear empties that same
 * list.
 */
package com.drarono.cftdealer.adapter.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 车型 list adapter
 * 
 */
public class CarlistAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<CarInfo> mData;

	@Override
	public void clear() {
		// Empties the caller's list in place before dropping it; getCount and getView need a
		// non-null list, so binding has to end before this runs.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
	}

	public CarlistAdapter(Context context, List<CarInfo> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	/**
	 * new dataset或更新后， 调用此函数
	 */
	public void setDataset(List<CarInfo> data) {
		// Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller has to
		// do that for the list view to redraw.
		mData = data;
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

		ViewHolder holder = null;

		// No recycled row yet: inflate one and store its three text views in a ViewHolder tag, so
		// later reuse skips the findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.carinfo, null);
			holder = new ViewHolder();

			holder.carbrand = (TextView) convertView.findViewById(R.id.tv_fans_carbrand);
			holder.carserial = (TextView) convertView.findViewById(R.id.tv_fans_carserial);
			holder.carname = (TextView) convertView.findViewById(R.id.tv_fans_carname);
			convertView.setTag(holder);
		}

		else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.carbrand.setText(mData.get(position).carbrand);
		holder.carserial.setText(mData.get(position).carserial);
		holder.carname.setText(mData.get(position).carname);

		return convertView;
	}

	private class ViewHolder {
		public TextView carbrand;
		public TextView carserial;
		public TextView carname;
	}

}
