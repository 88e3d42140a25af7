/*
 * Shows intended cars as single-line rows joining brand and series names with a space. The list is
 * held by reference: setDataSet replaces it without notifying the list view, and clear empties the
 * caller's list in place.
 */
package com.drarono.cftdealer.adapter.customer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.CarInfo;

import java.util.List;

public class IntentCarListAdapter extends CleanBaseAdapter {
	public static final String KEY = "key";
	public static final String VALUE = "value";
	/**
	 * The only row type here; getItemViewType is not overridden, so every row uses the one
	 * intent_car_list_item layout.
	 */
	public static final int VALUE_TEXT = 0;
	
	private LayoutInflater mInflater;
	private List<CarInfo> myList;
	/**
	 * Shared across getView calls; each call reloads it from the row tag before use.
	 */
	private ViewHolderText holder_tv = null;
	private Context mcontext;
	private int width;
	private int height;
	
	public IntentCarListAdapter(Context context, List<CarInfo>  myList) {
		setDataSet(myList);
		mcontext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
	}
	
	@Override
	public void clear() {
		mInflater = null;
		holder_tv = null;
		if (myList != null) {
			myList.clear();
			myList = null;
		}
		mcontext = null;
	}

	public void setDataSet(List<CarInfo>  myList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both names are read before the row is set up. A null name is concatenated as the text
		// "null", so brand "X" and series "Y" give "X Y", and a null series gives "X null".
		String brand = myList.get(position).BrandName;
		String serial = myList.get(position).SerialName;
		// Only a new row is inflated and tagged; a recycled row already carries its holder, which
		// the next line reads for both cases.
		if (convertView == null) {
			holder_tv = new ViewHolderText();
			 convertView = mInflater.inflate(
					R.layout.intent_car_list_item, null);
			holder_tv.intent_car = (TextView) convertView
					.findViewById(R.id.tv_intent_car);
			convertView.setTag(holder_tv);
		}
		holder_tv = (ViewHolderText) convertView.getTag();
		holder_tv.intent_car.setText(brand + " " + serial);
		return convertView;
	}

	class ViewHolderText {
		private TextView intent_car;
	}
}
