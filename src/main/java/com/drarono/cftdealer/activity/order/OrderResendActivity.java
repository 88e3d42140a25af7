/*
 * Lets the user pick another dealer user to reassign an order to. onCreate decodes the order from
 * the "BUOrder" extra and the current assignee's nickname from "mResnedNmae". It then builds a
 * BUDealer for the order's dealer and requests its user list. getAllocUserListBack preselects the
 * users whose nickname matches and hands mAllocUserList to OrderResendAdapter. Tapping a row
 * checks that user and sets mIsCheckFirst, and Confirm sends DealResend only after such a tap. The
 * Back button and the success dialog both finish with mRetCode and the chosen nickname as
 * "NickName".
 */
package com.drarono.cftdealer.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUDealer;
import com.engine.data.BUOrder;
import com.engine.data.BUUser;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;

public class OrderResendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	private TextView mTitleText;
	private ListView mListView;
	private RelativeLayout mNoResaultLayout;
	
	private BUDealer mDealer;
	private OrderResendAdapter mAdapter;

	private BUOrder mOrderItem;
	private String mInputTitle;
	private String mResnedNmae;
	private BUUser mResnedUser;
	/**
	 * Becomes true only in onItemClick; the preselection in the list callback leaves it false, so
	 * Confirm is refused until the user taps a row.
	 */
	private boolean mIsCheckFirst;
	private int mIsAssign = 0;
	 /**
	  * The result code returned by both exit paths: RESULT_CANCELED until DealResend succeeds,
	  * then RESULT_OK.
	  */
	 private int mRetCode;
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.order_resend_activity);

		initProgress();
		initBaseData();
		initView();
		
		mResnedUser = null;
		mIsCheckFirst = false;
		
		mRetCode = RESULT_CANCELED;
		
		Intent inIntent = getIntent();
		String JsonBUOrder = IntentUtils.getStringExtra(inIntent, "BUOrder");
		mOrderItem = BUOrder.Json2BUOrder(JsonBUOrder);
		mResnedNmae = IntentUtils.getStringExtra(inIntent, "mResnedNmae");
		
		// mIsAssign is 0 here and is passed to the dealer alongside the order's dealer id and
		// mUser's account.
		mDealer = new BUDealer(mOrderItem.mDealerID, mUser.mDealerUserAccount,mIsAssign);

		// The adapter starts with a null list, so getCount returns 0 until the user list arrives.
		mAdapter = new OrderResendAdapter(OrderResendActivity.this, null, mListView);
		mListView.setAdapter(mAdapter);
		// Overrides the 1-pixel divider height set in initView, so the ListView draws no divider
		// and each cell's own separator line is the only one shown.
		mListView.setDividerHeight(0);

		showLoading();
		mDealer.getUserList(mOrderItem.mDealerID + "", OrderResendActivity.this, getAllocUserListBack);
		
	}

	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mTitleText = (TextView) findViewById(R.id.textview_title);
		
		mListView = (ListView) findViewById(R.id.listview_user);
		mListView.setDivider(new ColorDrawable(0x6f9f01));
		mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.items_list_dept)));
		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);
		
		mNoResaultLayout = (RelativeLayout) findViewById(R.id.order_noresult);
		mNoResaultLayout.setVisibility(View.GONE);
		
		Button vButtonConfirm = (Button) findViewById(R.id.button_confirm);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
	}
	
	// 查询用户列表的回调
	public TransportNetwork.OnBackDealUiListener getAllocUserListBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// The dealer's selection state is reset before the nickname match below sets
				// mCheck.
				mDealer.clearResendStatus();
				if (null == mAdapter) {
					mAdapter = new OrderResendAdapter(OrderResendActivity.this, null, mListView);
					mListView.setAdapter(mAdapter);
				}
				// An empty user list shows the no-result layout over the list.
				if(mDealer.mAllocUserList.size()>0){
					mNoResaultLayout.setVisibility(View.GONE);
				}else{
					mNoResaultLayout.setVisibility(View.VISIBLE);
				}
				// Every user whose nickname equals mResnedNmae is checked; if several match,
				// mResnedUser ends on the last of them.
				for(int i=0;i<mDealer.mAllocUserList.size();i++){
					if(mDealer.mAllocUserList.get(i).mNickName.equals(mResnedNmae)){						
						mResnedUser = mDealer.mAllocUserList.get(i);
						mResnedUser.mCheck = true;
						AppLog.d("hxh", "mResnedUser++++"+ mResnedUser.mNickName);
					} 
				}			
				// The adapter now holds the same list object as mDealer.mAllocUserList, which lets
				// onItemClick index it by position.
				mAdapter.setItemList(mDealer.mAllocUserList);
				
			} else {
				BaseFun.showPositiveDialog(OrderResendActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	// 点击改派给当前选中用户
	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A preselected assignee does not count as a choice; the user must tap a row first.
			if (!mIsCheckFirst ) {
				BaseFun.showPositiveDialog(OrderResendActivity.this, "请选择其他顾问后确认");
			}
			else if(null!=mResnedUser){
				// Sends the order id, the current user's account, and the target user's account
				// and nickname.
				mOrderItem.DealResend(mOrderItem.mOrderID + "", OrderResendActivity.this, mUser.mDealerUserAccount,
						mResnedUser.mDealerUserAccount,mResnedUser.mNickName, mOnDealResendBack);	
			}
		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnDealResendBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Success marks the result OK, shows the loading indicator and opens the
				// confirmation dialog by invoking mConfirmBackClick directly with a null view.
				mRetCode = Activity.RESULT_OK;
				showLoading();
				mConfirmBackClick.onClick(null);
			} else {
				BaseFun.showPositiveDialog(OrderResendActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	private View.OnClickListener mConfirmBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the left button acts: it returns the result and finishes; the right handler
			// does nothing.
			BaseFun.showCustomSingleDialog(OrderResendActivity.this, "", 
					"订单已分派",
					new BaseFun.CustomDialogInterface() {
						public void onLeftProcess() {
							Intent result = new Intent();
							// With no chosen user the returned intent carries no "NickName" extra.
							if(mResnedUser == null||mResnedUser.equals("")){
								
							}else{
								AppLog.d("xmx", "NickName:"+mResnedUser.mNickName);
								result.putExtra("NickName", mResnedUser.mNickName);
							}
							setResult(mRetCode, result);
							OrderResendActivity.this.finish();
						}
						public void onRightProcess() {
						}
			});
		}
	};

	// [按钮动作]返回按钮
	private android.view.View.OnClickListener mButtonBackClick = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Back returns the same shape of result as the success dialog, with mRetCode still
			// RESULT_CANCELED unless a reassign succeeded.
			Intent result = new Intent();
			if(mResnedUser == null||mResnedUser.equals("")){
				
			}else{
				AppLog.d("xmx", "NickName:"+mResnedUser.mNickName);
				result.putExtra("NickName", mResnedUser.mNickName);
			}
			setResult(mRetCode, result);
			OrderResendActivity.this.finish();
		}

	};
	
	ImageView imageview_check;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppLog.d("xmx", "onItemClick:"+position+","+id);
    	// Single selection: the selection state is cleared, then the tapped user is checked.
    	// notifyDataSetChanged redraws the rows so only that row's check mark shows.
    	mDealer.clearResendStatus();
    	// position indexes mAllocUserList directly because the adapter shows that same list in the
    	// same order.
    	mResnedUser = mDealer.mAllocUserList.get(position);
    	mResnedUser.mCheck = true;
    	mIsCheckFirst = true;
    	
    	mAdapter.notifyDataSetChanged();
    	AppLog.d("hxh", "false onItemClick:"+position+","+mResnedUser.mNickName);	
	}
}
