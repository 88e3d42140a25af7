/*
 * Shows CardList items as selectable cards, each with a title, a name, a logo and a center area
 * tinted from the item's Rgb string, and reports selection changes to a Handler supplied by the
 * owner. Selection is kept both in each item's ischecked flag and in checkIndex, and after a tap
 * at most one item is checked. A tap clears the marks on the visible rows and updates the flags.
 * It then sends message 1 on select or 2 on deselect, and in chat mode passes a scaled snapshot of
 * the selected card to bitmap2Image. setHandler must be called before the first tap.
 */
package com.drarono.cftdealer.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.CardList;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;

import java.util.List;

@SuppressLint("NewApi")
public class CardAdapter extends CleanBaseAdapter {

    private LayoutInflater mInflater;
    private List<CardList> items;
    private Context mContext;
    private ListView mListView;
    /**
     * Index of the checked item, or -1; only card taps change it, not setDataSet or remove.
     */
    public int checkIndex = -1;// 该标志位，标志的是checkindex的item
    View view;
    /**
     * Overwritten on each getView call; the click listener reads the list by position rather than
     * this field.
     */
    CardList item = null;
    private Handler mActivityHandler;
    private String flag;
    /**
     * The click handler compares flag with SHARE by equals to decide whether a snapshot is taken.
     */
    public static String SHARE = "share";
    public static String CHAT = "chat";

    @Override
    public void clear() {
        mInflater = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        mContext = null;
        mListView = null;
        checkIndex = -1;
        if (mActivityHandler != null) {
            // Drops all messages still queued on the handler so none are delivered after clear.
            mActivityHandler.removeCallbacksAndMessages(null);
            mActivityHandler = null;
        }

    }

    /**
     * Starts in chat mode, where selecting a card also takes its snapshot.
     */
    public CardAdapter(Context context, List<CardList> data, ListView listview) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listview;
        items = data;
        flag = CHAT;

    }

    /**
     * Always sets share mode, where selecting a card sends the handler message but takes no
     * snapshot.
     */
    public CardAdapter(Context context, List<CardList> data, ListView listview, String falg) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listview;
        items = data;
        flag = SHARE;
    }

    public void setDataSet(List<CardList> data) {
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

    public void setHandler(Handler mHandler) {
        mActivityHandler = mHandler;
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

            convertView = mInflater.inflate(R.layout.card_chat_layout, null);

            holder = new ViewHolder();
            holder.checkIV = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_card);
            holder.cardCenterLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_center);
            holder.cardTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.logoIV = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.delarNameTV = (TextView) convertView.findViewById(R.id.tv_delar_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.cardTitle.setText(item.Title == null ? "" : item.Title);
        holder.delarNameTV.setText(item.WXName == null ? "" : item.WXName);

        GradientDrawable myGrad = (GradientDrawable) holder.cardCenterLayout.getBackground();
        // Color.parseColor throws IllegalArgumentException when Rgb is not a color string it
        // recognises, such as "#RRGGBB".
        myGrad.setColor(Color.parseColor(item.Rgb));// 设置背景颜色

        PUResourceList.setImageStatic(mContext, holder.logoIV, R.drawable.drarono, item.LogoUrl, 120,
                120, false);
        final ViewHolder clickHolder = holder;
        // Visual state is reapplied from ischecked on every bind because convertView may still
        // carry another item's selection.
        if (item.ischecked) {
            holder.checkIV.setImageResource(R.drawable.xuanze2);
            holder.cardLayout.setSelected(true);
        } else {
            holder.checkIV.setImageResource(R.drawable.xuanze1);
            holder.cardLayout.setSelected(false);
        }
        holder.cardLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap;
                // Only rows currently attached to the ListView are reset here; off-screen rows
                // take their state from ischecked when next bound.
                int lens = mListView.getChildCount();
                for (int i = 0; i < lens; i++) {// 使其他条目不被选中
                    if (mListView.getChildAt(i).findViewById(R.id.iv_check) != null) {
                        ImageView checkview = (ImageView) mListView.getChildAt(i).findViewById(
                                R.id.iv_check);
                        View cardView = mListView.getChildAt(i).findViewById(R.id.ll_card);
                        checkview.setImageResource(R.drawable.xuanze1);
                        cardView.setSelected(false);
                    }
                }
                // Every other item is unchecked and the tapped one is toggled, so tapping an
                // already checked card leaves nothing checked.
                for (int i = 0, len = items.size(); i < len; i++) {
                    if (i != position) {
                        items.get(i).ischecked = false;
                    } else {
                        items.get(i).ischecked = !items.get(i).ischecked;
                        if (items.get(i).ischecked) {
                            checkIndex = i;
                            // Throws NullPointerException if setHandler was never called.
                            mActivityHandler.sendEmptyMessage(1);// 传递一个标志给activity
                            // A null flag is treated as chat mode.
                            if (flag == null || !flag.equals(SHARE)) {
                                // Captures the card layout as a bitmap and scales it to 600 by
                                // 320.
                                bitmap = BitmapCommon.setBitmapSize(
                                        CommonUtils.getViewBitmap(clickHolder.cardLayout), 600, 320);
                                // The name argument is the item's CardID followed by "tuwen", e.g.
                                // CardID 42 gives "42tuwen".
                                CommonUtils.bitmap2Image(bitmap,
                                        items.get(checkIndex).CardID + "tuwen");
                            }
                        } else {
                            checkIndex = -1;
                            mActivityHandler.sendEmptyMessage(2);
                        }
                    }
                }
                // Re-marks the tapped row, since the first loop cleared the check mark on every
                // visible row, this one included.
                if (items.get(position).ischecked) {
                    clickHolder.checkIV.setImageResource(R.drawable.xuanze2);
                    clickHolder.cardLayout.setSelected(true);
                } else {
                    clickHolder.checkIV.setImageResource(R.drawable.xuanze1);
                    clickHolder.cardLayout.setSelected(false);
                }
            }
        });

        holder.checkIV.setOnClickListener(mChoiceClick);
        return convertView;
    }

    private View.OnClickListener mChoiceClick = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {

        }
    };

    static class ViewHolder {
        ImageView checkIV;
        LinearLayout cardLayout;
        LinearLayout cardCenterLayout;
        TextView cardTitle;
        TextView delarNameTV;
        ImageView logoIV;
    }
}
