/*
 * Shows a paged list of trace records for one customer, whose id is read from the intent extra
 * "customid". Each load starts a RefreshListTask, which passes the current maxid to
 * GetTraceRecordsList along with the callback mGetTraceRecordsInfoBack. That callback reads
 * mTraceList.mRecords and either replaces the shown list or appends to it. The pull listeners and
 * the callback share maxid and isLoading: pull-down resets maxid to 0, while pull-up sets it to
 * the last shown record's RecordID.
 */
package com.drarono.cftdealer.activity.customer;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.engine.data.CarOwnerTraceInfo;
import com.engine.data.CarOwnerTraceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_owner.CarOwnerTraceAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTraceActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mPullListView;
	private CarOwnerTraceAdapter mAdapter;
	private ListView mNoticeListView;
	private List<CarOwnerTraceInfo> mData;
	private CarOwnerTraceList mTraceList;
	/**
	 * Zero asks for the first page; any other value is the RecordID the next page continues after.
	 */
	private long maxid = 0;
	/**
	 * Set only by the pull listeners, so the callback ends the pull animation only for loads
	 * started by a pull.
	 */
	private boolean isLoading = false;
	private TextView mName;
	private TextView mNickName;
	private TextView mPhonenum;
	private long mCustomID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_trace_activity);
		initData();
		initView();
		new RefreshListTask().execute("");
		hideEmptyView();
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting maxid here makes the reload replace the list instead of appending to it.
		maxid = 0;
		new RefreshListTask().execute("");
		showLoading();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null checks guard against views and the adapter that initView or initData never
		// assigned.
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mNoticeListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initBaseData();
		initProgress();
		mTraceList = new CarOwnerTraceList(this);
		mData = new ArrayList<CarOwnerTraceInfo>();
		mAdapter = new CarOwnerTraceAdapter(this, mData);
		mCustomID = IntentUtils.getLongExtra(getIntent(),
				"customid");
	}

	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mPullListView = (PullToRefreshListView) findViewById(R.id.carowner_trace_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mNoticeListView = mPullListView.getRefreshableView();
		mNoticeListView.setOnItemClickListener(this);
		mNoticeListView.setAdapter(mAdapter);
	}

	/**
	 * 隐藏空界面
	 */
	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public TransportNetwork.OnBackDealUiListener mGetTraceRecordsInfoBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// The isLoading() call and the isLoading field are separate; the field tracks a
			// pending pull.
			if (isLoading()) {
				cancelLoading();
			}
			if (isLoading) {
				mPullListView.onRefreshComplete();
				isLoading = false;
			}
			// A MessageCode of 0 counts as success; any other code shows MessageName in a dialog
			// and leaves the list unchanged.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// With maxid 0 the page replaces the list; otherwise it is added after the
				// existing rows.
				if (maxid == 0) {
					mData.clear();
					mData.addAll(mTraceList.mRecords);
				} else {
					mData.addAll(mData.size(), mTraceList.mRecords);
				}
				mAdapter.setDataSet(mData);
				mAdapter.notifyDataSetChanged();
			} else {
				BaseFun.showPositiveDialog(CustomTraceActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			hideEmptyView();
			// A pull that arrives while another pull is pending is ignored, so maxid cannot change
			// mid-request.
			if (isLoading == false) {
				showLoading();
				isLoading = true;
				maxid = 0;
				new RefreshListTask().execute("");
			}
		}

		@Override
		public void onPullUpToRefresh() {
			hideEmptyView();
			if (isLoading == false) {
				showLoading();
				isLoading = true;
				if (mData.size() > 0) {
					// For example, if the last shown record has RecordID 57, the request asks for
					// records after 57.
					maxid = mData.get(mData.size() - 1).RecordID;
				} else {
					maxid = 0;
				}
				new RefreshListTask().execute("");
			}
		}
	};

	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The result arrives through mGetTraceRecordsInfoBack, not through this task's return
			// value, which is always null.
			mTraceList.GetTraceRecordsList("carowner_trace_records",
					CustomTraceActivity.this, mUser.mDealerID, mCustomID, "Q",
					maxid, mGetTraceRecordsInfoBack);
			return null;
		}
	}

	/**
	 * 返回
	 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

}
