/*
 * Lists CarCombo packages inflated from share_taocan_list_item and lets the user pick at most one.
 * check_index holds the picked position. Tapping a row toggles it, tells the ICheckStatus listener
 * whether a row is now picked, and rebinds all rows so the checkboxes match. getCheckedindex turns
 * the index back into a CarCombo. clear empties and drops the list, so the adapter must not be
 * used after it.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.CarCombo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class ShareCarTaocanAdapter extends CleanBaseAdapter {
	private List<CarCombo>          mData;
	private LayoutInflater mInflater;
	/**
	 * -1 means nothing is picked.
	 */
	private int            check_index = -1;
	private Context        context;
	private ShareCarmodelsAdapter.ICheckStatus   checkLisener;

	public ShareCarTaocanAdapter(Context context, List<CarCombo> comboLis) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mData = comboLis;
	}

	public void setCheckStatusLisener(ShareCarmodelsAdapter.ICheckStatus checkLisener) {
		this.checkLisener = checkLisener;
	}

	/**
	 * Returns the picked CarCombo, or null when nothing is picked or the index falls outside the
	 * current list.
	 */
	public CarCombo getCheckedindex() {
		CarCombo taocan = null;
		if (check_index >= 0 && check_index < mData.size()) {
			taocan = mData.get(check_index);
		}
		return taocan;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CarCombo data = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_taocan_list_item, null);
			holder = new ViewHolder();
			holder.ll_root = convertView.findViewById(R.id.ll_root);
			holder.icon_tejia = (ImageView) convertView.findViewById(R.id.icon_tejia);
			holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			holder.tc_name = (TextView) convertView.findViewById(R.id.tc_name);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.discount = (TextView) convertView.findViewById(R.id.discount);
			holder.desc = (TextView) convertView.findViewById(R.id.tc_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Example: with row 1 picked, tapping row 1 resets check_index to -1 and sends
		// onCheck(false), while tapping row 3 sets it to 3 and sends onCheck(true). Setting a
		// listener is optional.
		holder.ll_root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (check_index == position) {
					check_index = -1;
				} else {
					check_index = position;
				}

				if (checkLisener != null) {
					if (check_index == position) {
						checkLisener.onCheck(true);
					} else {
						checkLisener.onCheck(false);
					}
				}
				notifyDataSetChanged();
			}
		});

		if (check_index == position) {
			holder.checkbox.setChecked(true);
		} else {
			holder.checkbox.setChecked(false);
		}

		// The bargain icon shows only when IsBargain equals 1; any other value hides it.
		if (data.IsBargain == 1) {
			holder.icon_tejia.setVisibility(View.VISIBLE);
		} else {
			holder.icon_tejia.setVisibility(View.GONE);
		}
		Utils.setText(holder.tc_name, data.GoodsName, "--");
		// TotalFee gets the 原价 label and a yen sign, while TotalFavFee gets only the yen sign.
		// "--" is the placeholder passed to Utils.setText.
		Utils.setText(holder.price, "原价￥" + data.TotalFee, "--");
		Utils.setText(holder.discount, "￥" + data.TotalFavFee, "--");
		Utils.setText(holder.desc, data.MaintainItems, "--");
		return convertView;
	}

	private class ViewHolder {
		public View  ll_root;
		public TextView  tc_name;
		public TextView  price;
		public TextView  endtime;
		public TextView  discount;
		public TextView  desc;
		public ImageView icon_tejia;
		public CheckBox  checkbox;
	}

	/**
	 * This empties the same list that was passed to the constructor, because the adapter holds it
	 * by reference.
	 */
	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		context = null;
		checkLisener = null;
	}
}
