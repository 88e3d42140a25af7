/*
 * Feeds a list of quotation-request rows, binding each QuotationSchemeInfo to a recycled item
 * layout and reporting button taps back through the Handler given at construction. setTab picks
 * which of three row layouts getView applies, and setDataset swaps the backing list. Neither call
 * refreshes the list, so the caller must request a redraw afterwards. A tap posts a Message whose
 * what names the button (0 for the reply button, 1 for the details button) and whose obj is the
 * row position. clear releases the inflater, context and list and drops pending Handler messages,
 * after which the adapter can no longer serve rows.
 */
package com.drarono.cftdealer.adapter.quotation_scheme;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.QuotationSchemeInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class QuotationSchemelistAdapter extends CleanBaseAdapter{
	private LayoutInflater mInflater;
	private List<QuotationSchemeInfo> mData;
	private Context mContext;
	private Handler mHandler;
	private int tabindex;
	
	
	/**
	 * Empties the list passed to the constructor or setDataset, which is the caller's own object
	 * rather than a copy. getCount and getView dereference mData, so the adapter cannot serve rows
	 * after this call. Removing callbacks and messages with a null token discards anything still
	 * queued on the Handler.
	 */
	@Override
	public void clear(){
		mInflater = null;
		if(mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
	public QuotationSchemelistAdapter(Context context, Handler handler, List<QuotationSchemeInfo> data) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mContext = context;
		mHandler = handler;
	}
	
	
	/**
	 * Only swaps the reference; without a following notifyDataSetChanged the list keeps drawing
	 * rows for the old size.
	 */
	public void setDataset(List<QuotationSchemeInfo> data) {
		this.mData = data;
	}
	
	/**
	 * The expected values are 1, 2 or 3, and the new tab only applies the next time rows are
	 * bound.
	 */
	public void setTab(int index){
		tabindex = index;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final QuotationSchemeInfo vitem = this.mData.get(position);
		// Inflating without a parent and caching the looked-up widgets in the view tag lets
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.quotation_shceme_item, null);
			holder = new ViewHolder();
			holder.CarName = (TextView)convertView.findViewById(R.id.car_brand);
			holder.Mileage = (TextView)convertView.findViewById(R.id.car_running_miles);
			holder.ItemNames = (TextView)convertView.findViewById(R.id.car_matain_scheme);
			holder.EndDay = (TextView)convertView.findViewById(R.id.left_reply_time);
			holder.Push_Scheme = (Button)convertView.findViewById(R.id.btn_push_scheme);
			holder.Check_Scheme = (Button)convertView.findViewById(R.id.btn_check_scheme);
			holder.ReqStatusDesc = (TextView)convertView.findViewById(R.id.car_current_status);
			holder.CreateTime = (TextView)convertView.findViewById(R.id.car_order_time);
			holder.order_status = (RelativeLayout)convertView.findViewById(R.id.order_status);
			holder.left_time = (RelativeLayout)convertView.findViewById(R.id.left_time);
			holder.btn_area_line = (RelativeLayout)convertView.findViewById(R.id.btn_area_line);
			holder.intelligence_area = (RelativeLayout)convertView.findViewById(R.id.intelligence);
			holder.intelligence_note = (TextView)convertView.findViewById(R.id.intelligence_info);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		if(vitem != null){
			// A value of null, the literal text "null" or an empty string counts as missing. The
			// text is then cleared and a "--" hint shows instead, which also wipes any text left
			// from a recycled row.
			String CarName = vitem.CarName;
			if(CarName != null && !"null".equals(CarName) && !"".equals(CarName)){
				holder.CarName.setText(CarName);
			}else{
				holder.CarName.setText("");
				holder.CarName.setHint("--");
			}
			String ReqStatusDesc = vitem.ReqStatusDesc;
			if(ReqStatusDesc != null && !"null".equals(ReqStatusDesc) && !"".equals(ReqStatusDesc)){
				holder.ReqStatusDesc.setText(ReqStatusDesc);
			}else{
				holder.ReqStatusDesc.setText("");
				holder.ReqStatusDesc.setHint("--");
			}
			String CreateTime = vitem.CreateTime;
			if(CreateTime != null && !"null".equals(CreateTime) && !"".equals(CreateTime)){
				holder.CreateTime.setText(CreateTime);
			}else{
				holder.CreateTime.setText("");
				holder.CreateTime.setHint("--");
			}
		
			// Concatenating with an empty string turns the number into text, so 12000 is shown as
			// "12000公里".
			String Mileage = vitem.Mileage+"";
			if(Mileage != null && !"null".equals(Mileage) && !"".equals(Mileage)){
				holder.Mileage.setText(Mileage+"公里");
			}else{
				holder.Mileage.setText("");
				holder.Mileage.setHint("--");
			}
			String ItemNames = vitem.ItemNames;
			if(ItemNames != null && !"null".equals(ItemNames) && !"".equals(ItemNames)){
				holder.ItemNames.setText(ItemNames);
			}else{
				holder.ItemNames.setText("");
				holder.ItemNames.setHint("--");
			}
			// Three days or fewer, including zero or negative counts, shows the reply deadline in
			// orange, and 4 or more shows it in grey, so EndDay 3 is orange and 4 is grey.
			if(vitem.EndDay <= 3){
				String EndDay = "<font color=\"#ff6732\">请在" +vitem.EndDay +"天内回复！</font>";
				holder.EndDay.setText(Html.fromHtml(EndDay));
			}else{
				String EndDay = "<font color=\"#aaaaaa\">请在" +vitem.EndDay +"天内回复！</font>";
				holder.EndDay.setText(Html.fromHtml(EndDay));
			}
			// Tabs 1 and 2 differ only in the reply button's label. Tab 3 swaps the countdown for
			// the order status and hides the reply button.
			if(tabindex == 1){
				holder.left_time.setVisibility(View.VISIBLE);
				holder.order_status.setVisibility(View.GONE);
				holder.btn_area_line.setVisibility(View.VISIBLE);
				holder.Push_Scheme.setVisibility(View.VISIBLE);
				holder.Check_Scheme.setVisibility(View.GONE);
				holder.Push_Scheme.setText("回复方案");
				holder.intelligence_area.setVisibility(View.VISIBLE);
			}else if(tabindex == 2){
				holder.btn_area_line.setVisibility(View.VISIBLE);
				holder.left_time.setVisibility(View.VISIBLE);
				holder.order_status.setVisibility(View.GONE);
				holder.Push_Scheme.setVisibility(View.VISIBLE);
				holder.Check_Scheme.setVisibility(View.GONE);
				holder.Push_Scheme.setText("回复更优方案");
				holder.intelligence_area.setVisibility(View.VISIBLE);
			}else if(tabindex == 3){
				holder.left_time.setVisibility(View.GONE);
				holder.order_status.setVisibility(View.VISIBLE);
				holder.Push_Scheme.setVisibility(View.GONE);
				holder.intelligence_area.setVisibility(View.GONE);
				// Only request state 20 gets the details button and its button strip; every other
				// state hides both.
				if(vitem.ReqState == 20){
					holder.btn_area_line.setVisibility(View.VISIBLE);
					holder.Check_Scheme.setVisibility(View.VISIBLE);
					holder.Check_Scheme.setText("查看订单详情");
					}
				else{
					holder.btn_area_line.setVisibility(View.GONE);
					holder.Check_Scheme.setVisibility(View.GONE);
				}
			}
			// This runs after the tab block and overrides its intelligence-area setting. With
			// DealerPlanCount 2 on tab 1 the area shows "2家经销商已回复此用户", while a count of 0, or tab
			// 3, hides it.
			if(vitem.DealerPlanCount > 0 && tabindex != 3){
				holder.intelligence_area.setVisibility(View.VISIBLE);
				holder.intelligence_note.setText(vitem.DealerPlanCount+"家经销商已回复此用户");
			}else{
				holder.intelligence_area.setVisibility(View.GONE);
				holder.intelligence_note.setText("");
				holder.intelligence_note.setHint("暂无商机情报");
			}
			
			// Listeners are reattached on every bind so a recycled row reports its current
			// position, not the one it was inflated for. The position travels as a boxed Integer
			// in obj.
			holder.Push_Scheme.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message m = new Message();
					m.what = 0;
					m.obj = position;
					mHandler.sendMessage(m);
				}
			});
			holder.Check_Scheme.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.d("cxd", "dddd");
					Message m = new Message();
					m.what = 1;
					m.obj = position;
					mHandler.sendMessage(m);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder{
		public TextView CarName,Mileage,ItemNames,EndDay,ReqStatusDesc,CreateTime,intelligence_note;
		public Button Check_Scheme,Push_Scheme;
		public RelativeLayout order_status,left_time,intelligence_area,btn_area_line;
	}
	
}
