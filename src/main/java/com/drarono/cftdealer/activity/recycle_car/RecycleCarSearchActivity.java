/*
 * Searches recycle-car orders as the user types. Each edit records its time and posts a runnable
 * 550 ms later. The runnable searches only if no further edit came within 500 ms: it clears the
 * list, stores the text in searchStr and calls initData. The callback ignores any response when
 * the editor text no longer equals searchStr; otherwise it refills the shared list from rcarlist
 * and shows or hides the no-result panel. Tapping a row opens RecycleCarActivity for that order.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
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

import com.engine.data.BURecycleCar;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.recycle_car.RecycleCarAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.RecycleCar;

import java.util.ArrayList;
import java.util.List;

/**
 * 回收车型搜索
 */
@SuppressLint("NewApi")
public class RecycleCarSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * 分页
	 */
	public static int pageindex = 1;
	public static int pagesize = 20;
	/**
	 * Last query sent. It is set just before initData, and the callback compares the editor text
	 * against it.
	 */
	public String searchStr;

	private ListView mRecycleCarListView;
	private Button mButtonBack;
	private RecycleCarAdapter mAdapter;
	/**
	 * Backing list shared with the adapter. It is cleared and refilled in place, and the adapter
	 * shows the changes after notifyDataSetChanged.
	 */
	private List<RecycleCar> mRecycleCarDatas;
	private int mRetCode;
	protected BURecycleCar mRecycleCarList;

	private EditText mEditor;
	private RelativeLayout search_noresult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycle_car_order_search_activity);
		mRecycleCarList = BURecycleCar.getRecycleCar();
		// Must exist before initView, which builds the adapter on this list.
		mRecycleCarDatas = new ArrayList<RecycleCar>();
		mRetCode = 0;
		initProgress();
		initBaseData();
		initView();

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
		mRecycleCarListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}

		if (mHandler != null) {
			// Drops pending debounce runnables so none can call initData after the screen is
			// destroyed.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}

		setContentView(R.layout.null_layout);
	}

	private void initData() {
		mRetCode = RESULT_OK;
		// The response arrives in mOnDataBackGetRecycleCarList, which reads
		// mRecycleCarList.rcarlist.
		mRecycleCarList.getRecycleCarSearch("mRecycleCarList", this, mUser.mDealerID, searchStr, mUser.mDealerUserID,
				mOnDataBackGetRecycleCarList);
	}

	private void initView() {
		search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
		search_noresult.setVisibility(View.GONE);

		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mRecycleCarListView = (ListView) findViewById(R.id.cust_pulltorefresh_list);
		mRecycleCarListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
		mRecycleCarListView.setDividerHeight(1);
		mRecycleCarListView.setOnItemClickListener(this);
		mAdapter = new RecycleCarAdapter(this, mRecycleCarDatas);
		mRecycleCarListView.setAdapter(mAdapter);

		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
		// The clear button stays hidden and unclickable until the text is non-empty;
		// afterTextChanged switches it.
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		mDelebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this button. The
				// resulting runnable clears the list but skips the search.
				mEditor.setText("");
				mRecycleCarDatas.clear();
				mAdapter.notifyDataSetChanged();
				search_noresult.setVisibility(View.GONE);
			}
		});

		mEditor = (EditText) findViewById(R.id.search_result_editer);
		mEditor.addTextChangedListener(new TextWatcher() {

			// Time of the most recent edit, shared by every runnable this watcher posts.
			private long lasttime;

			@Override
			public void onTextChanged(CharSequence s, final int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, final int start, int count, int after) {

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

				// Example: edits at t=0 and t=300 post runnables due at 550 and 850. At 550 the
				// gap is 250, which is not over 500, so nothing happens. At 850 the gap is 550, so
				// the search runs. s is the live Editable, so the search uses the latest text.
				lasttime = System.currentTimeMillis();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						long ctime = System.currentTimeMillis();
						if ((ctime - lasttime) > 500) {
							mRecycleCarDatas.clear();
							mAdapter.notifyDataSetChanged();
							if (!s.toString().equals("")) {
								// Avoids opening a second loading indicator when one is already
								// showing.
								if (!isLoading()) {
									showLoading();
								}
								searchStr = s.toString(); // 获得搜索栏的值来填充新的ListView
								initData();
							}
						}
					}
				}, 550);
			}
		});
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarList = new TransportNetwork.OnBackDealUiListener() {
		@SuppressLint("NewApi")
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Closes the indicator before the staleness check, so it also closes for ignored
			// responses.
			cancelLoading();
			// Ignores a response when the editor text has changed since the last query was sent.
			if (!mEditor.getText().toString().equals(searchStr)) {
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRecycleCarDatas.clear();
				mRecycleCarDatas.addAll(mRecycleCarList.rcarlist);
				if (mRecycleCarDatas != null) {
					mAdapter.setDataSet(mRecycleCarDatas);
					mAdapter.notifyDataSetChanged();

					// An empty result shows the no-result panel; a non-empty one hides it.
					if (mRecycleCarDatas.size() > 0) {
						search_noresult.setVisibility(View.GONE);
					} else {
						search_noresult.setVisibility(View.VISIBLE);
					}
				}
			} else {
				BaseFun.showPositiveDialog(RecycleCarSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard before opening the order screen.
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Long OrderID = mRecycleCarDatas.get(position).OrderID;
		Intent intent = new Intent(this, RecycleCarActivity.class);
		// The order id is passed as a decimal string, such as 1024 becoming "1024", with request
		// code 10.
		intent.putExtra("OrderID", "" + OrderID);
		this.startActivityForResult(intent, 10);
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		switch (paramInt) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}

	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View paramView) {
			RecycleCarSearchActivity.this.finish();
		}
	};

	private ImageButton mDelebtn;
	/**
	 * Serves only as a main-thread timer for the debounce runnables posted with postDelayed.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		};
	};

	/**
	 * Runs initData on a background thread, printing any exception, and always returns null.
	 */
	private class RefreshListTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				initData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
}
