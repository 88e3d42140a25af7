/*
 * Shows a pull-to-refresh list of OBD warnings for the logged-in dealer user, with two tab buttons
 * that switch the warnstate sent to the server between "N" and "Y". Every fetch runs
 * RefreshListTask, which passes warnstate, maxid and up to ObdWarningList.getOBDwarningList
 * together with mOnDataBackWarnList. That callback copies mObdWarningList.mObdWarnings into
 * mDatas: it replaces the list when up is "Y" and appends to it when up is "N". Callers set maxid,
 * up and warnstate before starting the task, because doInBackground reads them when it runs.
 * onDestroy nulls these fields, so a task or reply that arrives late does nothing.
 */
package com.drarono.cftdealer.activity.obd;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.ObdWarningInfo;
import com.engine.data.ObdWarningList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.obd.ObdWarningListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障提醒主页面
 */
public class ObdWarningListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	// obd 故障提醒展示UI
	private ObdWarningListAdapter mAdapter;
	private ListView mNoticeListView;
	private PullToRefreshListView mPullListView;

	/**
	 * The adapter is built on this same list instance; it is null after onDestroy, which the
	 * callback checks.
	 */
	private List<ObdWarningInfo> mDatas;// 故障提醒数据集

	// 故障提醒按钮
	private LinearLayout mButtonOrder0;
	private LinearLayout mButtonOrder1;
	private LinearLayout mButtonLineOrder0;
	private LinearLayout mButtonLineOrder1;

	/**
	 * The callback reads each page from this loader's mObdWarnings, not from the CmdBack it
	 * receives.
	 */
	private ObdWarningList mObdWarningList;

	/**
	 * "N" is sent while the first tab is selected and "Y" while the second is.
	 */
	private String warnstate = "N";

	/**
	 * Set to 0 whenever up is "Y", and on a pull-up when the list is empty.
	 */
	private long maxid = 0;// 上拉加载时取列表最后一条的id

	/**
	 * "Y" makes the reply replace mDatas; "N" makes it append after the last row.
	 */
	private String up = "Y";

	/**
	 * Only the pull gestures set this flag, and the callback clears it after closing the pull
	 * header.
	 */
	private boolean isLoading = false;

	public TransportNetwork.OnBackDealUiListener mOnDataBackWarnList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (mDatas == null) {
				return;
			}
			// This calls the base-class method isLoading(), which is separate from the field of
			// the same name checked next.
			if (isLoading()) {
				cancelLoading();
			}
			if (isLoading) {
				mPullListView.onRefreshComplete();
				isLoading = false;
			}
			// A MessageCode of 0 means success; any other code shows MessageName in a dialog and
			// leaves mDatas unchanged.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if ("Y".equals(up)) {
					mDatas.clear();
					mDatas.addAll(mObdWarningList.mObdWarnings);
				} else {
					// Inserting at size() appends: 20 rows plus a 20-row page gives 40, and the
					// next pull-up then uses row 40's CarWarnId as maxid.
					mDatas.addAll(mDatas.size(), mObdWarningList.mObdWarnings);
				}
				mAdapter.setDataSet(mDatas);
				mAdapter.notifyDataSetChanged();
			} else {
				BaseFun.showPositiveDialog(ObdWarningListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			hideEmptyView();
			// While a pull request is still pending, further pulls are ignored.
			if (!isLoading) {
				showLoading();
				isLoading = true;
				maxid = 0;
				up = "Y";
				new RefreshListTask().execute("");
			}
		}

		@Override
		public void onPullUpToRefresh() {
			hideEmptyView();
			if (!isLoading) {
				showLoading();
				isLoading = true;
				if (mDatas.size() > 0) {
					// The last row's id is the cursor for the next page, so with rows ending at
					// CarWarnId 512 the request carries maxid 512 and up "N".
					maxid = mDatas.get(mDatas.size() - 1).CarWarnId;
				} else {
					maxid = 0;
				}
				up = "N";
				new RefreshListTask().execute("");
			}
		}
	};
	/**
	 * Time in milliseconds of the last back press that showed the exit toast.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.obdwarning_list_activity);
		// initData must run first because initView hands mDatas to the adapter.
		initData();
		initView();
	}

	private void initData() {
		initBaseData();
		initProgress();
		mDatas = new ArrayList<ObdWarningInfo>();
		mObdWarningList = new ObdWarningList(this);
	}

	@Override
	protected void onResume() {
		// Refetches the first page of the current warnstate every time the screen returns.
		maxid = 0;
		up = "Y";
		new RefreshListTask().execute("");
		hideEmptyView();
		showLoading();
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
		mDatas = null;
		mButtonOrder0 = null;
		mButtonOrder1 = null;
		mButtonLineOrder0 = null;
		mButtonLineOrder1 = null;
		mObdWarningList = null;
		// With warnstate or up null, a RefreshListTask still pending returns without sending a
		// request.
		warnstate = null;
		up = null;
		mListRefreshListener = null;
		mOnDataBackWarnList = null;
		setContentView(R.layout.null_layout);
	}

	private void initView() {
		mButtonOrder0 = (LinearLayout) findViewById(R.id.button_order0);
		mButtonOrder0.setOnClickListener(mButtonOrder0Click);
		mButtonOrder1 = (LinearLayout) findViewById(R.id.button_order1);
		mButtonOrder1.setOnClickListener(mButtonOrder1Click);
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
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mNoticeListView = mPullListView.getRefreshableView();
		mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));// 设置分割线颜色
		mNoticeListView.setDividerHeight(1);// 设置分割线大小
		mNoticeListView.setOnItemClickListener(this);
		// The callback also calls setDataSet with mDatas before notifying the adapter.
		mAdapter = new ObdWarningListAdapter(this, mDatas);
		mNoticeListView.setAdapter(mAdapter);
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// Each field is copied into a local once, so the null check and the request use the
			// same values; maxid is read directly.
			ObdWarningList list = mObdWarningList;
			TransportNetwork.OnBackDealUiListener listener = mOnDataBackWarnList;
			String state = warnstate;
			String upFlag = up;
			if (list == null || listener == null || state == null || upFlag == null) {
				return null;
			}
			list.getOBDwarningList("obdwarnlist",
					ObdWarningListActivity.this, mUser.mDealerUserID,
					state, maxid, upFlag, listener);
			return null;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(ObdWarningListActivity.this,
				ObdDetailActivity.class);
		// Position is offset by one from mDatas, so tapping position 1 opens the detail of mDatas
		// index 0.
		intent.putExtra("carwarnid", mDatas.get(position - 1).CarWarnId);
		startActivity(intent);
	}

	private View.OnClickListener mButtonOrder0Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mButtonLineOrder0.setVisibility(View.VISIBLE);
			mButtonLineOrder1.setVisibility(View.INVISIBLE);
			maxid = 0;
			up = "Y";
			warnstate = "N";
			// Both lists are cleared and the adapter notified, so rows from the previous tab
			// disappear before the new reply arrives.
			mObdWarningList.mObdWarnings.clear();
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			new RefreshListTask().execute("");
			showLoading();
		}
	};

	private View.OnClickListener mButtonOrder1Click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			mButtonLineOrder0.setVisibility(View.INVISIBLE);
			mButtonLineOrder1.setVisibility(View.VISIBLE);
			warnstate = "Y";
			maxid = 0;
			up = "Y";
			mObdWarningList.mObdWarnings.clear();
			mDatas.clear();
			mAdapter.notifyDataSetChanged();
			new RefreshListTask().execute("");
			showLoading();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms exits; for example, presses at 0 ms and 1500 ms
			// exit, while presses at 0 ms and 2500 ms only show the toast again.
			if (System.currentTimeMillis() - exitTime > 2000) {
				Toast.makeText(ObdWarningListActivity.this, "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				// After finish, the whole process is ended, not only this screen.
				System.exit(0);
			}
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
