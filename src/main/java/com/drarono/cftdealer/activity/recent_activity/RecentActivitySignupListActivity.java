/*
 * Shows the signups of one activity as a paged pull-to-refresh list. Every fetch goes through
 * mHandler, and its result comes back in onGetSignupListBack, which either replaces or appends
 * rows in mDatas. The mLoadDate flag lets only one list request run at a time. The adapter is
 * chosen from the "activitytype" extra, and only the non-"Y" adapter gets mHandler, which lets it
 * post ADDSTATE to mark a signup as arrived. A successful mark reloads the list from page 1. The
 * search area opens RecentActivitySignupSearchActivity with the same three extras.
 */
package com.drarono.cftdealer.activity.recent_activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.RecentActivitySignup;
import com.engine.data.RecentActivitySignupList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.CleanBaseAdapter;
import com.drarono.cftdealer.adapter.recent_activity.RecentActivitySignupListAdapter;
import com.drarono.cftdealer.adapter.recent_activity.RecentActivitySignupListAdapter2;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentActivitySignupListActivity extends BaseActivity{
	/**
	 * Holds -1 when the intent has no "activityid" extra.
	 */
	private long activityid;
	private String activitytype;
	private String ractivitytype;
	
	private LinearLayout search_area_recent_activity_signup;
	private PullToRefreshListView mPullListView;
	private CleanBaseAdapter mAdapter;
	private ListView mSignupListView;
	
	/**
	 * Message codes for mHandler: GETSIGNS fetches page pageindex, and ADDSTATE marks the signup
	 * whose id is in msg.obj.
	 */
	private static final int GETSIGNS=0;
	private static final int ADDSTATE = 1;
	
	/**
	 * mDatas is the list the adapter shows, and mSignups holds only the last fetched page
	 * (mSignups.mSignups) plus the server's total (DataCount).
	 */
	private List<RecentActivitySignup> mDatas;
	private RecentActivitySignupList mSignups;
	
	/**
	 * Pages are 1-based; page 1 means a fresh load that replaces the list.
	 */
	private int pageindex = 1;
	private int pagesize = 20;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_activity_signup);
		initData();
		initView();
		hideEmptyView();
		showLoading();
		// The first load uses the same handler path as later refreshes.
		mHandler.sendEmptyMessage(GETSIGNS);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        mSignupListView = null;
        if (mAdapter != null) {
        	mAdapter.clear();
        	mAdapter = null;
        }
        if (mHandler != null) {
            // Drops queued GETSIGNS/ADDSTATE messages so none runs after the activity is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        setContentView(R.layout.null_layout);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GETSIGNS:
				mSignups.getRecentActivitySignupList("getsignups", 
						RecentActivitySignupListActivity.this,
						activityid,activitytype,pageindex, pagesize, onGetSignupListBack);
				break;
			case ADDSTATE:
				// msg.obj must be non-null and its text a decimal long, or parseLong throws.
				mSignups.mark2HasArrivedShop("mark2HasArrivedShop", RecentActivitySignupListActivity.this,
						Long.parseLong(msg.obj.toString()), onMarkBack);
			}
		};
	};
	
	private void initData() {
		initProgress();
		initBaseData();
		
		Intent intent = getIntent();
		activityid = IntentUtils.getLongExtra(intent, "activityid", -1L);
		activitytype = IntentUtils.getStringExtra(intent, "activitytype");
		ractivitytype = IntentUtils.getStringExtra(intent, "activitytype1");
		mDatas = new ArrayList<RecentActivitySignup>();
		mSignups = new RecentActivitySignupList();
		// A trimmed "Y" selects the adapter built without the handler; any other value, including
		// null, selects the one that can post ADDSTATE.
		if(activitytype!=null && "Y".equals(activitytype.trim())){
			mAdapter=new RecentActivitySignupListAdapter2(this,mDatas);
		}else{
			mAdapter=new RecentActivitySignupListAdapter(this, mDatas, mHandler,ractivitytype);
		}
	}
	
	private void initView(){
		search_area_recent_activity_signup = (LinearLayout) findViewById(R.id.search_area_recent_activity_signup);
		search_area_recent_activity_signup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RecentActivitySignupListActivity.this, RecentActivitySignupSearchActivity.class);
				intent.putExtra("activityid", activityid);
				intent.putExtra("activitytype", activitytype);
				intent.putExtra("activitytype1", ractivitytype);
				startActivity(intent);
			}
		});
		mPullListView = (PullToRefreshListView) findViewById(R.id.signup_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mSignupListView = mPullListView.getRefreshableView();
		mSignupListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_item_bg_gray)));
		// Converts a 16dp gap to pixels, e.g. density 2.0 gives a 32px divider.
		mSignupListView.setDividerHeight((int) (16 * getResources().getDisplayMetrics().density));
		mSignupListView.setAdapter(mAdapter);
	}
	
	private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }
	
	/**
	 * True while a list request is pending; it is cleared in onGetSignupListBack or when no
	 * further page exists.
	 */
	private boolean mLoadDate = false;
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2(){
		
		@Override
		public void onPullDownToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				mHandler.sendEmptyMessage(GETSIGNS);
			} else {
				// A pull during a pending load only ends the pull animation.
				mPullListView.onRefreshComplete();
			}
		}
		
		@Override
		public void onPullUpToRefresh() {
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Rows shown so far equal pagesize × pageindex, e.g. 20 × 2 = 40; with DataCount
				// 45 page 3 is requested, but with DataCount 40 the "all data loaded" toast is
				// shown.
				if (pagesize * pageindex < mSignups.DataCount) {
					pageindex++;
					mHandler.sendEmptyMessage(GETSIGNS);
				}else{
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(RecentActivitySignupListActivity.this, "已拉取全部数据！",Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};
	
	protected TransportNetwork.OnBackDealUiListener onMarkBack = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// A success code reloads the list from page 1. Any other code shows
			// the server's message.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				pageindex = 1;
				mHandler.sendEmptyMessage(GETSIGNS);
			} else {
				BaseFun.showPositiveDialog(RecentActivitySignupListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	protected TransportNetwork.OnBackDealUiListener onGetSignupListBack = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// These resets run before the code check, so a failed request also ends the loading
			// state.
			cancelLoading();
			mLoadDate = false;
			mPullListView.onRefreshComplete();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Page 1 replaces the rows (pull-down or after a mark), and later pages append.
				if (1 == pageindex) {
					mDatas.clear();
					mDatas.addAll(mSignups.mSignups);
				} else {
					mDatas.addAll(mSignups.mSignups);
				}
				mAdapter.notifyDataSetChanged();
			} else {
				// Rolls back a failed next page so the next pull-up asks for it again, e.g. a
				// failed page 3 leaves pageindex at 2.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(RecentActivitySignupListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	@Override
	public void onBack(View v){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		default:
			break;
		}
		// The activity finishes, and the key event is still passed to the base class.
		return super.onKeyDown(keyCode, event);
	}
	
}
