/*
 * Binds MessageRecord entries to rows inflated from msgrecord_list_cell. Each row shows a title
 * built from the record's UserName and NickName, the last message time and an avatar. setDataSet
 * replaces the list and remove trims it, and both call notifyDataSetChanged so the ListView
 * rebinds. Rows are recycled through a ViewHolder kept in the view tag, so getView sets every
 * field on each call. After clear drops the list, no other method may be called.
 */
package com.drarono.cftdealer.adapter.message_record;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.MessageRecord;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MessageRecordListAdapter extends CleanBaseAdapter {
    /**
     * Each getView call overwrites these, so they hold only the names of the row bound most
     * recently.
     */
    String nickname;
    String username;
    private LayoutInflater   mInflater = null;
    private Context          mContext;
    private List<MessageRecord> mData;
    private ListView         mListView;

    public MessageRecordListAdapter(Context context, ListView lv) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = lv;
        mData = new ArrayList<MessageRecord>();
    }

    /**
     * The caller's list is kept by reference, not copied, so later remove and clear calls change
     * the caller's list too.
     */
    public void setDataSet(List<MessageRecord> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * idx must be non-negative, because only the upper bound is checked; an index at or past size
     * is ignored.
     */
    public void remove(int idx) {
        if (idx < mData.size()) {
            mData.remove(idx);
            notifyDataSetChanged();
        }
    }

    public void remove(MessageRecord ro) {
        if (mData.contains(ro)) {
            mData.remove(ro);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int pos) {
        return mData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are just positions, so they shift when a row is removed.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageRecord item = mData.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msgrecord_list_cell, null);
            holder = new ViewHolder();
            holder.chatTV = (TextView) convertView.findViewById(R.id.tv_chatname);
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_chattime);
            holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null names become empty strings so the title never shows "null". The joined text goes
        // through Html.fromHtml, so markup in a name is rendered rather than shown literally.
        username = item.UserName == null ? "" : item.UserName;
        nickname = item.NickName == null ? "" : item.NickName;

        holder.chatTV.setText(Html.fromHtml(username+"与"+nickname+"的消息记录"));

        String sendtime = "";
        sendtime = item.LsatMsgTime == null ? "" : item.LsatMsgTime;
        holder.timeTV.setText(sendtime);
        // Only values starting with "http" go to PUResourceList, which loads them at 80 dp square
        // with the default face as placeholder. Anything else, including null, shows the default
        // face directly.
        if (item.UserImgUrl != null && item.UserImgUrl.startsWith("http")) {
            PUResourceList.setImageStatic(mContext, holder.headIV, R.drawable.user_default_face, item.UserImgUrl,
                    Utils.dp2px(mContext, 80), Utils.dp2px(mContext, 80), false);
        } else {
            holder.headIV.setImageResource(R.drawable.user_default_face);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView chatTV;
        TextView timeTV;
        ImageView headIV;

    }

	@Override
	public void clear() {
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
		mListView = null;
	}
}
