/*
 * Binds a list of CarRescueInfo records to rows of car_rescue_list_item for a ListView-style
 * widget, keeping each row's view lookups in a ViewHolder stored as the row's tag so that recycled
 * rows skip the lookups. Callers set the tab index, the total-count flag and the locating flag;
 * getView reads them on the next draw. For each row, getView fills the name, the order total, the
 * car name, the distance, the status badge, the plate and the order time in that order. A value
 * that is missing is shown as a hint rather than as text.
 */
package com.drarono.cftdealer.adapter.car_rescue;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarRescueInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class CarRescueListAdapter extends CleanBaseAdapter{
	private List<CarRescueInfo> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	private int tabindex;
	/**
	 * Per row, not kept across rows: the distance step of getView writes it, and the visibility
	 * step later in the same call reads it.
	 */
	private boolean locationed=false;
	private boolean showtotal = true;
	/**
	 * Starts true, so every row shows the locating hint until setLocationStatus(false) is called.
	 */
	private boolean isLocationing=true;

	public  CarRescueListAdapter(Context context, List<CarRescueInfo> data){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.mData = data;
	}
	
	/**
	 * Empties the list that was passed in, which is the caller's own instance, and nulls all
	 * references. getCount and getView need a non-null list, so setDataSet must supply one before
	 * the list is drawn again.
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
	public void setDataSet(List<CarRescueInfo> data) {
		this.mData = data;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Only the value 2 matters: getView shows the status badge on that tab and makes it INVISIBLE,
	 * keeping its space, on any other tab.
	 */
	public void setTab(int index){
		tabindex=index;
	}
	
	public void setTitle(boolean flg){
		showtotal=flg;
	}
	
	public void setLocationStatus(boolean islocationing){
		isLocationing=islocationing;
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
		// The position doubles as the id, so an id follows the slot, not the record, when the list
		// changes.
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		String t;
		
		CarRescueInfo vitem = mData.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.car_rescue_list_item, null);
			holder = new ViewHolder();

			holder.Total_num_label = (TextView) convertView.findViewById(R.id.carrescue_totalnums_label);
			holder.Total_num = (TextView) convertView.findViewById(R.id.carrescue_totalnums);
			holder.UserName = (TextView) convertView.findViewById(R.id.carrescue_username);
			holder.CarSerialName = (TextView) convertView.findViewById(R.id.carrescue_car_serialname);
			holder.Status = (TextView) convertView.findViewById(R.id.carrescue_order_status);
			holder.PlateNumber = (TextView) convertView.findViewById(R.id.carrescue_carplatnum);
			holder.OrderTime = (TextView) convertView.findViewById(R.id.carrescue_order_time);
			holder.Distance_unit = (TextView) convertView.findViewById(R.id.carrescue_distance_unit);
			holder.Distance = (TextView) convertView.findViewById(R.id.carrescue_distance);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set visibility because a recycled row may have shown the total before;
		// with showtotal on, only position 0 shows it.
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
			// Null, empty or the literal string "null" counts as missing. The text is cleared so
			// that the "--" hint shows; otherwise a recycled row would keep the previous user's
			// name.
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
			// Set on every row though only row 0 shows it; totals above 9999 are capped, so 12345
			// shows "9999+" while 42 shows "42".
			holder.Total_num.setText(t);			
							
			// 车型名称
			t = vitem.CarSerialName +" "+ vitem.CarGroupName;
			// Both series and group name must be present; if either is missing, the whole name is
			// replaced by the no-vehicle hint.
			if (vitem.CarSerialName == null || "".equals(vitem.CarSerialName) || "null".equals(vitem.CarSerialName) ||
				vitem.CarGroupName == null || "".equals(vitem.CarGroupName) || "null".equals(vitem.CarGroupName)) {
				holder.CarSerialName.setText("");
				holder.CarSerialName.setHint("暂无车辆信息");
			} else {
				holder.CarSerialName.setText(t);
			}
			
			// 距离
			if( vitem.Distance < 0.0f ){	
				holder.Distance.setText("");
				holder.Distance_unit.setText("");
				holder.Distance_unit.setHint("定位失败");
				locationed = false;
				holder.Distance.setVisibility(View.GONE);
				holder.Distance_unit.setVisibility(View.VISIBLE);
			}else{
				// The ".0" pattern keeps one decimal and drops the leading zero: 12.34 gives
				// "12.3", but 0.5 gives ".5", hence the "0" prefix when the result starts with ".".
				DecimalFormat decimalFormat=new DecimalFormat(".0");
				t = decimalFormat.format(vitem.Distance);
				if (t==null || "".equals(t) || t.equals("null")) {
					holder.Distance.setText("");
					holder.Distance_unit.setText("");
					holder.Distance_unit.setHint("定位失败");
					locationed = false;
					holder.Distance.setVisibility(View.GONE);
					holder.Distance_unit.setVisibility(View.VISIBLE);
				} else {
					if(t.startsWith("."))
						holder.Distance.setText("0"+t);
					else
						holder.Distance.setText(t);
					// Clearing the hint matters on recycled rows that last showed the failure
					// hint.
					holder.Distance_unit.setText("km");
					holder.Distance_unit.setHint("");
					locationed = true;
					holder.Distance.setVisibility(View.VISIBLE);
					holder.Distance_unit.setVisibility(View.VISIBLE);
				}
			}
			// Runs after the distance was formatted, so while locating, each row's text is blanked
			// and the 定位中 (locating) hint wins. The visibility and locationed value set above are
			// left unchanged.
			if(isLocationing){
				holder.Distance.setText("");
				holder.Distance_unit.setText("");
				holder.Distance_unit.setHint("定位中");
			}
				
			// 订单状态
			t = vitem.Status;
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.Status.setText("");
				holder.Status.setHint("--");
			} else {
				// Voided (已作废) orders get a gray badge and all others a green one; both branches
				// set background and colour because rows are recycled.
				if (t.equals("已作废")) {
					holder.Status.setBackgroundResource(R.drawable.bg_roundcorner_gray);
					holder.Status.setTextColor(mContext.getResources().getColor(
					                        R.color.custmoer_num_gray));
				} else {
					holder.Status.setBackgroundResource(R.drawable.bg_green_roundconer);
					holder.Status.setTextColor(mContext.getResources().getColor(
							R.color.cusdomdialog_green));
				}
				holder.Status.setText(t);
			}
			if(2==tabindex)
				holder.Status.setVisibility(View.VISIBLE);
			else
				holder.Status.setVisibility(View.INVISIBLE);
			
			// 距离显示
			if (t!=null && ( t.equals("待处理") || t.equals("救援中") ) ){
				// Reached for pending (待处理) or in-rescue (救援中) status. The check reads t, which
				// must still hold Status from the step above, so no step may reassign t in
				// between. The number shows only when the distance step set locationed true.
				if(locationed){
					holder.Distance.setVisibility(View.VISIBLE);
					holder.Distance_unit.setVisibility(View.VISIBLE);
				}else{
					holder.Distance.setVisibility(View.GONE);
					holder.Distance_unit.setVisibility(View.VISIBLE);
				}				
			}else if (t!=null && (t.equals("已完成") || t.equals("完成"))){
				// Completed rows, and voided rows below, hide both distance views but keep their
				// space; any other status keeps the visibility chosen in the distance step.
				holder.Distance.setVisibility(View.INVISIBLE);
				holder.Distance_unit.setVisibility(View.INVISIBLE);
			}else if (t!=null && (t.equals("已作废") || t.equals("作废"))){
				holder.Distance.setVisibility(View.INVISIBLE);
				holder.Distance_unit.setVisibility(View.INVISIBLE);
			}
				
			// 车牌号
			t = vitem.PlateNumber;
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.PlateNumber.setText("");
				holder.PlateNumber.setHint("--");
			} else {
				holder.PlateNumber.setText(t);
			}

			// 下单时间
			t = vitem.OrderTime;
			if (t==null || "".equals(t) || "null".equals(t)) {
				holder.OrderTime.setText("");
				holder.OrderTime.setHint("--");
			} else {
				holder.OrderTime.setText(t);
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
		public TextView CarSerialName;		
		public TextView Status;
		public TextView PlateNumber;
		public TextView OrderTime;
		public TextView Distance_unit;
		public TextView Distance;
	}
}
