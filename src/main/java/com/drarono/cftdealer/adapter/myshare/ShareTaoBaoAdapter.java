/*
 * Binds a list of maintenance package records into rows that show a checkbox, names, original and
 * discounted price and a description, and lets the user tick at most one row at a time. The ticked
 * row is kept as a position in check_index, which every row's click handler shares. A tap toggles
 * that position, tells the optional check listener, and rebinds all rows so only the ticked row's
 * checkbox stays checked. getCheckedindex hands the ticked record back to the caller, and a
 * separate tap target on each row opens a detail screen for that row's PackageID.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.engine.data.BaoYangTaoBaoInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.myshare.ShareTaoBaoDetailActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class ShareTaoBaoAdapter extends CleanBaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<BaoYangTaoBaoInfo> mData;
    /**
     * Optional; when it is null, a selection change shows only in the list and no one is notified.
     */
    private ShareCarmodelsAdapter.ICheckStatus checkLisener;

    /**
     * Position of the ticked row, or -1 when none is ticked; it is a list index, so after the data
     * changes it refers to whatever record now sits there.
     */
    private int check_index = -1;

    public ShareTaoBaoAdapter(Context context, List<BaoYangTaoBaoInfo> list) {
        super();
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = list;
    }

    public void setCheckStatusLisener(ShareCarmodelsAdapter.ICheckStatus checkLisener) {
        this.checkLisener = checkLisener;
    }

    /**
     * Returns null instead of throwing when nothing is ticked or check_index no longer falls
     * inside the list, e.g. index 5 after the list shrank to 3 items.
     */
    public BaoYangTaoBaoInfo getCheckedindex() {
        return (check_index >= 0 && check_index < mData.size()) ? mData.get(check_index) : null;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BaoYangTaoBaoInfo info = mData.get(position);
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.share_taobao_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_root = convertView.findViewById(R.id.ll_root);
            viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            viewHolder.tb_name = (TextView) convertView.findViewById(R.id.tb_name);
            viewHolder.tb_subname = (TextView) convertView.findViewById(R.id.tb_subname);
            viewHolder.tb_desc = (TextView) convertView.findViewById(R.id.tb_desc);
            viewHolder.price = (TextView) convertView.findViewById(R.id.price);
            viewHolder.discount = (TextView) convertView.findViewById(R.id.discount);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listener is set on every bind, not only on inflate, because a recycled view now
        // shows a different position and must toggle that one.
        viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ticked row unticks it (2 becomes -1) and tapping any other row moves
                // the tick there (2 becomes 4), so at most one row is ticked.
                if (check_index == position) {
                    check_index = -1;
                } else {
                    check_index = position;
                }
                // Reports this row's new state: true after it became ticked, false after it was
                // unticked.
                if (checkLisener != null) {
                    if (check_index == position) {
                        checkLisener.onCheck(true);
                    } else {
                        checkLisener.onCheck(false);
                    }
                }
                // Rebinding every visible row is what clears the checkbox of the previously ticked
                // row.
                notifyDataSetChanged();
            }
        });
        // The checkbox is written on every bind because a recycled view may still carry the
        // checked state of the row it showed before.
        if (check_index == position) {
            viewHolder.checkbox.setChecked(true);
        } else {
            viewHolder.checkbox.setChecked(false);
        }
        // Each bind creates a listener holding this row's record and its own Intent, so the detail
        // screen receives the PackageID of the row shown now.
        viewHolder.desc.setOnClickListener(new View.OnClickListener() {
            BaoYangTaoBaoInfo item;
            private Intent intent = new Intent();
            {
                item = info;
            }
            @Override
            public void onClick(View v) {
                intent.setClass(context, ShareTaoBaoDetailActivity.class);
                intent.putExtra("taobao_id", item.PackageID);
                context.startActivity(intent);
            }
        });
        Utils.setText(viewHolder.tb_name, info.PackageName, "--");
        Utils.setText(viewHolder.tb_subname, info.PackageItems, "--");
        // The int casts drop any fractional part, so a price of 199.9 is shown as 199.
        Utils.setText(viewHolder.price, "原价￥" + (int) info.Price, "--");
        Utils.setText(viewHolder.discount, "￥" + (int) info.FavPrice, "--");
        Utils.setText(viewHolder.tb_desc, info.MaintainName + "\n" + info.MaintainItems, "--");

        return convertView;
    }

    private class ViewHolder {
        public CheckBox checkbox;
        public TextView tb_name;
        public TextView tb_subname;
        public TextView tb_desc;
        public TextView price;
        public TextView discount;
        public TextView desc;
        public View ll_root;
    }

    @Override
    public void clear() {
        mInflater = null;
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        context = null;
        checkLisener = null;
    }
}
