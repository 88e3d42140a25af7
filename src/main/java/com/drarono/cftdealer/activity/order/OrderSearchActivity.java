/*
 * Searches orders by the phone number typed into the search field, lists the matches and opens a
 * detail screen for a tapped match. The FromType extra is parsed once in onCreate and sets both
 * the adapter's mIsAlloc flag and the IsDispatch value sent with each search. A search empties
 * mOrderList's item list, sends the request and shows the spinner. mOnOrderListBack then hides the
 * spinner, toggles the no-result view and gives that same list to the adapter, and onItemClick
 * indexes it by row position.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.engine.data.BUOrder;
import com.engine.data.BUOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;

public class OrderSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView mListView;
	private OrderInfoListAdapter mAdapter;
	private BUOrderList mOrderList; 
	private EditText mEditTextSearch;
	/**
	 * Stays 0 until onCreate parses the FromType extra; Integer.parseInt throws if that extra is
	 * not a decimal integer, so the screen needs it to be present and numeric.
	 */
	private int mFromType = 0;
	private View mNoresultView;
	
	@Override
	protected void onDestroy() {
		// Swaps in null_layout before the base teardown, so the search layout's views are detached
		// from the window first.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_search_activity);
		
		initProgress();
		initBaseData();
		Intent inIntent = getIntent();
		mFromType = Integer.parseInt(IntentUtils.getStringExtra(inIntent,"FromType"));
		
		AppLog.d("hxh", "search+++++++++mFromType:" + mFromType);
		
		initView();
		// Built after initView, before any search can run; the search click, the callback and
		// onItemClick all share this one instance and its mOrderItemList.
		mOrderList = new BUOrderList();
		
		cancelLoading();
	}

	private void initView() {

		Button vButtonSearch = (Button)findViewById(R.id.button_confirm);
		vButtonSearch.setOnClickListener(mButtonSearchClick);
		
		Button vButtonCancel = (Button)findViewById(R.id.button_back);
		vButtonCancel.setOnClickListener(mButtonCancelClick);
		
		mEditTextSearch = (EditText)findViewById(R.id.edittext_search);
		
		mListView = (ListView)findViewById(R.id.listview_order);
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));  //设置分割线的颜色
		mListView.setDividerHeight(1);  //设置分割线的高 

		mNoresultView = findViewById(R.id.search_noresult);
		mNoresultView.setVisibility(View.GONE);

		// Starts with no items; rows only appear once the callback passes in mOrderItemList.
		mAdapter = new OrderInfoListAdapter(this, null, mListView);
		
		// Only FromType 1 clears mIsAlloc; 0 or any other value sets it.
		if(mFromType == 1){
			mAdapter.mIsAlloc = false;  //待分配
		}else{
			mAdapter.mIsAlloc = true;   //分配历史
		}
		
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View.OnClickListener mButtonSearchClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getOrderInfoList();
		}
	};
	
	private View.OnClickListener mButtonCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mNoresultView.setVisibility(View.GONE);
			finish();
		}
	};
	
	private void getOrderInfoList(){
		
		// Only an empty string is refused; text made only of spaces is still sent as a search.
		if (mEditTextSearch.getText().toString().equals("")){
			BaseFun.showPositiveDialog(this, "请输入您要搜索的手机号");
		}else{
			String IsDispatch ;
			// FromType 0 sends IsDispatch "1" and every other value sends "0", so FromType 1 pairs
			// mIsAlloc false with IsDispatch "0".
			if(mFromType == 0)
			{
				IsDispatch = "1";
			}
			else
			{
				IsDispatch = "0";
			}
		
			// Cleared before each request so rows from the previous search cannot mix with the new
			// results, which the callback reads from this same list.
			mOrderList.mOrderItemList.clear();
			mOrderList.getOrderListSearch("mOrderList", OrderSearchActivity.this, 
					mEditTextSearch.getText().toString(), mUser.mDealerUserAccount,  mUser.mDealerID, 
					IsDispatch, mOnOrderListBack);
			showLoading();
		}

	}
	
	public TransportNetwork.OnBackDealUiListener mOnOrderListBack = new TransportNetwork.OnBackDealUiListener(){
		@Override		
		public void OnDealUi(CmdBack inCmdBack) {		
			cancelLoading();
		   
			// A MessageCode of 0 means success; any other code only shows MessageName in a dialog
			// and leaves the list and the no-result view as they were.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0){
			
				if(mOrderList.mOrderItemList.size() == 0)
				{
					mNoresultView.setVisibility(View.VISIBLE); 
				}
				else
				{
					mNoresultView.setVisibility(View.GONE); 
				}
				
				// The adapter from initView is normally reused through setItemList; a new adapter
				// is built only if the field is null.
				if (mAdapter == null) {
					mAdapter = new OrderInfoListAdapter(OrderSearchActivity.this, 
		    				mOrderList.mOrderItemList, mListView);
		    		mListView.setAdapter(mAdapter);
				} else {
		    		mAdapter.setItemList(mOrderList.mOrderItemList);
				}
		      			
			} else {
				BaseFun.showPositiveDialog(OrderSearchActivity.this, 	
						inCmdBack.mCmdBackMesg.MessageName);
			}			
		}		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.d("xmx", "onItemClick:" + position + "," + id);
		// The row position indexes mOrderItemList directly, because the adapter shows that same
		// list with no offset.
		BUOrder vItem = mOrderList.mOrderItemList.get(position);
		AppLog.d("xmx", "false onItemClick:" + position + "," + vItem.mOrderID);		
		
		Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("FromType", ""+mFromType);
        intent.putExtra("IsHis", "N");

        // The order travels to the detail screen as a JSON string, and FromType goes back out as a
        // string rather than the parsed int.
        intent.putExtra("BUOrder", vItem.toJsonString());
        intent.putExtra("ButtonStatus", 1);
		// Request code 10; onActivityResult below only forwards to the base class, so nothing here
		// reacts to the detail screen's result.
		startActivityForResult(intent,10);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
	}
}
