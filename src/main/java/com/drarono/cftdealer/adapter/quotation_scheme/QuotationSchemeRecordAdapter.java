/*
 * Renders QuotationSchemeRecordInfo entries as quotation_shceme_record rows, with the tab index
 * from setTab deciding which optional parts appear. Every row shows the push time, plan name,
 * items, a collected badge and two prices. The discount block appears only on tab 2 for plan type
 * "X" or on tab 1 for type "H". The two PdList tables appear only on tab 1 for type "H".
 * setDataset only replaces the list and leaves the redraw to the caller, and clear releases the
 * inflater, context and list.
 */
package com.drarono.cftdealer.adapter.quotation_scheme;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.QuotationSchemeRecordInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.text.DecimalFormat;
import java.util.List;

public class QuotationSchemeRecordAdapter extends CleanBaseAdapter {
	private LayoutInflater mInflater;
	private List<QuotationSchemeRecordInfo> mData;
	private Context mContext;
	
	/**
	 * The adapter holds the caller's own list object, so clearing it empties that list too.
	 * Afterwards mData is null and nothing may be drawn.
	 */
	@Override
	public void clear()
	{
		mInflater = null;
		if (mData!=null)
		{
			mData.clear();
			mData = null;
		}
		mContext = null;
	}
	
	public QuotationSchemeRecordAdapter(Context c, List<QuotationSchemeRecordInfo> data) {
		mInflater = LayoutInflater.from(c);
		mData = data;
		mContext = c;
	}

	public void setDataset(List<QuotationSchemeRecordInfo> data) {
		mData = data;
	}
	/**
	 * Stays 0 until setTab runs. With 0, the note, price unit, discount block and both tables all
	 * stay hidden.
	 */
	private int tabindex;
	public void setTab(int index)
	{
		tabindex = index;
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
		QuotationSchemeRecordInfo vitem = mData.get(position);

		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows read the cached
		// holder from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.quotation_shceme_record,
					null);

			holder = new ViewHolder();
			
			holder.PlanTime = (TextView) convertView.findViewById(R.id.quotation_scheme_push_time);
			holder.PlanName = (TextView) convertView.findViewById(R.id.car_matain_name);
			holder.PlanName_tehui_note = (TextView) convertView.findViewById(R.id.car_matain_name_tehui_note);
			holder.ItemNames = (TextView) convertView.findViewById(R.id.car_matain_scheme);
			holder.TotalFavFee = (TextView) convertView
					.findViewById(R.id.car_matain_price_current);
			holder.TotalFee = (TextView) convertView
					.findViewById(R.id.car_matain_price_original);
			holder.Priceunit = (TextView) convertView
					.findViewById(R.id.car_price_unitlabel);
			holder.record_status = (TextView) convertView.findViewById(R.id.quotation_record_status);
			holder.rl_table_head = (RelativeLayout) convertView.findViewById(R.id.rl_table_head);
			holder.Table_body = (LinearLayout) convertView.findViewById(R.id.table_body);
			holder.Table_head = (TextView) convertView
					.findViewById(R.id.table_head);
			holder.rl_table2_head = (RelativeLayout) convertView.findViewById(R.id.rl_table2_head);
			holder.Table2_body = (LinearLayout) convertView.findViewById(R.id.table2_body);
			holder.Table2_head = (TextView) convertView
					.findViewById(R.id.table2_head);
			holder.rl_tehui = (RelativeLayout) convertView.findViewById(R.id.rl_tehui);									
			holder.DiscountName = (TextView) convertView
					.findViewById(R.id.car_matain_youhui);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(vitem != null){
			String str = null;
			str = vitem.PlanTime;
			// Text fields treat null, the literal string "null" and an empty string alike. They
			// clear the text and show "--" as a hint, so a recycled row never keeps the previous
			// item's value.
			if(str!=null&&!"null".equals(str)&&!"".equals(str)){
				holder.PlanTime.setText(str);
			}else{
				holder.PlanTime.setText("");
				holder.PlanTime.setHint("--");
			}
			
			str = vitem.PlanName;
			if(str!=null&&!"null".equals(str)&&!"".equals(str)){
				holder.PlanName.setText(str);
				// The note and price unit appear only on tab 2 for plan type "X", and only when
				// the plan name is present; every other path hides them.
				if(tabindex == 2 && vitem.PlanType != null && "X".equals(vitem.PlanType)){
					holder.PlanName_tehui_note.setVisibility(View.VISIBLE);
					holder.Priceunit.setVisibility(View.VISIBLE);
				}else{
					holder.PlanName_tehui_note.setVisibility(View.GONE);
					holder.Priceunit.setVisibility(View.GONE);
				}
			} else {
				holder.PlanName.setText("");
				holder.PlanName.setHint("--");
				holder.PlanName_tehui_note.setVisibility(View.GONE);
				holder.Priceunit.setVisibility(View.GONE);
			}
			
				str = vitem.DiscountName;
				// The discount block appears only for type "X" on tab 2 or type "H" on tab 1.
				// Inside it, a missing DiscountName still shows the block, with empty text and a
				// placeholder hint.
				if((vitem.PlanType!=null&&"X".equals(vitem.PlanType)&&2==tabindex)||("H".equals(vitem.PlanType)&&1==tabindex)){
					if(str!=null&&!"null".equals(str)&&!"".equals(str)){
						if("H".equals(vitem.PlanType)&&1==tabindex){
							holder.DiscountName.setText(str);
							holder.rl_tehui.setVisibility(View.VISIBLE);
						}else{
							holder.DiscountName.setText(str);
							holder.rl_tehui.setVisibility(View.VISIBLE);
						}
					}else{
						holder.DiscountName.setText("");
						holder.DiscountName.setHint("暂无特惠信息");
						holder.rl_tehui.setVisibility(View.VISIBLE);
					}
				}else{
					holder.rl_tehui.setVisibility(View.GONE);
				}
			
			str = vitem.ItemNames;
			if(str!=null&&!"null".equals(str)&&!"".equals(str)){
				holder.ItemNames.setText(str);
			}else{
				holder.ItemNames.setText("");
				holder.ItemNames.setHint("--");
			}
			str = vitem.IsCollect;//处理用户是否收藏
			// The badge appears only when IsCollect is exactly "Y"; any other value, including
			// null, hides it.
			if (str!=null&&"Y".equals(str)) {
				holder.record_status.setText("用户已收藏");
				holder.record_status.setVisibility(View.VISIBLE);
			} else {
				holder.record_status.setVisibility(View.GONE);
			}

			// The "#" pattern drops all fraction digits, rounding half-even by default. For
			// example, 1234.5 becomes "1234", 1235.5 becomes "1236" and 99.6 becomes "100".
			DecimalFormat decimalFormat=new DecimalFormat("#");
			str = decimalFormat.format(vitem.TotalFavFee);
			if(str!=null&&!"null".equals(str)&&!"".equals(str)){
				// An exact zero fee is set to "0" directly, so it always shows as "￥0".
				if((float) 0.0 == vitem.TotalFavFee){
					str = "0";
				}
				holder.TotalFavFee.setText("￥"+str);
			}else{
				holder.TotalFavFee.setText("");
				holder.TotalFavFee.setHint("￥--");
			}
			str = decimalFormat.format(vitem.TotalFee);
			if(str!=null&&!"null".equals(str)&&!"".equals(str)){
				holder.TotalFee.setText("￥"+str);
			}else{
				holder.TotalFee.setText("");
				holder.TotalFee.setHint("￥--");
			}
			// Recycled rows still hold the table cells of the item they last showed, so both
			// bodies are emptied before new cells are added.
			holder.Table_body.removeAllViews();
			holder.Table2_body.removeAllViews();
			
			// Tables are built only on tab 1 for plan type "H"; every other combination hides both
			// headers and bodies.
			if(tabindex ==1 && vitem.PlanType !=null && "H".equals(vitem.PlanType)){
				if(vitem != null){
					if(vitem.PdList != null && vitem.PdList.size() > 0){
						boolean hasX = false;
						boolean hasF = false;
						int len = vitem.PdList.size();
						View table_cell;
						TextView table_cell_content;
						// "X" entries go to the second table, all others to the first
						for (int i = 0; i < len; i++) {
							table_cell = mInflater.inflate(R.layout.quotation_scheme_record_table_cell1, null);
						    table_cell_content = (TextView)table_cell.findViewById(R.id.item);
						    table_cell_content.setText(vitem.PdList.get(i).FavDesc);
						    if(vitem.PdList.get(i).FavType.equals("X")){
						    	holder.Table2_body.addView(table_cell);
						    	hasX = true;
						    }else{
						    	holder.Table_body.addView(table_cell);
						    	hasF = true;
						    }			    	
						}
						// Each header and body appear only if at least one cell went into that
						// table. For example, FavTypes "X", "F", "F" put one cell in the second
						// table and two in the first, so both show.
						if(hasF){
							holder.rl_table_head.setVisibility(View.VISIBLE);
							holder.Table_body.setVisibility(View.VISIBLE);
						}else{
							holder.rl_table_head.setVisibility(View.GONE);
							holder.Table_body.setVisibility(View.GONE);
						}
						if(hasX){
							holder.rl_table2_head.setVisibility(View.VISIBLE);
							holder.Table2_body.setVisibility(View.VISIBLE);
						}else{
							holder.rl_table2_head.setVisibility(View.GONE);
							holder.Table2_body.setVisibility(View.GONE);
						}
						
					} else{
						holder.rl_table_head.setVisibility(View.GONE);
						holder.Table_body.setVisibility(View.GONE);
						holder.rl_table2_head.setVisibility(View.GONE);
						holder.Table2_body.setVisibility(View.GONE);
					}
				}else{
					holder.rl_table_head.setVisibility(View.GONE);
					holder.Table_body.setVisibility(View.GONE);
					holder.rl_table2_head.setVisibility(View.GONE);
					holder.Table2_body.setVisibility(View.GONE);
				}
			}else{
				holder.rl_table_head.setVisibility(View.GONE);
				holder.Table_body.setVisibility(View.GONE);
				holder.rl_table2_head.setVisibility(View.GONE);
				holder.Table2_body.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {

		public TextView PlanName;
		public TextView PlanName_tehui_note;
		public TextView ItemNames;
		public TextView TotalFee;
		public TextView TotalFavFee;
		public TextView Table_head;
		public TextView Table2_head;
		public LinearLayout Table_body;
		public LinearLayout Table2_body;
		public TextView Priceunit;
		public RelativeLayout rl_table_head;
		public RelativeLayout rl_table2_head;
		public TextView PlanTime;
		public TextView record_status;		
		public RelativeLayout rl_tehui;
		public TextView DiscountName;
	}
}
