/*
 * Shows one page of orders split across two tabs, fetched through BUOrderList and rendered with
 * OrderInfoListAdapter. The FromType extra fixes the mode for the activity's life. Mode 0 filters
 * by allocation type ("N" pending, "Y" allocated); any other value sends allocation type "W" with
 * status 10 or 20. Tab clicks, onResume, pull-to-refresh and a returning detail screen set the
 * filter fields and then request data. mOnOrderListBack is the single completion callback: it
 * clears the mLoadDate busy flag, rebinds the adapter and updates the tab count.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUOrder;
import com.engine.data.BUOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;

public class OrderInfoListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private OrderInfoListAdapter mAdapter; 					// 列表适配器
	/**
	 * 0 or 1 for the active tab; it is forwarded to the detail screen as ButtonStatus.
	 */
	private int mButtonStatus;								// 按钮状态
	private int mOrderIndex;								// 列表项
	private BUOrderList mOrderList;							// 订单列表
	/**
	 * 0 or 1; decides which tab's count label setButtonText fills.
	 */
	private int mButtonSelect;								// 选中状态
	private int mFromType;									// 来源类型
	private int mGetDataOrder;
	/**
	 * Status filter outside mode 0: 10 for the first tab, 20 for the second. It stays 0 in mode 0.
	 */
	private int mGetOrderStatus;
	private String mGetPhone = "";
	/**
	 * Only changed in mode 0, and pushed to the adapter on each tab click.
	 */
	private boolean mIsAlloc; 								// 订单是否分配
	private String mGetAllocType = "";
	/**
	 * True while a request started by getOrderInfoListFirst or a pull-down awaits
	 * mOnOrderListBack. It guards the pull actions and the handling of a detail result.
	 */
	private boolean mLoadDate;
	
	// 顶部tab按钮
	private LinearLayout mButtonOrder0;
	private LinearLayout mButtonOrder1;
	// 顶部tab按钮线
	private LinearLayout mButtonLineOrder0; // 选择项备显
	private LinearLayout mButtonLineOrder1; // 选择项备显

	// 当搜索项无记录时显示
	private RelativeLayout mOrder_noresult;
	private TextView mTextViewButton0;
	private TextView mTextViewButton1;
	private TextView mTextViewButton0Count;
	private TextView mTextViewButton1Count;
	// 下拉或上拉列表
	private PullToRefreshListView mPullListView;
	private ListView mListView;

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderinfo_list_activity);
		initProgress();
		initBaseData();

		// Integer.parseInt throws unless the extra parses as an integer, so every caller must
		// supply a numeric FromType.
		mFromType = Integer.parseInt(IntentUtils.getStringExtra(getIntent(), "FromType"));
		AppLog.d("xmx", "mFromType:" + mFromType);
		// initView must run before the mode branch, because the branch recolors and relabels the
		// tab views that initView looks up.
		initView();
			mIsAlloc = false;
			if (mFromType == 0) {
				mGetAllocType = "N";									// 开始是待分配选
				mButtonSelect = 0;										// 待分配选
				mButtonStatus = 0;										// 开始是待分配选
				
				mButtonLineOrder0.setBackgroundColor(getResources().getColor(R.color.cft_org));	// 待分配
				mButtonLineOrder1.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor)); // 已分配

				mTextViewButton0.setText("待分派");
				mTextViewButton1.setText("已分派");
				// 0:待分派
				// 1:已分派
			} else {
				mGetOrderStatus = 10;									// 开始是待确认选
				mButtonSelect = 0;										// 待确认选
				mButtonStatus = 0;										// 开始是待确认选
				mGetAllocType = "W";									// 开始是待确认选
	
				mButtonLineOrder0.setBackgroundColor(getResources().getColor(R.color.cft_org));	// 待确认
				mButtonLineOrder1.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor)); // 待完成
	
				mTextViewButton0.setText("待确认");
				mTextViewButton1.setText("待完成");
				// 10:待确认
				// 20:待完成
			}

		mGetDataOrder = 0;
		mLoadDate = false;
		// mOrderList must exist before getOrderInfoListFirst, which clears its item list and hands
		// that list to the adapter.
		mOrderList = new BUOrderList();
		// onResume follows onCreate and requests the first page as well.
		getOrderInfoListFirst();
	}

	// 初始化部件
	private void initView() {

		mButtonOrder0 = (LinearLayout) findViewById(R.id.button_order0);
		mButtonOrder0.setOnClickListener(mButtonOrder0Click);
		mButtonOrder1 = (LinearLayout) findViewById(R.id.button_order1);
		mButtonOrder1.setOnClickListener(mButtonOrder1Click);

		mButtonLineOrder0 = (LinearLayout) findViewById(R.id.buttonline_order0);
		mButtonLineOrder1 = (LinearLayout) findViewById(R.id.buttonline_order1);
		// 选中项背景颜色赋值
		mButtonLineOrder0.setBackgroundColor(getResources().getColor(R.color.cft_org));
		// Both underlines start highlighted; onCreate then resets the second one to the title
		// color.
		mButtonLineOrder1.setBackgroundColor(getResources().getColor(R.color.cft_org));

		mOrder_noresult = (RelativeLayout) findViewById(R.id.order_noresult);
		mTextViewButton0 = (TextView) findViewById(R.id.textview_button0);
		mTextViewButton1 = (TextView) findViewById(R.id.textview_button1);
		mTextViewButton0Count = (TextView) findViewById(R.id.textview_button0_count);
		mTextViewButton1Count = (TextView) findViewById(R.id.textview_button1_count);

		mPullListView = (PullToRefreshListView) findViewById(R.id.order_list);
		mPullListView.setOnRefreshListener(mListRefreshListener);
		mPullListView.setMode(3);
		mPullListView.setEmptyView(findViewById(R.id.order_noresult));

		mListView = mPullListView.getRefreshableView();
		mListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.cft_list_devider_line_gray)));
		mListView.setDividerHeight(1);
		
		// The adapter starts with no list; rows arrive through setItemList once a fetch is issued.
		mAdapter = new OrderInfoListAdapter(this, null, mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads the current tab from the first page and drops the
		// rows already shown.
		getOrderInfoListFirst();
	}

	/*******************************检测返回键双击退出***********************************************/
	private long exitTime = 0;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same double-press rule as the host group: a second back press within 2000 ms exits
			// the process, and each back key down is consumed.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	/*******************************************************************************/
	
	// 第一个tab点击
	private View.OnClickListener mButtonOrder0Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mButtonStatus = 0;
			mButtonSelect = 0;
			// In mode 0 the tab switches the allocation type and informs the adapter. Otherwise
			// only the status filter changes, and the allocation type stays "W".
			if (mFromType == 0) {
				mGetAllocType = "N";
				mIsAlloc = false;
				mAdapter.setIsAlloc(mIsAlloc);
				AppLog.d("xmx", "mIsAlloc: false");
			} else {
				mGetOrderStatus = 10;
			}
			mButtonLineOrder0.setBackgroundColor(getResources().getColor(R.color.cft_org));
			mButtonLineOrder1.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor));
			// Reloads from the first page even if a request is pending; mLoadDate is simply set
			// again.
			getOrderInfoListFirst();
		}
	};

	// 第二个tab点击
	private View.OnClickListener mButtonOrder1Click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mButtonStatus = 1;
			mButtonSelect = 1;
			if (mFromType == 0) {
				mGetAllocType = "Y";
				mIsAlloc = true;
				mAdapter.setIsAlloc(mIsAlloc);
				AppLog.d("xmx", "mIsAlloc: true");
			} else {
				mGetOrderStatus = 20;
			}
			mButtonLineOrder0.setBackgroundColor(getResources().getColor(R.color.cft_title_bgcolor));
			mButtonLineOrder1.setBackgroundColor(getResources().getColor(R.color.cft_org));
			getOrderInfoListFirst();
		}
	};

	// 下拉刷新操作
	public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
		@Override
		public void onPullDownToRefresh() {
			AppLog.d("xmx", "onPullDownToRefresh1111");
			// A pull-down while a request is pending only closes the refresh indicator instead of
			// starting a second load.
			if (!mLoadDate) {
				mLoadDate = true;
				mOrderList.getInfoListFirst("mOrderList", OrderInfoListActivity.this, mGetPhone, mUser.mDealerUserAccount,
						mGetAllocType, mGetOrderStatus, mUser.mDealerID, mOnOrderListBack);
				mAdapter.setItemList(mOrderList.mOrderItemList);
				hideEmptyView();
				showLoading();
			} else {
				mPullListView.onRefreshComplete();
			}
		}

		@Override
		public void onPullUpToRefresh() {
			AppLog.d("xmx", "onPullUpToRefresh");
			// Pull-up asks for the next page through getInfoListNext. It leaves mLoadDate
			// unchanged and shows no loading indicator.
			if (!mLoadDate) {
				mOrderList.getInfoListNext("mOrderList", OrderInfoListActivity.this, mGetPhone, mUser.mDealerUserAccount, mGetAllocType, mGetOrderStatus,
						mUser.mDealerID, mOnOrderListBack);
			} else {
				mPullListView.onRefreshComplete();
			}
		}
	};

	private void getOrderInfoListFirst() {
		// Clearing the shared item list and rebinding it empties the visible rows before the
		// response arrives. The callback then binds mOrderList.mOrderItemList again.
		mLoadDate = true;
		mOrderList.mOrderItemList.clear();
		mAdapter.setItemList(mOrderList.mOrderItemList);
		mOrderList.getInfoListFirst("mOrderList", OrderInfoListActivity.this, mGetPhone, mUser.mDealerUserAccount, mGetAllocType, mGetOrderStatus,
				mUser.mDealerID, mOnOrderListBack);
		hideEmptyView();
		showLoading();
	}

	private void hideEmptyView() {
		findViewById(R.id.order_noresult).setVisibility(View.GONE);
	}

	public TransportNetwork.OnBackDealUiListener mOnOrderListBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Runs for success and failure alike, so the busy flag and the pull indicator are
			// reset before the message code is checked.
			cancelLoading();
			mLoadDate = false;
			mPullListView.onRefreshComplete();
			// MessageCode 0 counts as success. Any other code shows MessageName in a dialog and
			// leaves the current rows in place.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				if (mAdapter == null) {
					mAdapter = new OrderInfoListAdapter(OrderInfoListActivity.this, mOrderList.mOrderItemList, mListView);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.setItemList(mOrderList.mOrderItemList);
				setButtonText();
			} else {
				BaseFun.showPositiveDialog(OrderInfoListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	// 设置按钮中的数字
	public void setButtonText() {
		String vOrderCount;
		// The label caps at 20: 25 items give "(20+)", 7 give "(7)", and an empty list gives
		// "(0)". Only the selected tab's label is shown.
		if (mOrderList.mOrderItemList.size() > 20) {
			vOrderCount = "(" + 20 + "+)";
		} else {
			vOrderCount = "(" + mOrderList.mOrderItemList.size() + ")";
		}
		if (mButtonSelect == 0) {
			mTextViewButton0Count.setText(vOrderCount);
			mTextViewButton0Count.setVisibility(View.VISIBLE);
			mTextViewButton1Count.setVisibility(View.GONE);
		} else {
			mTextViewButton1Count.setText(vOrderCount);
			mTextViewButton1Count.setVisibility(View.VISIBLE);
			mTextViewButton0Count.setVisibility(View.GONE);
		}
	}

	// 列表中项目点击
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.d("xmx", "onItemClick:" + position + "," + id);
		// Rows are offset by one against the item list, so position 1 maps to item 0. The index is
		// kept in mOrderIndex for onActivityResult.
		BUOrder vItem = mOrderList.mOrderItemList.get(position - 1);
		AppLog.d("xmx", "false onItemClick:" + position + "," + vItem.mOrderID);
		mOrderIndex = position - 1;
		Intent intent = new Intent(this, OrderDetailActivity.class);
		intent.putExtra("FromType", mFromType + "");
		intent.putExtra("ButtonStatus", mButtonStatus);
		intent.putExtra("IsHis", "N");
		// The order travels as JSON, along with IsHis "N" and ButtonStatus. Request code 10 is
		// matched in onActivityResult.
		intent.putExtra("BUOrder", vItem.toJsonString());
		startActivityForResult(intent, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.e("xmx", "requestCode:" + requestCode);
		if (requestCode == 10 && resultCode == RESULT_OK) {
			AppLog.d("xmx", "aaahuidiao:" + data.getStringExtra("OrderOper"));
			// Acts only when no load is pending, because a pending load has already cleared the
			// list that mOrderIndex points into. The row is removed locally, then the first page
			// is fetched again.
			if (!mLoadDate) {
				AppLog.d("xmx", "abbbhuidiao:" + data.getStringExtra("OrderOper"));
				mOrderList.mOrderItemList.remove(mOrderIndex);
				mAdapter.setItemList(mOrderList.mOrderItemList);
				getOrderInfoListFirst();
			}

		}
	}

}
