/*
 * Binds a list of CarSwapInfo records to rows of car_swap_list_item, caching each row's view
 * lookups in a ViewHolder kept as the row's tag so that recycled rows skip the lookups. Callers
 * set the tab index and the total-count flag, and getView applies them on the next draw. For each
 * row, getView fills the name, the order total, the current car, the status badge, the intended
 * car and the creation time. Each missing value becomes a hint on a cleared view.
 */
package com.drarono.cftdealer.adapter.car_swap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarSwapInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class CarSwapListAdapter extends CleanBaseAdapter{
	private List<CarSwapInfo> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private int tabindex;
	private boolean showtotal = true;

	public  CarSwapListAdapter(Context context, List<CarSwapInfo> data){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}
	
	/**
	 * Empties the caller's list instance and nulls every reference. getCount and getView need a
	 * non-null list, so setDataSet must supply one before the next draw.
	 */
	public void clear(){
		mInflater = null;
		if(mData!=null){
			mData.clear();
			mData=null;
		}	
		mContext=null;
	}
	
	/**
	 * Stores the list by reference and asks the view to redraw.
	 */
	public void setDataSet(List<CarSwapInfo> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only the value 2 shows the status badge; on any other tab it is INVISIBLE and keeps its
	 * space.
	 */
	public void setTab(int index){
		tabindex=index;
	}
	
	public void setTitle(boolean flg){
		showtotal=flg;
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
		// The id is the position, so it follows the slot rather than the record.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String t;
		
		CarSwapInfo vitem = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_swap_list_item, null);
			holder = new ViewHolder();

			// The total views are found by the carrescue_ ids, so car_swap_list_item must contain
			// views with those ids.
			holder.Total_num_label = (TextView) convertView.findViewById(R.id.carrescue_totalnums_label);
			holder.Total_num = (TextView) convertView.findViewById(R.id.carrescue_totalnums);
			holder.UserName = (TextView) convertView.findViewById(R.id.swapcar_username);
			holder.CarBrandName = (TextView) convertView.findViewById(R.id.swapcar_brandname);
			holder.StatusName = (TextView) convertView.findViewById(R.id.swapcar_order_status);
			holder.CreateTime = (TextView) convertView.findViewById(R.id.swapcar_order_time);
			holder.IntentCar = (TextView) convertView.findViewById(R.id.swapcar_intent_car);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches run because recycled rows may have shown the total; with showtotal on,
		// only position 0 shows it.
		if(showtotal && position == 0){
			holder.Total_num_label.setVisibility(View.VISIBLE);
			holder.Total_num.setVisibility(View.VISIBLE);
		}else{
			holder.Total_num_label.setVisibility(View.GONE);
			holder.Total_num.setVisibility(View.GONE);
		}
				
		if (vitem != null) {			
			// 用户名
			t = vitem.UserName;
			// Null, empty or the literal "null" counts as missing. Clearing the text lets the "--"
			// hint show instead of a recycled row's old name.
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.UserName.setText("");
				holder.UserName.setHint("--");
			} else {
				holder.UserName.setText(t);
				Log.i("cxd item: "+ position, t);
			}
			
			// 订单总数
			if(vitem.total_num>9999)
				t = "9999+";
			else
				t = ""+vitem.total_num;
			// Totals above 9999 are capped: 12345 shows "9999+", and 42 shows "42".
			holder.Total_num.setText(t);
							
			// 车型名称
			t = vitem.CarBrandName + " " + vitem.CarSerialName + " " + vitem.CarFullName;
			// All three of brand, series and full name must be present; any missing part replaces
			// the whole name with the no-vehicle hint.
			if (vitem.CarBrandName == null || "".equals(vitem.CarBrandName) || "null".equals(vitem.CarBrandName) ||
				vitem.CarSerialName == null || "".equals(vitem.CarSerialName) || "null".equals(vitem.CarSerialName) ||
				vitem.CarFullName == null || "".equals(vitem.CarFullName) || "null".equals(vitem.CarFullName)) {
				holder.CarBrandName.setText("");
				holder.CarBrandName.setHint("暂无车辆信息");
			} else {
				holder.CarBrandName.setText(t);
			}
			
			// 订单状态
			t = vitem.StatusName;
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.StatusName.setText("");
				holder.StatusName.setHint("--");
			} else {
				// Voided (已作废) orders get a gray badge, others a green one; both branches set
				// background and colour since rows are recycled.
				if (t.equals("已作废")) {
					holder.StatusName.setBackgroundResource(R.drawable.bg_roundcorner_gray);
					holder.StatusName.setTextColor(mContext.getResources().getColor(
					                        R.color.custmoer_num_gray));
				} else {
					holder.StatusName.setBackgroundResource(R.drawable.bg_green_roundconer);
					holder.StatusName.setTextColor(mContext.getResources().getColor(
							R.color.cusdomdialog_green));
				}
				holder.StatusName.setText(t);
			}
			if(2==tabindex)
				holder.StatusName.setVisibility(View.VISIBLE);
			else
				holder.StatusName.setVisibility(View.INVISIBLE);
				
			// 意向车型
			t = vitem.IntentCarSerial + " " + vitem.IntentCarFullName;
			// Unlike the car name above, the hint is used only when both intent parts are missing;
			// if at least one is present, t is shown as built.
			if ((vitem.IntentCarSerial == null || "".equals(vitem.IntentCarSerial) || "null".equals(vitem.IntentCarSerial)) &&
				(vitem.IntentCarFullName == null || "".equals(vitem.IntentCarFullName) || "null".equals(vitem.IntentCarFullName))) {
				holder.IntentCar.setText("");
				holder.IntentCar.setHint("--");
			} else {
				holder.IntentCar.setText(t);
			}
				
			// 下单时间
			t = vitem.CreateTime;
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.CreateTime.setText("");
				holder.CreateTime.setHint("--");
			} else {
				holder.CreateTime.setText(t);
			}
		}

		return convertView;
	}
	/**
	 * One holder is created per inflated row and stored as its tag.
	 */
	class ViewHolder {
		public TextView Total_num_label;
		public TextView Total_num;
		public TextView UserName;
		public TextView CarBrandName;		
		public TextView StatusName;
		public TextView CreateTime;
		public TextView IntentCar;
	}
}
