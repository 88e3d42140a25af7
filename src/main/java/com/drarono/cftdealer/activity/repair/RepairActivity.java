/*
 * Shows one repair order and lets the user act on it: accept, complete or void it, change the
 * to-shop time, edit the remark, view pictures, open the resend screen, and call or chat with the
 * car owner. onCreate reads the order id, wires the views and sends a detail request. Its
 * callback, mOnDataBackGetRepairCarDetail, fills the screen from mRepairCar and starts a
 * chat-state check that decides whether the message button is enabled. Every status or time change
 * is sent through mRepairCar with a callback that requests the detail again on success, so the
 * screen is redrawn from the server's reply. Failed replies show the server's message in a dialog.
 */
package com.drarono.cftdealer.activity.repair;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUChatList;
import com.engine.data.BURepair;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.activity.customer.ActionSheet;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.order.DealResendActivity;
import com.drarono.cftdealer.activity.order.OrderOperActivity2;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.DelInfo;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RepairActivity extends BaseActivity implements ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	/**
	 * Sheet ids passed back to the onClick callbacks; the handlers below act on DATESHEET and
	 * TIMESHEET only.
	 */
	public static int LEVELSHEET = 1;
	public static int BRANDSHEET = 2;
	public static int YERACARSHEET = 3;
	public static int DATESHEET = 4;
	public static int PROVINCESHEET = 5;
	public static int TIMESHEET = 6;

	/**
	 * Base year for the first wheel of the date and time sheets: wheel index 0 gives 1990, and
	 * index 35 gives 2025.
	 */
	private static int START_YEAR = 1990;	
	private ActionSheet asheet;		
	
	/**
	 * Order model filled by getRepairOrderDetial. Every callback and initViewData read its public
	 * fields, and initViewData writes placeholders back into some of them.
	 */
	private BURepair mRepairCar;
	private TextView mCustomName, mCustomPhone, mRemark, mOrderType,mBrandname, mSerialname, mPlateNumber,
			mToshopTime, mFaultdesc, mPicnum, mDelReason, mServiceMan,mOrderNumber, mOrderTime ;
	private ImageView mPhoto, mButtonToShop , mButtontRemark;
	private Button mButtonBack;
	private LinearLayout mButtonLayout, mBottomLayout , mViewDetailLayout , mRemarkLayout ,mCallNum ,mSendMsg ,mPicLayout,
			mDeleteLayout ,mFinishLayout ,mToShopLayout , mDelReasonLayout ,mResendLayout;
	private TextView mNoticeTV;
	private TextView mFinishButton;
	private int mRetCode;
	private String ToShopTime;
	private String orderid ;
	/**
	 * Delete-reason labels, built in the detail callback in the same order as delList, so a list
	 * position in the cancel dialog picks the matching DelInfo. Stays null until the first
	 * successful detail reply.
	 */
	private String[] reasons = null;
	/**
	 * DelID of the reason picked in the cancel dialog, sent as the last argument of
	 * setRepairOrderStatus.
	 */
	private int reason = 0;
	/**
	 * Order status copied from mRepairCar on each successful detail load; mOnFinishClick branches
	 * on it.
	 */
	private int status;
	private String reason_sel ;
	private List<DelInfo> delList; 
	
	// 订单操作记录
	private LinearLayout ll_optrecord;
	
	
	/**
	 * Service-man text shown by initViewData, set to the dash placeholder when the server sends
	 * none.
	 */
	private String strs = "--";
	protected BUChatList mChatList ;//聊天列表
	
	
	/**
	 * Handles the order-detail reply. On success it copies the status, redraws the screen and
	 * disables the message button until mOnDataBackGetTalkState decides. It then starts the
	 * chat-state check and rebuilds the delete-reason arrays for the cancel dialog.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRepairCarDetail = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Gives delList a value before the reply is examined; on success it is replaced by the
			// list from mRepairCar.
			if (delList == null) delList = new ArrayList<>();
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				status = mRepairCar.OrderStatusID;
				mRetCode = RESULT_OK;
				initViewData();
				// Disabled first, so that chat stays unavailable if GetChatStateTask skips the
				// request or the request fails.
				mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
				mSendMsg.setClickable(false);
				new GetChatStateTask().execute("");
				delList = mRepairCar.dellist ;
				int len = mRepairCar.dellist.size();
				if(len>=0){
					// One label per DelInfo, so three entries fill reasons[0..2], and reason_sel
					// defaults to the first. An empty list leaves reason_sel unchanged.
					reasons = new String[len];
					for (int i = 0; i < len; i++) {
						reasons[i] = mRepairCar.dellist.get(i).DelValue ;
					}
					if (len > 0) {
						reason_sel = reasons[0];
					}
				}
				
					
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	/**
	 * Sends the chat-state request off the UI thread, only when the order has a non-empty OpenID
	 * and the user id is nonzero; otherwise the message button stays disabled. Exceptions are
	 * printed, and the reply arrives through mOnDataBackGetTalkState.
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				if (mRepairCar.OpenID != null && !"".equals(mRepairCar.OpenID) && mUser.mDealerUserID != 0) {
					mChatList.getChatTalkState("talkstate",RepairActivity.this, "" + mUser.mDealerUserID,
							mRepairCar.OpenID, mOnDataBackGetTalkState);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}
	
	
	// 获取聊天状态，决定能否发送消息
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// Only the first entry of mChatListStates is checked. A talkstate of "Y" enables the
			// message button; any other value, or an empty list, leaves it disabled.
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				boolean talkstate = false;
				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				if (len > 0) {
					personList = mChatList.mChatListStates.get(0);//用户聊天状态信息
					if (personList.talkstate.equals("Y")){
						talkstate = true;
					}
				}
				
				if (talkstate) {
					mSendMsg.setBackgroundResource(R.drawable.selector_button_bg_green);
					mSendMsg.setClickable(true);
				} else {
					mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
					mSendMsg.setClickable(false);
				}
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	
	/**
	 * Returns RESULT_OK to the caller whatever happened on this screen.
	 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	};
	
	
	/**
	 * Opens the resend screen for this repair order with request code 100; a RESULT_OK reply
	 * closes this activity in onActivityResult.
	 */
	private View.OnClickListener mOnResendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RepairActivity.this, DealResendActivity.class);
			intent.putExtra("mOrderType", DealResendActivity.REPAIR);
			intent.putExtra("mOrderID", "" + orderid);
			startActivityForResult(intent, 100);
		}
	};
	
	/**
	 * Offers the delete reasons; picking one voids the order through showListViewDialog.
	 */
	private View.OnClickListener mOnCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showListViewDialog(RepairActivity.this, reasons);
		}
	};
	
	
	// 失效订单
	public TransportNetwork.OnBackDealUiListener mOnDataBackCancel = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

				mRepairCar.getRepairOrderDetial("mRepairCar", RepairActivity.this, orderid,mUser.mDealerID,mUser.mDealerUserID, mOnDataBackGetRepairCarDetail);
				initViewData();
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	
	/**
	 * Acts on the status from the last detail load. Status 1 sends status operation 1 after the
	 * accept confirmation, 5 sends operation 2 after the completion confirmation, and any other
	 * status does nothing. The left button confirms; the right-hand handlers are empty.
	 */
	private View.OnClickListener mOnFinishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(status == 1){
				BaseFun.showCustomDoubleDialog(RepairActivity.this, "确定受理此订单？", "请确保客户预约时段的工位和技师","确定","取消",new BaseFun.CustomDialogInterface() {
					@Override
					public void onRightProcess() {
					}
					@Override
					public void onLeftProcess() {
						showLoading();
						mRepairCar.setRepairOrderStatus("mRepairCar", RepairActivity.this, mUser.mDealerUserID, orderid,1,0, mOnDataBackMakeSureStatus);
					}
				});
			}else if(status == 5){
				BaseFun.showCustomDoubleDialog(RepairActivity.this, "确定此订单已完成？", null,"确定","取消",new BaseFun.CustomDialogInterface() {
					@Override
					public void onRightProcess() {
					}
					@Override
					public void onLeftProcess() {
						showLoading();
						mRepairCar.setRepairOrderStatus("mRepairCar", RepairActivity.this, mUser.mDealerUserID, orderid,2,0, mOnDataBackFinishStatus);
					}
				});		
			}
		}
	};
	
	
	/**
	 * Reply to the accept request; success reloads the detail so the new status and buttons are
	 * shown.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackMakeSureStatus = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRepairCar.getRepairOrderDetial("mRepairCar", RepairActivity.this, orderid,mUser.mDealerID,mUser.mDealerUserID, mOnDataBackGetRepairCarDetail);
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	/**
	 * Reply to the complete request; success reloads the detail the same way.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackFinishStatus = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRepairCar.getRepairOrderDetial("mRepairCar", RepairActivity.this, orderid,mUser.mDealerID,mUser.mDealerUserID, mOnDataBackGetRepairCarDetail);
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	
	/**
	 * Opens the picture screen with request code 300; initViewData makes this row unclickable when
	 * PicNum is 0.
	 */
	private View.OnClickListener mOnPicClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RepairActivity.this, RepairPicActivity.class);
			intent.putExtra("OrderID", orderid);
			startActivityForResult(intent, 300);
		}
	};

	/**
	 * Opens the remark editor with the current remark and request code 200. onActivityResult
	 * writes the edited text back into the view and into mRepairCar.
	 */
	private View.OnClickListener mOnRemarkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RepairActivity.this, RepairRemarkActivity.class);
			intent.putExtra("Remark", mRepairCar.Remark);
			intent.putExtra("OrderID", orderid);
			startActivityForResult(intent, 200);
		}
	};

	/**
	 * This row is shown only when HasCar is "Y", so CustomID comes from an order that has a linked
	 * car.
	 */
	private View.OnClickListener mOnViewDeatilClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RepairActivity.this, CarOwnerDetailActivity.class);
			// 跳转车主，是按照车主ID跳转
			intent.putExtra("CustomID", mRepairCar.CustomID);
			startActivity(intent);
		}

	};

	
	
	
	/**
	 * Builds the chat partner from the order's OpenID and nick plus this user's id, with status 0,
	 * and opens the chat screen. The row is clickable only after mOnDataBackGetTalkState enables
	 * it.
	 */
	private View.OnClickListener mOnMsgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Person person = new Person();
			person.setOpenid(mRepairCar.OpenID);
			person.setUser_id("" + mUser.mDealerUserID);
			person.setNick(mRepairCar.UserNickName);
			person.setStatus(0);
			Intent toChatIntent = new Intent(RepairActivity.this, CFTChatActivity.class);// 跳转到和车主聊天
			toChatIntent.putExtra("person", person);
			startActivity(toChatIntent);
		}

	};

	
	
	
	/**
	 * Confirms with the phone number, then dials with ACTION_CALL, which places the call directly
	 * and needs the CALL_PHONE permission. The number is read from mCustomPhone, which
	 * initViewData fills from Phone. When Phone is empty the row is made unclickable, so the dash
	 * placeholder is not dialled.
	 */
	private View.OnClickListener mOnPhoneClick = new View.OnClickListener() {// 打车主电话

				@Override
				public void onClick(View v) {
					BaseFun.showCustomDoubleDialog(RepairActivity.this, "", mRepairCar.Phone,"呼叫","取消",new BaseFun.CustomDialogInterface() {
								@Override
								public void onRightProcess() {
								}
								@Override
								public void onLeftProcess() {
									String number = mCustomPhone.getText().toString();
									Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + number));
									startActivity(intent);
								}
							});
				}
			};

			
			
			
	/**
	 * Opens the time sheet with this activity as listener; the chosen value arrives in the
	 * six-argument onClick with TIMESHEET.
	 */
	private View.OnClickListener mOnChangeTimeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 防过快连续点击
			if (Utils.isFastClick())
				return;
			asheet.showTimeSheet(RepairActivity.this, RepairActivity.this,RepairActivity.this);
		}
	};
	
	
	
	/**
	 * Reply to the to-shop time change; success reloads the detail so the new time is shown.
	 */
	public TransportNetwork.OnBackDealUiListener mOnRepairCarChangeTimeBack = new TransportNetwork.OnBackDealUiListener() {
		
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRepairCar.getRepairOrderDetial("mRepairCar", RepairActivity.this, orderid,mUser.mDealerID,mUser.mDealerUserID, mOnDataBackGetRepairCarDetail);
			} else {
				BaseFun.showPositiveDialog(RepairActivity.this,inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	/**
	 * Order matters here. mRepairCar, mChatList, asheet and orderid must exist before initView and
	 * initData, because the listeners and the detail request use them. The loading indicator shown
	 * last is closed by cancelLoading in the detail callback.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repair_order_detail_activity);

		mRepairCar = BURepair.getRepairList();
		mRetCode = 0;
		
		mChatList = new BUChatList(this) ;
		asheet = new ActionSheet(this);
		orderid = IntentUtils.getStringExtra(getIntent(), "OrderID");

		initView();
		initData();
		showLoading();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Runs the base setup, then sends the detail request with orderid and mUser's dealer and user
	 * ids; the reply goes to mOnDataBackGetRepairCarDetail.
	 */
	private void initData() {
		initProgress();
		initBaseData();
		mRepairCar.getRepairOrderDetial("mRepairCar", this, orderid,mUser.mDealerID, mUser.mDealerUserID, mOnDataBackGetRepairCarDetail);
	}

	/**
	 * Looks up every view and attaches the click listeners. Visibility and clickability that
	 * depend on the order are set later by initViewData.
	 */
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		// 车主信息
		mCustomName = (TextView) findViewById(R.id.tv_custom_name);
		mCustomPhone = (TextView) findViewById(R.id.tv_custom_phone);
		mRemark = (TextView) findViewById(R.id.tv_remark);

		mCallNum = (LinearLayout) findViewById(R.id.layout_calling);
		mCallNum.setOnClickListener(mOnPhoneClick);
		
		mSendMsg = (LinearLayout) findViewById(R.id.layout_msg);
		mSendMsg.setOnClickListener(mOnMsgClick);
		
		// 查看详情
		mViewDetailLayout = (LinearLayout) findViewById(R.id.ll_view_detail);
		mViewDetailLayout.setOnClickListener(mOnViewDeatilClick);
		// 订单信息

		mOrderType = (TextView) findViewById(R.id.tv_order_type);
		mBrandname = (TextView) findViewById(R.id.tv_brand_name);
		mSerialname = (TextView) findViewById(R.id.tv_serial_name);
		mPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
		mToshopTime = (TextView) findViewById(R.id.tv_toshop_time);
		
		mToShopLayout = (LinearLayout)findViewById(R.id.layout_toshop_time);
		mToShopLayout.setOnClickListener(mOnChangeTimeClick);
		mButtonToShop = (ImageView) findViewById(R.id.bt_toshop_time);
		
		mFaultdesc = (TextView) findViewById(R.id.tv_faultdesc);
		mPicnum = (TextView) findViewById(R.id.tv_picnum);
		mPicLayout = (LinearLayout) findViewById(R.id.layout_pic);
		mPicLayout.setOnClickListener(mOnPicClick);
		
		mDelReason = (TextView) findViewById(R.id.tv_del_reason);
		mServiceMan = (TextView) findViewById(R.id.tv_service_man);
		mOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		mOrderTime = (TextView) findViewById(R.id.tv_order_time);

		mPhoto = (ImageView) findViewById(R.id.photo);
		mButtontRemark = (ImageView)findViewById(R.id.bt_remark);
		
		mRemarkLayout = (LinearLayout) findViewById(R.id.layout_remark);
		mRemarkLayout.setOnClickListener(mOnRemarkClick);

		
		mButtonLayout = (LinearLayout)findViewById(R.id.layout_button);
		mDeleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
		mDeleteLayout.setOnClickListener(mOnCancelClick);
		mFinishLayout = (LinearLayout)findViewById(R.id.layout_finish);
		mFinishLayout.setOnClickListener(mOnFinishClick);
		mResendLayout = (LinearLayout) findViewById(R.id.layout_resend);
		mResendLayout.setOnClickListener(mOnResendClick);
		mBottomLayout = (LinearLayout)findViewById(R.id.layout_bottom);
		
		mNoticeTV = (TextView)findViewById(R.id.tv_notice);
		mDelReasonLayout = (LinearLayout)findViewById(R.id.layout_del_reason);
		
		// Hidden until a voided or overdue order shows its delete reason through setViewForCancel.
		mDelReasonLayout.setVisibility(View.GONE);
		
		
		mFinishButton = (TextView)findViewById(R.id.tv_finish);
		// 查看订单操作记录
		ll_optrecord = (LinearLayout) findViewById(R.id.layout_order_status);
		ll_optrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RepairActivity.this, OrderOperActivity2.class);
				// Long.parseLong throws if orderid is null or not a decimal number, so the
				// operation record needs a numeric order id.
				intent.putExtra("OrderID", Long.parseLong(orderid));
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Fills every field from mRepairCar, using a dash or a fixed message when a value is missing,
	 * and picks the layout by OrderStatusID. Statuses 1 and 5 get the operate buttons, 101 and 120
	 * the cancel view, 110 the finish view, and any other code gets only a dash label.
	 */
	private void initViewData() {
		if(mRepairCar.HasCar != null && "Y".equals(mRepairCar.HasCar)){
			mViewDetailLayout.setVisibility(View.VISIBLE);
		}else{
			mViewDetailLayout.setVisibility(View.GONE);
		}
		
		if(mRepairCar.UserName != null && !mRepairCar.UserName.equals("")){
			mCustomName.setText(mRepairCar.UserName);
		}else{
			mCustomName.setText("--");
		}
		
		if(mRepairCar.Phone != null  && !"".equals(mRepairCar.Phone)){
			mCustomPhone.setText(mRepairCar.Phone);
			mCallNum.setBackgroundResource(R.drawable.selector_button_bg_green);
			mCallNum.setClickable(true);
		}else{
			mCustomPhone.setText("--");
			mCallNum.setBackgroundResource(R.drawable.button_bg_disabled);
			mCallNum.setClickable(false);
		}
		
		
		if (mRepairCar.OrderStatusID == 1) {			
			mOrderType.setText("待确认");	
			setViewForOPerate();
		} else if (mRepairCar.OrderStatusID == 5) {
			mOrderType.setText("待完成");	
			setViewForOPerate();
		} else if (mRepairCar.OrderStatusID == 101) {
			mOrderType.setText("已作废");
			setViewForCancel();
		} else if (mRepairCar.OrderStatusID == 110) {
			mOrderType.setText("已完成");
			setViewForFinish();
		} else if ( mRepairCar.OrderStatusID == 120) {
			mOrderType.setText("已逾期");
			setViewForCancel();
		} else {
			mOrderType.setText("--");
		}
		
		
		// Runs after setViewForCancel, so for 101 and 120 this is the colour that stays.
		if( mRepairCar.OrderStatusID == 101||  mRepairCar.OrderStatusID == 120){
			mOrderType.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
		}else{
			mOrderType.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
		}

		// If either car name is present, a missing one shows a dash. Only when both are missing
		// does the brand row show the no-vehicle message and the serial row go blank. Placeholders
		// are written back into mRepairCar.
		if ((mRepairCar.CarSerialName != null && !mRepairCar.CarSerialName.equals("")) || (mRepairCar.CarGroupName != null && !mRepairCar.CarGroupName.equals(""))) {
			if (mRepairCar.CarSerialName == null || mRepairCar.CarSerialName.equals("")) {
				mRepairCar.CarSerialName = "--";
			}
			mBrandname.setText(mRepairCar.CarSerialName);
			if (mRepairCar.CarGroupName == null || mRepairCar.CarGroupName.equals("")) {
				mRepairCar.CarGroupName = "--";
			}
			mSerialname.setText(mRepairCar.CarGroupName);
		} else {
			mBrandname.setText("暂无车辆信息");
			mSerialname.setText("");
		}
		if (mRepairCar.PlateNumber == null || mRepairCar.PlateNumber.equals("")) {
			mRepairCar.PlateNumber = "--";
		}
		mPlateNumber.setText(mRepairCar.PlateNumber);
		
		// PicNum 0 hides the photo icon and stops the picture row from opening RepairPicActivity.
		mPicnum.setText(""+mRepairCar.PicNum);
		if(mRepairCar.PicNum == 0){
			mPicLayout.setClickable(false);
			mPhoto.setVisibility(View.GONE);
		}else{
			mPicLayout.setClickable(true);
			mPhoto.setVisibility(View.VISIBLE);
		}
		
		if (mRepairCar.FaultDesc != null && !mRepairCar.FaultDesc.equals("")) {
			mFaultdesc.setText(mRepairCar.FaultDesc);
		} else {
			mFaultdesc.setText("暂无故障描述信息");
		}
		
		mToshopTime.setText(mRepairCar.EndTo4sTime==null?"":mRepairCar.EndTo4sTime);
		mDelReason.setText(mRepairCar.DelValue==null?"":mRepairCar.DelValue);
		
		if (mRepairCar.Remark != null && !mRepairCar.Remark.equals("")) {
			mRemark.setText(mRepairCar.Remark);
		} else {
			mRemark.setText("暂无备注信息");
		}

		if( mRepairCar.ServiceMan != null && !mRepairCar.ServiceMan.equals("")){
			strs = mRepairCar.ServiceMan;
		} else {
			strs = "--";
		}
		
		mServiceMan.setText(strs);
		mOrderNumber.setText(""+mRepairCar.OrderID);
		mOrderTime.setText(mRepairCar.OrderTime==null?"":mRepairCar.OrderTime);
		// The same button accepts at status 1 and completes at status 5, so its label follows the
		// status.
		if( mRepairCar.OrderStatusID == 5){
			mFinishButton.setText("完成");
		}else{
			mFinishButton.setText("确认");
		}
	}

	
	
	/**
	 * Shows the bottom bar for statuses 1 and 5. IsOPerate 0 hides the action buttons and shows a
	 * notice instead; any other value shows the buttons with a warning notice.
	 */
	private void setViewForOPerate(){
		mBottomLayout.setVisibility(View.VISIBLE);
		if(mRepairCar.IsOPerate == 0){
			mNoticeTV.setText("您无法处理其他员工的订单");
			mButtonLayout.setVisibility(View.GONE);
		}else{
			mNoticeTV.setText("作废订单不可恢复，请谨慎操作");
			mButtonLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Used for 101 and 120: shows the delete reason, hides the bottom bar, and locks the remark
	 * and to-shop rows and their icons.
	 */
	private void setViewForCancel(){
		mOrderType.setTextColor(getResources().getColor(R.color.cft_graya));
		
		mDelReasonLayout.setVisibility(View.VISIBLE);
		mBottomLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);
		mToShopLayout.setClickable(false);
		mButtonToShop.setVisibility(View.GONE);
		mButtontRemark.setVisibility(View.GONE);
	}
	
	/**
	 * Used for 110: applies the same locking as setViewForCancel, but the delete-reason row stays
	 * hidden.
	 */
	private void setViewForFinish(){
		mBottomLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);
		mToShopLayout.setClickable(false);
		mButtonToShop.setVisibility(View.GONE);
		mButtontRemark.setVisibility(View.GONE);
	}
	
	
	/**
	 * Acts only on RESULT_OK. Request 100 (resend) closes this screen, and request 200 (remark)
	 * reads the "Remark" extra into the view and mRepairCar; 300 and other codes are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 100) {
				finish();
			} else if (requestCode == 200) {
				String Remark = data.getStringExtra("Remark");
				mRemark.setText(Remark);
				mRepairCar.Remark = Remark;
			}
			break;
		default:
			break;
		}
	}

	private void showToast(CharSequence charSequence) {
		Toast.makeText(this, charSequence, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Dialog cancellation needs no handling here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
	}
	
	
	/**
	 * Single-wheel sheet selections are ignored.
	 */
	@Override
	public void onClick(int sheetName, int whichButton) {

	}

	/**
	 * Turns date-sheet wheel indexes into "yyyy-MM-dd 00:00". The year is START_YEAR plus the
	 * first index; month and day are the zero-based index plus one, zero-padded below 10. For
	 * example, 30, 2, 14 gives "2020-03-15 00:00". The reply goes to mOnRepairCarChangeTimeBack.
	 */
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel) {
		if (sheetName == DATESHEET) {
			String year = (START_YEAR + firstSheel) + "";
			String mounth;
			String day;
			if (secondSheel > 8) {
				mounth = (secondSheel + 1) + "";
			} else {
				mounth = "0" + (secondSheel + 1);
			}

			if (thirdSheel > 8) {
				day = (thirdSheel + 1) + "";
			} else {
				day = "0" + (thirdSheel + 1);
			}
			ToShopTime = year + "-" + mounth + "-" + day + " 00:00";
			showLoading();
			mRepairCar.setRepairOrderToShopTime("mRepairCarToShopTime", this,
					mUser.mDealerUserID, orderid, ToShopTime.trim(), mOnRepairCarChangeTimeBack);
		}
	}

	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel, int thirdSheel, int fourSheel, int fiveSheel) {
		// Same date rule as the date sheet. Hour and minute are zero-padded below 10 too, so
		// fourSheel 9 and fiveSheel 5 give "... 09:05".
		if (sheetName == TIMESHEET) {
			// Year from the first wheel, so index 34 gives "2024".
			String year = (START_YEAR + firstSheel) + "";
			String mounth;
			String day;
			if (secondSheel > 8) {
				mounth = (secondSheel + 1) + "";
			} else {
				mounth = "0" + (secondSheel + 1);
			}

			if (thirdSheel > 8) {
				day = (thirdSheel + 1) + "";
			} else {
				day = "0" + (thirdSheel + 1);
			}
			ToShopTime = year + "-" + mounth + "-" + day + " " + (fourSheel > 9 ? "" : "0") + fourSheel + ":" + (fiveSheel > 9 ? "" : "0") + fiveSheel;

			showLoading();
			// The reply goes to mOnRepairCarChangeTimeBack, which reloads the detail on success.
			mRepairCar.setRepairOrderToShopTime("mRepairCarToShopTime", this, mUser.mDealerUserID, orderid, ToShopTime.trim(), mOnRepairCarChangeTimeBack);
		}
	}

	
	/**
	 * Shows data as a tappable list in a full-size, bottom-anchored dialog with no title, which
	 * outside touches do not close. requestWindowFeature is called before setContentView, as
	 * Android requires.
	 */
	private void showListViewDialog(Context context,String[] data) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.generallistview, null);
		ListView view = (ListView) layout.findViewById(R.id.general_listview);

		view.setAdapter(new ArrayAdapter<String>(context,R.layout.generallistitem_tv, data));
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				
				showLoading();
				// Position arg2 indexes delList directly, which works because reasons was built
				// from delList in the same order.
				reason = delList.get(arg2).DelID;
				reason_sel = delList.get(arg2).DelValue;
				dialog.cancel();
				
				showLoading();
				// Operation 0 with the chosen DelID voids the order; the reply goes to
				// mOnDataBackCancel.
				mRepairCar.setRepairOrderStatus("mRepairCar", RepairActivity.this, mUser.mDealerUserID, orderid,0,reason,mOnDataBackCancel);
			}
		});
		// The single button closes the dialog without sending anything.
		Button cancel_btn = (Button) layout.findViewById(R.id.btn_single);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}
	

}
