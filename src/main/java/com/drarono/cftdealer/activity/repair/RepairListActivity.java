/*
 * Shows a dealer's repair orders as a paged pull-to-refresh list, split into three status tabs
 * whose counts appear in the header. Every fetch goes through the shared BURepair object and ends
 * in mOnDataBackGetRepairList, which either replaces the list (page 1) or appends to it (later
 * pages), then repaints the counts and tab colours. The static pageindex and the instance field
 * currStatus choose which page and status each request asks for, so callers set them before
 * calling. Tapping a row opens RepairActivity for that order, and tapping the search area opens
 * RepairSearchActivity.
 */
package com.drarono.cftdealer.activity.repair;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURepair;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.repair.RepairCarAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.RepairCar;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RepairListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView mEmpty,mTitle,mToDealCount,mToBeDoneCount,mHistoryCount;
	private TextView mToDeal,mToBeDone,mHistory;
	private LinearLayout search_area;
	private ListView mRepairListView;
	private PullToRefreshListView mPullListView;
	private RepairCarAdapter mAdapter;
	private boolean isShow = false;
	private int tabindex = 1;
	/**
	 * Static, so every instance and RefreshListTask read and write the same page number; pages
	 * start at 1 and each request asks for pagesize rows.
	 */
	public static int pageindex = 1;
	public static int pagesize = 20;
	private RelativeLayout mToDealLayout,mToBeDoneLayout,mHistoryLayout;
	/**
	 * Status code sent with every request and read by initTitle to highlight a tab: 1 is the
	 * to-deal tab, 3 the middle tab and 2 history.
	 */
	private int currStatus;
	/**
	 * True while a pull-triggered request is in flight, so a second pull is dropped; the response
	 * callback sets it back to false.
	 */
	private boolean mLoadDate = false;
	/**
	 * The callback treats rcarlist as the page just fetched, and reads nohandlecount,
	 * ToBeDownCount, hiscount and count from it as totals.
	 */
	protected BURepair mRepairList;
	/**
	 * Rows collected across all loaded pages; the adapter is built over this list and is given it
	 * again after each response.
	 */
	private List<RepairCar> mRepairDatas;
	private String TitleName;//title
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_order_list_activity);
		mRepairList = BURepair.getRepairList();// 获取数据对象
		mRepairDatas = new ArrayList<RepairCar>();
		TitleName="维修订单";//默认显示
		TitleName=IntentUtils.getStringExtra(getIntent(), "TitleName", "维修订单");//Intent启动
		// initView must run before initData, so the adapter and pull list exist before any
		// response reaches the callback.
		initView();
		initData();
		hideEmptyView();
	}

	@Override
	protected void onResume() {
		// Coming back from an order or from search restarts at page 1 of the current tab, so the
		// callback replaces the list instead of appending to it.
		pageindex = 1;
		showLoading();
		mRepairList.getRepairCarListNew("mRepairList", this, mUser.mDealerID,currStatus,pageindex,pagesize,mUser.mDealerUserID, mOnDataBackGetRepairList);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the list views and the adapter rows, then swaps in an empty layout.
		if (mPullListView != null) {
			mPullListView.removeAllViews();
			mPullListView = null;
		}
		mRepairListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		search_area=null;
		setContentView(R.layout.null_layout);
	}

	// 初始化数据
	private void initData() {
		initProgress();//先加载进度条
		initBaseData();//加载bu
		// The first load opens on the to-deal tab.
		currStatus = 1;
		showLoading();//显示进度条
		mRepairList.getRepairCarListNew("mRepairList", this, mUser.mDealerID,currStatus,pageindex,pagesize,mUser.mDealerUserID, mOnDataBackGetRepairList);
	}

	// 重新获取时传递过来的tag
	private void getData(int Status) {
		// The tab listeners set pageindex to 1 before calling this, so the callback replaces the
		// rows instead of appending.
		currStatus = Status;
		showLoading();//开始获取数据，显示进度条
		mRepairList.getRepairCarListNew("mRepairList", this, mUser.mDealerID,currStatus,pageindex,pagesize,mUser.mDealerUserID, mOnDataBackGetRepairList);
	}
	
	//点击左箭头，返回
	public void  goBack(View v){
		finish();
	}
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRepairList = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();//隐藏
			mLoadDate = false;
			// A MessageCode of 0 means success; any other value carries a message in MessageName.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

				if (1 == pageindex) {
					mRepairDatas.clear();
					mRepairDatas.addAll(mRepairList.rcarlist);
				} else {
					if (mRepairList.rcarlist != null
							&& mRepairList.rcarlist.size() > 0) {
						// Later pages go on the end of the list; a null or empty page leaves the
						// rows as they were.
						mRepairDatas.addAll(mRepairDatas.size(),
								mRepairList.rcarlist);
					}
				}
				mAdapter.setDataSet(mRepairDatas);
				mPullListView.onRefreshComplete();
				initTitle();
			} else {
				mPullListView.onRefreshComplete();
				// Undoes the increment from onPullUpToRefresh so the next pull asks for the same
				// page again; for example, if page 3 fails, pageindex goes back to 2 and the next
				// pull requests 3 again.
				if (pageindex > 1) {
					pageindex--;
				}
				BaseFun.showPositiveDialog(RepairListActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		};
	};

	// 设置UI的显示
	private void initTitle() {
		mToDealCount.setText(mRepairList.nohandlecount+"");
		mToBeDoneCount.setText(mRepairList.ToBeDownCount+"");
		mHistoryCount.setText(mRepairList.hiscount+"");
		// Paints the selected tab blue with white text and the others white with title-coloured
		// text; only cases 1, 2 and 3 match a tab listener.
		switch (currStatus) {
		case 0:
			mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
		
		case 1:
			mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
			mToBeDoneLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.white));
			mToBeDone.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
		case 2:
			mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mToBeDoneLayout.setBackgroundResource(R.drawable.bt_scenter_white);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mToBeDone.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mHistory.setTextColor(getResources().getColor(R.color.white));
			break;
		case 3:
			mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
			mToBeDoneLayout.setBackgroundResource(R.drawable.bt_scenter_blue);
			mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
			mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			mToBeDone.setTextColor(getResources().getColor(R.color.white));
			mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
			break;
		default:
			break;
		}

	}

	private void initView() {
		mTitle = (TextView) findViewById(R.id.textview_title);
		mTitle.setText(TitleName);
		mToDealLayout = (RelativeLayout) findViewById(R.id.layout_center);
		mToDealLayout.setOnClickListener(mLayoutToDealClick);
		mToBeDoneLayout = (RelativeLayout) findViewById(R.id.layout_mid);
		mToBeDoneLayout.setOnClickListener(mLayoutToBeDoneClick);
		mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
		mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

		
		mToDeal = (TextView) findViewById(R.id.tv_todeal);
		mToBeDone = (TextView) findViewById(R.id.tv_mid);
		mHistory = (TextView) findViewById(R.id.tv_history);
		
		mToDealCount = (TextView) findViewById(R.id.tv_todeal_count);
		mToBeDoneCount = (TextView) findViewById(R.id.tv_mid_count);
		mHistoryCount = (TextView) findViewById(R.id.tv_history_count);
		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mRepairListView = mPullListView.getRefreshableView();
		mRepairListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));
		mRepairListView.setDividerHeight(1);
		mRepairListView.setOnItemClickListener(lsitClick);
		// isShow is true only on the history tab; the tab listeners pass each change to the
		// adapter through setIsShow.
		mAdapter = new RepairCarAdapter(this, mRepairDatas,isShow);
		mRepairListView.setAdapter(mAdapter);
		search_area=(LinearLayout) findViewById(R.id.search_area);
		search_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isFastClick filters rapid repeat taps so only one search screen opens.
				if (!Utils.isFastClick()) {
					Intent intent=new Intent(RepairListActivity.this,RepairSearchActivity.class);
					startActivity(intent);
				}
			}
		});
	}
	
	private void hideEmptyView(){
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}
	
	private void showEmptyView(){
		findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
	}
	
	private AdapterView.OnItemClickListener lsitClick=new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The list position is one higher than the row index, so position 1 maps to the first
			// entry in mRepairDatas.
			Long  OrderID= mRepairDatas.get(position-1).OrderID;
			Intent intent=new Intent(RepairListActivity.this,RepairActivity.class);
			intent.putExtra("OrderID", OrderID+"");
			// Request code 10; whatever the result, onResume reloads page 1 of the current tab
			// when this screen returns.
			startActivityForResult(intent, 10);
		}
		
	};

	private View.OnClickListener mLayoutAllClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getData(0);
		}
	};

	private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each tab listener resets to page 1, sets the adapter's display flag, then fetches
			// its own status.
			isShow = false;
			pageindex = 1;
			tabindex = 1;
			mAdapter.setIsShow(isShow);
			getData(1);
		}
	};

	private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isShow = true;
			pageindex = 1;
			tabindex = 2;
			mAdapter.setIsShow(isShow);
			getData(2);
		}
	};

	private View.OnClickListener mLayoutToBeDoneClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			isShow = false;
			pageindex = 1;
			tabindex = 3;
			mAdapter.setIsShow(isShow);
			getData(3);
		}
	};

	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			// While mLoadDate is set, a pull only closes the refresh indicator and sends no
			// request.
			if (!mLoadDate) {
				mLoadDate = true;
				hideEmptyView();
				showLoading();
				// Page 1, so the response replaces the rows already shown.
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
				// Stops once the pages already requested cover the total: with count 45 and
				// pagesize 20, pageindex 2 gives 40 < 45 and page 3 is loaded; at pageindex 3, 60
				// >= 45 ends paging.
				if (RepairListActivity.pagesize * RepairListActivity.pageindex >= mRepairList.count) {
					mLoadDate = false;
					// The empty view appears only when nothing at all has been loaded.
					if (mRepairDatas.size() == 0) {
						showEmptyView();
					}
					mPullListView.onRefreshComplete();
					Toast.makeText(RepairListActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Incremented before the request; the callback decrements it again if the
					// request fails.
					pageindex++;
					hideEmptyView();
					showLoading();
					new RefreshListTask().execute("");
				}
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	/**
	 * Sends the list request from a worker thread; the rows arrive through
	 * mOnDataBackGetRepairList, which clears mLoadDate, and the String result is always null.
	 */
	private class RefreshListTask extends
			AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				showLoading();
				mRepairList.getRepairCarListNew("mRepairList",
						RepairListActivity.this, mUser.mDealerID,
						currStatus, pageindex,
						pagesize,
						mUser.mDealerUserID, mOnDataBackGetRepairList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same row-to-order mapping as lsitClick: position minus one indexes mRepairDatas, and
		// RepairActivity opens with request code 10.
		Long  OrderID= mRepairDatas.get(position-1).OrderID;
		Intent intent=new Intent(RepairListActivity.this,RepairActivity.class);
		intent.putExtra("OrderID", OrderID+"");
		startActivityForResult(intent, 10);
	}

}
