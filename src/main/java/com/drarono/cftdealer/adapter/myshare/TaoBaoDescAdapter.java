/*
 * Binds a list of maintenance service entries to rows that show each entry's name and description,
 * with empty text where a field is null. A row is inflated and its two text views looked up only
 * when the list offers no recycled view; the views are then kept in a ViewHolder stored as the
 * row's tag. After clear, getCount reports zero rows.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.TaoBaoServiceInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

/**
 * 套包里一项保养服务的明细：每行一个保养项目的名称和说明
 */
public class TaoBaoDescAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<TaoBaoServiceInfo> mData;

	public TaoBaoDescAdapter(Context context, List<TaoBaoServiceInfo> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// The list belongs to the package detail, which may be shown again.
		mInflater = null;
		mData = null;
	}

	@Override
	public int getCount() {
		// Zero after clear, so the list asks for no rows once the data is dropped.
		return mData == null ? 0 : mData.size();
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
		TaoBaoServiceInfo item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.package_maintain, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView) convertView.findViewById(R.id.tv_maintain_name);
			holder.descTV = (TextView) convertView.findViewById(R.id.tv_maintain_des);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder made when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameTV.setText(item.MaintainItemName == null ? "" : item.MaintainItemName);
		holder.descTV.setText(item.MaintainItemInfo == null ? "" : item.MaintainItemInfo);
		return convertView;
	}

	private class ViewHolder {
		public TextView nameTV;
		public TextView descTV;
	}
}
