/*
 * Turns ObdWarningInfo records into rows showing the warning type, processing status, owner, plate
 * prefix and number, and warning time. The caller's list is held by reference and replaced through
 * setDataSet, which refreshes the view. getView reuses rows through a ViewHolder tag and maps each
 * field to display text, with "--" standing in for a missing value.
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.engine.data.ObdWarningInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * OBD报警列表Listview的adapter
 * 
 */
public class ObdWarningListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ObdWarningInfo> mData;
	private LayoutInflater mInflater;

	private FinalBitmap bitmapManager;

	public ObdWarningListAdapter(Context context, List<ObdWarningInfo> data) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mData = data;

		// Loading and failure images are set to the default face on the FinalBitmap taken from
		// BaseActivity.getInstance(), although getView here draws no images.
		bitmapManager = BaseActivity.getInstance().getBitmapManager();

		bitmapManager.configLoadfailImage(R.drawable.user_default_face);
		bitmapManager.configLoadingImage(R.drawable.user_default_face);
	}

	public void setDataSet(List<ObdWarningInfo> data) {
		this.mData = data;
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
		// Ids are positions, not record keys, so an id follows the row and not the record after
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ObdWarningInfo vitem = mData.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.obdwarning_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.WarnType = (TextView) convertView.findViewById(R.id.obdwarning_name);
			viewHolder.WarnState = (TextView) convertView.findViewById(R.id.obd_process_status);
			viewHolder.CustomName = (TextView) convertView.findViewById(R.id.obd_car_owner);
			viewHolder.PrefixName = (TextView) convertView.findViewById(R.id.obd_car_id_PrefixName);
			viewHolder.PlateNumber = (TextView) convertView.findViewById(R.id.obd_car_id_PlateNumber);
			viewHolder.WarnTime = (TextView) convertView.findViewById(R.id.obd_warning_time);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null item skips every setText, so a recycled row keeps the texts of the record it
		// showed before.
		if (vitem != null) {
			String vname = vitem.WarnType;
			// A field counts as missing when it is null, empty, or the literal string "null". The
			// same three-way check guards every field below.
			if (vname == null || "".equals(vname) || "null".equals(vname)) {
				viewHolder.WarnType.setText("--");
			} else {
				viewHolder.WarnType.setText(vname);
			}
			String wstate = vitem.WarnState;
			// Status mapping: a missing status gives "未知状态" (unknown state), exactly "Y" gives
			// "已处理" (handled), and any other value, for example "N" or lowercase "y", gives "待处理"
			// (pending).
			if (wstate == null || "".equals(wstate) || "null".equals(wstate)) {
				viewHolder.WarnState.setText("未知状态");
			} else {
				if ("Y".equals(wstate)) {
					viewHolder.WarnState.setText("已处理");
				} else {
					viewHolder.WarnState.setText("待处理");
				}
			}
			String oname = vitem.CustomName;
			if (oname == null || "".equals(oname) || "null".equals(oname)) {
				viewHolder.CustomName.setText("--");
			} else {
				viewHolder.CustomName.setText(oname);
			}
			String vprefix = vitem.PrefixName;
			if (vprefix == null || "".equals(vprefix) || "null".equals(vprefix)) {
				viewHolder.PrefixName.setText("--");
			} else {
				// Every space is stripped from the prefix, and from the plate below, so "A B 1"
				// shows as "AB1".
				viewHolder.PrefixName.setText(vprefix.replace(" ", ""));
			}
			String vid = vitem.PlateNumber;
			if (vid == null || "".equals(vid) || "null".equals(vid)) {
				viewHolder.PlateNumber.setText("--");
			} else {
				viewHolder.PlateNumber.setText(vid.replace(" ", ""));
			}
			String wtime = vitem.WarnTime;
			if (wtime == null || "".equals(wtime) || "null".equals(wtime)) {
				viewHolder.WarnTime.setText("--");
			} else {
				// The time is shown with " 报警" (warning) appended; for example, "12:30" becomes
				// "12:30 报警".
				viewHolder.WarnTime.setText(wtime + " 报警");
			}
		}
		return convertView;

	}

	class ViewHolder {
		public TextView WarnType;
		public TextView WarnState;
		public TextView CustomName;
		public TextView PrefixName;
		public TextView PlateNumber;
		public TextView WarnTime;
	}
}
