/*
 * Loads the dealer's picture-text items page by page through BUTuwen, shows them in a
 * pull-to-refresh list, and lets the user pick one to preview or send back to the calling screen.
 * Every request, whether from initData or from RefreshListTask, reports to
 * mOnDataBackGetTuwenList, which merges mTuwen.Tuwenlist into mTuwenDatas according to the static
 * pageindex. mLoadDate keeps a second pull from starting while a request is still pending. The
 * adapter reports selection changes to mHandler, which records checkindex, and the preview and
 * send listeners act only on that index.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUTuwen;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message.TuwenAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.TuwenList;

import java.util.ArrayList;

public class TuwenListActivity extends BaseActivity{
	private Button mButtonBack;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	private BUTuwen mTuwen;
	private TuwenAdapter mAdapter;

	private ArrayList<TuwenList> mTuwenDatas;
	/**
	 * True from the start of a pull-triggered load until its callback runs, or until the pull-up
	 * handler finds there are no more pages. While it is true, further pulls only close the
	 * refresh indicator.
	 */
	private boolean mLoadDate = false;
	/**
	 * Position in mTuwenDatas of the item the adapter reports as selected, or -1 when nothing is
	 * selected. The preview and send buttons do nothing at -1.
	 */
	private int checkindex = -1;
	
	private LinearLayout			buttonLayout,previewLayout,sendLayout;
	private TextView previewTV,sendTV;
	private int firstitemid;
	public static String DIR = "tuwen";
	/**
	 * A static 1-based page number that every instance shares. initData resets it to 1 so a new
	 * screen never continues an earlier screen's paging.
	 */
	public static int pageindex = 1;
	public static int pagesize = 20;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.tuwen_list_activity);
		initData();
		initView();
		hideEmptyView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mListView = null;

		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		// The handler's pending messages are removed before it is nulled. A message delivered
		// after destroy would otherwise touch released views.
		this.setContentView(R.layout.null_layout);
	}
	private void initData() {
		mTuwen = BUTuwen.getTuwenList();
		mTuwenDatas = new ArrayList<TuwenList>();
		initProgress();
		initBaseData();
		//拉取数据
		showLoading();
		pageindex = 1;
		// The first page is requested directly here. Its reply arrives through the same listener
		// as later pages, and because pageindex is 1 the list is replaced.
		mTuwen.getChatNewsMsgList("getTuwenList", this, mUser.mDealerID, pageindex, pagesize,mOnDataBackGetTuwenList);
	}
	
	
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		buttonLayout = (LinearLayout)findViewById(R.id.ll_button);
		previewLayout = (LinearLayout)findViewById(R.id.layout_preview);		
		previewLayout.setOnClickListener(mPreviewClick);
		previewTV =  (TextView)findViewById(R.id.tv_preview);
		sendLayout = (LinearLayout)findViewById(R.id.layout_send);
		sendLayout.setOnClickListener(mSendClick);
		sendTV =  (TextView)findViewById(R.id.tv_send);		
		mPullListView = (PullToRefreshListView) findViewById(R.id.tuwen_pulltorefresh_list);
		mPullListView.setMode(3);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mListView = mPullListView.getRefreshableView();
		mAdapter = new TuwenAdapter(this, mTuwenDatas,mListView);
		// Giving the adapter mHandler is how selection changes reach the activity, as what values
		// 1 and 2.
		mAdapter.setHandler(mHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstitemid = firstVisibleItem;
			}
		});
	}
	
	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}
	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTuwenList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;
			// A MessageCode of 0 takes the success path. Page 1 replaces the whole list, so
			// pull-down refreshes do not duplicate rows. Later pages are appended at the end, and
			// only when the batch is non-empty.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mPullListView.onRefreshComplete();
				if (1 == pageindex) {
					mTuwenDatas.clear();
					mTuwenDatas.addAll(mTuwen.Tuwenlist);
				} else {
					if(mTuwen.Tuwenlist!=null && mTuwen.Tuwenlist.size()>0)
						mTuwenDatas.addAll(mTuwenDatas.size(), mTuwen.Tuwenlist);
				}
				if (mTuwenDatas != null) {
					mAdapter.setDataSet(mTuwenDatas);
					mAdapter.notifyDataSetChanged();
				}
				// The preview and send bar is shown only when at least one item is loaded.
				if(mTuwenDatas.size()>0)
				{
					showButton(true);
				}
				else
				{
					showButton(false);
				}
			} else {
				mPullListView.onRefreshComplete();
				// On failure the page number is stepped back. The next pull-up then asks for the
				// same page again instead of skipping it.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(TuwenListActivity.this,inCmdBack.mCmdBackMesg.MessageName);	
			}
		}
	};

	public PullToRefreshBase.OnRefreshListener mListRefreshListener2 = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				if (pagesize * pageindex < mTuwen.DataCount) {// 更多拉取
					pageindex++;
					new RefreshListTask().execute("");
				} else {
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(TuwenListActivity.this, "已拉取全部数据！",Toast.LENGTH_SHORT).show();
				}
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
				// Resetting to page 1 makes the callback clear and reload the list instead of
				// appending.
				pageindex = 1;
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}
		}
		@Override
		public void onPullUpToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// More pages exist while the rows already requested are fewer than the server
				// total. Example: with DataCount 45 and pagesize 20, page 2 gives 40 < 45 and page
				// 3 is fetched. Page 3 gives 60 >= 45, so the toast appears instead.
				if (pagesize * pageindex < mTuwen.DataCount) {// 更多拉取
					pageindex++;
					new RefreshListTask().execute("");
				} else {
					// No request is sent in this branch, so the loading state and the flag must be
					// cleared here, or later pulls would be ignored.
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(TuwenListActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
					// The empty view is shown only when the server total is zero, not just because
					// the last page was reached.
					if(mTuwen.DataCount==0){
						showEmptyView();
					}
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	public Handler	mHandler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 copies the adapter's current checkIndex and switches both buttons to their
			// active backgrounds. Message 2 clears the selection and shows the disabled
			// backgrounds.
			switch (msg.what) {
			case 1:
				 checkindex = mAdapter.checkIndex;
				 previewLayout.setBackgroundResource(R.drawable.detail_button_zuofei);
				 sendLayout.setBackgroundResource(R.drawable.detail_button_makesure);
				break;
			case 2:
				checkindex = -1;
				previewLayout.setBackgroundResource(R.drawable.disable_bai);
				sendLayout.setBackgroundResource(R.drawable.disable_hui);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Sends the list request with the pageindex current when the task runs. The result is not
	 * returned from doInBackground but delivered to mOnDataBackGetTuwenList.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				showLoading();
				mTuwen.getChatNewsMsgList("getTuwenList", TuwenListActivity.this, mUser.mDealerID, pageindex, pagesize,
						mOnDataBackGetTuwenList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	/**预览图文消息
	 * 
	 */
	private View.OnClickListener			mPreviewClick	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(checkindex>=0){
				Intent in = new Intent(TuwenListActivity.this, TuwenDetailActivity.class);
				// A null Url is passed as an empty string, so the detail screen always receives a
				// non-null extra.
				in.putExtra(TuwenDetailActivity.ACTIVITY_URL, mTuwenDatas.get(checkindex).Url == null ? "" : mTuwenDatas.get(checkindex).Url);									
				startActivity(in);
			}
		}
	};
	/**发送图文消息
	 * 
	 */
	private View.OnClickListener			mSendClick	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(checkindex>=0){
				// The file path is built from the selected item's PID followed by DIR. The path
				// and PID go back to the caller with RESULT_OK, and the screen closes.
				String imgUrl = "/sdcard/MyVoiceForder/Record/"+mTuwenDatas.get(checkindex).PID+DIR+".ajpg";
				Intent intent = new Intent();
				intent.putExtra("path", imgUrl);
				intent.putExtra("pid", mTuwenDatas.get(checkindex).PID);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};


	/**界面返回监听
	 * 
	 */
	private View.OnClickListener			mButtonBackClick	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};


	private void showButton(boolean show){
		if(show){
			buttonLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			buttonLayout.setVisibility(View.GONE);
		}
	}
	
}
