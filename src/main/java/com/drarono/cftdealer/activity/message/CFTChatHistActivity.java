/*
 * Shows a chat's saved messages starting from a given send time, loading more pages as the user
 * scrolls. init reads up to pageSize messages after the SendTime extra from MessageManager into
 * mData, which MessageListAdapter displays. onScroll records whether the list is at its top or
 * bottom. When scrolling stops there, a background thread fetches the page before the first
 * message or after the last one, edits mData, and posts what 1 or 2 to handler. handler then hides
 * the header or footer, resets the adapter data and moves the selection on the main thread.
 */
package com.drarono.cftdealer.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.chat.WXFansActivity;
import com.drarono.cftdealer.adapter.message.MessageListAdapter;
import com.drarono.manager.MessageManager;
import com.drarono.model.IMMessage;
import com.drarono.utils.IntentUtils;
import com.drarono.xlistview.MsgListView;

import java.util.Collections;
import java.util.List;

public class CFTChatHistActivity extends AChatActivity {

	private MsgListView listView;
	private List<IMMessage> mData;
	private Button userInfo;
	private Button titleBack;
	private TextView tvChatTitle;
	private String mNick;
	private Bitmap bp;

	/**
	 * Starts true, so stopping a scroll at the top of a fresh list loads older messages.
	 */
	private boolean isTop = true;
	private boolean isBottom = false;

	private MessageListAdapter adapter = null;
	private Thread mThread = null;
	/**
	 * Page size for the initial load and for every later page.
	 */
	private int pageSize = 10;
	/**
	 * Last fetched page; handler case 1 uses its size to keep the previously first row in view.
	 */
	private List<IMMessage> additems;
	/**
	 * Row to select after a bottom load, set by the loader thread before it posts message 2.
	 */
	private int bottomindex = 0;

	private String sendtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_hist_activity);
		init();
	}

	private void init() {

		sendtime = IntentUtils.getStringExtra(getIntent(), "SendTime");

		titleBack = (Button) findViewById(R.id.title_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back from the title starts MainActivity rather than just finishing.
				Intent tmp = new Intent(CFTChatHistActivity.this, MainActivity.class);
				startActivity(tmp);
			}
		});

		tvChatTitle = (TextView) findViewById(R.id.to_chat_name);
		mNick = mFromPerson.getNick();
		tvChatTitle.setText(mNick);

		userInfo = (Button) findViewById(R.id.user_info);
		userInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The chat partner's user id and openid are passed as dealer_id and wx_userid to
				// WXFansActivity.
				intent.putExtra("dealer_id", mFromPerson.getUser_id());
				intent.putExtra("wx_userid", mFromPerson.getOpenid());
				intent.setClass(CFTChatHistActivity.this, WXFansActivity.class);
				startActivity(intent);
			}
		});

		listView = (MsgListView) findViewById(R.id.chat_list);
		listView.setOnScrollListener(onListViewScrolled);
		listView.setCacheColorHint(0);
		listView.mFooterView.setVisibility(View.GONE);
		mData = MessageManager.getInstance(this).getMessageListByFromtimenodeAfter(mFromPerson.getUser_id(),
						mFromPerson.getOpenid(), sendtime, pageSize);
		adapter = new MessageListAdapter(this, mData, mUser.HeadPic, mFromPerson.getPicUrl(), mFromPerson.getNick(), listView);
		adapter.refreshList(mData);
		listView.setAdapter(adapter);
		listView.setSelection(0);
	}

	private AbsListView.OnScrollListener onListViewScrolled = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

			if (isTop && scrollState == SCROLL_STATE_IDLE) {

				listView.mHeaderView.setVisibility(View.VISIBLE);

				// A new load starts only when no earlier loader thread is still running, so at
				// most one edits mData at a time.
				if (mThread == null || !mThread.isAlive()) {
					mThread = new Thread() {
						@Override
						public void run() {
							if (additems != null) {
								additems.clear();
							}
							// An empty list has no send time to page from, so nothing is loaded
							// and no message is posted.
							if (mData == null || mData.size() == 0)
								return;

							additems = MessageManager.getInstance(CFTChatHistActivity.this)
											.getMessageListByFromtimenodeBefore(mFromPerson.getUser_id(),
											mFromPerson.getOpenid(), mData.get(0).getSendtime(), pageSize);
							if (additems != null && additems.size() > 0) {
								// Sorted by IMMessage's own ordering before it is put in front of
								// mData.
								Collections.sort(additems);
							}
							// Example: 10 rows shown and 10 older fetched gives 20 rows, and
							// handler selects row 10, the old first row.
							mData.addAll(0, additems);
							Message message = new Message();
							message.what = 1;
							// handler is set to null in onDestroy; reading it once into h avoids
							// posting to a destroyed screen.
							Handler h = handler;
							if (h != null) {
								h.sendMessage(message);
							}
						}
					};
					mThread.start();
				}
			}

			if (isBottom && scrollState == SCROLL_STATE_IDLE) {
				listView.mFooterView.setVisibility(View.VISIBLE);
				if (mThread == null || !mThread.isAlive()) {
					mThread = new Thread() {
						@Override
						public void run() {
							if (additems != null) {
								additems.clear();
							}
							if (mData == null || mData.size() == 0)
								return;

							int index = mData.size() - 1;

							additems = MessageManager.getInstance(CFTChatHistActivity.this).getMessageListByFromtimenodeAfter(mFromPerson.getUser_id(),
											mFromPerson.getOpenid(), mData.get(index).getSendtime(), pageSize);
							// The current last row is dropped before the new page is appended.
							// Example: 10 rows become 9, bottomindex becomes 8, and 10 fetched
							// rows make 19.
							mData.remove(mData.size() - 1);
							bottomindex = mData.size() - 1;
							mData.addAll(mData.size(), additems);
							Message message = new Message();
							message.what = 2;
							Handler h = handler;
							if (h != null) {
								h.sendMessage(message);
							}
						}
					};
					mThread.start();
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// When every row fits on screen both tests hold; the second block runs last, so isTop
			// wins.
			if (firstVisibleItem + visibleItemCount == totalItemCount) {
				isBottom = true;
				isTop = false;
			} else {
				isBottom = false;
			}
			if (firstVisibleItem == 0) {
				isTop = true;
				isBottom = false;
			} else {
				isTop = false;
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				listView.mHeaderView.setVisibility(View.GONE);
				isTop = false;
				adapter.setDataSet(mData);
				// Runs after setDataSet so the index refers to the enlarged list.
				listView.setSelection(additems.size());
				break;
			case 2:
				listView.mFooterView.setVisibility(View.GONE);
				isBottom = false;
				listView.setSelection(bottomindex);
				adapter.setDataSet(mData);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bp != null && !bp.isRecycled()) {
			bp.recycle();
			bp = null;
		}
		System.gc();
		if (listView != null) {
			listView = null;
		}
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		if (handler != null) {
			// Pending load results are dropped so handleMessage never touches views cleared below.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		setContentView(R.layout.null_layout);
	}

	/**
	 * Incoming messages and refresh requests are ignored; this screen only shows what paging
	 * loads.
	 */
	@Override
	protected void receiveNewMessage(IMMessage message) {

	}

	@Override
	protected void refreshMessage(List<IMMessage> messages) {

	}

	@Override
	protected void refreshMessage() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also opens MainActivity, and the key is still passed on to the default
			// handling.
			Intent tmp = new Intent(this, MainActivity.class);
			startActivity(tmp);
		}
		return super.onKeyDown(keyCode, event);
	}
}
