/*
 * Lists car series with a checkbox on each row and keeps at most one row selected, tracked as an
 * index into the data list. Tapping a row's root toggles the selection and reports the new state
 * to an optional ICheckStatus listener. It then calls notifyDataSetChanged so every visible row
 * redraws its checkbox from check_index. getCheckedindex turns the index back into the selected
 * item, and clear() releases the list, context and listener.
 */
package com.drarono.cftdealer.adapter.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.engine.data.Share_car_serial;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.utils.Utils;

import java.util.List;

/**
 * 车型列表
 */
public class ShareCarmodelsAdapter extends CleanBaseAdapter {
    private Context context;
    private List<Share_car_serial> mData;
    private LayoutInflater mInflater;
    private ICheckStatus checkLisener;
    /**
     * Index of the selected row, or -1 when no row is selected.
     */
    private int check_index = -1;

    public ShareCarmodelsAdapter(Context context, List<Share_car_serial> data) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    public Share_car_serial getCheckedindex() {

        // Returns null when nothing is selected or the index is past the end, for example when
        // index 4 is selected and the list has shrunk to 3 items.
        return check_index < 0 || check_index >= mData.size() ? null : mData.get(check_index);
    }

    public void setCheckStatusLisener(ICheckStatus checkLisener) {
        this.checkLisener = checkLisener;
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
        final Share_car_serial data = mData.get(position);
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.carmodel_list_item, null);
            holder = new ViewHolder();

            holder.ll_root = convertView.findViewById(R.id.ll_root);
            holder.rl_checkbox = convertView.findViewById(R.id.rl_checkbox);

            holder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);

            holder.caricon = (ImageView) convertView.findViewById(R.id.carmodel_iv);
            holder.carname = (TextView) convertView.findViewById(R.id.carmodel_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The listener is attached on every bind because a recycled cell may now show a different
        // position; the tap acts on the final position captured here.
        holder.ll_root.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Tapping the selected row deselects it, and tapping any other row moves the
                // selection: from index 2, a tap on 5 gives 5, and another tap on 5 gives -1.
                if (check_index == position) {
                    check_index = -1;
                } else {
                    check_index = position;
                }

                if (checkLisener != null) {
                    // Reports true when this tap left the row selected and false when it cleared
                    // the selection.
                    if (check_index == position) {
                        checkLisener.onCheck(true);
                    } else {
                        checkLisener.onCheck(false);
                    }
                }

                // Rebinds all visible rows so the previously checked row shows as unchecked.
                notifyDataSetChanged();

            }
        });
        // The checkbox state is written on every bind, so a recycled cell never keeps a check from
        // its earlier position.
        if (check_index == position) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }

        Utils.setText(holder.carname, data.SerialName, "--");

        PUResourceList.setImageStatic(context, holder.caricon, R.drawable.default_car_icon, data.CoverImg, Utils.dp2px(context, 60), Utils.dp2px(context, 40), true);

        return convertView;
    }

    private class ViewHolder {
        public ImageView caricon;
        public TextView carname;
        public CheckBox checkbox;
        public View rl_checkbox;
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

    /**
     * Callback telling the host, after each tap, whether a row is now selected.
     */
    public interface ICheckStatus {
        public void onCheck(boolean isChechek);
    }

}
