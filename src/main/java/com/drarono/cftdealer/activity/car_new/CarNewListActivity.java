/*
 * Shows the dealer's new-car orders as a paged pull-to-refresh list with a pending tab and a
 * history tab. Every fetch goes through updateUIbyData, which passes the current tabindex,
 * pageindex and pagesize to CarNewOrderList and names mOnDataBackUIdealer as the callback. That
 * callback reads the page from mNewCarList.mNewCars, replaces mData on page 1 and appends to it
 * otherwise, then repaints the tab header. The static pageindex and the mLoadDate flag are shared
 * by the pull listeners, the tab clicks, onResume and the callback. Tapping a row opens the detail
 * screen, and tapping the search area opens the search screen.
 */
package com.drarono.cftdealer.activity.car_new;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.CarNewInfo;
import com.engine.data.CarNewOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_new.CarNewListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CarNewListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullListView;// 自定义下拉刷新ListView
	private ListView mNewCarListView;// 微店订单个table的ListView

	/**
	 * Static, so the page position outlives this activity instance and is shared by every instance
	 * in the process. onResume resets it to page 1 before fetching.
	 */
	public static int pageindex = 1;// 下拉刷新时的页索引
	public static int pagesize = 20;// 下拉刷新时的页大小
	/**
	 * Sent as the list category. The click handlers set 1 for pending and 2 for history, and
	 * initTitle also styles 0. It starts at 1, so the first fetch loads the pending tab.
	 */
	private int tabindex = 1;// 订单列表的分类索引（待处理订单，全部订单/历史订单）

	private CarNewOrderList mNewCarList;// 获取到的新车订单列表
	private CarNewListAdapter mAdapter;
	private List<CarNewInfo> mData;

	// 微店订单待处理按钮
	private RelativeLayout mToDealLayout;
	// 微店订单历史记录按
	private RelativeLayout mHistoryLayout;
	private TextView mToDeal;// "待处理"按钮上的文字
	private TextView mHistory;// "历史记录"框上的文字
	private TextView mToDealCount;// "待处理"框上的订单数量
	private TextView mHistoryCount;// "历史记录"框上的订单数量

	private TextView search_result_editer;
	private LinearLayout search_area;

	// 若在获取数据的过程中快速的下拉或上拉，为避免重复请求数据，添加了加载状态标识
	private boolean mLoadDate = false;

	// 订单数据获取服务端数据的回调方法
	public TransportNetwork.OnBackDealUiListener mOnDataBackUIdealer = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// Cleared on every response, success or error, so the next pull is let through. Only
			// the pull listeners set this flag; tab clicks and onResume send requests without it.
			mLoadDate = false;
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// Page 1 means a refresh, a tab switch or a resume, so the fetched orders replace
				// mData and the list scrolls to the top.
				if (1 == pageindex) {
					// 下拉刷新
					mData.clear();
					mData.addAll(mNewCarList.mNewCars);
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					mPullListView.onRefreshComplete();
					mNewCarListView.setSelection(0);
				} else {
					// 上拉加载更多
					if (mNewCarList.mNewCars != null
							&& mNewCarList.mNewCars.size() > 0) {
						// Inserting at mData.size() appends the new page after the current rows.
						// An empty or null page leaves the list unchanged and only closes the
						// refresh indicator.
						mData.addAll(mData.size(), mNewCarList.mNewCars);
						mAdapter.setDataSet(mData);
						mAdapter.notifyDataSetChanged();
						mNewCarListView.setSelection(mData.size());
					}
					mPullListView.onRefreshComplete();
				}
				// Both tab counts are read from mNewCarList after each successful page, so the
				// header follows the latest response.
				initTitle();
			} else {
				BaseFun.showPositiveDialog(CarNewListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
				// onPullUpToRefresh has already incremented pageindex before sending, so a failed
				// load-more steps it back and the next pull asks for the same page again. Page 1
				// is never taken below 1.
				if (pageindex > 1) {
					pageindex--;
				}
				mPullListView.onRefreshComplete();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_new_list_activity);
		// initData must run first, because initView builds the adapter over the mData list that
		// initData creates.
		initData();
		initView();
		// setEmptyView in initView registers the no-result view, and hiding it here keeps it from
		// appearing before the first response.
		hideEmptyView();
	}

	@Override
	protected void onResume() {
		// Refetches on every resume, including the return from the detail screen. The fetch
		// restarts at page 1, so the response replaces the list.
		showLoading();
		pageindex = 1;
		// 更新数据
		updateUIbyData();

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the progress indicator when the screen leaves the foreground; the request itself
		// is not cancelled here.
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}

		if (mNewCarListView != null) {
			mNewCarListView.setAdapter(null);
			mNewCarListView = null;
		}

		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		mData.clear();
		mData = null;

		mNewCarList.mNewCars.clear();
		mNewCarList.mNewCars = null;
		mNewCarList = null;

		if (mToDealLayout != null) {
			mToDealLayout.removeAllViews();
			mToDealLayout = null;
		}

		if (mHistoryLayout != null) {
			mHistoryLayout.removeAllViews();
			mHistoryLayout = null;
		}

		mToDeal = null;
		mHistory = null;
		mToDealCount = null;
		mHistoryCount = null;
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	private void initData() {
		initProgress();
		initBaseData();

		mNewCarList = new CarNewOrderList(this);
		mData = new ArrayList<CarNewInfo>();
	}

	private void updateUIbyData() {
		// mUser is inherited from BaseActivity. The response always arrives in
		// mOnDataBackUIdealer, whichever of onResume, a tab click or a pull started the request.
		mNewCarList.GetNewCarOrderList("GetSwapOrderList", this,
				mUser.mDealerID, tabindex, mUser.mDealerUserID, pageindex, pagesize,
				mOnDataBackUIdealer);
	}

	/**
	 * 切换Title
	 */
	private void initTitle() {
		// Every case writes both counts, and the cases differ only in which button gets the blue
		// background and white text. Case 0 leaves both buttons white, and any other value changes
		// nothing.
		switch (tabindex) {
		case 0:
			mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mToDealCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.NoHandleCount)).toString());
			mHistoryCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.HisToryCount)).toString());
			break;
		case 1:
			// 待处理
			mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			mHistory.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mToDealCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.NoHandleCount)).toString());
			mHistoryCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.HisToryCount)).toString());
			break;
		case 2:
			// 历史
			mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);
			mHistory.setTextColor(getResources().getColor(R.color.white));
			mToDeal.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mToDealCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.NoHandleCount)).toString());
			mHistoryCount.setText(new StringBuilder(
					String.valueOf(mNewCarList.HisToryCount)).toString());
			break;
		}
	}

	/**
	 * 待处理按钮的点击事件
	 */
	private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resetting to page 1 makes the response replace the list instead of appending the new
			// tab's orders to the old tab's rows. setTab lets the adapter render rows for the
			// selected tab.
			tabindex = 1;
			pageindex = 1;
			mAdapter.setTab(tabindex);
			showLoading();
			updateUIbyData();
		}
	};

	/**
	 * 历史按钮的点击事件
	 */
	private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Same sequence as the pending click, with tab 2.
			tabindex = 2;
			pageindex = 1;
			mAdapter.setTab(tabindex);
			showLoading();
			updateUIbyData();
		}
	};

	private void initView() {
		// 微店联盟->新车订单
		mToDealLayout = (RelativeLayout) findViewById(R.id.layout_left);
		mToDealLayout.setOnClickListener(mLayoutToDealClick);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
		mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

		search_result_editer = (TextView) findViewById(R.id.search_result_editer);
		search_result_editer.setHint("订单编号/姓名/手机号");
		// Top Menu
		mToDeal = (TextView) findViewById(R.id.tv_left);
		mHistory = (TextView) findViewById(R.id.tv_history);
		mToDealCount = (TextView) findViewById(R.id.tv_left_count);
		mHistoryCount = (TextView) findViewById(R.id.tv_history_count);

		// 赋值给下拉刷新ListView
		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		// 设置下拉刷新监听
		mPullListView.setOnRefreshListener(mListRefreshListener);
		// 下拉刷新与上拉加载都启用
		mPullListView.setMode(3);
		// 设置空status提示
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		// Table ListView
		mNewCarListView = mPullListView.getRefreshableView();
		mNewCarListView.setOnItemClickListener(this);
		// The adapter is built over the same mData list that the callback clears and refills.
		mAdapter = new CarNewListAdapter(this, mData);
		mAdapter.setTitle(true);
		mNewCarListView.setAdapter(mAdapter);

		search_area = (LinearLayout) findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(CarNewListActivity.this,
						CarNewSearchActivity.class);
				startActivity(mIntent);
			}
		});

	}

	// 设置EmptyView不显示
	private void hideEmptyView() {
		View mNoResult = findViewById(R.id.order_noresult);
		mNoResult.setVisibility(View.GONE);
	}

	/**
	 * ListView Item点击事件->查看订单详情<br>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts one because the refreshable ListView's first position is not an order, so list
		// position 1 maps to mData index 0.
		Long OrderID = mData.get(position - 1).OrderID;
		Intent intent = new Intent(this, CarNewDetailActivity.class);
		intent.putExtra("OrderID", OrderID);
		startActivity(intent);
	}

	/**
	 * 下拉刷新的监听事件<br>
	 * 根据pageIndex和pageSize判断是否从服务器端加载数据
	 */
	private PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// 下拉刷新
			if (!mLoadDate) {
				// Set before the request and cleared by the callback, so a second pull made while
				// a fetch is in flight only closes the indicator and sends nothing.
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				updateUIbyData();
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			// 上拉加载更多
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// TotalCount is read from the last response. For example, with pagesize 20 and
				// TotalCount 45: at pageindex 2, 40 < 45, so page 3 is fetched; at pageindex 3, 60
				// >= 45, so the toast is shown and no request is sent.
				if (pagesize * pageindex < mNewCarList.TotalCount) {
					pageindex++;
					updateUIbyData();
				} else {
					// No request goes out on this branch, so no callback will run; the spinner and
					// the flag must be reset here or every later pull would be refused.
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(CarNewListActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	/**
	 * Holds the time of the last back press that showed the exit toast. Starting at 0 makes the
	 * first press always show the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms of the toast finishes the activity and ends the
			// whole process with System.exit(0). Returning true consumes the key either way.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
