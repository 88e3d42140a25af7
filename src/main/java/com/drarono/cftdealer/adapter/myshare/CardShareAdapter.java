/*
 * Shows CardList entries as cards inflated from card_share_layout. Each card has a title, a name
 * taken from WXName, a logo and a center panel tinted with the card's Rgb color. The list passed
 * to the constructor is held by reference; setDataSet replaces it and remove trims it, each
 * calling notifyDataSetChanged. Row views are cached in a ViewHolder stored as the view tag. clear
 * releases the list, context and ListView and resets checkIndex to -1.
 */
package com.drarono.cftdealer.adapter.myshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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

import java.util.List;

@SuppressLint("NewApi")
public class CardShareAdapter extends CleanBaseAdapter {
    public static String CHAT = "chat";
    public static String SHARE = "share";
    View view;
    private LayoutInflater mInflater = null;
    private Context        mContext  = null;

    private List<CardList> items     = null;
    private ListView       mListView = null;

    public int             checkIndex = -1;

    /**
     * Each getView call overwrites this shared field, so it refers to whichever card was bound
     * last.
     */
    CardList               item      = null;

    public CardShareAdapter(Context context, List<CardList> mDate, ListView listViewMy) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = listViewMy;
        items = mDate;
    }

	@Override
	public void clear() {
		mInflater = null;
		// Clearing here empties the same list object the caller passed in.
		if (items != null) {
			items.clear();
			items = null;
		}
		mContext = null;
		mListView = null;
		checkIndex = -1;
	}

    public void setDataSet(List<CardList> data) {
        items = data;
        notifyDataSetChanged();
    }

     /**
      * Only the upper bound is checked, so a negative index reaches List.remove.
      */
     public void remove(int index) {
     if (index < items.size()) {
     items.remove(index);
     notifyDataSetChanged();
     }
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

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        item = items.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.card_share_layout, null);
            holder = new ViewHolder();
            holder.cardLayout = (LinearLayout) convertView.findViewById(R.id.ll_card);
            holder.cardCenterLayout = (LinearLayout) convertView.findViewById(R.id.ll_card_center);
            holder.cardTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.logoIV = (ImageView) convertView.findViewById(R.id.iv_logo);
            holder.delarNameTV = (TextView) convertView.findViewById(R.id.tv_delar_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null title and name become empty strings so setText never shows "null".
        holder.cardTitle.setText(item.Title == null ? "" : item.Title);
        holder.delarNameTV.setText(item.WXName == null ? "" : item.WXName);
        // The center panel's background must be a GradientDrawable, or this cast throws
        // ClassCastException. setColor then changes that drawable in place.
        GradientDrawable myGrad = (GradientDrawable) holder.cardCenterLayout.getBackground();
        // Rgb must be a string that Color.parseColor accepts, such as "#FF8800". A null value or
        // an unknown color name throws.
        myGrad.setColor(Color.parseColor(item.Rgb));// 背景颜色
        // The logo is requested at a raw 120 by 120, not converted from dp the way the other
        // adapters do it. R.drawable.drarono is the placeholder.
        PUResourceList.setImageStatic(mContext, holder.logoIV, R.drawable.drarono, item.LogoUrl, 120, 120, false);
        return convertView;
    }

    private android.view.View.OnClickListener mChoiceClick = new View.OnClickListener() {

                                                               @Override
                                                               public void onClick(View v) {

                                                               }
                                                           };

    static class ViewHolder {
        LinearLayout cardLayout;
        LinearLayout cardCenterLayout;
        TextView     cardTitle;
        ImageView    logoIV;
        TextView     delarNameTV;
    }
}
