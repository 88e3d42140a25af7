/*
 * Shows the dealer's chat contact list, read from the local person store for the dealer user id
 * and refreshed from the network. On create, a background task requests messages above the store's
 * largest message id. On success its callback broadcasts "cft.updatemessage", and the receiver
 * registered here saves that id in preferences and reloads the list. A pull in either direction
 * runs RefreshListTask, which requests messages, then asks for the talk state of every status-0
 * person. Persons reported "N" are updated in the store before the list is reloaded. Tapping a row
 * clears its unread count if needed and opens the chat screen.
 */
package com.drarono.cftdealer.activity.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUChatList;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.chat.ChatConSearchActivity;
import com.drarono.cftdealer.adapter.message.PersonAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.manager.PersonManager;
import com.drarono.model.Person;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.List;

public class CFTChatListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullListView;
	private ListView mNoticeListView;
	private PersonAdapter mAdapter;
	/**
	 * Rows bound to the adapter; every reload replaces this list with a fresh read from mPersonDB,
	 * and onItemClick indexes into it.
	 */
	private List<Person> mPersonDatas;
	private TextView mTitle;
	private TextView mEditor;
	private String TitleName;
	private CftApplication mApplication;
	// 消息相关数据
	protected BUChatList mChatList;
	// 记录消息是否已读
	private Integer mIsRead;
	// 记录消息人的openid
	private String mOpenid;
	// 记录消息人的昵称
	private String mNick;
	// 记录消息人的图片地址
	private String mPicurl;
	//记录消息人的id
	private String mUserid;
	private PersonManager mPersonDB;
	private TextView mEmpty;
	// 初始化消息请求回调
	public TransportNetwork.OnBackDealUiListener mOnDataBackInitPerson1 = new TransportNetwork.OnBackDealUiListener() {

		// Callback of the startup fetch from DownloadImageTask; on success it does not reload
		// itself but broadcasts cft.updatemessage so the receiver below stores the max id and
		// reloads.
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// 发送关闭窗口进度窗口消息
			cancelLoading();

			// A code of 0 means success; any other code shows the server's MessageName in a
			// dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				Intent intent1 = new Intent("cft.updatemessage");
				intent1.putExtra("message_update", "message_update");
				sendBroadcast(intent1);
			} else {

				BaseFun.showPositiveDialog(CFTChatListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	/**
	 * Registered in onCreate for both cft.updatemessage and cft.newmessage, but only
	 * cft.updatemessage is acted on.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cft.updatemessage".equals(action)) {
				//更新偏好设置中的maxmsgid数据
				SharedPreferences pref = getSharedPreferences(pubContans.PREF_NAME, 0);
				// The max id is read from the store when the broadcast arrives and saved under
				// "maxmsgid_" plus the user id, e.g. maxmsgid_42 for dealer user 42.
				int reqMaxID = getMaxMsgID(mUserid);
				SharedPreferences.Editor mEditor = pref.edit();
				mEditor.putInt("maxmsgid_" + mUserid, reqMaxID);
				mEditor.commit();
				initPersonData();
				AppLog.d("cxd " + MainActivity.viewindex, "=CL===读取数据库==更新页面=======" + reqMaxID);
			}
		}
	};

	// 获取马甲是否在聊天回调
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
		// mChatList.mChatListStates holds the states for the openids sent by RefreshListTask; each
		// "N" entry marks that wxuserid through updateStatus, then the whole list is re-read so
		// the adapter shows the new statuses.
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			int len = mChatList.mChatListStates.size();
			WXFansChat personList = new WXFansChat();
			for (int i = 0; i < len; i++) {
				personList = mChatList.mChatListStates.get(i);
				if (personList.talkstate.equals("N")) {
					mPersonDB.updateStatus(personList.wxuserid, mUserid);
				}
			}
			mPersonDatas = mPersonDB.getNewPersonList(mUserid);
			mAdapter.setDataSet(mPersonDatas);
		}
	};
	/**
	 * Callback of the refresh message request: reloads rows from the store, closes the loading
	 * dialog and ends the pull animation.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackInitPerson = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			initPersonData();
			cancelLoading();
			mPullListView.onRefreshComplete();
		}

	};
	// 下拉/上拉刷新
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		// Pull down and pull up do the same full refresh; there is no paging here.
		@Override
		public void onPullDownToRefresh() {
			AppLog.d("cxd", "onPullDownToRefresh down");
			hideEmptyView();
			showLoading();
			new RefreshListTask().execute("");
		}

		@Override
		public void onPullUpToRefresh() {
			AppLog.d("cxd", "onPullUpToRefresh"); 
			hideEmptyView();
			showLoading();
			new RefreshListTask().execute("");
		}

	};

	/**
	 * Fetches only the first batch of chat messages, with the store's max message id as the
	 * request parameter; the result goes to mOnDataBackInitPerson1.
	 */
	private class DownloadImageTask extends AsyncTask<String, String, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			//获取最大的msgid,作为请求参数
			int reqMaxID = getMaxMsgID(mUserid);
			mChatList.getChatMessages("mperson_init", CFTChatListActivity.this, mUser.mDealerUserID + "", reqMaxID, 0, mOnDataBackInitPerson1, 1);
			return null;
		}
	}

	/**
	 * The receiver is registered before the first request so the callback's broadcast is caught,
	 * and initData precedes initView because the adapter is built from mPersonDatas.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.d("cxd chat list", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_list_activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cft.updatemessage");
		filter.addAction("cft.newmessage");
		Utils.registerInnerReceiver(this, receiver, filter);
		this.TitleName = "客户消息";
		// Falls back to the same default title when the intent has no TitleName extra.
		TitleName = IntentUtils.getStringExtra(getIntent(), "TitleName", "客户消息");
		initData();
		initView();

		new DownloadImageTask().execute("");
		
		// The empty view stays hidden and the loading dialog stays up until a callback cancels it.
		hideEmptyView();
		showLoading();
	}

	private void initData() {
		initBaseData();
		initProgress();
		// The dealer user id as a string is the key for every person store query in this class.
		mUserid = String.valueOf(mUser.mDealerUserID);
		mChatList = new BUChatList(this);
		mApplication = CftApplication.getInstance();
		mPersonDB = PersonManager.getInstance(this);
		mPersonDatas = mPersonDB.getNewPersonList(mUserid);
	}

	@Override
	protected void onResume() {
		// Reloads from the store on every return, so unread counts cleared in onItemClick show up
		// after coming back from the chat screen.
		initPersonData();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; the remaining lines drop references and swap in
		// an empty layout.
		unregisterReceiver(receiver);
		mChatList = null;
		mPersonDB = null;
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mNoticeListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mTitle = null;
		mEditor = null;
		setContentView(R.layout.null_layout);
	}

	/**
	 * Resets mUserid to the dealer id, since onItemClick may have overwritten it with a clicked
	 * person's id.
	 */
	private void initPersonData() {
		mUserid = String.valueOf(mUser.mDealerUserID);
		mPersonDatas = mPersonDB.getNewPersonList(mUserid);
		// Only hides the empty view when rows exist; when the list is empty its visibility is left
		// unchanged.
		if (mPersonDatas.size() > 0) {
			hideEmptyView();
		}
		mAdapter.setDataSet(mPersonDatas);
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mNoticeListView = mPullListView.getRefreshableView();
		mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mNoticeListView.setDividerHeight(1);
		mNoticeListView.setOnItemClickListener(this);
		// The adapter starts with the list loaded in initData; later reloads hand it new lists
		// through setDataSet.
		mAdapter = new PersonAdapter(this, mPersonDatas, mNoticeListView);
		mNoticeListView.setAdapter(mAdapter);
		mEditor = (TextView) findViewById(R.id.carowner_search_editer);
		mEditor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CFTChatListActivity.this, ChatConSearchActivity.class);
				// The search screen receives the dealer user id as a string extra.
				intent.putExtra("dealer_id", mUser.mDealerUserID + "");
				startActivity(intent);
			}
		});

	}

	// 点击返回键
	public void goBack(View v) {
		// Broadcasts cft.newmessage with "message_cancel" before finishing; this class's own
		// receiver does not act on that action.
		Intent intent1 = new Intent("cft.newmessage");
		intent1.putExtra("message_notice", "message_cancel");
		sendBroadcast(intent1);
		finish();
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	/**
	 * Runs two requests in sequence off the UI thread; any exception is printed and dropped.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				//获取最大的msgid,作为请求参数
				int reqMaxID = getMaxMsgID(mUserid);
				mChatList.getChatMessages("sendmsg", CFTChatListActivity.this, mUserid, reqMaxID, 0, mOnDataBackInitPerson);
				//初始化数据,然后判断是不是在聊天
				List<Person> persons = mPersonDB.getNewPersonList(mUserid);
				// Joins openids of status-0 persons with commas, e.g. persons a, b, c with
				// statuses 0, 1, 0 give "a,c"; the string stays empty when none match.
				String OpenidList = "";// 用来拼接openid的字符串
				Person p = new Person();
				for (int i = 0; i < persons.size(); i++) {
					p = persons.get(i);
					if (p.getStatus() == 0) {
						if (OpenidList.equals("")) {
							OpenidList = p.getOpenid();
						} else {
							OpenidList += "," + p.getOpenid();
						}
					}
				}
				// The talk state reply is handled by mOnDataBackGetTalkState.
				mChatList.getChatTalkState("talkstate", CFTChatListActivity.this, mUserid, OpenidList, mOnDataBackGetTalkState);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	// 列表的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表首项为刷新头部,位置需减一
		Person chatPerson = mPersonDatas.get(position - 1);
		// The list position counts the refresh header, so position 1 is index 0.
		mOpenid = chatPerson.getOpenid();
		// mUserid now holds the clicked person's user id until initPersonData resets it to the
		// dealer id.
		mUserid = chatPerson.getUser_id();
		mIsRead = chatPerson.getIsRead();
		// An isRead of 0 clears the new-message count before the chat opens; onResume then shows
		// the cleared row.
		if (mIsRead == 0) {
			mPersonDB.clearNewCount(mOpenid, mUserid);
		}
		Intent toChatIntent = new Intent(this, CFTChatActivity.class);
		toChatIntent.putExtra("person", chatPerson);
		startActivity(toChatIntent);
	}
	
	/**
	 * Largest message id stored for this user; both fetches send it, and the receiver writes it to
	 * preferences.
	 */
	protected Integer getMaxMsgID(String userid) {
		return mPersonDB.getMaxId(userid);
	}

}
