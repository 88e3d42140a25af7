/*
 * Shows TuwenList entries as single or multi rows with a one-at-a-time check mark. getItemViewType
 * picks the layout from IsMulti. A single row shows the first item's title and image. A multi row
 * uses the IsRoot item as its header and inflates one cell for each other item. Tapping an entry's
 * layout does four things: it clears the check icons of the visible rows, flips that entry's
 * ischecked while clearing all others, keeps checkIndex in step, and sends message 1 (selected) or
 * 2 (deselected) to the handler from setHandler. When the tap selects, the row's view is also
 * turned into a bitmap and passed to CommonUtils.bitmap2Image under a name built from the entry's
 * PID and TuwenListActivity.DIR. remove keeps checkIndex on the same entry. clear releases the
 * list, context, list view and the handler's pending messages.
 */
package com.drarono.cftdealer.adapter.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.message.TuwenListActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.TuwenItem;
import com.drarono.model.TuwenList;
import com.drarono.utils.BitmapCommon;
import com.drarono.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class TuwenAdapter extends CleanBaseAdapter {
    /**
     * Position of the checked entry, or -1. A tap sets it together with the entry's ischecked
     * flag, and remove shifts it so it follows that entry.
     */
    public int checkIndex = -1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TuwenList> items;
    private ListView mListView;
    /**
     * These package-level fields are scratch space shared by all getView calls. item and tuwenItem
     * are overwritten on each bind, so they hold the row bound most recently.
     */
    TextView tuwenCellTitle;
    ImageView tuwencellIV;
    View view;
    private Handler mActivityHandler;
    TuwenList item = null;
    List<TuwenItem> tuwenItem = new ArrayList<TuwenItem>();

    /**
     * One holder type serves both layouts. The bind code shows or hides the title, header and cell
     * list according to the row type.
     */
    static class ViewHolder {
        ImageView checkIV;
        LinearLayout tuwenLayout;
        TextView tuwenTitle;
        ImageView tuwenIV;
        RelativeLayout mainTitleLayout;
        TextView mainTitleTV;
        LinearLayout tuwenListLayout;
    }

    /**
     * The ListView is kept so that a tap can reach the other visible rows and clear their check
     * icons directly.
     */
    public TuwenAdapter(Context context, List<TuwenList> items,ListView view) {
        mContext = (Context) context;
        mInflater = LayoutInflater.from(context);
        mListView = view;
        this.items = items;
    }

    public void setDataSet(List<TuwenList> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Positions at or past the end are ignored. If checkIndex is 4: removing 2 moves it to 3,
        // removing 4 sets it to -1, and removing 6 leaves it at 4.
        if (position < items.size()) {
            items.remove(position);
            if (position == checkIndex) {
                checkIndex = -1;
            } else if (position < checkIndex) {
                checkIndex--;
            }
            notifyDataSetChanged();
        }
    }

    public void setHandler(Handler handler) {
        mActivityHandler = handler;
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
        item = (TuwenList) items.get(position);
        tuwenItem = item.tuwenItems;
        // getViewTypeCount returns 2, so a recycled convertView always comes from a row of the
        // same type and its holder fits this layout.
        int type = getItemViewType(position);
        ViewHolder holder = null;
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = mInflater.inflate(R.layout.tuwen_dan_layout, null);

                    break;
                case 1:
                    convertView = mInflater.inflate(R.layout.tuwen_duo_layout, null);
                    break;

                default:
                    break;
            }
            holder = new ViewHolder();
            holder.checkIV = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tuwenLayout = (LinearLayout) convertView.findViewById(R.id.ll_tuwen);
            holder.tuwenTitle = (TextView) convertView.findViewById(R.id.tv_tuwen_title);
            holder.tuwenIV = (ImageView) convertView.findViewById(R.id.iv_tuwen);

            holder.mainTitleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_main_title);
            holder.mainTitleTV = (TextView) convertView.findViewById(R.id.tv_main_title);
            holder.tuwenListLayout = (LinearLayout) convertView.findViewById(R.id.ll_tuwen_list);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if(tuwenItem == null || tuwenItem.size()==0){
            // An entry without items is shown as an empty row that cannot be selected.
            holder.tuwenTitle.setText("");
            holder.tuwenIV.setImageResource(R.drawable.award_detail);
            // Each reset is needed because a recycled view may still show an earlier row's title,
            // cells, header or check mark.
            holder.tuwenListLayout.removeAllViews();
            holder.mainTitleLayout.setVisibility(View.GONE);
            holder.checkIV.setImageResource(R.drawable.xuanze1);
            holder.tuwenLayout.setSelected(false);
            holder.tuwenLayout.setOnClickListener(null);
            return convertView;
        }
        if (type == 0) {
            holder.tuwenTitle.setText(tuwenItem.get(0).Title == null ? "" : tuwenItem.get(0).Title);
            // A single row uses only the first item, even if the entry holds more.
            PUResourceList.setImageStatic(mContext, holder.tuwenIV, R.drawable.award_detail, tuwenItem.get(0).ImageUrl, 400, 400, false);
            holder.tuwenTitle.setVisibility(View.VISIBLE);
            holder.tuwenListLayout.setVisibility(View.GONE);
            holder.mainTitleLayout.setVisibility(View.GONE);
        }
        if (type == 1) {
            holder.tuwenTitle.setVisibility(View.GONE);
            holder.tuwenListLayout.setVisibility(View.VISIBLE);
            holder.mainTitleLayout.setVisibility(View.VISIBLE);
            // Cells are rebuilt on every bind. Without removeAllViews, a recycled multi row would
            // add new cells after the old ones.
            holder.tuwenListLayout.removeAllViews();
            for (int i = 0; i < tuwenItem.size(); i++) {
                // Each item with IsRoot 1 overwrites the header image and title, so with several
                // such items the last one wins.
                if (tuwenItem.get(i).IsRoot == 1) {
                    PUResourceList.setImageStatic(mContext, holder.tuwenIV, R.drawable.award_detail, tuwenItem.get(i).ImageUrl, 400, 400, false);
                    holder.mainTitleTV.setText(tuwenItem.get(i).Title == null ? "" : tuwenItem.get(i).Title);
                } else {
                    // The shared fields serve only as temporaries here. Each cell is added to the
                    // layout before the next pass of the loop overwrites them.
                    view = (LinearLayout) mInflater.inflate(R.layout.tuwen_cell, null);
                    tuwenCellTitle = (TextView) view.findViewById(R.id.tv_tuwen_cell_title);
                    tuwencellIV = (ImageView) view.findViewById(R.id.iv_tuwen_cell);
                    tuwenCellTitle.setText(tuwenItem.get(i).Title == null ? "" : tuwenItem.get(i).Title);
                    PUResourceList.setImageStatic(mContext, tuwencellIV, R.drawable.car_default, tuwenItem.get(i).ImageUrl, 70, 70, false);
                    holder.tuwenListLayout.addView(view);
                }
            }
        }

        // The check state comes from the entry's own ischecked flag, not from checkIndex.
        if (item.ischecked) {
            holder.checkIV.setImageResource(R.drawable.xuanze2);
            holder.tuwenLayout.setSelected(true);
        } else {
            holder.checkIV.setImageResource(R.drawable.xuanze1);
            holder.tuwenLayout.setSelected(false);
        }
        final ViewHolder h = holder;
        holder.tuwenLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the rows on screen exist as children. Off-screen rows pick up the cleared
                // state from ischecked when they bind again. Children without an iv_check view are
                // skipped.
                int lens = mListView.getChildCount();
                for (int i = 0; i < lens; i++) {
                    if(mListView.getChildAt(i).findViewById(R.id.iv_check)!=null){
                        ImageView checkview = (ImageView) mListView.getChildAt(i).findViewById(R.id.iv_check);
                        View tuwenView = (View) mListView.getChildAt(i).findViewById(R.id.ll_tuwen);
                        checkview.setImageResource(R.drawable.xuanze1);
                        tuwenView.setSelected(false);
                    }
                }
                // Every entry except the tapped one is cleared, so at most one ischecked stays
                // true. Tapping the entry that is already checked leaves none checked.
                for(int i=0,len=items.size();i<len;i++){
                    if(i!=position){
                        items.get(i).ischecked=false;
                    }else{
                        items.get(i).ischecked = !items.get(i).ischecked;
                        if(items.get(i).ischecked){
                            checkIndex = i;
                            // The handler must have been set through setHandler before the first
                            // tap. Message 1 is sent before the bitmap is made.
                            mActivityHandler.sendEmptyMessage(1);
                            // h.tuwenLayout is the tapped row's own view, captured when it was
                            // bound. It is turned into a bitmap, then passed through setBitmapSize
                            // with 600 and 450.
                            Bitmap bitmap = BitmapCommon.setBitmapSize(
                                    CommonUtils.getViewBitmap(h.tuwenLayout), 600, 450);
                            TuwenListActivity activity = (TuwenListActivity) mContext;
                            CommonUtils.bitmap2Image(bitmap, items.get(checkIndex).PID + TuwenListActivity.DIR);
                        }else{
                            checkIndex=-1;
                            mActivityHandler.sendEmptyMessage(2);
                        }
                    }
                }

                // Only the tapped row is redrawn here. No notifyDataSetChanged is called, which is
                // why the loop above cleared the other visible rows by hand.
                if (items.get(position).ischecked) {
                    h.checkIV.setImageResource(R.drawable.xuanze2);
                    h.tuwenLayout.setSelected(true);
                } else {
                    h.checkIV.setImageResource(R.drawable.xuanze1);
                    h.tuwenLayout.setSelected(false);
                }
            }
        });
        holder.checkIV.setOnClickListener(mChoiceClick);
        return convertView;
    }

    // Selection is handled by the item layout's listener; the check icon does nothing itself.
    private View.OnClickListener mChoiceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which only returns 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int type = 0;
        // A position out of range falls back to type 0. Any nonzero IsMulti, such as 2, gives the
        // multi layout.
        if (position < items.size()) {
            TuwenList vTuwenList = items.get(position);
            if (vTuwenList.IsMulti != 0) {
                type = 1;
            }
        }
        return type;
    }

    @Override
    public void clear() {
        mInflater = null;
        if (items != null) {
            // This empties the list object handed to the constructor or to setDataSet.
            items.clear();
            items = null;
        }
        mContext = null;
        mListView = null;
        checkIndex = -1;
        if (mActivityHandler != null) {
            // A null token removes every pending callback and message on that handler, including
            // ones this adapter did not post.
            mActivityHandler.removeCallbacksAndMessages(null);
            mActivityHandler = null;
        }
    }
}
