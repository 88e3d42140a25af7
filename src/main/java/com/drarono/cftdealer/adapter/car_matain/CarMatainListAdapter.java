/*
 * Binds a list of maintenance order records to car_matain_list_item rows, reusing inflated rows
 * through a ViewHolder kept in each row's tag. Only row 0 can show the header counts, and only
 * while showtotal is true. setTab decides whether rows show the order status badge (tab 2) or the
 * today count. Because rows are recycled, each call sets text, hint and visibility again, so
 * values from an earlier row never linger.
 */
package com.drarono.cftdealer.adapter.car_matain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarMatainOrderInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.util.List;

public class CarMatainListAdapter extends CleanBaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, not copied: the caller's list is the one that getView reads and clear
     * empties.
     */
    private List<CarMatainOrderInfo> mData;

    /**
     * When true, row 0 shows the total label, the total and the today count; when false, no row
     * shows them.
     */
    private boolean showtotal = true;
    /**
     * Read by getView; only the value 2 switches rows to showing the status badge.
     */
    private int tabindex;

    public CarMatainListAdapter(Context context, List<CarMatainOrderInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public void clear() {
        // Empties the shared list before dropping it, so the caller's list is cleared too. After
        // this, getCount and getView cannot be used because mData is null.
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
    }



    public void setDataSet(List<CarMatainOrderInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }


    /**
     * Neither setTab nor setTitle calls notifyDataSetChanged, so visible rows change only when
     * they are next rebound.
     */
    public void setTab(int index){
        tabindex = index;
    }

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
        // The position doubles as the id, so ids do not stay stable across setDataSet calls.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarMatainOrderInfo vitem = mData.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.car_matain_list_item, null);

            holder = new ViewHolder();
            holder.Total_num_label = (TextView) convertView.findViewById(R.id.carmatain_totalnums_label);
            holder.Count_All = (TextView) convertView.findViewById(R.id.carmatain_totalnums);
            holder.Count_Today = (TextView) convertView.findViewById(R.id.carmatain_todeal);
            holder.UserName = (TextView) convertView.findViewById(R.id.carmatain_username);
            holder.CarName = (TextView) convertView.findViewById(R.id.carmatain_car_name);
            holder.OrderStatusName = (TextView) convertView.findViewById(R.id.carmatain_order_status);
            holder.CreateTime = (TextView) convertView.findViewById(R.id.carmatain_order_time);
            holder.GoodsName = (TextView) convertView.findViewById(R.id.carmatain_scheme);
            holder.To4sShopTime = (TextView) convertView.findViewById(R.id.carmatain_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // First pass at header visibility; Count_Today is set again below, once the tab is
        // checked, when the item is not null.
        if(showtotal && position==0){
            holder.Total_num_label.setVisibility(View.VISIBLE);
            holder.Count_All.setVisibility(View.VISIBLE);
            holder.Count_Today.setVisibility(View.VISIBLE);
        }else{
            holder.Total_num_label.setVisibility(View.GONE);
            holder.Count_All.setVisibility(View.GONE);
            holder.Count_Today.setVisibility(View.GONE);
        }

        if (null != vitem) {
            String str = vitem.UserName;
            // null, the empty string and the literal text "null" all count as missing, and the
            // field is blanked and given a hint instead; each text field below uses the same test.
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.UserName.setText(str);
            } else {
                holder.UserName.setText("");
                holder.UserName.setHint("--");
            }
            // Caps the total at four digits: 12000 shows as 9999+, while 9999 shows as 9999.
            if(vitem.Count_All>9999){
                str = "9999+";
            }else{
                str = ""+vitem.Count_All;
            }
            holder.Count_All.setText(str);

            // Today's count is capped at three digits, so 1500 gives 今日到店(999+) and 42 gives
            // 今日到店(42).
            if(vitem.Count_Today>999){
                str = "999+";
            }else{
                str = ""+vitem.Count_Today;
            }
            holder.Count_Today.setText("今日到店("+str+")");

            str = vitem.CreateTime;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.CreateTime.setText(str);
            } else {
                holder.CreateTime.setText("");
                holder.CreateTime.setHint("--");
            }
            str = vitem.OrderStatusName;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                // Voided, cancelled and overdue status names get the gray badge; any other
                // non-empty name gets the green one.
                if (str.equals("已作废") || str.equals("作废") || str.equals("已逾期") || str.equals("逾期未处理") || str.equals("逾期")||str.equals("已取消")) {
                    holder.OrderStatusName.setBackgroundResource(R.drawable.bg_roundcorner_gray);
                    holder.OrderStatusName.setTextColor(mContext.getResources().getColor(R.color.custmoer_num_gray));
                } else {
                    holder.OrderStatusName.setBackgroundResource(R.drawable.bg_green_roundconer);
                    holder.OrderStatusName.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_green));
                }
                holder.OrderStatusName.setText(str);
            } else {
                holder.OrderStatusName.setText("");
                holder.OrderStatusName.setHint("--");
            }


            // On tab 2 the today count becomes INVISIBLE, keeping its space, even on header row 0.
            // On other tabs the status badge is hidden but keeps its space, and the today count
            // follows the same row-0 rule as above.
            if(2 == tabindex){
                holder.OrderStatusName.setVisibility(View.VISIBLE);
                holder.Count_Today.setVisibility(View.INVISIBLE);
            }else{
                holder.OrderStatusName.setVisibility(View.INVISIBLE);
                if(showtotal && position==0){
                    holder.Count_Today.setVisibility(View.VISIBLE);
                }else{
                    holder.Count_Today.setVisibility(View.GONE);
                }
            }


            str = vitem.CarName;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.CarName.setText(str);
            } else {
                holder.CarName.setText("");
                holder.CarName.setHint("暂无车辆信息");
            }
            str = vitem.GoodsName;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                holder.GoodsName.setText(str);
            } else {
                holder.GoodsName.setText("");
                holder.GoodsName.setHint("暂无保养套餐");
            }
            str = vitem.To4sShopTime;
            if (null != str && !"".equals(str) && !"null".equals(str)) {
                // A present time gets 到店 appended, so 10:30 becomes 10:30到店.
                holder.To4sShopTime.setText(str + "到店");

            } else {
                holder.To4sShopTime.setText("");
                holder.To4sShopTime.setHint("--");
            }

            // Cur values 1 and 2 select the buytime color; any other value, including 0, gets the
            // note color.
            if (vitem.Cur == 1 || vitem.Cur == 2) {
                holder.To4sShopTime.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
            } else {
                holder.To4sShopTime.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_note));
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView Total_num_label;
        public TextView Count_All;
        public TextView Count_Today;
        public TextView CreateTime;
        public TextView OrderStatusName;
        public TextView CarName;
        public TextView UserName;
        public TextView To4sShopTime;
        public TextView GoodsName;

    }
}
