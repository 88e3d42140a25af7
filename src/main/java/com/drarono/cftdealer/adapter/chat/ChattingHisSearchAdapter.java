/*
 * Lists chat-history search hits, each row showing one IMMessage's send time and HTML-rendered
 * content beside an avatar and nickname that are the same for every row. Both are given at
 * construction, and the avatar is copied at each bind from whatever drawable the passed
 * CircleImageView shows at that moment. The message list is shared with the caller, so remove
 * edits it directly and clear empties it.
 */
package com.drarono.cftdealer.adapter.chat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.IMMessage;
import com.drarono.model.Person;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.circleImageView.CircleImageView;

import java.util.List;

/**
 * 聊天搜索结果adapter
 * 
 */
public class ChattingHisSearchAdapter extends CleanBaseAdapter {
	private CircleImageView mHeadIC;
	private String mNickname;
	private LayoutInflater mInflater;
	private List<IMMessage> mData;

	@Override
	public void clear() {
		// Also drops the avatar source; getView reads mHeadIC on every bind, so binding has to end
		// before clear runs.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mHeadIC = null;
	}

	public ChattingHisSearchAdapter(Context context, List<IMMessage> data,
			CircleImageView headIC, String nickname) {
		mInflater = LayoutInflater.from(context);
		mData = data;
		mHeadIC = headIC;
		mNickname = nickname;
	}

	/**
	 * Positions at or past the end are ignored; a valid one is removed from the shared list and
	 * the list view is told to redraw.
	 */
	public void remove(int position) {
		if (position < mData.size()) {
			mData.remove(position);
			notifyDataSetChanged();
		}
	}

	public void remove(Person item) {
		if (mData.contains(item)) {
			mData.remove(item);
			notifyDataSetChanged();
		}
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
		IMMessage item = mData.get(position);
		ViewHolder holder = null;

		// Recycled rows carry their ViewHolder in the tag, so only new rows pay for inflation and
		// the four findViewById lookups.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.chatting_his_search_result_list_item, null);
			holder = new ViewHolder();

			holder.nickTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_name);
			holder.msgTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_msg);
			holder.timeTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_time);
			
			holder.headIV = (CircleImageView) convertView.findViewById(R.id.chatting_his_search_result_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The drawable is read fresh on each bind, so a change to mHeadIC's image reaches only
		// rows bound after it.
		holder.headIV.setImageDrawable(mHeadIC.getDrawable());
		holder.nickTV.setText(mNickname);
		holder.timeTV.setText(TimeUtil.chatDayTime(item.sendtime));
		// msgcontent is parsed as HTML, so its tags are rendered and entities like &amp; are
		// decoded rather than shown as typed.
		holder.msgTV.setText(Html.fromHtml(item.msgcontent));

		return convertView;
	}

	private class ViewHolder {
		public TextView nickTV;
		public TextView msgTV;
		public TextView timeTV;
		public CircleImageView headIV;
	}

}
