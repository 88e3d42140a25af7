/*
 * Binds MessageRecord items to rows that show a title built from the user name and nickname, the
 * last message time and an avatar. The list starts empty. setDataSet swaps in the caller's list,
 * and the two remove methods shrink it; each of these refreshes the ListView through
 * notifyDataSetChanged. getView reuses rows through a ViewHolder tag and loads remote avatars with
 * the FinalBitmap taken from BaseActivity.getInstance().
 */
package com.drarono.cftdealer.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 消息记录Listview的adapter
 * 
 */
public class MessageRecordListAdapter extends BaseAdapter {

	String nickname;
	String username;
	private Context mContext;
	private List<MessageRecord> mData;
	private LayoutInflater mInflater;
	private ListView mListView;

	public FinalBitmap bitmapManager;

	public MessageRecordListAdapter(Context context, ListView mListView) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mListView = mListView;
		mData = new ArrayList<MessageRecord>();

		// Loading and failure images both default to the default face, so it shows while an avatar
		// downloads and when the download fails.
		bitmapManager = BaseActivity.getInstance().getBitmapManager();

		bitmapManager.configLoadfailImage(R.drawable.user_default_face);
		bitmapManager.configLoadingImage(R.drawable.user_default_face);
	}

	public void setDataSet(List<MessageRecord> mData) {
		this.mData = mData;
		notifyDataSetChanged();
	}

	public void remove(int index) {
		// Indexes at or past the end are ignored, so this does nothing on an empty list.
		if (index < mData.size()) {
			mData.remove(index);
			notifyDataSetChanged();
		}
	}

	public void remove(MessageRecord weiXinInfo) {
		// Matching uses MessageRecord.equals, and only the first equal item is removed.
		if (mData.contains(weiXinInfo)) {
			mData.remove(weiXinInfo);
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

		final MessageRecord item = mData.get(position);
		ViewHolder holder = null;
		// A fresh row stores its ViewHolder as its tag, so recycled rows skip findViewById.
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

		username = item.UserName == null ? "" : item.UserName;
		nickname = item.NickName == null ? "" : item.NickName;
		// Null names become empty strings. The title goes through Html.fromHtml, so markup in a
		// name is rendered rather than shown as text.
		String sname = username + "与" + nickname + "的消息记录";

		holder.chatTV.setText(Html.fromHtml(sname));

		String sendtime = "";
		if (item.LsatMsgTime == null) {
			sendtime = "";
		} else {
			sendtime = item.LsatMsgTime;
		}

		holder.timeTV.setText(sendtime);
		// Only URLs starting with "http", which includes https, are fetched. Otherwise the default
		// face is set directly, which also replaces an avatar left in a recycled row.
		if (item.UserImgUrl != null && item.UserImgUrl.startsWith("http")) {
			bitmapManager.display(holder.headIV, item.UserImgUrl, R.drawable.user_default_face, R.drawable.user_default_face, null);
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
}
