/*
 * Works like the message record list adapter, but inflates msgrecord_search_cell, whose rows show
 * only the name title and an avatar. setDataSet replaces the data and remove trims it, each
 * followed by notifyDataSetChanged. Recycled rows keep their views in a ViewHolder stored in the
 * view tag. clear empties and releases the list, so the adapter cannot be used afterwards.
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

public class MessageRecordSearchAdapter extends CleanBaseAdapter {
    String nickname;
    String username;
    private LayoutInflater   mInflater = null;
    private Context          mContext;
    private List<MessageRecord> mData;
    private ListView         mListView;

    public MessageRecordSearchAdapter(Context context, ListView lv) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListView = lv;
        mData = new ArrayList<MessageRecord>();
    }

    /**
     * The list is held by reference, so remove and clear also change the caller's list.
     */
    public void setDataSet(List<MessageRecord> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * A negative index is not guarded here; only indexes at or past size are skipped.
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
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        MessageRecord item = mData.get(position);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.msgrecord_search_cell, null);
            holder = new ViewHolder();
            holder.chatTV = (TextView) convertView.findViewById(R.id.tv_chatname);
            holder.headIV = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Null names become empty strings. The title is parsed as HTML, so markup inside a name
        // changes how it is shown.
        username = item.UserName == null ? "" : item.UserName;
        nickname = item.NickName == null ? "" : item.NickName;

        holder.chatTV.setText(Html.fromHtml(username+"与"+nickname+"的消息记录"));

        String sendtime = "";
        sendtime = item.LsatMsgTime == null ? "" : item.LsatMsgTime;

        // Unlike the list adapter, there is no "http" check here. UserImgUrl, which may be null,
        // always goes to PUResourceList with the default face and an 80 dp square size.
        PUResourceList.setImageStatic(mContext, holder.headIV, R.drawable.user_default_face, item.UserImgUrl,
                Utils.dp2px(mContext, 80), Utils.dp2px(mContext, 80), false);
        return convertView;
    }

    static class ViewHolder {
        TextView chatTV;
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
