/*
 * Searches the dealer's new-car orders by the text typed in the search box, waiting for a pause in
 * typing before it sends anything. Each edit records a time and posts a delayed runnable to
 * mHandler. Only a runnable that fires more than 500 ms after the latest edit clears the results
 * and, if the text is not empty, calls updateUIbyData. The response arrives in
 * mOnDataBackUIDelear, which points mData at the list held by mNewCarList and shows the no-result
 * view when that list is empty. Tapping a result opens the detail screen, and back or the title
 * button closes this screen.
 */
package com.drarono.cftdealer.activity.car_new;

import android.content.Context;
import android.content.Intent;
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

import com.engine.data.CarNewInfo;
import com.engine.data.CarNewOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_new.CarNewListAdapter;
import com.drarono.cftdealer.pub.BaseFun;

import java.util.ArrayList;
import java.util.List;

public class CarNewSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private TextView search_result_editer;// 搜索输入框
	private CarNewOrderList mNewCarList;
	private ListView mNoticeListView;// 订单列表
	private CarNewListAdapter mAdapter;
	private List<CarNewInfo> mData;// 订单列表Adapter数据源
	private ImageButton mDelebtn;
	private EditText mEditor;
	private RelativeLayout search_noresult;

	// 标题栏
	private TextView title;
	private Button mButtonBack;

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
		if (isLoading()) {
			cancelLoading();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (mNoticeListView != null) {
			mNoticeListView.setAdapter(null);
			mNoticeListView = null;
		}

		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		mData.clear();
		mData = null;

		mNewCarList.mNewCars.clear();
		mNewCarList = null;

		mDelebtn = null;
		mEditor = null;
		title = null;
		// Drops pending search runnables so none runs after the fields above have been set to
		// null.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
	}

	private void initData() {
		initBaseData();
		initProgress();
		mNewCarList = new CarNewOrderList(this);
		mData = new ArrayList<CarNewInfo>();
	}

	// 初始化界面组件
	private void initView() {
		search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
		search_noresult.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("微店订单搜索");
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		search_result_editer = (TextView) findViewById(R.id.search_result_editer);
		search_result_editer.setHint("订单编号/姓名/手机号");
		mNoticeListView = (ListView) findViewById(R.id.car_rescue_order_serach_list);
		mNoticeListView.setOnItemClickListener(this);

		mAdapter = new CarNewListAdapter(this, mData);
		// Rows are always rendered with tab 2 here, unlike the list screen, which follows its
		// selected tab.
		mAdapter.setTab(2);
		mAdapter.setTitle(false);
		mNoticeListView.setAdapter(mAdapter);
		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		mDelebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text also triggers afterTextChanged, which hides this button and
				// posts a runnable that clears again and then returns without searching.
				mEditor.setText("");
				mData.clear();
				mAdapter.notifyDataSetChanged();
				search_noresult.setVisibility(View.GONE);
			}
		});

		// Same id as search_result_editer, so both fields refer to the same input view.
		mEditor = (EditText) findViewById(R.id.search_result_editer);
		mEditor.addTextChangedListener(new TextWatcher() {
			private long lasttime;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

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
				// Only the most recent edit time counts. For example, typing "a" at t=0 and "ab"
				// at t=300: the first runnable fires at 550 and sees 250 ms, so it skips; the
				// second fires at 850 and sees 550 ms, so it searches "ab". The captured Editable
				// is read when the runnable runs, so it holds the current text.
				lasttime = System.currentTimeMillis();
				// 输入停顿超过500ms后再发起搜索
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (System.currentTimeMillis() - lasttime > 500) {
							mData.clear();
							mAdapter.notifyDataSetChanged();
							if (s.toString().equals("")) {
								return;
							}
							// Avoids stacking a second progress indicator when a search is already
							// running.
							if (!isLoading()) {
								showLoading();
							}
							updateUIbyData();
						}
					}
				}, 550);
			}
		});
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackUIDelear = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// mData now references the result list itself rather than a copy, so later
				// mData.clear() calls also empty mNewCarList.mNewCars. A null list leaves the
				// adapter and the no-result view unchanged.
				mData = mNewCarList.mNewCars;
				if (mData != null) {
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					if (mData.size() > 0) {
						search_noresult.setVisibility(View.GONE);
					} else {
						search_noresult.setVisibility(View.VISIBLE);
					}
				}
			} else {
				BaseFun.showPositiveDialog(CarNewSearchActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * No messages are handled; the handler only runs the delayed search runnables on the thread
	 * that created this activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void updateUIbyData() {
		// The query is read from the editor when the request is sent, not from the edit that
		// scheduled it.
		mNewCarList.SearchNewCarOrder("searchrescue", this, mUser.mDealerID,
				mEditor.getText().toString(), mUser.mDealerUserID,
				mOnDataBackUIDelear);
	}

	// 按钮点击事件
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CarNewSearchActivity.this.finish();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Hides the keyboard before leaving for the detail screen.
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// 跳转到订单详情界面
		Intent intent = new Intent(this, CarNewDetailActivity.class);
		// A plain ListView, so position indexes mData directly, with no offset as on the list
		// screen.
		intent.putExtra("OrderID", mData.get(position).OrderID);
		startActivity(intent);

	}

	// 返回按钮点击事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
