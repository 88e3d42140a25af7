/*
 * Lists car series as tappable rows, and a tap opens ShareTaocanCarTypeListActivity for the tapped
 * series. Each bind hides the row's checkbox area, shows the arrow image and fills in the name and
 * cover image. It also attaches a click listener that passes the series' SerialID as an extra.
 * clear() empties and releases the list given to the constructor, along with the inflater and
 * context.
 */
package com.drarono.cftdealer.adapter.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshare.ShareTaocanCarTypeListActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Serial;
import com.drarono.utils.Utils;

import java.util.List;

/**
 * 车型列表
 */
public class ShareTaocanCarmodelsAdapter extends CleanBaseAdapter {
    private Context context;
    private List<Serial> mData;
    private LayoutInflater mInflater;
    /**
     * -1 means no row is selected, which getCheckedindex maps to null.
     */
    private int check_index = -1;

    public ShareTaocanCarmodelsAdapter(Context context, List<Serial> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public Serial getCheckedindex() {

        // Yields null for a negative or out-of-range index, otherwise the series at that index.
        return check_index < 0 || check_index >= mData.size() ? null : mData.get(check_index);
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

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Serial data = mData.get(position);
        ViewHolder holder;

        // Inflates the same row layout as the checkbox list and caches its child views in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carmodel_list_item, null);
            holder = new ViewHolder();

            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.rl_checkbox = convertView.findViewById(R.id.rl_checkbox);
            holder.nvim_down_jiangtou = (ImageView) convertView.findViewById(R.id.nvim_down_jiangtou);

            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            holder.caricon = (ImageView) convertView.findViewById(R.id.carmodel_iv);
            holder.carname = (TextView) convertView.findViewById(R.id.carmodel_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, not only at inflation, so each cell, new or recycled, hides the
        // checkbox area and shows the arrow.
        holder.rl_checkbox.setVisibility(View.GONE);
        holder.nvim_down_jiangtou.setVisibility(View.VISIBLE);

        // A new listener on each bind replaces the one left from the cell's previous position.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            // Keeps the series this cell was bound to, so a tap opens the row the cell currently
            // shows.
            Serial tmp = data;

            public void onClick(View v) {

                // The series id, stored under the activity's SERIAL_ID key, is the only data
                // handed to the next screen.
                Intent intent = new Intent(context, ShareTaocanCarTypeListActivity.class);
                intent.putExtra(ShareTaocanCarTypeListActivity.SERIAL_ID, tmp.SerialID);
                context.startActivity(intent);
            }
        });

        Utils.setText(holder.carname, data.SerialName, "--");

        PUResourceList.setImageStatic(context, holder.caricon, R.drawable.default_car_icon, data.CoverImg, Utils.dp2px(context, 60), Utils.dp2px(context, 40), false);

        return convertView;
    }

    private class ViewHolder {
        public ImageView caricon;
        public TextView carname;
        public CheckBox checkbox;
        public View rl_checkbox;
        public View ll_root;
        public ImageView nvim_down_jiangtou;
    }

    @Override
    public void clear() {
        // After this the list is null, so getCount and getView must not be called again.
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        context = null;

    }

}
