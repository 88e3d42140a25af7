/*
 * Provides a customer search screen: text typed into the search box is debounced, sent as a
 * customer search for the current dealer user, and the returned customers are shown in a list. The
 * text watcher toggles the clear button and schedules delayed runnables on mHandler. Only a
 * runnable that finds typing has paused calls initData, which issues the request for the query
 * stored in searchStr. mOnDataBackGetCustomList then copies the shared BUCustomList result into
 * mCustomerDatas, the list the adapter wraps, and tapping a row opens that customer's detail
 * screen.
 */
package com.drarono.cftdealer.activity.customer;

import android.content.Context;
import android.content.DialogInterface;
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

import com.engine.data.BUCustomLevel;
import com.engine.data.BUCustomList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.customer.CustomerAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.Customer;

import java.util.ArrayList;
import java.util.List;

public class CustomerSearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
	protected BUCustomList mCustomList;
	protected BUCustomLevel mCustomLevel;
	private int        mRetCode;
	private ListView mCustomerListView;
	private List<Customer> mCustomerDatas;
	private CustomerAdapter mAdapter;
	private Button mButtonBack;
	private EditText mEditor;
	public String searchStr;
	public static int pageindex = 1;
	public static int pagesize = 20;
	private ImageButton mDelebtn;

	private InputMethodManager im;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.customer_search_activity);

		// Both come from static getters, so results land in a shared object; the callback reads
		// custlist from it rather than from the CmdBack.
		mCustomList = BUCustomList.getCustomList();
		mCustomLevel = BUCustomLevel.getCustomLevel();
		mRetCode = 0;
		mCustomerDatas = new ArrayList<Customer>();
		initProgress();
		initBaseData();
		this.initView();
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
		mCustomerListView = null;
		if (mAdapter != null) {
			mAdapter.clear();
			mAdapter = null;
		}
		if (mHandler != null) {
			// Removes pending delayed search runs so none of them touch the released adapter after
			// the screen is gone.
			mHandler.removeCallbacksAndMessages(null);
		}
		this.setContentView(R.layout.null_layout);
	}
	/**
	 * Sends the search for searchStr with the logged-in dealer user ID as text, and the reply
	 * arrives in mOnDataBackGetCustomList. Callers must set searchStr first.
	 */
	private void initData(){
		mRetCode = RESULT_OK;
		mCustomList.getCustomSearch("mCustomList",
				this,
				""+mUser.mDealerUserID,
				searchStr,
				mOnDataBackGetCustomList);
	}
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mCustomerListView = (ListView) findViewById(R.id.cust_pulltorefresh_list);
		mCustomerListView.setDivider(new ColorDrawable(
				getResources().getColor(R.color.cft_list_devider_line_gray)));
		mCustomerListView.setDividerHeight(1);
		mCustomerListView.setOnItemClickListener(this);
		// The adapter is built on mCustomerDatas itself, so clearing that list and calling
		// notifyDataSetChanged empties the visible list.
		mAdapter = new CustomerAdapter(this, mCustomerDatas);
		mCustomerListView.setAdapter(mAdapter);
		mDelebtn = (ImageButton) findViewById(R.id.btn_del_custom_search);
		mDelebtn.setVisibility(View.INVISIBLE);
		mDelebtn.setClickable(false);
		mDelebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text also fires afterTextChanged, which hides this button again and
				// schedules a delayed run that finds the text empty and issues no search.
				mEditor.setText("");
				mCustomerDatas.clear();
				mAdapter.notifyDataSetChanged();
			}
		});
		mEditor = (EditText)findViewById(R.id.search_result_editer);
		mEditor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			private long lasttime;
			@Override
			public void afterTextChanged(final Editable s) {
				if (s.toString().equals("")) {
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
				} else {
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}
				// search only once typing has paused for a while
				lasttime=System.currentTimeMillis();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Each keystroke resets lasttime and posts its own run 550 ms later, and
						// only a run that finds more than 500 ms since the last change proceeds.
						// With keys at 0 and 300 ms, the run at 550 sees 250 ms and skips, while
						// the run at 850 sees 550 ms and searches.
						if(System.currentTimeMillis()-lasttime>500){
						mCustomerDatas.clear();
						mAdapter.notifyDataSetChanged();
						if (!s.toString().equals("")) {
						// Avoids stacking a second loading indicator when one is already shown.
						if(!isLoading())
						showLoading();
						searchStr = s.toString();
						initData();
					}
					}
					}
				},550);
			}
		});
		

	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustomList = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Drops a reply whose query no longer matches the box, so a slow answer to an
				// older search cannot overwrite newer results.
				if (!mEditor.getText().toString().equals(searchStr)) {
					return;
				}
				mCustomerDatas.clear();
				mCustomerDatas.addAll(mCustomList.custlist);
				if (mCustomerDatas != null && mAdapter != null) {
					mAdapter.setDataSet(mCustomerDatas);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				BaseFun.showPositiveDialog(CustomerSearchActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);        
		// Position indexes mCustomerDatas directly because that list backs the adapter. The ID
		// goes out as a string extra with request code 10.
		Long customid = mCustomerDatas.get(position).CustomID;
		Intent intent = new Intent(this, CustomerActivity.class);
		intent.putExtra("Customid", ""+customid);
		startActivityForResult(intent, 10);
	}

	private long exitTime = 0;

	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
