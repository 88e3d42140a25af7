/*
 * Shows the quotation scheme records for the request id passed in the intent, under two tabs that
 * send IsAuto as "N" or "Y". Every load, whether at start, on a tab click or on a pull, runs
 * RefreshListTask, which asks mSchemeRecords for the list and names mOnDataBackQuotation as the
 * callback. That callback stops the spinner, ends the pull header and clears mLoadDate. On message
 * code 0 it hands mSchemes and the current tab index to the adapter; on any other code it shows
 * the server's message in a dialog. mLoadDate stops a second pull from starting a load while one
 * is still pending.
 */
package com.drarono.cftdealer.activity.quotation_scheme;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.QuotationSchemeRecordInfo;
import com.engine.data.QuotationSchemeRecordList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.quotation_scheme.QuotationSchemeRecordAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class QuoationRecordActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullListView;
	private LinearLayout mButtonOrder0, mButtonOrder1;
	private LinearLayout mButtonLineOrder0, mButtonLineOrder1;
	private QuotationSchemeRecordList mSchemeRecords;
	private ListView mNoticeListView;
	private QuotationSchemeRecordAdapter mAdapter;
	private List<QuotationSchemeRecordInfo> mData;
	/**
	 * Read once from the intent in initData, defaulting to -1 when the extra is missing, and sent
	 * unchanged with every request.
	 */
	private long reqid;
	/**
	 * Kept in step with IsAuto: 1 goes with "N" and 2 with "Y". It reaches the adapter only when a
	 * successful response arrives, so rows switch tabs together with their data.
	 */
	private int tab_index = 1;
	private String IsAuto = "N";
	/**
	 * Set to true only by the pull gestures and cleared in the callback; tab clicks and the first
	 * load start a task without checking or setting it.
	 */
	private boolean mLoadDate = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quotation_scheme_record_list_activity);

		initData();
		initView();
		// Runs after initView because the callback uses mAdapter and mPullListView.
		new RefreshListTask().execute("");
		hideEmptyView();
		showLoading();
	}

	private void initData() {
		initBaseData();
		initProgress();
		reqid = IntentUtils.getLongExtra(getIntent(), "reqid", -1);
		mSchemeRecords = new QuotationSchemeRecordList(this);
		// Starts empty so the adapter has a non-null list to draw before the first response
		// replaces it.
		mData = new ArrayList<QuotationSchemeRecordInfo>();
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
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mNoticeListView = null;
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mData = null;
		mButtonOrder0 = null;
		mButtonOrder1 = null;
		mButtonLineOrder0 = null;
		mButtonLineOrder1 = null;
		// Swaps in a separate layout after the views and adapter have been released.
		setContentView(R.layout.null_layout);
	}

	private void initView() {
		mButtonOrder0 = (LinearLayout) findViewById(R.id.button_order0);
		mButtonOrder0.setOnClickListener(mButtonOrder0Click);
		mButtonOrder1 = (LinearLayout) findViewById(R.id.button_order1);
		mButtonOrder1.setOnClickListener(mButtonOrder1Click);
		// 按钮下划线
		mButtonLineOrder0 = (LinearLayout) findViewById(R.id.buttonline_order0);
		mButtonLineOrder1 = (LinearLayout) findViewById(R.id.buttonline_order1);
		mButtonLineOrder0.setVisibility(View.VISIBLE);
		mButtonLineOrder1.setVisibility(View.INVISIBLE);

		mButtonLineOrder0.setBackgroundColor(getResources().getColor(
				R.color.cft_org));
		mButtonLineOrder1.setBackgroundColor(getResources().getColor(
				R.color.cft_org));

		mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		// 当列表为空时，显示空视图
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));

		mNoticeListView = mPullListView.getRefreshableView();
		mNoticeListView.setOnItemClickListener(this);
		// The adapter shares the initial empty mData; a successful response later replaces it
		// through setDataset rather than filling this list.
		mAdapter = new QuotationSchemeRecordAdapter(this, mData);
		mNoticeListView.setAdapter(mAdapter);
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	// listview 刷新监听
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// Only the first pull starts a request; while one is pending, later pulls take the
			// else branch and just close the header.
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		public void onPullUpToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				new RefreshListTask().execute("");
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The result comes back through mOnDataBackQuotation, not through this method's return
			// value, so the task returns null and has no onPostExecute.
			mSchemeRecords.GetQuotationSchemeRecordList(
					"quotationrecordlist",
					QuoationRecordActivity.this, mUser.mDealerID,
					mUser.mDealerUserID, reqid,IsAuto, -1, mOnDataBackQuotation);
			return null;
		}
	}

	private View.OnClickListener mButtonOrder0Click = new View.OnClickListener() {
		public void onClick(View v) {
			mButtonLineOrder0.setVisibility(View.VISIBLE);
			mButtonLineOrder1.setVisibility(View.INVISIBLE);
			tab_index = 1;
			IsAuto = "N";
			new RefreshListTask().execute("");
			showLoading();
		}
	};

	private View.OnClickListener mButtonOrder1Click = new View.OnClickListener() {
		public void onClick(View v) {
			mButtonLineOrder0.setVisibility(View.INVISIBLE);
			mButtonLineOrder1.setVisibility(View.VISIBLE);
			tab_index = 2;
			IsAuto = "Y";
			new RefreshListTask().execute("");
			showLoading();
		}
	};

	// 列表点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// 数据回调
	public TransportNetwork.OnBackDealUiListener mOnDataBackQuotation = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mPullListView.onRefreshComplete();
			mLoadDate = false;
			// Code 0 means success: mData is re-pointed at mSchemes, and the tab is set before the
			// dataset so the rows are drawn for the selected tab.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {// 成功
				Toast.makeText(QuoationRecordActivity.this, "已拉取全部数据！",
						Toast.LENGTH_SHORT).show();
				mData = mSchemeRecords.mSchemes;
				mAdapter.setTab(tab_index);
				mAdapter.setDataset(mData);
				mAdapter.notifyDataSetChanged();
			} else {// 错误
				// On error the list keeps whatever rows it already showed.
				BaseFun.showPositiveDialog(QuoationRecordActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	public void onBackClick(View v) {
		finish();
		super.finish();
	}
}
