/*
 * Shows a paged list of maintenance orders filtered by one of three tabs (status 1, 2 or 8),
 * loaded through CarMatainOrderList.GetMatainOrderList with mOnDataBackUIdealer as the callback.
 * onResume and each tab click reset pageindex to 1 and request again. Pull-down reloads page 1,
 * and pull-up moves to the next page only while pagesize * pageindex is below the current tab's
 * cached count. The callback replaces mData for page 1, appends for later pages, then restyles the
 * tabs and their counts through initTitle. mLoadDate is set by the pull listeners and cleared by
 * the callback, so a second pull while a pulled request is pending just ends the refresh.
 */
package com.drarono.cftdealer.activity.car_matain;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.CarMatainOrderInfo;
import com.engine.data.CarMatainOrderList;
import com.engine.pub.TransportQueue;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.adapter.car_matain.CarMatainListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车保养列表
 */
@SuppressLint("NewApi")
public class CarMatainListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView mTitle;
	private RelativeLayout mAllLayout;
	private RelativeLayout mToDealLayout;
	private RelativeLayout mHistoryLayout;
	private TextView mAll;
	private TextView mToDeal;
	private TextView mHistory;
	private TextView mAllCount;
	private TextView mToDealCount;
	private TextView mHistoryCount;
	// 订单列表
	private PullToRefreshListView mPullListView;
	private ListView mRescuedCarListView;
	private List<CarMatainOrderInfo> mData;// 保养订单信息列表
	private CarMatainOrderList mMatainList;
	private CarMatainListAdapter mAdapter;
	private LinearLayout search_area;
	private String TitleName;
	/**
	 * Only 1, 2 and 8 are handled by the switch in initTitle; any other value would leave the tabs
	 * unstyled and the counts unset.
	 */
	private int currStatus = 1;// 当前状态：1全部 2待处理 8历史
	/**
	 * Kept in step with currStatus (0 for 1, 1 for 2, 2 for 8) because it indexes count[] in
	 * onPullUpToRefresh and selects the adapter's tab.
	 */
	private int tabindex = 0;
	/**
	 * Static, so the page number carries over between instances of this activity; onResume
	 * resets it to 1 before requesting.
	 */
	public static int pageindex = 1;// 当前页数
	public static int pagesize = 20;// 每次请求的条数
	/**
	 * Holds Count_1, Count_2 and Count_8 from the last successful response, in tab order; until
	 * one arrives all three are 0, so pull-up loads no further pages.
	 */
	int[] count = new int[3]; // 三个数量
	/**
	 * True while a pull-triggered request is pending; tab clicks and onResume request without
	 * setting it.
	 */
	private boolean mLoadDate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_matain_list_activity);
		initData();
		initView();
		hideEmptyView();
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onResume() {
		showLoading();
		// Needed because pageindex is static and may have been advanced by pull-up, so returning
		// to this screen starts again from the first page.
		pageindex = 1;
		getListItems();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (isLoading()) {
			cancelLoading();
		}
	}

	/**
	 * 内存清空
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (null != mPullListView) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mRescuedCarListView = null;
		if (null != mAdapter) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (null != mData) {
			mData.clear();
			mData = null;
		}
		if (null != mMatainList) {
			if (mMatainList.mMatains != null) {
				mMatainList.mMatains.clear();
				mMatainList.mMatains = null;
			}
			mMatainList = null;
		}
		mTitle = null;
		mAllLayout = null;
		mToDealLayout = null;
		mHistoryLayout = null;
		mAll = null;
		mToDeal = null;
		mHistory = null;
		mAllCount = null;
		mToDealCount = null;
		mHistoryCount = null;
		search_area = null;
		setContentView(R.layout.null_layout);
		mOnDataBackUIdealer = null;
		mLayoutAllClick = null;
		mLayoutHistoryClick = null;
		mLayoutToDealClick = null;
		mListRefreshListener = null;
		// Detaches this activity from the shared TransportQueue after the listeners above have
		// been cleared.
		TransportQueue cQueue = TransportQueue.getTransprotQueue();
		cQueue.removeObsever(this);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initProgress();
		initBaseData();
		mMatainList = new CarMatainOrderList(this);
		mData = new ArrayList<CarMatainOrderInfo>();

		TitleName = "养护订单";
		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("TitleName")) {
			TitleName = IntentUtils.getStringExtra(intent, "TitleName");
		}
	}

	/**
	 * 获取首页列表
	 */
	private void getListItems() {
		try {
			// Sends dealer IDs, the tab status and the paging values; the results are read from
			// mMatainList's fields inside mOnDataBackUIdealer, not returned here.
			mMatainList.GetMatainOrderList("GetMatainOrderList", this,
					mUser.mDealerID, mUser.mDealerUserID, currStatus,
					pageindex, pagesize, mOnDataBackUIdealer);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 刷新标题
	 */
	private void initTitle() {
		// Each case highlights the selected tab and writes all three counts, so the counts refresh
		// whichever tab is active.
		switch (currStatus) {
		case 1:
			mAllLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
			mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);

			mAll.setTextColor(getResources().getColor(R.color.white));
			mToDeal.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));

			mAllCount.setText(mMatainList.Count_1 + "");
			mToDealCount.setText(mMatainList.Count_2 + "");
			mHistoryCount.setText(mMatainList.Count_8 + "");

			break;
		case 2:
			mAllLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_blue);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);

			mAll.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			mHistory.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));

			mAllCount.setText(mMatainList.Count_1 + "");
			mToDealCount.setText(mMatainList.Count_2 + "");
			mHistoryCount.setText(mMatainList.Count_8 + "");
			break;
		case 8:
			mAllLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);

			mAll.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mToDeal.setTextColor(getResources().getColor(
					R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.white));

			mAllCount.setText(mMatainList.Count_1 + "");
			mToDealCount.setText(mMatainList.Count_2 + "");
			mHistoryCount.setText(mMatainList.Count_8 + "");
			break;
		}
	}

	/**
	 * 初始化view组件
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(TitleName);

		mAllLayout = (RelativeLayout) findViewById(R.id.layout_left);
		mAllLayout.setOnClickListener(mLayoutAllClick);
		mToDealLayout = (RelativeLayout) findViewById(R.id.layout_center);
		mToDealLayout.setOnClickListener(mLayoutToDealClick);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
		mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

		mAll = (TextView) findViewById(R.id.tv_all);
		mToDeal = (TextView) findViewById(R.id.tv_todeal);
		mHistory = (TextView) findViewById(R.id.tv_history);

		mAllCount = (TextView) findViewById(R.id.tv_all_count);
		mToDealCount = (TextView) findViewById(R.id.tv_todeal_count);
		mHistoryCount = (TextView) findViewById(R.id.tv_history_count);

		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		// The pull list shows order_noresult by itself when the adapter is empty, on top of the
		// explicit hide and show calls.
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mRescuedCarListView = mPullListView.getRefreshableView();
		mRescuedCarListView.setOnItemClickListener(this);
		mAdapter = new CarMatainListAdapter(this, mData);
		mAdapter.setTitle(true);
		mRescuedCarListView.setAdapter(mAdapter);

		search_area = (LinearLayout) findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarMatainListActivity.this,
						CarMatainSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * listen数据的回调
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackUIdealer = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;

			// A MessageCode of 0 is treated as success; any other code shows MessageName in a
			// dialog.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				count[0] = mMatainList.Count_1;
				count[1] = mMatainList.Count_2;
				count[2] = mMatainList.Count_8;

				// Page 1 replaces the whole list and scrolls to the top; later pages are appended
				// instead.
				if (1 == pageindex) {
					if (mData != null) {
						mData.clear();
						if (mMatainList.mMatains != null) {
							mData.addAll(mMatainList.mMatains);
						}
						mAdapter.setDataSet(mData);
						mAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
						mRescuedCarListView.setSelection(0);
					}
				} else {
					if (mData != null && mMatainList.mMatains != null
							&& mMatainList.mMatains.size() > 0) {
						int oldSize = mData.size();
						Log.e("cxd", oldSize + "");
						// With pagesize 20, loading page 2 appends after the 20 rows already held,
						// and oldSize 20 scrolls to the first new row.
						mData.addAll(mData.size(), mMatainList.mMatains);
						mAdapter.setDataSet(mData);
						mAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
						mRescuedCarListView.setSelection(oldSize);
					} else {
						mPullListView.onRefreshComplete();
					}
				}
				// Runs after count[] is updated so the tab labels match the cached values used by
				// pull-up.
				initTitle();
			} else {
				BaseFun.showPositiveDialog(CarMatainListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
				// Rolls back the increment from onPullUpToRefresh so the next pull-up asks for the
				// same page again, e.g. a failed page 3 returns to 2 and then retries 3.
				if (pageindex > 1) {
					pageindex--;
				}
				mPullListView.onRefreshComplete();
			}
		}
	};

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	private void showEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}

	private View.OnClickListener mLayoutAllClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currStatus = 1;
			pageindex = 1;
			tabindex = 0;
			mAdapter.setTab(tabindex);
			showLoading();
			getListItems();
		}
	};

	private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currStatus = 2;
			showLoading();
			pageindex = 1;
			tabindex = 1;
			mAdapter.setTab(tabindex);
			getListItems();
		}
	};

	private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			currStatus = 8;
			pageindex = 1;
			showLoading();
			tabindex = 2;
			mAdapter.setTab(tabindex);
			getListItems();
		}
	};

	/**
	 * 管理listview的刷新
	 */
	private PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		/**
		 * 下拉刷新回调
		 */
		@Override
		public void onPullDownToRefresh() {
			// Ignores the gesture while a pulled request is pending and only closes the refresh
			// header.
			if (mLoadDate == false) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				getListItems();
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		/**
		 * 上拉刷新回调
		 */
		@Override
		public void onPullUpToRefresh() {
			if (mLoadDate == false) {
				mLoadDate = true;
				// With count 45 and pagesize 20: 20 < 45 loads page 2, 40 < 45 loads page 3, then
				// 60 < 45 fails and the toast says everything is loaded.
				if (pagesize * pageindex < count[tabindex]) {
					pageindex++;
					hideEmptyView();
					showLoading();
					getListItems();
				} else {
					// Cleared here because no request was started, so nothing else would reset it.
					mLoadDate = false;
					// The empty view is shown only when the list holds no rows at all.
					if (mData.size() == 0) {
						showEmptyView();
					}
					mPullListView.onRefreshComplete();
					Toast.makeText(CarMatainListActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	/**
	 * 列表点击事件回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the position, so list row 1 maps to mData[0]; the code assumes one
		// row in the list ahead of the data rows.
		long OrderID = mData.get(position - 1).OrderID;
		Intent intent = new Intent(this, OrderDetailNewActivity.class);
		intent.putExtra("OrderID", OrderID);
		// Passes an empty OrderCode and isFromQuo false alongside the numeric OrderID.
		intent.putExtra("OrderCode", "");
		intent.putExtra("isFromQuo", false);
		startActivity(intent);
	}
}
