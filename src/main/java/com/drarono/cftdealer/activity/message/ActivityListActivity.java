/*
 * Lists chat activities for the current dealer in pages and lets the user pick one, either to
 * preview it or to return it to the caller. initData requests page 1 through BUChatActivity, and
 * pull-down or pull-up gestures issue later requests through RefreshListTask. Every response
 * arrives in mOnDataBackGetChatActivityList, which replaces or appends to mActivityDatas and
 * refreshes the adapter. The adapter reports selection changes through mHandler, which stores the
 * chosen row in checkindex and restyles the preview and send buttons. The mLoadDate flag stops a
 * second request from starting until the callback clears it.
 */
package com.drarono.cftdealer.activity.message;

import android.annotation.SuppressLint;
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
import android.widget.Toast;

import com.engine.data.BUChatActivity;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message.ActivityAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.ChatActivityList;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class ActivityListActivity extends BaseActivity {
    private BUChatActivity mActivity;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private ArrayList<ChatActivityList> mActivityDatas;
    private ActivityAdapter mAdapter;
    /**
     * Updated on every scroll with the position of the first visible row.
     */
    private int firstitemid;
    /**
     * True while a request is outstanding. The refresh listeners set it; the response callback
     * clears it, and so does the branch that finds no further page.
     */
    private boolean mLoadDate = false;
    /**
     * Static, so the value is shared by all instances; initData resets it to 1 each time the
     * screen is created.
     */
    public static int pageindex = 1;
    public static int pagesize = 20;
    
    /**
     * Index into mActivityDatas of the row selected in the adapter, or -1 when nothing is
     * selected. Both buttons check its range before using it.
     */
    private int checkindex = -1;
    
    private LinearLayout previewLayout,sendLayout,buttonLayout;
    public static String DIR = "tuwen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.active_list_activity);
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
        // Drops queued selection messages so that handleMessage cannot touch released views after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        setContentView(R.layout.null_layout);
    }

    private void initData() {
        mActivity = new BUChatActivity();
        mActivityDatas = new ArrayList<ChatActivityList>();
        initProgress();
        initBaseData();
        showLoading();
        // Requests the first page; the callback treats pageindex 1 as the signal to replace the
        // rows rather than append to them.
        pageindex = 1;
        mActivity.getChatActivityList("getChatActivityList", this, mUser.mDealerID, pageindex, pagesize,
                mOnDataBackGetChatActivityList);
    }

    /**
     * 初始化控件
     */
    private Button mButtonBack;
    private void initView() {
        mButtonBack = (Button)findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);
        
        buttonLayout = (LinearLayout)findViewById(R.id.ll_button);
        
        previewLayout = (LinearLayout)findViewById(R.id.layout_preview);
        previewLayout.setOnClickListener(mPreviewClick);
        sendLayout = (LinearLayout)findViewById(R.id.layout_send);
        sendLayout.setOnClickListener(mSendClick);
        mPullListView = (PullToRefreshListView) findViewById(R.id.activity_pulltorefresh_list);
        // 上拉、下拉均可刷新
        mPullListView.setMode(3);

        mPullListView.setOnRefreshListener(mListRefreshListener);
        // Registered as the empty view, then hidden in onCreate so it does not show while the
        // first page is loading.
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));
        mListView = mPullListView.getRefreshableView();
        mAdapter = new ActivityAdapter(this, mActivityDatas, mListView);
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
    
    private void showButton (boolean b){
    	if (b) {
			buttonLayout.setVisibility(View.VISIBLE);
		}else {
			buttonLayout.setVisibility(View.GONE);
		}
    }

    /**
     * Single-direction refresh that only fetches the next page, using the same page-limit test as
     * onPullUpToRefresh.
     */
    public PullToRefreshBase.OnRefreshListener mListRefreshListener2 = new PullToRefreshBase.OnRefreshListener() {

        @Override
        public void onRefresh() {
            if (!mLoadDate) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                if (pagesize * pageindex < mActivity.DataCount) {
                    pageindex++;
                    new RefreshListTask().execute("");
                } else {
                    cancelLoading();
                    mLoadDate = false;
                    mPullListView.onRefreshComplete();
                    Toast.makeText(ActivityListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
                }
            } else {
                mPullListView.onRefreshComplete();
            }
        }
    };

    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh() {
            if (!mLoadDate) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // Restarts at page 1 so that the callback clears the old rows instead of appending
                // to them.
                pageindex = 1;
                new RefreshListTask().execute("");
            } else {
                mPullListView.onRefreshComplete();
            }
        }

        // 上拉加载下一页
        @Override
        public void onPullUpToRefresh() {
            if (!mLoadDate) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // More pages exist while the pages already requested cover fewer rows than
                // DataCount. With pagesize 20 and DataCount 45, page 2 passes (40 < 45) and page 3
                // is requested. At page 3 the test fails (60 >= 45) and the toast reports that
                // everything is loaded.
                if (pagesize * pageindex < mActivity.DataCount) {
                    pageindex++;
                    new RefreshListTask().execute("");
                } else {
                    cancelLoading();
                    mLoadDate = false;
                    mPullListView.onRefreshComplete();
                    Toast.makeText(ActivityListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
                    // Shows the empty view only when the server reported no rows at all.
                    if (mActivity.DataCount == 0)
                        showEmptyView();
                }
            } else {
                // A request is already in flight, so this only ends the pull animation.
                mPullListView.onRefreshComplete();
            }
        }
    };

    // 刷新
    private class RefreshListTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // Issues the same list request as initData from the task's worker thread. The
                // result comes back through mOnDataBackGetChatActivityList, not through this
                // method's return value.
                showLoading();
                mActivity.getChatActivityList("getChatActivityList", ActivityListActivity.this, mUser.mDealerID,
                        pageindex, pagesize, mOnDataBackGetChatActivityList);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }

    // 添加数据
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetChatActivityList = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            mLoadDate = false;
            // MessageCode 0 means success. Any other code is shown to the user as a dialog
            // containing MessageName.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mPullListView.onRefreshComplete();
                // Page 1 replaces the whole list, and later pages are appended at the end. A null
                // or empty page adds nothing.
                if (1 == pageindex) {
                    mActivityDatas.clear();
                    mActivityDatas.addAll(mActivity.Activitylist);
                } else {
                    if (mActivity.Activitylist != null && mActivity.Activitylist.size() > 0)
                        mActivityDatas.addAll(mActivityDatas.size(), mActivity.Activitylist);
                }
                if (mActivityDatas != null) {
                    mAdapter.setDataSet(mActivityDatas);
                    mAdapter.notifyDataSetChanged();
                }
                // The preview and send buttons appear only when there is at least one row.
                if (mActivityDatas.size() > 0) {
                	showButton(true);
                } else {
                    showButton(false);
                }
            } else {
                mPullListView.onRefreshComplete();
                // Undoes the increment made before a next-page request, so the same page is
                // requested again on the next pull. For example, a failed page 3 leaves pageindex
                // at 2.
                if (pageindex > 1)
                    pageindex--;
                BaseFun.showPositiveDialog(ActivityListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // What 1 means the adapter selected a row: copy its checkIndex and switch both buttons
            // to their active backgrounds.
            case 1:
            	checkindex = mAdapter.checkIndex;
            	previewLayout.setBackgroundResource(R.drawable.detail_button_zuofei);
            	sendLayout.setBackgroundResource(R.drawable.detail_button_makesure);
            	break;
            // What 2 clears the selection and restores the disabled backgrounds, so later button
            // clicks do nothing.
            case 2:
            	checkindex = -1;
            	previewLayout.setBackgroundResource(R.drawable.disable_bai);
            	sendLayout.setBackgroundResource(R.drawable.disable_hui);
            	break;
            default:
                break;
            }
        }
    };
    
    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
    private View.OnClickListener mPreviewClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the selected row's Url in ActivityDetailActivity, passing an empty string when
			// Url is null.
			if (checkindex>=0 && checkindex<mActivityDatas.size()) {
				Intent intent = new Intent(ActivityListActivity.this, ActivityDetailActivity.class);
				intent.putExtra(ActivityDetailActivity.ACTIVITY_URL, mActivityDatas.get(checkindex).Url==null?"":mActivityDatas.get(checkindex).Url);
				startActivity(intent);
			}
		}
	};
    private View.OnClickListener mSendClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (mActivityDatas != null && mActivityDatas.size() > 0) {
				if (checkindex>=0 && checkindex<mActivityDatas.size()) {
					ChatActivityList ChatActivity = mActivityDatas.get(checkindex);
					if (ChatActivity != null) {
			        	// Builds the result for the caller: the "path" extra holds a file path
			        	// built from the row's PID. The "pid" extra holds that PID, or -1 when
			        	// Type is "V".
			        	String path = "/sdcard/MyVoiceForder/Record/" + ChatActivity.PID + "tuwen.ajpg";
			        	Intent intent = new Intent();
						intent.putExtra("path", path);
						if (ChatActivity.Type != null && ChatActivity.Type.equals("V")) {
							intent.putExtra("pid", -1);
						} else {
							intent.putExtra("pid", ChatActivity.PID);
						}
						setResult(RESULT_OK, intent);
						finish();
			        }
				}
			}
		}
	};
}
