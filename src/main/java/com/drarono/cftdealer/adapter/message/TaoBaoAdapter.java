/*
 * Shows a list of BaoYangTaoBaoInfo packages as rows with a single-choice check box and lets a
 * caller read the chosen package. getView fills each row and sets two click handlers. Tapping the
 * row root toggles the shared check_index, tells the optional ICheckStatus listener whether that
 * row is now chosen, and redraws every row so that at most one box shows checked. Tapping the desc
 * view opens TaoBaoDetailActivity for that row's PackageID. getCheckedindex returns the chosen
 * item or null, and clear drops the list, context and listener.
 */
package com.drarono.cftdealer.adapter.message;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.engine.data.BaoYangTaoBaoInfo;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.message.TaoBaoDetailActivity;
import com.drarono.cftdealer.activity.message.TaoBaoListActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.fragment.ShareCarmodelsAdapter;
import com.drarono.utils.Utils;

import java.util.List;

public class TaoBaoAdapter extends CleanBaseAdapter
{

    private LayoutInflater          mInflater;

    private Context                 context;

    /**
     * Optional. On every row tap it gets true when the tap selected that row and false when it
     * deselected it.
     */
    private ShareCarmodelsAdapter.ICheckStatus checkLisener;

    /**
     * Kept by reference, not copied, so this is the caller's own list. clear empties it.
     */
    private List<BaoYangTaoBaoInfo> mData   = null;

    public TaoBaoAdapter(Context context, List<BaoYangTaoBaoInfo> item_list)
    {

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = item_list;

    }

    public void setCheckStatusLisener(ShareCarmodelsAdapter.ICheckStatus lisener)
    {
        checkLisener = lisener;
    }

    @Override
    public int getCount()
    {
        return mData.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Position of the one selected row, or -1 when none is selected. All rows share it, which is
     * how a tap on one row unchecks another after the redraw.
     */
    private int check_index = -1;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        final BaoYangTaoBaoInfo data = mData.get(position);
        ViewHolder holder;
        if (convertView == null)
        {
            // The holder caches these lookups so that recycled rows skip findViewById on later
            // binds.
            convertView = mInflater.inflate(R.layout.share_taobao_list_item, null);
            holder = new ViewHolder();
            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.tb_name = (TextView) convertView.findViewById(R.id.tb_name);
            holder.tb_subname = (TextView) convertView.findViewById(R.id.tb_subname);
            holder.tb_desc = (TextView) convertView.findViewById(R.id.tb_desc);

            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // A new listener is made on every bind because it captures this call's position. A
        // recycled row must not act for the position it showed before.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Toggle rule: if check_index is 3 and row 3 is tapped, it becomes -1. If row 5 is
                // tapped instead, the selection moves to 5.
                if (check_index == position)
                {
                    check_index = -1;
                }
                else
                {
                    check_index = position;
                }

                if (checkLisener != null)
                {
                    if (check_index == position)
                    {
                        checkLisener.onCheck(true);
                    }
                    else
                    {
                        checkLisener.onCheck(false);
                    }
                }

                // Redraws all visible rows so the row that was checked before binds again with
                // setChecked(false).
                notifyDataSetChanged();
            }
        });

        // Both branches set the state because a recycled view keeps the check state of the row it
        // last showed.
        if (check_index == position)
        {
            holder.checkbox.setChecked(true);
        }
        else
        {
            holder.checkbox.setChecked(false);
        }

        holder.desc.setOnClickListener(new View.OnClickListener() {

            // The row's item is captured at bind time, so the detail screen opens for the package
            // this row shows.
            BaoYangTaoBaoInfo m      = data;

            Intent            intent = new Intent();

            @Override
            public void onClick(View v)
            {
                // The cast below only works when the adapter was built with a TaoBaoListActivity
                // as its context. Request code 1 sends the result back to that activity.
                intent.setClass(context, TaoBaoDetailActivity.class);
                intent.putExtra("taobao_id", m.PackageID);
                ((TaoBaoListActivity) context).startActivityForResult(intent, 1);
            }
        });

        Utils.setText(holder.tb_name, data.PackageName, "--");
        Utils.setText(holder.tb_subname, data.PackageItems, "--");
        // The int cast drops any fractional part, so a price of 199.9 shows as 199.
        Utils.setText(holder.price, "原价￥" + (int) (data.Price), "--");
        Utils.setText(holder.discount, "￥" + (int) (data.FavPrice), "--");
        // Maintenance name and items share one TextView, on two lines.
        Utils.setText(holder.tb_desc, data.MaintainName + "\n" + data.MaintainItems, "--");

        return convertView;
    }

    @Override
    public void clear()
    {
        mInflater = null;
        if (mData != null)
        {
            mData.clear();
            mData = null;
        }
        context = null;
        checkLisener = null;

    }

    public BaoYangTaoBaoInfo getCheckedindex()
    {
        // The range check gives null for -1, and also for a stale index, such as 5 after the list
        // shrank to 3 items.
        if (check_index >= 0 && check_index < mData.size())
        {
            return mData.get(check_index);
        }
        else
        {
            return null;
        }
    }

    private class ViewHolder
    {
        public View     ll_root;

        public TextView desc;

        public TextView tb_name;

        public TextView tb_subname;

        public TextView tb_desc;

        public TextView price;

        public TextView discount;

        public CheckBox checkbox;
    }

}
