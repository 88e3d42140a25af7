/*
 * Binds each CarOwnerCarInfo in a list to a recycled carowner_list row, showing car identity,
 * plate, inspection and insurance countdowns, maintenance dates and mileages, and OBD figures.
 * getView caches the row's child views in a ViewHolder stored as the row's tag. Almost every field
 * follows one rule: null, empty or the literal text "null" clears the text and shows a placeholder
 * hint. Taps on the validity button, the next maintenance time and the next maintenance mileage
 * post a Message to the Handler given to the constructor, with what set to 0, 1 and 2 and obj set
 * to the row position. clear() empties the list, drops the context and handler, and purges the
 * handler's queue.
 */
package com.drarono.cftdealer.adapter.car_owner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.CarOwnerCarInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CarOwnerCarlistAdapter extends CleanBaseAdapter {
    private LayoutInflater mInflater;
    /**
     * The caller's list object itself, since the constructor and setDataset only store the
     * reference; getCount, getItem and getView index it directly, so it has to be non-null
     * whenever the list view asks for rows.
     */
    private List<CarOwnerCarInfo> mData;
    private Context mContext;
    /**
     * Supplied by the caller; the click listeners made in getView post to it, and clear() purges
     * its queue before dropping it.
     */
    private Handler mHandler;

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        mContext = null;
        if(mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public CarOwnerCarlistAdapter(Context context, Handler handler, List<CarOwnerCarInfo> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
        mContext = context;
        mHandler = handler;
    }

    /**
     * Only swaps the reference; nothing is notified here, unlike setDataSet in the other two
     * adapters, so the caller must call notifyDataSetChanged for the rows to redraw.
     */
    public void setDataset(List<CarOwnerCarInfo> data) {
        mData = data;
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The row position doubles as the id, so an id follows the position rather than the car when
     * the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the looked-up child views so a recycled row skips findViewById; one instance lives in
     * each inflated row's tag.
     */
    private class ViewHolder {
        public RelativeLayout MatainMiles;
        public TextView CarBrand;
        public TextView SerialName;
        public TextView IsValid;
        public TextView CarName;
        public TextView NextMaintainTime;
        public TextView PrefixName;
        public TextView PlateNumber;
        public TextView LastMaintainTime;
        public TextView LastMaintainMileage;
        public TextView NextMaintainMileage;
        public TextView ObdDriveMileage;
        public TextView ObdMileage;
        public TextView BuyCarTime;
        public TextView ObdState;
        public ImageView Icon_invalid;

        public TextView LastInspection, LastInsurance, DayInspection, DayInsurance;
        public RelativeLayout ObdInfo;
        public RelativeLayout MatainTime;
    }

    /**
     * position is final because the three click listeners capture it; each call installs fresh
     * listeners, so a recycled row reports the position it currently shows. Because rows are
     * reused, each branch below sets the text, hint or visibility of its view, or the previous
     * car's value would stay on screen.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CarOwnerCarInfo vitem = mData.get(position);
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // through getTag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carowner_carlist_item, null);
            holder = new ViewHolder();
            holder.SerialName = (TextView) convertView.findViewById(R.id.carowner_carserial);
            holder.ObdState = (TextView) convertView.findViewById(R.id.carowner_obdcar_flg);
            holder.CarBrand = (TextView) convertView.findViewById(R.id.carowner_carbrand);
            holder.CarName = (TextView) convertView.findViewById(R.id.carowner_cartype);
            holder.IsValid = (TextView) convertView.findViewById(R.id.carowner_car_disablebtn);
            holder.Icon_invalid = (ImageView) convertView.findViewById(R.id.icon_invalid);
            holder.PrefixName = (TextView) convertView.findViewById(R.id.carowner_car_id_prefix);
            holder.PlateNumber = (TextView) convertView.findViewById(R.id.carowner_car_id_num);
            holder.LastMaintainTime = (TextView) convertView.findViewById(R.id.carowner_car_yanghushijian);
            holder.LastMaintainMileage = (TextView) convertView.findViewById(R.id.carowner_car_yanghulicheng);
            holder.NextMaintainTime = (TextView) convertView.findViewById(R.id.carowner_next_matain_time);
            holder.NextMaintainMileage = (TextView) convertView.findViewById(R.id.carowner_car_newxt_yanghulicheng);
            holder.BuyCarTime = (TextView) convertView.findViewById(R.id.carowner_car_buytime);
            holder.ObdDriveMileage = (TextView) convertView.findViewById(R.id.carowner_running_miles);
            holder.ObdMileage = (TextView) convertView.findViewById(R.id.carowner_next_matain_miles);
            holder.ObdInfo = (RelativeLayout) convertView.findViewById(R.id.carowner_obd);
            holder.MatainMiles = (RelativeLayout) convertView.findViewById(R.id.rl_matain_miles);
            holder.MatainTime = (RelativeLayout) convertView.findViewById(R.id.rl_matain_time);
            holder.LastInspection = (TextView) convertView.findViewById(R.id.carowner_car_chejain_time);
            holder.LastInsurance = (TextView) convertView.findViewById(R.id.carowner_car_baoxian_time);
            holder.DayInspection = (TextView) convertView.findViewById(R.id.carowner_car_lest_chejain_time);
            holder.DayInsurance = (TextView) convertView.findViewById(R.id.carowner_car_lest_baoxian_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row's earlier content and listeners untouched.
        if (vitem != null) {
            String value;

            value = vitem.CarName;
            // The text is cleared before the hint is set because a TextView only displays its hint
            // while its text is empty; the same pattern repeats for the fields below.
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.CarName.setText(value);
            } else {
                holder.CarName.setText("");
                holder.CarName.setHint("--");
            }
            value = vitem.LastInspection;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.LastInspection.setText(value);
            } else {
                holder.LastInspection.setText("");
                holder.LastInspection.setHint("--");
            }
            value = vitem.LastInsurance;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.LastInsurance.setText(value);
            } else {
                holder.LastInsurance.setText("");
                holder.LastInsurance.setHint("--");
            }
            // The day count is wrapped in an HTML font tag colored #ff6732 when it is 60 or less,
            // negative counts included, and #aaaaaa otherwise: "45" shows in #ff6732, "90" in
            // #aaaaaa. A missing count shows " - - " in #aaaaaa. A value that is not an integer
            // makes parseInt throw NumberFormatException out of getView.
            value = vitem.DayInspection;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                int day = Integer.parseInt(value);
                if (day <= 60) {
                    value = "距下次年检<font color=\"#ff6732\">" + day + "</font>天";
                } else {
                    value = "距下次年检<font color=\"#aaaaaa\">" + day + "</font>天";
                }
            } else {
                value = "距下次年检<font color=\"#aaaaaa\"> - - </font>天";
            }
            // Html.fromHtml turns the font tag into a styled span, so only the number takes the
            // color.
            holder.DayInspection.setText(Html.fromHtml(value));
            // Same 60-day threshold and the same two colors as the inspection countdown above.
            value = vitem.DayInsurance;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                int day = Integer.parseInt(value);
                if (day <= 60) {
                    value = "距下次投保<font color=\"#ff6732\">" + day + "</font>天";
                } else {
                    value = "距下次投保<font color=\"#aaaaaa\">" + day + "</font>天";
                }
            } else {
                value = "距下次投保<font color=\"#aaaaaa\"> - - </font>天";
            }
            holder.DayInsurance.setText(Html.fromHtml(value));

            value = vitem.ObdState;
            // "Y" shows both the OBD flag and the OBD block; any other value, or a missing state,
            // hides both with GONE.
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                if ("Y".equals(value)) {
                    holder.ObdState.setVisibility(View.VISIBLE);
                    holder.ObdInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.ObdState.setVisibility(View.GONE);
                    holder.ObdInfo.setVisibility(View.GONE);
                }
            } else {
                holder.ObdState.setVisibility(View.GONE);
                holder.ObdInfo.setVisibility(View.GONE);
            }
            value = vitem.CarBrand;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.CarBrand.setText(value);
            } else {
                holder.CarBrand.setText("");
                holder.CarBrand.setHint("--");
            }
            value = vitem.SerialName;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.SerialName.setText(value);
            } else {
                holder.SerialName.setText("");
                holder.SerialName.setHint("--");
            }
            // "Y" gives the button its first label and hides the invalid icon with INVISIBLE,
            // which keeps the icon's space. Any other non-empty value gives the second label and
            // shows the icon. A missing value gives a third label and hides the icon.
            value = vitem.IsValid;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                if ("Y".equals(value)) {
                    holder.IsValid.setText("标为无效");
                    holder.Icon_invalid.setVisibility(View.INVISIBLE);
                } else {
                    holder.IsValid.setText("改为有效");
                    holder.Icon_invalid.setVisibility(View.VISIBLE);
                }
            } else {
                holder.IsValid.setText("未知状态");
                holder.Icon_invalid.setVisibility(View.INVISIBLE);
            }
            // Spaces are stripped from both plate parts before display.
            value = vitem.PrefixName;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.PrefixName.setText(value.replace(" ", ""));
            } else {
                holder.PrefixName.setText("");
                holder.PrefixName.setHint("--");
            }
            value = vitem.PlateNumber;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.PlateNumber.setText(value.replace(" ", ""));
            } else {
                holder.PlateNumber.setText("");
                holder.PlateNumber.setHint("--");
            }
            value = vitem.LastMaintainTime;
            // A value containing "2099-" is treated like a missing one and shows only the hint.
            if (value != null && !"null".equals(value) && !"".equals(value) && !value.contains("2099-")) {
                holder.LastMaintainTime.setText("上次: " + value);
            } else {
                holder.LastMaintainTime.setText("");
                holder.LastMaintainTime.setHint("上次: --");
            }
            value = vitem.NextMaintainTime;
            if (value != null && !"null".equals(value) && !"".equals(value) && !value.contains("2099-")) {
                holder.NextMaintainTime.setText(value);
                // Today is formatted as yyyyMMdd and the due date loses its dashes, so both become
                // eight-digit integers. Their numeric order matches calendar order because year,
                // month and day are fixed-width and run from most to least significant. On or
                // after the due date the text takes carowner_carlist_item_buytime, otherwise
                // cusdomdialog_title_black. The value must be a yyyy-MM-dd date, since any other
                // character left after removing dashes makes parseInt throw.
                final SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
                String today = sDateFormat.format(new Date()).split(" ")[0];
                int itoday = Integer.parseInt(today);
                int ipggservice_time = Integer.parseInt(value.replace("-", ""));
                if (itoday >= ipggservice_time) {
                    holder.NextMaintainTime.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
                } else {
                    holder.NextMaintainTime.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_black));
                }
            } else {
                holder.NextMaintainTime.setText("");
                holder.NextMaintainTime.setHint("--");
            }
            // Sends what = 1 with the row position; it is installed whether or not a due date is
            // shown.
            holder.NextMaintainTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            });
            // Concatenating with "" means a field holding null becomes the text "null", which the
            // check below then treats as missing.
            value = vitem.LastMaintainMileage + "";
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.LastMaintainMileage.setText("上次: " + value + "公里");
            } else {
                holder.LastMaintainMileage.setText("");
                holder.LastMaintainMileage.setHint("上次: --");
            }
            value = vitem.NextMaintainMileage;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.NextMaintainMileage.setText(value + "公里");
            } else {
                holder.NextMaintainMileage.setText("");
                holder.NextMaintainMileage.setHint("--");
            }
            // Sends what = 2 with the row position, whether or not a mileage is shown.
            holder.NextMaintainMileage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 2;
                    mHandler.sendMessage(msg);
                }
            });
            value = vitem.BuyCarTime;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.BuyCarTime.setText(value);
            } else {
                holder.BuyCarTime.setText("");
                holder.BuyCarTime.setHint("--");
            }
            value = vitem.ObdDriveMileage;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.ObdDriveMileage.setText(value + "公里");
            } else {
                holder.ObdDriveMileage.setText("");
                holder.ObdDriveMileage.setHint("--");
            }
            // The remaining mileage is parsed as a double, so decimals are accepted. A value of
            // 200 or less, such as "150", takes carowner_carlist_item_buytime, and a larger one
            // takes cusdomdialog_title_black. A non-numeric value makes parseDouble throw
            // NumberFormatException.
            value = vitem.ObdMileage;
            if (value != null && !"null".equals(value) && !"".equals(value)) {
                holder.ObdMileage.setText(value + "公里");
                if (Double.parseDouble(value) <= 200) {
                    holder.ObdMileage.setTextColor(mContext.getResources().getColor(R.color.carowner_carlist_item_buytime));
                } else
                    holder.ObdMileage.setTextColor(mContext.getResources().getColor(R.color.cusdomdialog_title_black));
            } else {
                holder.ObdMileage.setText("");
                holder.ObdMileage.setHint("--");
            }

            // Runs after the maintenance fields are filled so that it overrides them. Only the
            // exact value "N" resets both maintenance dates and mileages to their hints. Other
            // values that are not "Y" still show the invalid icon but keep their maintenance data.
            if("N".equals(vitem.IsValid)){
                holder.LastMaintainTime.setText("");
                holder.LastMaintainTime.setHint("上次: --");
                holder.NextMaintainTime.setText("");
                holder.NextMaintainTime.setHint("--");
                holder.LastMaintainMileage.setText("");
                holder.LastMaintainMileage.setHint("上次: --");
                holder.NextMaintainMileage.setText("");
                holder.NextMaintainMileage.setHint("--");
            }

            // Sends what = 0 with the row position; the handler alone decides what a tap on the
            // validity button does.
            holder.IsValid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.obj = position;
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            });
        }

        return convertView;
    }

}
