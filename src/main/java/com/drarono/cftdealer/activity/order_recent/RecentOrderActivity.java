/*
 * Shows a paged list of one customer's recent orders and opens a detail screen chosen by each
 * order's type when a row is tapped. The customer comes from the Customid and Customtype extras.
 * onResume and pull-down load page 1, while pull-up asks for the next page as long as
 * pagesize*pageindex is below the server's Count. Every fetch goes through
 * mRecentOrder.getRecentOrderList and ends in mOnDataBackGetRecentList, which replaces or appends
 * to mRecentData and refreshes the adapter. The mLoadDate flag lets only one pull load run at a
 * time, and the static pageindex holds the last page requested.
 */
package com.drarono.cftdealer.activity.order_recent;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURecentOrder;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_new.CarNewDetailActivity;
import com.drarono.cftdealer.activity.car_rescue.CarRescueDetailActivity;
import com.drarono.cftdealer.activity.car_swap.CarSwapDetailActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.activity.recycle_car.RecycleCarActivity;
import com.drarono.cftdealer.activity.renewal.RenewalActivity;
import com.drarono.cftdealer.activity.repair.RepairActivity;
import com.drarono.cftdealer.adapter.order_recent.RecentOrderAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.RecentOrder;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近订单列表页
 */
public class RecentOrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	
	private Button mButtonBack;
	private RecentOrderAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mRepairListView;
	/**
	 * Static, so one value is shared by every instance; onResume and pull-down reset it to 1,
	 * pull-up raises it, and a failed fetch lowers it again.
	 */
	public static int pageindex = 1;
	public static int pagesize = 20;
	private String maxtime = "";
	private long customid;
	private String customType;
	/**
	 * The callback reads recentlist and Count from this object after each fetch, so every request
	 * must go through it.
	 */
	protected BURecentOrder mRecentOrder;
	/**
	 * Backing list handed to the adapter; every row index, minus one, reads from it.
	 */
	private List<RecentOrder> mRecentData;
	private TextView mEmpty;
	private String OrderType;
	/**
	 * True while a pull load is in flight; it is cleared in the callback, or right away when
	 * pull-up finds nothing left to load.
	 */
	private boolean mLoadDate = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_order_activity);
		
		mRecentOrder = BURecentOrder.getRecentList();
		mRecentData = new ArrayList<RecentOrder>();

		// initData reads Customtype, which the adapter made in initView needs for its car label.
		initData();
		initView();
		// Starts with the no-result view hidden while the first load runs.
		hideEmptyView();
	}

	@Override
	protected void onResume() { 
		// Every resume, including the first and any return from a detail screen, reloads page 1
		// from scratch.
		pageindex = 1;
		showLoading();
		mRecentOrder.getRecentOrderList("RecentOrderList", this, mUser.mDealerID, mUser.mDealerUserID,
				customid, customType,pageindex, pagesize, mOnDataBackGetRecentList);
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

		mRepairListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initProgress();
		initBaseData();
		showLoading();

		Intent inIntent = getIntent();
		// Long.parseLong throws if Customid is not a decimal number.
		customid = Long.parseLong(IntentUtils.getStringExtra(inIntent, "Customid"));
		customType = IntentUtils.getStringExtra(inIntent, "Customtype");
	}

	private void initView() {

		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);  //上拉和下拉都可刷新
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));
		mRepairListView = mPullListView.getRefreshableView();
		
		mRepairListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));  //设置分割线的颜色
		mRepairListView.setDividerHeight(1);  //设置分割线的高 

		mRepairListView.setOnItemClickListener(lsitClick);
		mAdapter = new RecentOrderAdapter(this, mRecentData,customType);
		mRepairListView.setAdapter(mAdapter);
	}

	private AdapterView.OnItemClickListener lsitClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			//根据订单类型，ID，跳转不同的详情页
			Long OrderID = mRecentData.get(position-1).OrderID;
			// Data index is position minus one, so list position 1 reads mRecentData[0].
			OrderType = mRecentData.get(position-1).OrderType;
			
			// A null or empty type opens nothing, and so does any type other than 1 to 6 or Y.
			if(OrderType != null && !"".equals(OrderType)){
				// 救援订单
				if (OrderType.equals("1")) {
					Intent intent = new Intent(RecentOrderActivity.this,
							CarRescueDetailActivity.class);
	
					// Types 1, 4, 6 and Y pass OrderID as a Long with startActivity; types 2, 3
					// and 5 pass it as a string and use startActivityForResult with code 10.
					intent.putExtra("OrderID", OrderID);
					startActivity(intent);
				}
				// 维修保养订单
				if (OrderType.equals("2")) {
					Intent intent = new Intent(RecentOrderActivity.this, RepairActivity.class);
	
					intent.putExtra("OrderID", OrderID + "");
					startActivityForResult(intent, 10);
				}
				// 保险续保订单
				if (OrderType.equals("3")) {
					Intent intent = new Intent(RecentOrderActivity.this, RenewalActivity.class);
	
					intent.putExtra("OrderID", OrderID + "");
					startActivityForResult(intent, 10);
				}
	
				// 以旧换新订单
				if (OrderType.equals("4")) {
	
					Intent intent = new Intent(RecentOrderActivity.this,
							CarSwapDetailActivity.class);
	
					intent.putExtra("OrderID", OrderID);
					startActivity(intent);
				}
	
				// 二手车回收 订单
				if (OrderType.equals("5")) {
					Intent intent = new Intent(RecentOrderActivity.this, RecycleCarActivity.class);
	
					intent.putExtra("OrderID", OrderID + "");
					startActivityForResult(intent, 10);
				}
				// 新车销售 订单
				if (OrderType.equals("6")) {
					Intent intent = new Intent(RecentOrderActivity.this,
							CarNewDetailActivity.class);
	
					intent.putExtra("OrderID", OrderID);
					startActivity(intent);
				}
				
				//快修	
				if (OrderType.equals("Y")) {
					Intent intent = new Intent(RecentOrderActivity.this,
							OrderDetailNewActivity.class);
	
					intent.putExtra("OrderID", OrderID);
					intent.putExtra("OrderCode", "");
					intent.putExtra("isFromQuo", false);
					startActivity(intent);
				}
				
			}
		}
	};
	private void hideEmptyView() { 
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}
	/**
	 * Opens RepairActivity for the row whatever its order type, using the same position-minus-one
	 * index.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Long OrderID = mRecentData.get(position-1).OrderID;
		Intent intent = new Intent(RecentOrderActivity.this, RepairActivity.class);
		
		intent.putExtra("OrderID", OrderID+"");
		startActivityForResult(intent, 10);
	}

	private android.view.View.OnClickListener mButtonBackClick = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns RESULT_OK with an empty intent to the caller.
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	};
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2(){
		@Override
		public void onPullDownToRefresh() {
			// A pull made while a load is running only closes the refresh indicator.
			if (mLoadDate==false) {
				mLoadDate =true;
				hideEmptyView();
				showLoading();
				pageindex = 1;
				new RefreshListTask().execute("");
			}else {
				mPullListView.onRefreshComplete();
			}
			
		}

		@Override
		public void onPullUpToRefresh() {
			if (mLoadDate==false) {
				mLoadDate =true;
				hideEmptyView();
				showLoading();

				// Example: with pagesize 20 and pageindex 2, a Count of 45 gives 40 < 45, so page
				// 3 is fetched; a Count of 40 gives 40 < 40 false, so the all-loaded toast shows
				// instead.
				if (pagesize*pageindex < mRecentOrder.Count ) {
					pageindex++;
					new RefreshListTask().execute("");
				} else {
					cancelLoading();
					// No request goes out on this path, so the flag and indicator are reset here
					// rather than in the callback.
					mLoadDate =false;
					mPullListView.onRefreshComplete();
					Toast.makeText(RecentOrderActivity.this, "已拉取全部数据！",
							Toast.LENGTH_SHORT).show();
				}
				
			}else {
				mPullListView.onRefreshComplete();
			}
			
		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecentList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			mLoadDate = false;
			// Stays 0 for page 1, so a fresh load scrolls back to the top.
			int poss = 0;
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				
				// Page 1 replaces the whole list; later pages are appended only when they bring at
				// least one item.
				if (1 == pageindex) {
					mRecentData.clear();
					mRecentData.addAll(mRecentOrder.recentlist);
				} else {
					if(mRecentOrder.recentlist != null && mRecentOrder.recentlist.size()>0)
					{
						// Example: with 20 rows shown before page 2 arrives, the selection goes to
						// row 16, keeping the last rows of the previous page in view.
						poss = mRecentData.size() - 4;//设置下拉刷新后，列表往上滚动的距离
						mRecentData.addAll(mRecentData.size(),mRecentOrder.recentlist);
					}
				}
				
				mAdapter.setDataSet(mRecentData);
				mPullListView.onRefreshComplete();
				mRepairListView.setSelection(poss);
				Log.d("hxh", "recent 刷新后 位置"+poss);

			} else { 
				// Rolls back the page counter so the next pull-up asks for the same page again.
				if (pageindex > 1) {
					pageindex--;
				}
				mPullListView.onRefreshComplete();
				BaseFun.showPositiveDialog(RecentOrderActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	/**
	 * Sends the request for the current pageindex from a background thread; the result arrives
	 * through mOnDataBackGetRecentList, and doInBackground always returns null.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				showLoading();
				mRecentOrder.getRecentOrderList("RecentOrderList", RecentOrderActivity.this,
						mUser.mDealerID, mUser.mDealerUserID, customid,customType,pageindex,
						pagesize, mOnDataBackGetRecentList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
}
