/*
 * Shows the message history for one conversation, taken from the starting intent, and loads older
 * messages in pages on each pull-down. minmsgid works as a backward cursor: each reply from
 * BUMessageRecord is prepended to mDatas, and the first item's MsgID becomes the bound for the
 * next request. After every reply, picture and voice messages are collected from the whole list
 * and handed to background download runnables. When a download reports success, they signal
 * loadHandler, which refreshes the list on the thread that created it.
 */
package com.drarono.cftdealer.activity.message_record;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.BUMessageRecord;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message_record.MessageRecordDetailAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.MessageDetail;
import com.drarono.utils.CommonUtils;
import com.drarono.utils.IntentUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MessageRecordDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	private ListView mMessageListView;
	private boolean mLoadDate = false;
	private TextView tvChatTitle;
	private BUMessageRecord mMessageRecord;
	private String openid;
	private String username;
	private String nickname;

	private MessageRecordDetailAdapter mAdapter;
	private List<MessageDetail> mDatas;
	private List<MessageDetail> mPicDatas;
	private List<MessageDetail> mVoiceDatas;

	private int mDealerid;
	private long dealer_user_id;
	public static int pageindex = 1;
	public static int pagesize = 20;
	/**
	 * Long.MAX_VALUE puts no upper bound on the first request. After each successful reply it
	 * holds the MsgID of the first item in mDatas.
	 */
	private long minmsgid = Long.MAX_VALUE;

	private Button titleBack;
	
	/**
	 * Created in onCreate, so its messages are handled on the UI thread. onDestroy nulls it, and
	 * the download runnables check for that before sending.
	 */
	protected MyHandler loadHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_record_activity);
		loadHandler = new MyHandler();
		Intent intent = getIntent();
		openid = IntentUtils.getStringExtra(intent, "openid");
		username = IntentUtils.getStringExtra(intent, "username");
		nickname = IntentUtils.getStringExtra(intent, "nickname");
		// The extras are read before initData because its first request needs openid and
		// dealer_user_id.
		dealer_user_id = IntentUtils.getLongExtra(intent, "dealer_user_id");
		mMessageRecord = BUMessageRecord.getMessageRecord();
		initData();
		initView();
		hideEmptyView();
		showLoading();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (loadHandler != null) {
			loadHandler.removeCallbacksAndMessages(null);
			loadHandler = null;
		}
		this.setContentView(R.layout.null_layout);
	}

	/**
	 * 初始化消息
	 */
	private void initData() {
		initBaseData();
		initProgress();
		mDatas = new ArrayList<MessageDetail>();
		mPicDatas = new ArrayList<MessageDetail>();
		mVoiceDatas = new ArrayList<MessageDetail>();
		mDealerid = mUser.mDealerID;
		mMessageRecord.getMessageDetail("getMsgDetail", this,mDealerid, dealer_user_id, openid, minmsgid, pagesize,mOnGetMsgRecordBack);
	}
    private void initView(){
    	titleBack = (Button)findViewById(R.id.title_back);
    	titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
        tvChatTitle =(TextView)findViewById(R.id.to_chat_name);
        tvChatTitle.setText(username+"与"+nickname+"的消息记录");
		mPullListView = (PullToRefreshListView) findViewById(R.id.record_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
   	    mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mMessageListView = mPullListView.getRefreshableView();
		mMessageListView.setOnItemClickListener(this);
		mAdapter = new MessageRecordDetailAdapter(this,mMessageListView);
		mMessageListView.setAdapter(mAdapter);

    }
	/**
	 * 消息下拉刷新监听
	 */
	public PullToRefreshBase.OnRefreshListener mListRefreshListener1 = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// 获取聊天记录
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}

		}
	};
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// 获取聊天记录
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			// Pull-up only closes the indicator. Older history is fetched solely by pulling down.
			mPullListView.onRefreshComplete();
		}
	};

	/**
	 * 下拉后获取数据
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				showLoading();
				mMessageRecord.getMessageDetail("getMsgDetail", MessageRecordDetailActivity.this,mDealerid, dealer_user_id, openid, minmsgid, pagesize,mOnGetMsgRecordBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/**
	 * 历史聊天记录数据返回
	 */
	public TransportNetwork.OnBackDealUiListener mOnGetMsgRecordBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mAdapter.setUserData(mMessageRecord.UserImgUrl,mMessageRecord.CusImgUrl,nickname);
				mPullListView.onRefreshComplete();
				if (mMessageRecord.messageDetailList != null
						&& mMessageRecord.messageDetailList.size() > 0) {
					// Older batches are inserted at index 0, so the list stays in display order
					// with the newest rows at the bottom.
					mDatas.addAll(0, mMessageRecord.messageDetailList);
				}
				if (mDatas != null && mDatas.size() > 0) {
					mAdapter.setDataSet(mDatas);
					minmsgid = mDatas.get(0).MsgID;
					mAdapter.notifyDataSetChanged();
					// Selecting the new batch's size keeps the view on the row that was on top
					// before the insert. Example: after 20 older rows are prepended, position 20
					// is the previous first row.
					mMessageListView
							.setSelection(mMessageRecord.messageDetailList
									.size());
				}

				// Both lists are rebuilt from all of mDatas on every reply, so messages from
				// earlier pages are passed to the downloaders again. Each runnable gets its own
				// copy, so clearing these lists on a later reply does not change a list a running
				// thread is iterating.
				mPicDatas.clear();
				mVoiceDatas.clear();
				for (int i = 0; i < mDatas.size(); i++) {
					MessageDetail m = mDatas.get(i);
					if (m.MsgType != null && "P".equals(m.MsgType)) {
						mPicDatas.add(m);
					}
					if (m.MsgType != null && "S".equals(m.MsgType)) {
						mVoiceDatas.add(m);
					}
				}
				if (mPicDatas.size() > 0) {
					DownloadPicThread pt = new DownloadPicThread(new ArrayList<MessageDetail>(mPicDatas));
					new Thread(pt).start();
				}
				if (mVoiceDatas.size() > 0) {
					DownloadVoiceThread pt = new DownloadVoiceThread(new ArrayList<MessageDetail>(mVoiceDatas));
					new Thread(pt).start();
				}

			} else {
				mPullListView.onRefreshComplete();
				BaseFun.showPositiveDialog(MessageRecordDetailActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * 下载图片文件
	 */
	class DownloadPicThread implements Runnable {
		List<MessageDetail> picList;
		boolean isneedreflash = false;

		public DownloadPicThread(List<MessageDetail> mPicList) {
			this.picList = mPicList;
		}

		@Override
		public void run() {
			try {
				for (int i = 0; i < picList.size(); i++) {
					MessageDetail picMsg = picList.get(i);
					// The flag becomes true if any item's download returns true. An exception ends
					// the loop, but the refresh can still be sent if an earlier item succeeded.
					boolean reflash = CommonUtils.downloadFile(picMsg.Msg, "P");
					if (reflash) {
						isneedreflash = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// loadHandler is read into a local once, so onDestroy nulling the field between the
			// check and the send cannot cause a null dereference.
			MyHandler h = loadHandler;
			if (isneedreflash && h != null) {
				h.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 下载语音文件
	 */
	class DownloadVoiceThread implements Runnable {
		List<MessageDetail> voiceList;
		boolean isneedreflash = false;

		public DownloadVoiceThread(List<MessageDetail> mVoiceList) {
			this.voiceList = mVoiceList;
		}

		@Override
		public void run() {
			try {
				for (int i = 0; i < voiceList.size(); i++) {
					MessageDetail voiceMsg = voiceList.get(i);
					String voiceUrl = voiceMsg.Msg;
					// The file name comes from the URL's hash code, with the minus sign replaced.
					// Example: a hash of -123 gives "_123.amr". A file that already has content is
					// not downloaded again.
					String newpath = (voiceUrl.hashCode() + "").replaceAll("-","_");
					String pathName = "/sdcard/MyVoiceForder/Record/"+ newpath + ".amr";
					File vfile = new File(pathName);
					// File.length() is 0 both for a missing file and an empty one, so the download
					// is tried once when the file has no content.
					if (vfile.length() == 0) {
						boolean reflash = CommonUtils.downloadFile(voiceUrl, "S");
						if (reflash) {
							isneedreflash = true;
						}
					}
					if (vfile.length() > 0) {
						long l = CommonUtils.getAmrDuration(vfile);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			MyHandler h = loadHandler;
			if (isneedreflash && h != null) {
				h.sendEmptyMessage(0);
			}
		}
	}
	
	
	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	/**
	 * Every message, whatever its what value, triggers a refresh. The Looper constructor allows a
	 * handler bound to a thread other than the creating one.
	 */
	class MyHandler extends Handler{
        public MyHandler(){
        }
        
        public MyHandler(Looper L){
            super(L);
        }
        /**
         * 接收子线程发来的消息，回复到屏幕视图上。
         */
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            // The guard skips the refresh once onDestroy has nulled the adapter, or while there
            // are no rows.
            if (mDatas != null && mDatas.size() > 0 && mAdapter!=null) {
				mAdapter.notifyDataSetChanged();
			}
        }
    }	
}
