/*
 * Binds a list of Person search results to list rows, reusing rows through a ViewHolder kept in
 * each row's tag. getView fills the name, last message, time and avatar from one Person. clear()
 * drops the inflater, the context and the list, after which the adapter cannot supply rows.
 */
package com.drarono.cftdealer.adapter.chat;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.engine.data.PUResourceList;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.model.Person;
import com.drarono.utils.TimeUtil;
import com.drarono.utils.Utils;

import java.util.List;

/**
 * 聊天联系人搜索结果：头像、昵称（昵称里搜到的字带 font 标记，按 HTML 显示）、
 * 最后一条文字消息和时间
 */
public class ChattingConSearchAdapter extends CleanBaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Person> mData;

	public ChattingConSearchAdapter(Context context, List<Person> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	@Override
	public void clear() {
		// Empties the caller's list as well, since it is held by reference.
		mInflater = null;
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		mContext = null;
	}

	@Override
	public int getCount() {
		// Needs mData, so it works only before clear().
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Person item = mData.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with a null root, so the row's own root layout params are dropped and the
			// list supplies default ones.
			convertView = mInflater.inflate(R.layout.chatting_his_search_result_list_item, null);
			holder = new ViewHolder();
			holder.nickTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_name);
			holder.msgTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_msg);
			holder.timeTV = (TextView) convertView.findViewById(R.id.chatting_his_search_result_list_item_time);
			holder.headIV = (ImageView) convertView.findViewById(R.id.chatting_his_search_result_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null nickname becomes empty text. Html.fromHtml renders the font tags that mark the
		// matched characters.
		holder.nickTV.setText(Html.fromHtml(item.getNick() == null ? "" : item.getNick()));
		// Only a text message ("T") has a body worth showing under the name.
		if ("T".equals(item.getMsgType()) && item.getMsgContent() != null) {
			holder.msgTV.setText(item.getMsgContent());
		} else {
			holder.msgTV.setText("");
		}
		holder.timeTV.setText(item.getSendTime() == null ? "" : TimeUtil.chatDayTime(item.getSendTime()));
		// Only addresses starting with "http" are loaded, at 80dp square. Anything else, including
		// null, shows the default face, which also resets the image of a reused row.
		if (item.getPicUrl() != null && item.getPicUrl().startsWith("http")) {
			PUResourceList.setImageStatic(mContext, holder.headIV, R.drawable.custom_default_face,
					item.getPicUrl(), Utils.dp2px(mContext, 80), Utils.dp2px(mContext, 80), false);
		} else {
			holder.headIV.setImageResource(R.drawable.custom_default_face);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView nickTV;
		public TextView msgTV;
		public TextView timeTV;
		public ImageView headIV;
	}
}
