/*
 * Shows a paged list of the dealer's rescue orders in three status tabs: status 1 is to-deal, 3 is
 * in-progress and 2 is history. Each fetch calls CarRescueOrderList.GetRescueOrderList with
 * mOnDataBackUIdealer as the callback. The callback reads mRescueList.mRescues and the count
 * fields, replaces mData on page 1 or appends on later pages, and then restyles the tabs through
 * initTitle. A Baidu location client started in onCreate stores the first fix in mCurrentLocation
 * and triggers one more fetch. Until then, requests send 0,0 as coordinates.
 */
package com.drarono.cftdealer.activity.car_rescue;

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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.engine.data.CarRescueInfo;
import com.engine.data.CarRescueOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_rescue.CarRescueListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 救援订单
 * 
 */

@SuppressLint("NewApi")
public class CarRescueListActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private String TitleName;

	private TextView mTitle;// 页面标题

	/**
	 * Static, so every instance of this activity shares the current page and the page size. The
	 * page is 1-based and is reset to 1 by initData, onResume, each tab click and pull-down.
	 */
	public static int pageindex = 1;// 当前页
	public static int pagesize = 20;// 每页显示的条数

	private TextView mToDeal;
	private TextView mToDealCount;
	private TextView monDeal;
	private TextView monDealCount;
	private TextView mHistory;
	private TextView mHistoryCount;

	private RelativeLayout mToDealLayout;
	private RelativeLayout monDealLayout;
	private RelativeLayout mHistoryLayout;

	private PullToRefreshListView mPullListView;
	private ListView mRescuedCarListView;
	private CarRescueListAdapter mAdapter;
	private List<CarRescueInfo> mData;
	/**
	 * Mirrors currStatus and is passed to the adapter through setTab whenever a tab is clicked.
	 */
	private int tabindex = 1;
	/**
	 * Sent as the status argument of each request, and it also decides which tab initTitle
	 * highlights.
	 */
	private int currStatus = 1; // 列表的状态，1待处理 2历史 3处理中
	private CarRescueOrderList mRescueList;

	/**
	 * True while a pull-triggered request is pending; the data callback and the last-page branch
	 * of pull-up clear it. Tab clicks and onResume don't set it.
	 */
	private boolean mLoadDate = false;
	private LinearLayout search_area;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_order2_list_activity);
		// initData must run before initView, because initView reads TitleName and hands mData to
		// the adapter.
		initData();
		initView();
		hideEmptyView();
		if (isLoading())
			cancelLoading();
		showLoading();

		// With a scan span of 1000 ms the listener fires about once a second, but only the first
		// fix is used, because of isFirstLoc.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onResume() {
		showLoading();
		// Resuming reloads from page 1, so the list is replaced rather than appended.
		pageindex = 1;
		// This fetch usually runs before any location fix, so it sends 0,0. The first fix then
		// fetches again with real coordinates.
		getListItems();
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		if (isLoading())
			cancelLoading();
	}

	protected void onDestroy() {
		super.onDestroy();
		// The listener is unregistered before the client stops, so no further fixes reach this
		// destroyed activity.
		if (mLocClient != null) {
			mLocClient.unRegisterLocationListener(myListener);
			mLocClient.stop();
		}
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mRescuedCarListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		mData = null;
		mRescueList = null;
		mToDealLayout = null;
		monDealLayout = null;
		mHistoryLayout = null;
		mToDeal = null;
		monDeal = null;
		mHistory = null;
		mToDealCount = null;
		monDealCount = null;
		mHistoryCount = null;
		search_area = null;
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initProgress();
		initBaseData();
		pageindex = 1;
		mRescueList = new CarRescueOrderList(this);
		mData = new ArrayList<CarRescueInfo>();
		TitleName = "救援订单";
		// The title comes from the "TitleName" intent extra and falls back to the same default
		// text when the extra is absent.
		TitleName = IntentUtils.getStringExtra(getIntent(), "TitleName", "救援订单");
	}

	private void getListItems() {
		try {
			// With a fix, the adapter is told that location is available
			// (setLocationStatus(false)), and longitude is passed before latitude. Without a fix,
			// it gets true and both coordinates are sent as 0.
			if (mCurrentLocation != null) {
				mAdapter.setLocationStatus(false);
				mRescueList.GetRescueOrderList("GetRescueOrderList", this,
						mUser.mDealerID, currStatus, mCurrentLocation.longitude,
						mCurrentLocation.latitude, pageindex, pagesize,
						mUser.mDealerUserID, mOnDataBackUIdealer);
			} else {
				mAdapter.setLocationStatus(true);
				mRescueList.GetRescueOrderList("GetRescueOrderList", this,
						mUser.mDealerID, currStatus, 0, 0, pageindex,
						pagesize, mUser.mDealerUserID, mOnDataBackUIdealer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void goBack(View v) {
		this.finish();
	}

	/**
	 * Gives the selected tab a blue background and white text and gives the other two a white
	 * background and title-colored text. In every case it also refreshes all three count labels
	 * from mRescueList. Case 0 is styled the same as case 1.
	 */
	private void initTitle() {
		switch (currStatus) {
		case 1:
			mToDealLayout
					.setBackgroundResource(R.drawable.bt_sleft_blue);
			monDealLayout
					.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout
					.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			monDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mToDealCount.setText(new StringBuilder().append(mRescueList.NoHandleCount).toString());
			monDealCount.setText(new StringBuilder().append(mRescueList.OnHandleCount).toString());
			mHistoryCount.setText(new StringBuilder().append(	//历史纪录
					mRescueList.HisToryCount).toString());
			break;
		case 2:
			mToDealLayout
					.setBackgroundResource(R.drawable.bt_sleft_white);
			monDealLayout
					.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout
					.setBackgroundResource(R.drawable.bt_sright_blue);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			monDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.white));
			mToDealCount.setText(new StringBuilder().append(mRescueList.NoHandleCount).toString());
			monDealCount.setText(new StringBuilder().append(mRescueList.OnHandleCount).toString());
			mHistoryCount.setText(new StringBuilder().append(	//历史纪录
					mRescueList.HisToryCount).toString());
			break;
		case 3:
			mToDealLayout
					.setBackgroundResource(R.drawable.bt_sleft_white);
			monDealLayout
					.setBackgroundResource(R.drawable.bt_scenter_blue);
			mHistoryLayout
					.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			monDeal.setTextColor(getResources().getColor(R.color.white));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mToDealCount
					.setText(new StringBuilder().append(mRescueList.NoHandleCount).toString());
			monDealCount.setText(new StringBuilder().append(mRescueList.OnHandleCount).toString());
			mHistoryCount.setText(new StringBuilder().append(mRescueList.HisToryCount).toString());
			break;
		case 0:
			mToDealLayout
					.setBackgroundResource(R.drawable.bt_sleft_blue);
			monDealLayout
					.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout
					.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			monDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mToDealCount
					.setText(new StringBuilder().append(mRescueList.NoHandleCount).toString());
			monDealCount.setText(new StringBuilder().append(mRescueList.OnHandleCount).toString());
			mHistoryCount.setText(new StringBuilder().append(mRescueList.HisToryCount).toString());
			break;
		}
	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		mToDealLayout = (RelativeLayout) findViewById(R.id.layout_left);
		mToDealLayout.setOnClickListener(mLayoutToDealClick);
		monDealLayout = (RelativeLayout) findViewById(R.id.layout_mid);
		monDealLayout.setOnClickListener(mLayoutonDealClick);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
		mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

		mToDeal = (TextView) findViewById(R.id.tv_left);
		monDeal = (TextView) findViewById(R.id.tv_mid);
		mHistory = (TextView) findViewById(R.id.tv_history);
		mToDealCount = (TextView) findViewById(R.id.tv_left_count);
		monDealCount = (TextView) findViewById(R.id.tv_mid_count);
		mHistoryCount = (TextView) findViewById(R.id.tv_history_count);

		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3); // 设置模式：顶部和底部

		mPullListView.setEmptyView(findViewById(R.id.order_noresult));// 设置EmptyView

		mRescuedCarListView = mPullListView.getRefreshableView();
		mRescuedCarListView.setOnItemClickListener(this);
		// The adapter is built on the same mData list object that the callback later clears and
		// extends before it calls notifyDataSetChanged.
		mAdapter = new CarRescueListAdapter(this, mData);
		mAdapter.setTitle(true);
		mRescuedCarListView.setAdapter(mAdapter);

		search_area = (LinearLayout) findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CarRescueListActivity.this, CarRescueSearchActivity.class);
				startActivity(intent);
			}
		});
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are one ahead of mData indexes: position 1 opens the order at
		// mData.get(0).
		Long OrderID = mData.get(position - 1).OrderID;
		Intent intent = new Intent(this, CarRescueDetailActivity.class);
		intent.putExtra("OrderID", OrderID);
		startActivity(intent);
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackUIdealer = new TransportNetwork.OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// The loading dialog, the mLoadDate guard and the pull indicator are released before
			// the result is checked, so they are released whether the request succeeded or failed.
			cancelLoading();
			mLoadDate = false;
			mPullListView.onRefreshComplete();
			Log.i("cxd rescue", "mOnDataBackUIdealer");
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// 加载成功
				if (1 == pageindex) {
					mData.clear();
					mData.addAll(mRescueList.mRescues);
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					mPullListView.onRefreshComplete();
					mRescuedCarListView.setSelection(0);
				} else {
					if (mRescueList.mRescues != null
							&& mRescueList.mRescues.size() > 0) {
						mData.addAll(mData.size(), mRescueList.mRescues);
						mAdapter.setDataSet(mData);
						mAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
						mRescuedCarListView.setSelection(mData.size());
					}
				}
				// Tab styling and counts update only on success, using the counts that came with
				// this response.
				initTitle();
			} else {
				BaseFun.showPositiveDialog(CarRescueListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
				// Rolling the page back on failure makes the next pull-up request the same page
				// again. If page 3 fails, pageindex returns to 2, and the next pull-up asks for 3.
				if (pageindex > 1) {
					pageindex--;
				}
				mPullListView.onRefreshComplete();
			}
		}
	};

	private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Resetting to page 1 makes the callback replace the list instead of appending the new
			// tab's orders to the old ones.
			currStatus = 1;
			showLoading();
			pageindex = 1;
			tabindex = 1;
			mAdapter.setTab(tabindex);
			getListItems();
		}
	};

	private View.OnClickListener mLayoutonDealClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			currStatus = 3;
			showLoading();
			pageindex = 1;
			tabindex = 3;
			mAdapter.setTab(tabindex);
			getListItems();
		}
	};

	private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			currStatus = 2;
			pageindex = 1;
			tabindex = 2;
			mAdapter.setTab(tabindex);
			showLoading();
			getListItems();
		}
	};

	private PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// A pull that arrives while an earlier pull request is pending only closes the refresh
			// indicator.
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				getListItems();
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
				// More pages remain while pagesize * pageindex is below TotalCount. With 45
				// orders, 20 * 2 = 40 < 45, so page 3 is loaded. After that, 20 * 3 = 60 ≥ 45, so
				// the toast reports that everything is loaded.
				if (pagesize * pageindex < mRescueList.TotalCount) {
					pageindex = pageindex + 1;
					getListItems();
				} else {
					cancelLoading();
					mLoadDate = false;
					mPullListView.onRefreshComplete();
					Toast.makeText(CarRescueListActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	// Location相关设置
	private LocationClient mLocClient;
	/**
	 * Cleared by the first non-null fix, so later fixes neither move mCurrentLocation nor trigger
	 * another fetch.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Null until the first fix, which makes getListItems send 0,0 coordinates. The LatLng is built
	 * latitude first, while the request takes longitude first.
	 */
	private LatLng mCurrentLocation;

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// 仅在首次定位时刷新列表
			if (isFirstLoc && location != null) {
				isFirstLoc = false;
				mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
				getListItems();
			}
		}

		/**
		 * Empty handler; POI results are not used.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
