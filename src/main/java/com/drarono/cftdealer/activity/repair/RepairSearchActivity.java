/*
 * Searches repair orders by a typed string and lists the matches; choosing one opens
 * RepairActivity for that order. Each edit of the search box toggles the clear button and
 * schedules a delayed check on mHandler, so a request goes out only after typing pauses. The
 * request runs through BURepair.getRepairCarSearch. Its callback copies rcarlist into
 * mRepairDatas, the list the adapter shows, and switches the no-result view. Replies for a search
 * string that no longer matches the box are dropped, and onDestroy removes pending handler
 * callbacks and empties the adapter.
 */
package com.drarono.cftdealer.activity.repair;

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

import com.engine.data.BURepair;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.repair.RepairCarAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.RepairCar;

import java.util.ArrayList;
import java.util.List;

/**维修工单搜索
 * */
@SuppressLint("NewApi")
public class RepairSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private ListView mRepairListView;
	
	private Button mButtonBack;
	private int mRetCode; 
	private ImageButton mDelebtn;
	private EditText mEditor;
	/**
	 * Text of the most recent search sent; the reply callback compares it with the box to spot
	 * stale replies.
	 */
	public  String searchStr;
	 
	protected BURepair mRepairList;
	private RelativeLayout search_noresult;
	
	private List<RepairCar> mRepairDatas;//维修工单列表项列表
	
	
	private RepairCarAdapter mAdapter;//维修工单显示列表项适配器
	public static int pageindex = 1;
	public static int pagesize = 20 ;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_order_search_activity);
		mRepairList = BURepair.getRepairList();
		mRepairDatas = new ArrayList<RepairCar>();
		mRetCode =0;
		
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
		mRepairListView = null;
		if (mAdapter != null){
			mAdapter.clear();
			mAdapter = null;
		}
		if (mHandler != null){
			// Drops any debounced search still queued, so none runs after the screen is torn down.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		setContentView(R.layout.null_layout);
	}

	/**
	 * Adds no message handling; it serves only as the queue for the delayed search runnables.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	
	private void initData(){
		
		mRetCode =-1;
		// The reply lands in mOnDataBackGetRepairCarList, which reads mRepairList.rcarlist.
		mRepairList.getRepairCarSearch("mRepairCarList", this, mUser.mDealerID,searchStr,mUser.mDealerUserID, mOnDataBackGetRepairCarList);
		
	}
	
	private void initView(){
		search_noresult = (RelativeLayout)findViewById(R.id.search_noresult);
		search_noresult.setVisibility(View.GONE);
		
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mRepairListView = (ListView)findViewById(R.id.cust_pulltorefresh_list);
		mRepairListView.setDivider(new  ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray))); 
		mRepairListView.setDividerHeight(1);
		mRepairListView.setOnItemClickListener(this);
		mAdapter = new RepairCarAdapter(this,mRepairDatas);
		mRepairListView.setAdapter(mAdapter);
		
		mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
        // The clear button starts hidden and unclickable because the box starts empty; the text
        // watcher toggles it from then on.
        mDelebtn.setVisibility(View.INVISIBLE);
        mDelebtn.setClickable(false);
        mDelebtn.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		// Clearing the text also fires the watcher, which hides the button again.
        		mEditor.setText("");
        		mRepairDatas.clear();
        		mAdapter.notifyDataSetChanged();
        		search_noresult.setVisibility(View.GONE);
        	}
        });

        mEditor = (EditText) findViewById(R.id.search_result_editer);
        mEditor.addTextChangedListener(new TextWatcher() {
        	private long lasttime;
        	@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(final Editable s) {
				if (s.toString().equals("")){
					mDelebtn.setVisibility(View.INVISIBLE);
					mDelebtn.setClickable(false);
					search_noresult.setVisibility(View.GONE);
				}else{
					mDelebtn.setVisibility(View.VISIBLE);
					mDelebtn.setClickable(true);
				}
				// Every edit stamps the time and posts its own runnable, so of a burst of edits
				// only the runnable from the last one can see more than 500 ms elapsed.
				lasttime = System.currentTimeMillis();
				// Search only once typing has paused for more than 500 ms
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Example: edits at 0 ms and 300 ms; the first runnable runs near 550 ms
						// and sees 250 ms since the last edit, so it does nothing; the second runs
						// near 850 ms, sees 550 ms, and searches.
						if (System.currentTimeMillis()-lasttime>500){
							// Old results are cleared even when the box is now empty, leaving a
							// blank list with no request sent.
							mRepairDatas.clear();
							mAdapter.notifyDataSetChanged();
							if (!s.toString().equals("")){
								// Avoids showing the progress indicator a second time while an
								// earlier search is still loading.
								if (!isLoading()){
									showLoading();
								}
								searchStr = s.toString();
								initData();
							}
						}
					}
				}, 550);
			}
		});
	}
	
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View v){
			finish();
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
		// position indexes mRepairDatas, the same list the adapter shows.
		Long OrderID = mRepairDatas.get(position).OrderID;
		
		Intent intent = new Intent(this, RepairActivity.class);
		// The order ID is passed as a decimal string under "OrderID".
		intent.putExtra("OrderID", OrderID+"");
		startActivityForResult(intent, 10); 
		
	}
	 
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRepairCarList = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Loading is cancelled before the staleness check, so a dropped reply still hides the
			// indicator.
			cancelLoading();
			// Drops replies for an earlier search string, e.g. a reply for "AB" arriving after the
			// box changed to "ABC".
			if (!mEditor.getText().toString().equals(searchStr)) {
				return;
			}
			if (inCmdBack.mCmdBackMesg.MessageCode == 0){
				mRepairDatas.clear();
				// Copies the entries into this activity's own list, so later replacement of
				// rcarlist does not change what is shown until the next reply.
				mRepairDatas.addAll(mRepairList.rcarlist);
				 
				if (null != mRepairDatas){
					mAdapter.setDataSet(mRepairDatas);
					mAdapter.notifyDataSetChanged();
					
					// Zero matches shows the no-result view; any matches hide it.
					if(mRepairDatas.size()>0){
						search_noresult.setVisibility(View.GONE);
					}else {
						search_noresult.setVisibility(View.VISIBLE);
					}
				}
				return;
			}
			// Any non-zero MessageCode shows the server's message in a dialog.
			BaseFun.showPositiveDialog(RepairSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, and the key event still goes on to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	finish();
        }
		return super.onKeyDown(keyCode, event);
	}
}
