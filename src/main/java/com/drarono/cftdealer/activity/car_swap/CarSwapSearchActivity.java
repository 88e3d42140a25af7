/*
 * Shows a searchable list of swap orders for the current dealer and opens an order's detail screen
 * when a row is tapped. Typing in the search box posts a delayed check to mHandler. Once input has
 * paused, that check clears the list and calls updateUIbyData, whose network callback
 * mOnDataBackUIDelear makes mSwapList.mSwaps the adapter's data. mData, mAdapter and mSwapList are
 * shared by the watcher, the callback, the delete button and onItemClick. initData must therefore
 * run before initView, which hands mData to the adapter.
 */
package com.drarono.cftdealer.activity.car_swap;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.CarSwapInfo;
import com.engine.data.CarSwapOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_swap.CarSwapListAdapter;
import com.drarono.cftdealer.pub.BaseFun;

import java.util.ArrayList;
import java.util.List;

public class CarSwapSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private EditText mEditor;
	private ImageButton mDelebtn;
	private Button mButtonBack;
	private TextView title;
	private ListView mNoticeListView;
	/**
	 * Rows shown by mAdapter. It starts as an empty list from initData and is replaced by
	 * mSwapList.mSwaps after each successful search.
	 */
	private List<CarSwapInfo> mData;
	private CarSwapListAdapter mAdapter;
	/**
	 * Sends the search request and holds the returned orders in mSwaps.
	 */
	private CarSwapOrderList mSwapList;
	/**
	 * Visible only when a successful search returns an empty list; it is hidden again when the box
	 * is cleared.
	 */
	private RelativeLayout search_noresult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_rescue_order_search_activity);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 界面不见要请求框消失
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 释放ListView资源
		if (mNoticeListView != null) {
			mNoticeListView.setAdapter(null);
			mNoticeListView = null;
		}
		// 释放Adapter资源
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		// 释放Data资源
		if (mData != null) {
			mData.clear();
			mData = null;
		}
		// 释放SwapList资源
		if (mSwapList != null) {
			if (null != mSwapList.mSwaps) {
				mSwapList.mSwaps.clear();
			}
			mSwapList = null;
		}
		mDelebtn = null;
		mEditor = null;
		title = null;
		// 释放Handler资源
		if (mHandler != null) {
			// Drops any search runnable the text watcher still has queued, which would otherwise
			// run after mData and mAdapter were set to null above.
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
	}

	/** 初始化数据 */
	private void initData() {
		initBaseData();
		initProgress();
		// Both objects must exist before initView, which binds mData to the adapter and lets the
		// watcher reach mSwapList.
		mSwapList = new CarSwapOrderList(this);
		mData = new ArrayList<CarSwapInfo>();
	}

	/** 初始化视图 */
	private void initView() {
		search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
		search_noresult.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("置换订单搜索");

		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		mNoticeListView = (ListView) findViewById(R.id.car_rescue_order_serach_list);
		mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));
		mNoticeListView.setDividerHeight(1);
		mNoticeListView.setOnItemClickListener(this);

		//处理List适配数据
		mAdapter = new CarSwapListAdapter(this, mData);
		mAdapter.setTab(2);
		mAdapter.setTitle(false);
		mNoticeListView.setAdapter(mAdapter);

		//搜索框的删除键按钮清除功能
		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
		// The delete button starts hidden and unclickable; afterTextChanged enables it once the
		// box holds text.
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		mDelebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button again and
				// schedules a runnable that finds the text empty and only clears the list.
				mEditor.setText("");
				mData.clear();
				mAdapter.notifyDataSetChanged();
				search_noresult.setVisibility(View.GONE);
			}
		});
		//搜索输入框事件
		mEditor = (EditText) findViewById(R.id.search_result_editer);
		mEditor.addTextChangedListener(new TextWatcher() {
			// Time of the latest edit. Every pending runnable reads it to tell whether a newer
			// edit has arrived.
			private long lasttime;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(final Editable s) {
				if (s.toString().equals("")) {
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
					search_noresult.setVisibility(View.GONE);
				} else {
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}
				lasttime = System.currentTimeMillis();
				// 输入停止后才发起搜索
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (System.currentTimeMillis() - lasttime > 500) {
							// Old results are cleared even when the text is now empty, so emptying
							// the box also empties the list.
							mData.clear();
							mAdapter.notifyDataSetChanged();
							if (!s.toString().equals("")) {
								// The loading dialog is shown at most once per search; the network
								// callback cancels it.
								if (!isLoading()) {
									showLoading();
								}
								updateUIbyData();
							}
						}
					}
				}, 550);
			}
		});
	}

	/**
	 * Field initializers run before onCreate, so this handler already exists when the watcher
	 * first posts to it. handleMessage is empty because only posted runnables are used.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/** 获取列表数据 */
	private void updateUIbyData() {
		// Sends the editor's current text together with the dealer and dealer-user IDs from mUser;
		// the reply arrives in mOnDataBackUIDelear.
		mSwapList.SearchSwapOrder("searchrescue", this, mUser.mDealerID,
				mEditor.getText().toString(), mUser.mDealerUserID,
				mOnDataBackUIDelear);
	}

	/** 网络连接回调 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackUIDelear = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// The loading dialog was closed above whatever the outcome. A non-zero code shows the
			// server's MessageName in a dialog and leaves the list unchanged.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// mData now points at the list mSwapList fills, and the adapter gets that same
				// list, so onItemClick positions index the rows shown. Clearing mData from the
				// delete button therefore also empties mSwapList.mSwaps.
				// If the list is null, the old rows and the no-result view are left as they were.
				if (mSwapList.mSwaps != null) {
					mData = mSwapList.mSwaps;
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					if (mData.size() > 0)
						search_noresult.setVisibility(View.GONE);
					else
						search_noresult.setVisibility(View.VISIBLE);
				}
			} else {
				BaseFun.showPositiveDialog(CarSwapSearchActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/** 返回按钮监听事件 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/** 详情页跳转 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 隐藏键盘
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard that the search box may have opened, before leaving the screen.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		// 点击界面跳转
		Intent intent = new Intent(this, CarSwapDetailActivity.class);
		// position indexes mData, the same list the adapter shows. The detail screen receives the
		// order's OrderID under the key OrderID.
		intent.putExtra("OrderID", mData.get(position).OrderID);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 响应物理键的返回
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen, and the event is then still passed to the base
			// handler.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
