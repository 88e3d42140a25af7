/*
 * Binds a list of new-car records to car_new_list_item rows, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Row 0 carries the total-count header while showtotal is true.
 * Each call sets the text, hint and visibility of every bound field, so a recycled row shows
 * nothing left over from its previous item. clear empties the shared list and drops the context
 * and inflater, after which the adapter cannot serve rows.
 */
package com.drarono.cftdealer.adapter.car_new;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarNewInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class CarNewListAdapter extends CleanBaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The same list object the caller passed in; clear empties it for the caller as well.
     */
    private List<CarNewInfo> mData;

    private boolean showtotal = true;
    private int tabindex;

    public CarNewListAdapter(Context context, List<CarNewInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
    }



    public void setDataSet(List<CarNewInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }


    public void setTab(int index){
        tabindex = index;
    }

    /**
     * Changes the header display for row 0 without notifying the list, so the change shows only
     * when rows are next rebound.
     */
    public void setTitle(boolean flg){
        showtotal = flg;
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
        // Row ids are positions, so they shift when the list is replaced or reordered.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarNewInfo vitem = mData.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_new_list_item, null);

            holder = new ViewHolder();
            holder.Total_num_label = (TextView) convertView.findViewById(R.id.newcar_totalnums_label);
            holder.Total_num = (TextView) convertView.findViewById(R.id.newcar_totalnums);
            holder.UserName = (TextView) convertView.findViewById(R.id.newcar_username);
            holder.CarName = (TextView) convertView.findViewById(R.id.newcar_name);
            holder.StatusName = (TextView) convertView.findViewById(R.id.newcar_order_status);
            holder.CreateTime = (TextView) convertView.findViewById(R.id.newcar_order_time);
            holder.CarPrice = (TextView) convertView.findViewById(R.id.newcar_price);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The header label and total appear only on row 0 with showtotal on; every other row hides
        // them with GONE, so they take no space.
        if(showtotal && position==0){
            holder.Total_num_label.setVisibility(View.VISIBLE);
            holder.Total_num.setVisibility(View.VISIBLE);
        }else{
            holder.Total_num_label.setVisibility(View.GONE);
            holder.Total_num.setVisibility(View.GONE);
        }

        if (null != vitem) {
            String str = vitem.UserName;
            // null, empty and the literal text "null" are treated as missing and shown as an empty
            // field with a hint; every text field below uses the same test.
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.UserName.setText(str);
                Log.i("dbg item: "+position,str);
            } else {
                holder.UserName.setText("");
                holder.UserName.setHint("--");
            }
            // Totals above 9999 collapse to 9999+, so 10500 shows 9999+ and 320 shows 320.
            if(vitem.total_num>9999){
                str = "9999+";
            }else{
                str = ""+vitem.total_num;
            }
            holder.Total_num.setText(str);

            str = vitem.CarName;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.CarName.setText(str);
                // The hint is cleared here because a recycled row may still carry the 暂无车辆信息 hint
                // from a row that had no car name.
                holder.CarName.setHint("");
            } else {
                holder.CarName.setText("");
                holder.CarName.setHint("暂无车辆信息");
            }
            str = vitem.StatusName;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                // Status ids 101 and 102, or the names for voided and cancelled, select the gray
                // badge. An id of 101 is gray even if its name alone would give green.
                if (vitem.StatusID == 101 || vitem.StatusID == 102 || str.equals("已作废") || str.equals("已取消")) {
                    holder.StatusName.setBackgroundResource(R.drawable.bg_roundcorner_gray);
                    holder.StatusName.setTextColor(mContext.getResources().getColor(R.color.custmoer_num_gray));
                } else {
                    holder.StatusName.setBackgroundResource(R.drawable.bg_green_roundconer);
                    holder.StatusName.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
                }
                holder.StatusName.setText(str);
            } else {
                holder.StatusName.setText("");
                holder.StatusName.setHint("--");
            }
            // The badge is styled and filled above but then hidden on every row; INVISIBLE keeps
            // its layout space.
            holder.StatusName.setVisibility(View.INVISIBLE);
            str = vitem.CarPrice;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                // The price string gets 万 appended, so 12.5 displays as 12.5万.
                holder.CarPrice.setText(str + "万");
            } else {
                holder.CarPrice.setText("");
                holder.CarPrice.setHint("--");
            }
            str = vitem.CreateTime;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.CreateTime.setText(str);
            } else {
                holder.CreateTime.setText("");
                holder.CreateTime.setHint("--");
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView Total_num_label;
        public TextView Total_num;
        public TextView CarPrice;
        public TextView StatusName;
        public TextView CarName;
        public TextView UserName;
        public TextView CreateTime;


    }
}
