/*
 * Searches maintenance orders as the user types. afterTextChanged toggles the clear button and
 * posts a delayed check, and only when more than 500 ms have passed since the last edit does
 * updateUIbyData send the editor text, with type 3, through CarMatainOrderList.SearchMatainOrder.
 * mOnDataBackUIDelear then points mData at the returned list, rebinds the adapter and shows the
 * no-result view when it is empty. Tapping a row opens the order detail for that row's OrderID.
 */
package com.drarono.cftdealer.activity.car_matain;

import android.annotation.SuppressLint;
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

import com.engine.data.CarMatainOrderInfo;
import com.engine.data.CarMatainOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.order.OrderDetailNewActivity;
import com.drarono.cftdealer.adapter.car_matain.CarMatainListAdapter;
import com.drarono.cftdealer.pub.BaseFun;

import java.util.ArrayList;
import java.util.List;

/**
 * 汽车保养搜索
 */
@SuppressLint("NewApi")
public class CarMatainSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private CarMatainListAdapter mAdapter;

	private Button mButtonBack;
	private EditText mEditor;
	private RelativeLayout search_noresult;

	private List<CarMatainOrderInfo> mData;
	private ImageButton mDelebtn;
	private ListView mNoticeListView;
	/**
	 * A fixed search type sent unchanged with every query.
	 */
	private int type = 3;
	private CarMatainOrderList mMatainList;
	private TextView title;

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
		mNoticeListView = null;
		mData.clear();
		mData = null;
		if (null != mAdapter) {
			mAdapter.clear();
			mAdapter = null;
		}
		mMatainList.mMatains.clear();
		mMatainList = null;
		mDelebtn = null;
		mEditor = null;
		title = null;
		// Drops any pending search runnables so none runs after the views and lists have been
		// released.
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initBaseData();
		initProgress();
		mMatainList = new CarMatainOrderList(this);
		mData = new ArrayList<CarMatainOrderInfo>();
	}

	/**
	 * Handles no messages; it is used only to post the delayed search runnables.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * 初始化view组件
	 */
	private void initView() {
		search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
		search_noresult.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText("保养订单搜索");
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mNoticeListView = (ListView) findViewById(R.id.car_rescue_order_serach_list);
		mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.cft_list_devider_line_gray)));// 设置分割线的颜色
		mNoticeListView.setDividerHeight(1);// 设置分割线的高度
		mNoticeListView.setOnItemClickListener(this);
		mAdapter = new CarMatainListAdapter(this, mData);
		// Fixes the adapter on tab index 2, the same index the list screen uses for its status 8
		// tab, and hides the title row.
		mAdapter.setTab(2);
		mAdapter.setTitle(false);
		mNoticeListView.setAdapter(mAdapter);

		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		mDelebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, which hides this button and posts
				// a runnable that finds empty text and sends no request.
				mEditor.setText("");
				// 删掉数据后也删列表
				mData.clear();
				mAdapter.notifyDataSetChanged();
				search_noresult.setVisibility(View.GONE);
			}
		});

		mEditor = (EditText) findViewById(R.id.search_result_editer);

		mEditor.addTextChangedListener(new TextWatcher() {
			// Shared by every runnable posted below; each edit overwrites it, so only a runnable
			// that fires after a quiet period passes the check.
			private long lasttime;

			/**
			 * 当输入框里的文本改变的时候回调
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			/**
			 * 当要改变输入框改变之前回调
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			/**
			 * 当文本改变后回调 判断删除按钮要不要显示，输入停止500毫秒后开始搜索
			 */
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
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Edits at t=0 and t=300 post runnables for t=550 and t=850; the first
						// sees 250 ms since the last edit and skips, the second sees 550 ms and
						// searches.
						if (System.currentTimeMillis() - lasttime > 500) {
							mData.clear();
							mAdapter.notifyDataSetChanged();
							// Empty text leaves the list cleared and sends no request.
							if (s.toString().equals("")) {
							} else {
								// Checks first so a search started while the indicator is showing
								// does not open it again.
								if (false == isLoading())
									showLoading();
								updateUIbyData();
							}

						}
					}
				}, 550);

			}
		});
	}

	/**
	 * 获取数据后的回调
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackUIDelear = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// mData now refers to mMatainList.mMatains itself, so later clears through mData
				// (clear button, next search) empty that list too, and onItemClick reads from it.
				mData = mMatainList.mMatains;
				if (mData != null) {
					mAdapter.setDataSet(mData);
					mAdapter.notifyDataSetChanged();
					if (mData.size() > 0)
						search_noresult.setVisibility(View.GONE);
					else
						search_noresult.setVisibility(View.VISIBLE);
				}
			} else {
				BaseFun.showPositiveDialog(CarMatainSearchActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	private void updateUIbyData() {
		try {
			// Reads the editor text at send time, which after the debounce is the text from the
			// last edit.
			mMatainList.SearchMatainOrder("searchmatain", this, mUser.mDealerID,
					mUser.mDealerUserID, type, mEditor.getText().toString(),
					mOnDataBackUIDelear);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 列表的点击回调
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before leaving; getCurrentFocus() is expected to return the focused
		// view here.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		Intent intent = new Intent(this, OrderDetailNewActivity.class);
		// Uses the position directly, with no offset, unlike the list screen.
		intent.putExtra("OrderID", mData.get(position).OrderID);
		startActivity(intent);
	}

	/**
	 * 返回点击回调
	 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 监听器，当按下“Back”时调用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes on Back and still passes the event to the base handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按下“Back”时的具体操作
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}
}
