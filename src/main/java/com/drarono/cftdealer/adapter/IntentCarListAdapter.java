/*
 * Shows each CarInfo as one line of text joining brand and series name, using a one-TextView
 * holder tagged on each inflated intent_car_list_item row.
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.model.CarInfo;

import java.util.List;

public class IntentCarListAdapter extends BaseAdapter {
	public static final int VALUE_TEXT = 0;
	private List<CarInfo> myList;
	private IntentCarListAdapter.ViewHolderText holder_tv = null;
	private LayoutInflater mInflater;
	private Context mcontext;
	public static final String KEY = "key";
	public static final String VALUE = "value";
	private int width, height;// 宽，高

	public IntentCarListAdapter(Context context, List<CarInfo> myList) {
		setDataSet(myList);
		mcontext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/* 获取手机屏幕宽高 */
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * Swaps the list reference without notifying the view, so callers must call
	 * notifyDataSetChanged afterwards.
	 */
	public void setDataSet(List<CarInfo> myList) {
		this.myList = myList;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions, so the same car gets a different id when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		String brand,serial;//意向车型品牌名称，车系名称
		brand=myList.get(position).BrandName;
		serial=myList.get(position).SerialName;

		// Only a newly inflated row looks up its TextView; recycled rows take the holder from
		// their tag.
		if (convertView == null) {
			holder_tv = new IntentCarListAdapter.ViewHolderText();
			convertView = mInflater.inflate(R.layout.intent_car_list_item, null);
			holder_tv.intent_car = (TextView) convertView
					.findViewById(R.id.tv_intent_car);

			convertView.setTag(holder_tv);
		}

		holder_tv = (IntentCarListAdapter.ViewHolderText) convertView.getTag();
		// Brand and series are joined by a single space, so a BrandName of A and a SerialName of B
		// show as A B.
		holder_tv.intent_car.setText(brand +" "+ serial);
	

		return convertView;
	}

	class ViewHolderText {
		private TextView intent_car; //意向车型

	}

}
