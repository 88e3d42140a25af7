/*
 * Binds each CarOwnerInfo to a recycled carowner_list_item row showing the owner's name and
 * nickname, member and OBD badges, avatar, next maintenance date and the car's brand, serial and
 * name. getView keeps the looked-up views in a ViewHolder stored as the row tag and treats null,
 * empty or the literal text "null" as missing, clearing the text and showing a hint. setDataSet
 * swaps the list and asks the view to redraw, while clear() empties the list and drops the
 * inflater and context.
 */
package com.drarono.cftdealer.adapter.car_owner;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.engine.data.CarOwnerInfo;
import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;
import com.drarono.utils.circleImageView.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 车主列表Adapter
 */
public class CarOwnerListAdapter extends CleanBaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list object, not a copy; clear() empties that same list.
     */
    private List<CarOwnerInfo> mData;
    private Context mContext;

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
    }

    public CarOwnerListAdapter(Context context, List<CarOwnerInfo> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Calls notifyDataSetChanged after the swap so the attached list view requests its rows again.
     */
    public void setDataSet(List<CarOwnerInfo> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView car_member;
        public TextView carowner_name;
        public TextView carowner_nick_name;
        public TextView carowner_obd;
        public TextView carowner_next_matain_time;
        public CircleImageView carowner_head;
        public TextView carbrand;
        public TextView carserial;
        public TextView carname;
    }

    /**
     * Logs the list size and the position on every call. Because rows are recycled, each field
     * below is written on every path, so no value from an earlier owner remains.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CarOwnerInfo vitem = mData.get(position);
        Log.i("cxd num: " + mData.size(), "getView: " + position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carowner_list_item, null);
            holder = new ViewHolder();
            holder.car_member = (TextView) convertView.findViewById(R.id.car_member);
            holder.carowner_name = (TextView) convertView.findViewById(R.id.carowner_name);
            holder.carowner_nick_name = (TextView) convertView.findViewById(R.id.carowner_nick_name);
            holder.carowner_obd = (TextView) convertView.findViewById(R.id.carowner_obd_car_flg);
            holder.carowner_head = (CircleImageView) convertView.findViewById(R.id.carowner_head);
            holder.carowner_next_matain_time = (TextView) convertView.findViewById(R.id.carowner_next_matain_time);
            holder.carbrand = (TextView) convertView.findViewById(R.id.carbrand);
            holder.carserial = (TextView) convertView.findViewById(R.id.carserial);
            holder.carname = (TextView) convertView.findViewById(R.id.carname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (vitem != null) {

            String value;
            value = vitem.RealName;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.carowner_name.setText(value);
                Log.i("cxd item: " + position, value);
            } else {
                holder.carowner_name.setText("");
                holder.carowner_name.setHint("--");
            }
            // Only an IsMember of exactly 1 shows the member badge; GONE removes it from the
            // layout entirely.
            if (vitem.IsMember == 1) {
                holder.car_member.setVisibility(View.VISIBLE);
            } else holder.car_member.setVisibility(View.GONE);
            value = vitem.NickName;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.carowner_nick_name.setText("(" + value + ")");
            } else {
                holder.carowner_nick_name.setText("");
                holder.carowner_nick_name.setHint("(--)");
            }
            // "Y" shows the OBD badge. Anything else uses INVISIBLE, which unlike GONE keeps the
            // badge's space, so the row layout does not shift.
            value = vitem.HasObd;
            if (value != null && !"".equals(value) && !"null".equals(value)) {

                if ("Y".equals(value)) {
                    holder.carowner_obd.setVisibility(View.VISIBLE);
                } else {
                    holder.carowner_obd.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.carowner_obd.setVisibility(View.INVISIBLE);
            }

            // The avatar request goes through PUResourceList with the image view,
            // custom_default_face as the default drawable, HeadImgUrl as the source, and 55dp
            // converted to pixels by Utils.dp2px for both width and height.
            PUResourceList.setImageStatic(mContext, holder.carowner_head, R.drawable.custom_default_face, vitem.HeadImgUrl, Utils.dp2px(mContext, 55.0F), Utils.dp2px(mContext, 55.0F), true);


            value = vitem.NextMaintainTime;
            // Same rule as in the car list: a value containing "2099-" counts as missing, and a
            // yyyy-MM-dd date becomes an eight-digit integer compared with today's yyyyMMdd. On or
            // after today it takes carowner_carlist_item_buytime, otherwise
            // cusdomdialog_title_black. Any character other than digits left after removing dashes
            // makes parseInt throw.
            if (value != null && !"".equals(value) && !"null".equals(value) && !value.contains("2099-")) {
                holder.carowner_next_matain_time.setText(value);
                final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                String today = sDateFormat.format(new Date()).split(" ")[0];
                int itoday = Integer.parseInt(today);
                int ipggservice_time = Integer.parseInt(value.replace("-", ""));
                if (itoday >= ipggservice_time) {
                    holder.carowner_next_matain_time.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
                } else {
                    holder.carowner_next_matain_time.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_black));
                }
            } else {
                holder.carowner_next_matain_time.setText("");
                holder.carowner_next_matain_time.setHint("--");
            }

            // Only a missing brand gets a visible placeholder hint. A missing serial or car name
            // gets an empty hint, so an owner with no car shows one placeholder rather than three.
            value = vitem.BrandName;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.carbrand.setText(value);
            } else {
                holder.carbrand.setText("");
                holder.carbrand.setHint("暂无车辆信息");
            }
            value = vitem.SerialName;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.carserial.setText(value);
            } else {
                holder.carserial.setText("");
                holder.carserial.setHint("");
            }
            value = vitem.CarName;
            if (value != null && !"".equals(value) && !"null".equals(value)) {
                holder.carname.setText(value);
            } else {
                holder.carname.setText("");
                holder.carname.setHint("");
            }
        }


        return convertView;
    }

}
