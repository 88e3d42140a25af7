/*
 * Shows a paged, pull-to-refresh list of sign-ups for the activity id passed as Customid. Requests
 * go through the shared MemberActivityList with the current pageindex and pagesize.
 * onGetSignupListBack replaces the list for page 1 and appends for later pages. Pulling down
 * resets to page 1, pulling up advances one page while more records remain, and mLoadDate blocks a
 * new pull until the current response arrives.
 */
package com.drarono.cftdealer.activity.member;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.MemberActivityList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.member.MemberActivityAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.MemberActivityInfo;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员报名信息
 */
public class MemberActivity extends BaseActivity {

	private PullToRefreshListView mPullListView;
	private ListView mSignupListView;
	private List<MemberActivityInfo> mDatas;
	private MemberActivityList mMemeberActivity;
	private MemberActivityAdapter mAdapter;
	/**
	 * pageindex is 1-based; pagesize is the number of records requested each time.
	 */
	private int pageindex = 1, pagesize = 20;
	private long activityid;
	/**
	 * Set when a pull starts a request. Cleared when that request's response arrives, or when the
	 * no-more-data branch ends the pull.
	 */
	private boolean mLoadDate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.memeber_activity);
		initData();
		initView();
        hideEmptyView();
        showLoading();
		// Message 0 makes the handler request the page at pageindex, which is page 1 here.
		mHandler.sendEmptyMessage(0);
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
		// Drops queued fetch messages so that none runs after the screen is gone.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initProgress();
		initBaseData();
		Intent intent = getIntent();
		// Defaults to -1 when the intent carries no Customid.
		activityid = IntentUtils.getLongExtra(intent, "Customid", -1L);

		mDatas = new ArrayList<MemberActivityInfo>();
		mMemeberActivity = new MemberActivityList();
		mAdapter = new MemberActivityAdapter(this, mDatas, mMemeberActivity);
		mMemeberActivity.getMemeberActivityList("getMemeberActivity", this,
				activityid, pageindex, pagesize, onGetSignupListBack);
	}

	private void initView() {
		mPullListView = (PullToRefreshListView) findViewById(R.id.signup_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mSignupListView = mPullListView.getRefreshableView();
		mSignupListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_item_bg_gray)));
		// Converts 16 density-independent pixels to pixels; for example, 32 pixels at a density of
		// 2.
		mSignupListView
				.setDividerHeight((int) (16 * getResources()
						.getDisplayMetrics().density));
		mSignupListView.setAdapter(mAdapter);
	}

	/**
	 * 设置Handler接收消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mMemeberActivity.getMemeberActivityList("getMemeberActivity",
						MemberActivity.this, activityid,pageindex,pagesize, onGetSignupListBack);
				break;

			default:
				break;
			}
		}

	};
	/**
	 * 获取会员报名信息回调
	 */
	protected TransportNetwork.OnBackDealUiListener onGetSignupListBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;
			// onDestroy nulls these fields, so a response that arrives afterwards is ignored.
			if (mPullListView == null || mAdapter == null) {
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mPullListView.onRefreshComplete();
				if(1 == pageindex)
				{
					mDatas.clear();
					mDatas.addAll(mMemeberActivity.mMemeberList);
				}else{
					if (mMemeberActivity.mMemeberList != null
							&& mMemeberActivity.mMemeberList.size() > 0) {
						mDatas.addAll(mDatas.size(),
								mMemeberActivity.mMemeberList);
					}
				}
				mAdapter.setData(mDatas);
				mAdapter.notifyDataSetChanged();
			} else {
				mPullListView.onRefreshComplete();
				// Undoes the page advance of a failed pull-up, so the next pull requests the same
				// page again.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(MemberActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};

	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			if(mLoadDate == false)
			{
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				mHandler.sendEmptyMessage(0);		
			}else{
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			if(mLoadDate == false){
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Advances only while the pages loaded so far hold fewer than DataCount records.
				// With 45 records on page 2, 40 < 45, so page 3 is fetched. On page 3, 60 is not
				// below 45, so all data counts as loaded.
				if (pagesize * pageindex < mMemeberActivity.DataCount) {
					pageindex++;
					mHandler.sendEmptyMessage(0);
				} else {
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(MemberActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				}
			}else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 隐藏无数据提示视图
	 */
	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}
	
	@Override
	public void onBack(View v) {
		finish();
	}

}
