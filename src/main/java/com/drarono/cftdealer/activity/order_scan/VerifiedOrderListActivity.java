/*
 * Shows the current dealer user's verified orders in a pull-to-refresh list, requested with an
 * empty filter. Pulling down reloads page 1. Pulling up asks for the next page only while the
 * server total exceeds the rows loaded, and otherwise shows a toast. mOnDataBack ends the refresh
 * animation, shows or hides the subtitle by the total, and passes rows to updateUIbydata. Tapping
 * a row opens the package detail screen for that order id.
 */
package com.drarono.cftdealer.activity.order_scan;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.engine.data.BUUser;
import com.engine.data.VerifiedOrderInfo;
import com.engine.data.VerifiedOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.hx_package.PackageDetailActivity;
import com.drarono.cftdealer.adapter.order_scan.VerifierOrderListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VerifiedOrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private int PageNum = 0;
	/**
	 * Starts at 0, but initData sets it to 1 before the first request.
	 */
	private int PageIndex = 0;
	private int PageSize = 20;
	private BUUser mUser = null;
	
	private PullToRefreshListView mPullListView;
	private ListView mVerOrderListView;
	private View emptyView;
	private VerifiedOrderList mVerOrders;
	private List<VerifiedOrderInfo> mdatas;
	private VerifierOrderListAdapter mAdapter;
	private LinearLayout verifiedorderlist_subtitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifiedorder_list_activity);
		initData();
		initView();
		hideEmptyView();
		// The request is issued before the loading indicator is shown; mOnDataBack cancels it when
		// the response arrives.
		getdata();
		showLoading();
	}

	/**
	 * Page 1 clears the list first, so a pull-down refresh replaces rows; any other page appends
	 * all rows returned.
	 */
	private void updateUIbydata() {
		if (PageIndex == 1) {
			mdatas.clear();
		}
		mdatas.addAll(mVerOrders.mVerifiedOrders);
		mAdapter.setDataSet(mdatas);
	}

	private void initData() {
		initBaseData();
		initProgress();
		PageNum = 0;
		PageIndex = 1;
		mUser = BUUser.getUser();
		mVerOrders = new VerifiedOrderList();
		mdatas = new ArrayList<VerifiedOrderInfo>();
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
		mVerOrderListView=null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		setContentView(R.layout.null_layout);
	}

	private void initView() {
		emptyView = findViewById(R.id.order_noresult);
		verifiedorderlist_subtitle= (LinearLayout) findViewById(R.id.verifiedorderlist_subtitle);
		mPullListView = (PullToRefreshListView) findViewById(R.id.chat_pulltorefresh_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		// pull down and pull up both enabled
		mPullListView.setMode(3);
		mPullListView.setEmptyView(emptyView);

		mVerOrderListView = mPullListView.getRefreshableView();
		mVerOrderListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));
		mVerOrderListView.setDividerHeight(1);
		mVerOrderListView.setOnItemClickListener(this);
		mAdapter = new VerifierOrderListAdapter(this, mdatas);
		mVerOrderListView.setAdapter(mAdapter);
	}

	private void getdata() {
		// An empty filter string is sent, so this list uses no filter type.
		mVerOrders.getVerifiedOrderList("verifiedlist", this,mUser.mDealerUserID, "", PageIndex, PageSize, mOnDataBack);
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBack=new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// Ends the pull animation on every response, including failures, so the list is never
			// left in the refreshing state.
			mPullListView.onRefreshComplete();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				PageNum = mVerOrders.mCount;
				if (PageNum == 0) {
					verifiedorderlist_subtitle.setVisibility(View.GONE);
				} else{
					verifiedorderlist_subtitle.setVisibility(View.VISIBLE);
				}
				updateUIbydata();
			} else {
				// Undoes the increment made in onPullUpToRefresh, so the next pull-up retries the
				// same page.
				if (PageIndex > 1) {
					PageIndex--;
				}
				BaseFun.showPositiveDialog(VerifiedOrderListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

		@Override
		public void onPullDownToRefresh() {
			hideEmptyView();
			showLoading();
			PageIndex = 1;
			getdata();
		}

		@Override
		public void onPullUpToRefresh() {
			hideEmptyView();
			// With PageSize 20 and a total of 30: after page 1 (20 rows), 30 > 20 and 0 <= 20, so
			// page 2 is requested; after that (30 rows), 30 > 30 fails and the toast shows.
			if (PageIndex >= 1 && (PageNum > mdatas.size())
					&& ((PageIndex - 1) * PageSize <= mdatas.size())) {
				PageIndex++;
				showLoading();
				getdata();
			} else {
				Toast.makeText(getApplicationContext(), "已无更多数据！",
						Toast.LENGTH_SHORT).show();
				// No request is sent on this path, so the refresh must be ended here or the pull
				// indicator would stay visible.
				mPullListView.onRefreshComplete();
			}
		}
	};

	private void hideEmptyView() {
		emptyView.setVisibility(View.GONE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PackageDetailActivity.class);
		// Subtracts one from the click position to index mdatas, so the row at position 1 opens
		// mdatas[0].
		intent.putExtra("PackageID", mdatas.get(position-1).OrderID);
		startActivity(intent);
	}
	
	public void onBackClick(View v){
		finish();
	}
}
