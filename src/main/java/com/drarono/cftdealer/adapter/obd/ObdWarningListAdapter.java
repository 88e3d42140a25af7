/*
 * Shows vehicle warning records as rows with warning type, handling state, owner name, plate
 * prefix and number, and warning time. Every text field is checked the same way: a null, empty or
 * literal "null" value shows a fallback, and otherwise the value is displayed. Spaces are removed
 * from the plate parts, and an alarm suffix is appended to the time. setDataSet replaces the list
 * and refreshes the rows. clear drops the references and empties the current list, so the adapter
 * must not be bound again afterwards.
 */
package com.drarono.cftdealer.adapter.obd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.ObdWarningInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class ObdWarningListAdapter extends CleanBaseAdapter {

	/** context对象 */
	private Context mContext;
	/** LayoutInflater对象 */
	private LayoutInflater mInflater;
	/** 数据自带 */
	private List<ObdWarningInfo> mData;

	/** 构造函数,用来初始化基本参数 */
	public ObdWarningListAdapter(Context ctx, List<ObdWarningInfo> list) {
		super();
		this.mContext = ctx;
		this.mInflater = LayoutInflater.from(ctx);
		this.mData = list;
	}
	
	@Override
	public void clear() {
		mInflater = null;
		// Empties the list object that the constructor or setDataSet received, so the caller's
		// list is cleared too.
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
	}

	/** 替换数据集 */
	public void setDataSet(List<ObdWarningInfo> list) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list appear
		// after the next refresh.
		this.mData = list;
		this.notifyDataSetChanged();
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
		ObdWarningInfo info = mData.get(position);
		ViewHolder holder;
		if (null == convertView) {
			// A view is inflated and its children looked up only when no recycled view is offered;
			// otherwise the holder stored in its tag is reused.
			convertView = mInflater.inflate(R.layout.obdwarning_list_item,
					null);
			holder = new ViewHolder();
			holder.WarnType = (TextView) convertView
					.findViewById(R.id.obdwarning_name);
			holder.WarnState = (TextView) convertView
					.findViewById(R.id.obd_process_status);
			holder.CustomName = (TextView) convertView
					.findViewById(R.id.obd_car_owner);
			holder.PrefixName = (TextView) convertView
					.findViewById(R.id.obd_car_id_PrefixName);
			holder.PlateNumber = (TextView) convertView
					.findViewById(R.id.obd_car_id_PlateNumber);
			holder.WarnTime = (TextView) convertView
					.findViewById(R.id.obd_warning_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (null != info) {
			// 预警类型设置
			String s = info.WarnType;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.WarnType.setText(s);
			} else {
				holder.WarnType.setText("--");
			}
			// 预警状态设置
			s = info.WarnState;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				// Only the exact value "Y" counts as handled. Any other non-empty value, such as
				// "N" or "y", shows as pending, and a missing value shows the unknown-state text.
				if ("Y".equals(s)) {
					holder.WarnState.setText("已处理");
				} else {
					holder.WarnState.setText("待处理");
				}
			} else {
				holder.WarnState.setText("未知状态");
			}
			// 车主名称
			s = info.CustomName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.CustomName.setText(s);
			} else {
				holder.CustomName.setText("--");
			}
			// 车牌前缀
			s = info.PrefixName;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				// Removes every space character, e.g. "A 12 345" becomes "A12345"; tabs and other
				// whitespace are kept.
				holder.PrefixName.setText(s.replace(" ", ""));
			} else {
				holder.PrefixName.setText("--");
			}
			// 车牌号码
			s = info.PlateNumber;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				holder.PlateNumber.setText(s.replace(" ", ""));
			} else {
				holder.PlateNumber.setText("--");
			}
			// 预警时间
			s = info.WarnTime;
			if (null != s && !"".equals(s) && !"null".equals(s)) {
				// The suffix is added only when a time is present; a missing time shows "--"
				// alone.
				holder.WarnTime.setText(s + " 报警");
			} else {
				holder.WarnTime.setText("--");
			}
		}
		return convertView;
	}

	/** ViewHolder用户辅助convertView的加速 */
	class ViewHolder {
		public TextView WarnType;
		public TextView CustomName;
		public TextView WarnState;
		public TextView PrefixName;
		public TextView PlateNumber;
		public TextView WarnTime;
	}

}
