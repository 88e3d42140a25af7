/*
 * Shows RoleInfo entries as a single-choice list of role names with check icons, and reports every
 * tap to a Handler supplied by the owner. Selection lives in each item's ischecked flag and in
 * checkIndex. A tap resets the visible check icons, toggles the tapped item and unchecks the rest,
 * then redraws the tapped row's icon. The message's what field carries the new checkIndex, so
 * setHandler must be called before the first tap. clear() releases the list and views and removes
 * queued handler messages.
 */
package com.drarono.cftdealer.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.RoleInfo;

import java.util.List;

@SuppressLint("NewApi")
public class RoleListAdapter extends CleanBaseAdapter {

    private LayoutInflater mInflater;
    private List<RoleInfo> items;
    private Context mContext;
    private ListView mListView;
    /**
     * Index of the checked role, or -1; only taps change it, not setDataSet or remove.
     */
    public int checkIndex = -1;// 该标志位，标志的是checkindex的item
    View view;
    RoleInfo item = null;
    private Handler mHandler;

    @Override
    public void clear() {
        mInflater = null;
        if(items != null){
            items.clear();
            items = null;
        }
        mContext = null;
        mListView = null;
        checkIndex = -1;
        if(mHandler != null) {
            // Removes any messages still queued so none arrive after the adapter is cleared.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public RoleListAdapter(Context context, List<RoleInfo> data, ListView listview) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listview;
        items = data;

    }

    public void setDataSet(List<RoleInfo> data) {
        items = data;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or beyond the end of the list are ignored.
        if (position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        item = items.get(position);
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.role_cell_layout, null);

            holder = new ViewHolder();
            holder.roleLayout = (LinearLayout) convertView.findViewById(R.id.ll_role_layout);
            holder.checkIV = (ImageView) convertView.findViewById(R.id.iv_role_check);
            holder.roleName = (TextView) convertView.findViewById(R.id.tv_role_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.roleName.setText(item.RoleName == null ? "" : item.RoleName);

        final ViewHolder clickHolder = holder;
        // The icon is reapplied on every bind because a recycled row may still show another item's
        // check.
        if (item.ischecked) {
            holder.checkIV.setImageResource(R.drawable.role_check_in);
        } else {
            holder.checkIV.setImageResource(R.drawable.role_check_out);
        }

        holder.roleLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only rows attached to the ListView are reset; the others take their icon from
                // ischecked when they are rebound.
                int lens = mListView.getChildCount();
                for (int i = 0; i < lens; i++) {// 使其他条目不被选中
                    if (mListView.getChildAt(i).findViewById(R.id.iv_role_check) != null) {
                        ImageView checkview = (ImageView) mListView.getChildAt(i).findViewById(
                                R.id.iv_role_check);
                        checkview.setImageResource(R.drawable.role_check_out);
                    }
                }
                // Unchecks every other item and toggles the tapped one, so tapping a checked role
                // leaves none checked.
                for (int i = 0, len = items.size(); i < len; i++) {
                    if (i != position) {
                        items.get(i).ischecked = false;
                    } else {
                        items.get(i).ischecked = !items.get(i).ischecked;
                        if (items.get(i).ischecked) {
                            checkIndex = i;

                        } else {
                            checkIndex = -1;
                        }
                        // Sent once per tap: tapping unchecked row 2 sends what 2, and tapping it
                        // again sends what -1.
                        mHandler.sendEmptyMessage(checkIndex);// 传递一个标志给activity
                    }
                }
                // Restores the tapped row's icon after the first loop cleared every visible icon.
                if (items.get(position).ischecked) {
                    clickHolder.checkIV.setImageResource(R.drawable.role_check_in);

                } else {
                    clickHolder.checkIV.setImageResource(R.drawable.role_check_out);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView checkIV;
        LinearLayout roleLayout;
        TextView roleName;
    }
}
