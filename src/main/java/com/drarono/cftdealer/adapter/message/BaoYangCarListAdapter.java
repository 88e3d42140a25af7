/*
 * Shows a list of cars. Each row has an icon loaded from ImgUrl at 56dp square, with a default car
 * image, and a name built from the brand, series and car name parts. A row with no usable name
 * shows empty text with a "--" hint.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.data.WXFansCarInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class BaoYangCarListAdapter extends CleanBaseAdapter {
	class ViewHolder {
		public ImageView car_icon; // 车系头像
		public TextView car_name; // 车系名称
	}

	private LayoutInflater mInflater;
	private List<WXFansCarInfo> mData;
	/**
	 * Context used for image loading and dp-to-pixel conversion.
	 */
	private Context mactivity;

	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}

		mactivity = null;

	}

	public BaoYangCarListAdapter(Context context, List<WXFansCarInfo> data) {
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
		mactivity = context;
	}

	@Override
	public int getCount() {
		return this.mData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		WXFansCarInfo vitem = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.baoyangcaritem, null);
			holder = new ViewHolder();
			holder.car_icon = (ImageView) convertView.findViewById(R.id.car_icon);
			holder.car_name = (TextView) convertView.findViewById(R.id.car_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is not bound; the row view is returned as it is.
		if (vitem != null) {
			// 56dp is converted to pixels for both the target width and the target height.
			PUResourceList.setImageStatic(mactivity, holder.car_icon, R.drawable.car_icon_default, vitem.ImgUrl,
					Utils.dp2px(mactivity,56.0F), Utils.dp2px(mactivity,56.0F), true);
			// A null part is joined as an empty string so it never shows as the text "null".
			// All three null gives only spaces, which the trimmed test also catches.
			String fullName=(vitem.BrandName == null ? "" : vitem.BrandName) + " "
					+ (vitem.SerialName == null ? "" : vitem.SerialName) + " "
					+ (vitem.CarName == null ? "" : vitem.CarName);
			// When only SerialName is set, for example "S1", the joined name is " S1 ". It passes
			// this test and is shown with its surrounding spaces.
			if (vitem.BrandName == null && vitem.SerialName == null && vitem.CarName == null
					|| "".equals(fullName.trim())) {
				
				// The text is set to empty so the hint shows, and so a recycled row does not keep
				// the previous car's name.
				holder.car_name.setText("");
				holder.car_name.setHint("--");
			}
			else
			{
				holder.car_name.setText(fullName);
			}
		}
		return convertView;
	}

}
