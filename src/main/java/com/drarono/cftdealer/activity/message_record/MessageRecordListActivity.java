/*
 * Shows a paged list of chat message records for the logged-in dealer, loading page 1 on creation,
 * reloading page 1 on pull-down and requesting the next page on pull-up. Every request goes
 * through the shared BUMessageRecord object with mOnGetMsgRecordBack as its callback. The callback
 * replaces mDatas on page 1 or appends to it on later pages, then hands mDatas to the adapter. The
 * refresh listener uses mLoadDate to refuse a new pull while one is pending. Tapping a row opens
 * the detail screen, and the filter label opens the search screen.
 */
package com.drarono.cftdealer.activity.message_record;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUMessageRecord;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message_record.MessageRecordListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *Class Description
 *消息列表聊天记录
 */
public class MessageRecordListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Static, so every instance shares it; initData resets it to 1. The callback reads it to
	 * decide between replacing and appending.
	 */
	public static int pageindex = 1;
	public static int pagesize = 20;
	private PullToRefreshListView mPullListView;
	private List<MessageRecord> mDatas;
	private ListView mMessageListView;
	private BUMessageRecord mMessageRecord;
	private MessageRecordListAdapter mAdapter;
	/**
	 * Set when a pull starts a request and cleared in the callback or when no pages remain; while
	 * true, further pulls only end the refresh animation.
	 */
	private boolean mLoadDate = false;
	private int mDealerid;
	/**
	 * 筛选
	 */
	private TextView mEditor;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_record_list_activity);
		mMessageRecord = BUMessageRecord.getMessageRecord();
		initData();
		initView();
		hideEmptyView();//隐藏空页面
		showLoading();
	}
	
	@Override
	protected void onDestroy() {
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	
	private void initData(){
		initBaseData();
		initProgress();
		mDatas = new ArrayList<MessageRecord>();
		mDealerid = mUser.mDealerID;
		pageindex = 1;
		// The callback uses mPullListView and mAdapter, which initView assigns right after this
		// call, so the response must arrive after initView has run.
		mMessageRecord.getMessageRecord("getMsgRecord", this, mDealerid, pageindex, pagesize, mOnGetMsgRecordBack);
	}
	
	private void initView(){
		mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		// pull down and pull up both enabled
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		
		mMessageListView = mPullListView.getRefreshableView();
		mMessageListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mMessageListView.setDividerHeight(1);
		mMessageListView.setOnItemClickListener(this);
		mAdapter = new MessageRecordListAdapter(this, mMessageListView);
		mMessageListView.setAdapter(mAdapter);
		
		
		mEditor = (TextView) findViewById(R.id.carowner_search_editer);
		mEditor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageRecordListActivity.this, MessageRecordSearchActivity.class);
				// Sends mDealerUserID as a string, while the list requests use mDealerID.
				intent.putExtra("dealer_id", mUser.mDealerUserID+"");
				startActivity(intent);
			}
		});
	}
	private void hideEmptyView(){
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	public TransportNetwork.OnBackDealUiListener mOnGetMsgRecordBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;
			// A MessageCode of 0 is treated as success; any other code shows MessageName in a
			// dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				mPullListView.onRefreshComplete();
				// Page 1 replaces the whole list, and later pages append only non-empty results.
				// For example, with 20 rows shown, a page 2 of 20 rows gives 40 rows.
				if (pageindex == 1) {
					mDatas.clear();
					mDatas.addAll(mMessageRecord.messageRecordList);
				}else{
					if (mMessageRecord.messageRecordList != null && mMessageRecord.messageRecordList.size() > 0) {
						mDatas.addAll(mDatas.size(), mMessageRecord.messageRecordList);
					}
				}
				if (mDatas != null) {
					mAdapter.setDataSet(mDatas);
					mAdapter.notifyDataSetChanged();
				}
			}else {
				mPullListView.onRefreshComplete();
				// Undoes the increment made in onPullUpToRefresh, so the next pull retries the
				// same page. For example, a failed page 3 leaves pageindex at 2.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(MessageRecordListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	}; 
	
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener =  new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// More pages exist while the rows already requested are fewer than DataCount. With
				// pageindex 2, pagesize 20 and DataCount 45, 40 < 45, so page 3 is fetched. With
				// DataCount 40 a toast reports that everything is loaded.
				if ((pageindex * pagesize) < mMessageRecord.DataCount) {
					pageindex ++;
					new RefreshListTask().execute("");
				} else {
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(MessageRecordListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}			
		}
	};
	
	/**
	 * The task's return value is unused; the records reach the screen only through
	 * mOnGetMsgRecordBack.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String>
	{
		@Override
		protected String doInBackground(String... params) {
			try {
				showLoading();
				mMessageRecord.getMessageRecord("getMsgRecord", MessageRecordListActivity.this, mDealerid, pageindex, pagesize, mOnGetMsgRecordBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,MessageRecordDetailActivity.class);
		// The click position is one ahead of the mDatas index, so position 1 maps to mDatas index
		// 0.
		intent.putExtra("openid", mDatas.get(position-1).OpenID);
		intent.putExtra("nickname", mDatas.get(position-1).NickName);
		intent.putExtra("username", mDatas.get(position-1).UserName);
		intent.putExtra("dealer_user_id", mDatas.get(position-1).DealerUserID);
		startActivity(intent);
		
	}

}
