/*
 * Lets the dealer user reassign an order (repair, rescue, reinsurance or recycle, chosen by the
 * "mOrderType" intent extra) to another adviser. onCreate maps the order type to a numeric list
 * type and asks BUDealer for the other users; getOtherUserListBack then fills the adapter from
 * mDealer.mAllocUserList. Tapping a row sets mResnedUser and mIsCheckFirst. Confirm then calls the
 * matching BUDealResend method. On success, mOnDealResendBack shows a dialog whose left button
 * returns RESULT_OK with the chosen nickname. The back button returns the same extras with
 * whatever mRetCode holds at that point.
 */
package com.drarono.cftdealer.activity.order;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUDealResend;
import com.engine.data.BUDealer;
import com.engine.data.BUUser;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;

public class DealResendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * These codes are compared with mOrderType in two places: in onCreate to pick the list type,
	 * and on confirm to pick the resend call.
	 */
	public static String REPAIR = "1";
	public static String RESCUE = "2";
	public static String REINSURANCE = "3";
	public static String RECYCLE = "5";
	
	ImageView imageview_check;
	private String mOrderType;// 订单类型
	/**
	 * This is parsed with Long.parseLong on confirm, so a non-numeric id throws at that point.
	 */
	private String mOrderID;// 订单ID
	private TextView mTitleText;
	private ListView mListView;
	private OrderResendAdapter mAdapter;
	/**
	 * This stays RESULT_CANCELED until a successful reassignment sets it to RESULT_OK.
	 */
	private int mRetCode;
	/**
	 * Only onItemClick sets this flag, so a match marked in the list reply still requires a tap
	 * before confirm will act.
	 */
	private boolean mIsCheckFirst;
	private RelativeLayout mNoResaultLayout;
	private BUDealResend mDealResend;// 业务处理类
	private String mInputTitle;
	private BUUser mResnedUser;
	private BUDealer mDealer;
	private String mResnedNmae;

	// 获取其他顾问列表返回
	public TransportNetwork.OnBackDealUiListener getOtherUserListBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Called before any entry's mCheck is set true.
				mDealer.clearResendStatus();
				if (mAdapter == null) {
					mAdapter = new OrderResendAdapter(DealResendActivity.this,
							null, mListView);
					mListView.setAdapter(mAdapter);
				}
				Log.d("hxh", "mDealer.mAllocUserList.size()  "
						+ mDealer.mAllocUserList.size());
				if (mDealer.mAllocUserList.size() > 0) {
					mNoResaultLayout.setVisibility(View.GONE);
				} else {
					mNoResaultLayout.setVisibility(View.VISIBLE);
				}
				// If several entries share the nickname, the last one becomes mResnedUser.
				for (int i = 0; i < mDealer.mAllocUserList.size(); i++) {
					if (mDealer.mAllocUserList.get(i).mNickName
							.equals(mResnedNmae)) {
						mResnedUser = mDealer.mAllocUserList.get(i);
						mResnedUser.mCheck = true;
						AppLog.d("hxh", "mResnedUser++++"
								+ mResnedUser.mNickName);
					}
				}
				mAdapter.setItemList(mDealer.mAllocUserList);
			} else {
				BaseFun.showPositiveDialog(DealResendActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};

	// 点击确认按钮处理
	private View.OnClickListener mButtonConfirmClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!mIsCheckFirst) {
				BaseFun.showPositiveDialog(DealResendActivity.this, "请选择其他顾问后确认");
			} else if (mResnedUser != null && mOrderType != null) {
				if (REPAIR.equals(mOrderType)) {
					mDealResend.repairDealResend("repair", DealResendActivity.this,
							Long.parseLong(mOrderID), mUser.mDealerUserID,
							mResnedUser.mDealerUserID, mOnDealResendBack);
				} else if (RESCUE.equals(mOrderType)) {
					mDealResend.rescueDealResend("rescue",
							DealResendActivity.this, Long.parseLong(mOrderID), 
							mUser.mDealerUserID, mResnedUser.mDealerUserID,
							mOnDealResendBack);
				} else if (REINSURANCE.equals(mOrderType)) {
					mDealResend.reinsuranceDealResend("reinsurance",
							DealResendActivity.this, Long.parseLong(mOrderID),
							mUser.mDealerUserID, mResnedUser.mDealerUserID,
							mOnDealResendBack);
				} else if (RECYCLE.equals(mOrderType)){
					mDealResend.recycleDealResend("receive", DealResendActivity.this,
							Long.parseLong(mOrderID), mUser.mDealerUserID,
							mResnedUser.mDealerUserID, mOnDealResendBack);
				}
			}

		}

	};

	// 点击确认返回数据信息
	public TransportNetwork.OnBackDealUiListener mOnDealResendBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRetCode = RESULT_OK;
				// The listener is called directly with a null view to show the "order assigned"
				// dialog.
				mConfirmBackClick.onClick(null);
			} else {
				BaseFun.showPositiveDialog(DealResendActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}

	};
	private View.OnClickListener mConfirmBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			BaseFun.showCustomSingleDialog(DealResendActivity.this, "",
					"订单已分派", new BaseFun.CustomDialogInterface() {
						@Override
						public void onRightProcess() {
						}

						@Override
						public void onLeftProcess() {
							Intent result = new Intent();
							// A nickname is added to the result only when a user has been chosen.
							if(mResnedUser != null && !mResnedUser.equals("")){
								AppLog.d("xmx", "NickName:"+mResnedUser.mNickName);
								result.putExtra("NickName", mResnedUser.mNickName);
							}
							setResult(mRetCode, result);
							finish();
						}
					});
		}
	};

	// 返回按钮
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent result = new Intent();
			if(mResnedUser != null && !mResnedUser.equals("")){
				AppLog.d("xmx", "NickName:"+mResnedUser.mNickName);
				result.putExtra("NickName", mResnedUser.mNickName);
			}
			setResult(mRetCode, result);
			finish();
		}
	};
	
	@Override
	protected void onDestroy() {
		// The content is swapped for an empty layout before the base class tears down.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_resend_activity);

		// 获取基础数据
		initProgress();
		initBaseData();
		// 初始化View
		initView();
		// 变量初始化
		mDealResend = new BUDealResend();
		mResnedUser = null;
		mIsCheckFirst = false;
		// A user who leaves by the back button before any successful reassignment gets
		// RESULT_CANCELED.
		mRetCode = RESULT_CANCELED;
		// 获得Intent参数
		Intent inIntent = getIntent();
		mOrderType = IntentUtils.getStringExtra(inIntent, "mOrderType");
		mOrderID = IntentUtils.getStringExtra(inIntent, "mOrderID");

		// 更新其他顾问数据
		mDealer = new BUDealer();
		mAdapter = new OrderResendAdapter(DealResendActivity.this, null,
				mListView);
		mListView.setAdapter(mAdapter);
		mListView.setDividerHeight(0);
		showLoading();
		// The order code maps to a list type that is not always the same number: REPAIR "1" gives
		// 2, RESCUE "2" gives 1, REINSURANCE "3" gives 3 and RECYCLE "5" gives 5.
		int type = 0;

		// Without an order type, no list request is sent.
		if (mOrderType != null) {
			if (REPAIR.equals(mOrderType)) {
				type = 2;
			} else if (RESCUE.equals(mOrderType)) {
				type = 1;
			} else if (REINSURANCE.equals(mOrderType)) {
				type = 3;
			} else if (RECYCLE.equals(mOrderType)) {
				type = 5;
			}
			 // The first argument is the dealer id turned into a string.
			 mDealer.getOtherUserList(mUser.mDealerID + "", this, mUser.mDealerID, mUser.mDealerUserID, type,
			 getOtherUserListBack);
		}

	}

	/**
	 * 初始化控件
	 * */
	private void initView() {
		// 取消按钮
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		// 标题
		mTitleText = (TextView) findViewById(R.id.textview_title);

		// 内容ListView
		mListView = (ListView) findViewById(R.id.listview_user);
		mListView.setDivider(new ColorDrawable(0x6f9f01));// 设置分割线颜色
		mListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.items_list_dept)));
		mListView.setDividerHeight(1);// 设置分割线大小
		mListView.setOnItemClickListener(this);

		// 无订单时显示
		mNoResaultLayout = (RelativeLayout) findViewById(R.id.order_noresult);
		mNoResaultLayout.setVisibility(View.GONE);

		// 确认按钮
		Button vButtonConfirm = (Button) findViewById(R.id.button_confirm);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);

	}

	/**
	 * 监听ListView单行点击，改变选择按钮样式
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppLog.d("xmx", "onItemClick:" + position + "," + id);
		mDealer.clearResendStatus();
		// The row position indexes mAllocUserList directly, with no offset.
		mResnedUser = mDealer.mAllocUserList.get(position);
		mResnedUser.mCheck = true;
		mIsCheckFirst = true;
		mAdapter.notifyDataSetChanged();
		AppLog.d("hxh", "false onItemClick:" + position + ","
				+ mResnedUser.mNickName);
	}

}
