/*
 * Binds a list of BaoYangTaoCanInfo records to rows that show a name, two price fields, a
 * description and a checkbox, and lets at most one row be checked. The checked row is held only as
 * a position in check_index, not on the records. Tapping a row toggles that position, tells the
 * optional ICheckStatus listener and redraws every row. Callers read the choice back through
 * getCheckedindex. clear() drops the data, inflater and listener, after which rows can no longer
 * be bound.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.BaoYangTaoCanInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class BaoYangTaoCanListAdapter extends CleanBaseAdapter {
    /**
     * Position of the checked row, or -1 when nothing is checked; this class does not adjust it if
     * the list contents change.
     */
    private int check_index = -1;
    private List<BaoYangTaoCanInfo> mData;

    private LayoutInflater mInflater;
    private ShareCarmodelsAdapter.ICheckStatus checkLisener;

    public BaoYangTaoCanListAdapter(Context context,
            List<BaoYangTaoCanInfo> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        check_index = -1;
        checkLisener = null;
    }

    public void setCheckStatusLisener(ShareCarmodelsAdapter.ICheckStatus checkLisener) {
        this.checkLisener = checkLisener;
    }

    public BaoYangTaoCanInfo getCheckedindex() {
        // Returns null for -1 or for any index outside the current list, e.g. index 5 on a 3-item
        // list.
        return (check_index >= 0 && check_index < mData.size()) ? mData.get(check_index) : null;
    }

    /**
     * Only stores the index; the checkboxes show it after the next notifyDataSetChanged.
     */
    public void setCheckedindex(int index) {
        check_index = index;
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
        final BaoYangTaoCanInfo data = mData.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.share_taocan_list_item, null);
            holder = new ViewHolder();
            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.icon_tejia = (ImageView) convertView.findViewById(R.id.icon_tejia);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tc_name = (TextView) convertView.findViewById(R.id.tc_name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.desc = (TextView) convertView.findViewById(R.id.tc_desc);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind because a recycled row can sit at a different
        // position; it captures this call's position.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the checked row unchecks it, setting -1, and the listener gets false;
                // tapping any other row moves the check there, and the listener gets true.
                if (check_index == position) {
                    check_index = -1;
                } else {
                    check_index = position;
                }
                if (checkLisener != null) {
                    if (check_index == position) {
                        checkLisener.onCheck(true);
                    } else {
                        checkLisener.onCheck(false);
                    }
                }
                // Redraws all rows so the checkbox of the previously checked row is cleared as
                // well.
                notifyDataSetChanged();
            }
        });
        // Set on every bind, since a recycled row may still show another row's checkbox state.
        if (check_index == position) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        // The icon shows only when IsBargain is exactly 1; any other value hides it.
        if (data.IsBargain == 1) {
            holder.icon_tejia.setVisibility(View.VISIBLE);
        } else {
            holder.icon_tejia.setVisibility(View.GONE);
        }
        Utils.setText(holder.tc_name, data.GoodsName, "--");
        Utils.setText(holder.price, "原价￥" + data.TotalFee, "--");
        Utils.setText(holder.discount, "￥" + data.TotalFavFee, "--");
        Utils.setText(holder.desc, data.MaintainItems, "--");

        return convertView;
    }

    private class ViewHolder {
        public View ll_root;
        public TextView tc_name;
        public TextView price;
        public TextView endtime;
        public TextView discount;
        public TextView desc;
        public CheckBox checkbox;
        public ImageView icon_tejia;
    }

}
