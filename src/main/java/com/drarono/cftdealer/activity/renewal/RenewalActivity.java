/*
 * Shows one renewal order's details and lets the dealer act on it. Each onResume asks mRenewal for
 * the order detail, and mOnDataBackGetRenewalCarDetail then reads the reply from mRenewal's
 * fields. That callback rebuilds the insurance rows, refreshes the labels through initViewData,
 * rebuilds the void-reason list and starts GetChatStateTask, whose reply decides whether the
 * message button is enabled. The bottom actions change the order: voiding uses a reason dialog,
 * resending opens another screen, and finishing uses a date sheet and a confirmation. Each
 * status-change reply requests the detail again, so the screen is always redrawn from the same
 * callback.
 */
package com.drarono.cftdealer.activity.renewal;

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
import com.engine.data.BURenewal;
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
import com.drarono.model.InsuranceInfo;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RenewalActivity extends BaseActivity implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	/**
	 * Values the ActionSheet passes back as sheetName. Only DATESHEET is acted on here, in the
	 * four-column onClick.
	 */
	public static int LEVELSHEET = 1;
	public static int BRANDSHEET = 2;
	public static int YERACARSHEET = 3;
	public static int DATESHEET = 4;
	public static int PROVINCESHEET = 5;
	/**
	 * Base year for the date sheet. The first column's index is added to it, so index 0 gives
	 * START_YEAR itself.
	 */
	private static int START_YEAR = 1990;
	private Button mButtonBack;
	private TextView mCustomName,mCustomPhone;
	private LinearLayout ll_optrecord;
	private LinearLayout mCallNum;
	private LinearLayout mSendMsg;
	private LinearLayout mViewDetailLayout;
	
	private TextView mOrderType;
	private TextView mBrandname;
	private TextView mSerialname;
	private TextView mPlateNumber;
	private TextView mBarePrice;
	private LinearLayout mInsuranceCompanyLayout;
	private TextView mInsuranceCompany;
	private LinearLayout mNecessaryListLayout;
	private LinearLayout mBusinessLayout;
	private LinearLayout mBusinessListLayout;
	private TextView mNecessaryCount;
	private TextView mBusinessCount;
	private TextView mBusinessDiscount;
	private LinearLayout mInsuranceTotal;
	private RelativeLayout mInsuranceSumLine;
	private LinearLayout mDiscountLayout;
	private TextView mDiscount;
	private TextView mInsuranceSum;
	private LinearLayout mSuppleNoteLayout;
	private TextView mSuppleNote;
	private LinearLayout mDelReasonLayout;
	private TextView mDelReason;
	private TextView mServiceMan;
	private TextView mOrderNumber;
	private TextView mOrderTime;
	private TextView mRemark;
	private ImageView mButtontRemark;
	private LinearLayout mRemarkLayout;
	private LinearLayout mBottomLayout;
	private LinearLayout mButtonLayout;
	private LinearLayout mDeleteLayout;
	private LinearLayout mResendLayout;
	private LinearLayout mFinishLayout;
	private TextView mFinish;
	/**
	 * Holds the order detail. The request methods are called on it, and the callbacks read their
	 * results from its fields.
	 */
	private BURenewal mRenewal;
	private int mRetCode;
	private String orderid;
	/**
	 * Copied from mRenewal.OrderStatus on each successful load. It decides what the finish button
	 * does and shows: 1 means quote, 10 means complete.
	 */
	private int status;// 工单状态
	/**
	 * Replaced by mRenewal.dellist on each successful load. The void dialog indexes it by list
	 * position, so it must stay in the same order as reasons.
	 */
	private List<DelInfo> delList;
	/**
	 * Display strings for the void dialog, built from the same dellist as delList, so reasons[i]
	 * and delList.get(i) describe the same reason.
	 */
	private String[] reasons = null;
	private String reason_sel;// 作废原因
	private int reason = 0;// 作废原因ID
	private TextView mInsuranceName;
	private TextView mInsurancePrice;
	private View infoView;
	private TextView opt_note;
	private LayoutInflater inflater;
	/**
	 * Set true when TotalValue is positive or any insurance row has a non-zero amount. Nothing
	 * here sets it back to false. It is read only for voided orders (status 101).
	 */
	private boolean isHavePrice = false;//判断是否有险种有金额属性
	/**
	 * Date string built from the date sheet and sent as the completion time when an order is
	 * marked finished.
	 */
	private String ToShopTime = "";
	private String text = "";
	protected BUChatList mChatList;// 获取聊天权限
	/**
	 * Created in onCreate and used only to show the date sheet for quoted orders. Its selections
	 * come back through this class's onClick overloads.
	 */
	private ActionSheet asheet;

	/**
	 * Handles every order-detail reply: the first load, reloads after resuming, after editing the
	 * remark, and after each status change. On success it must rebuild the dynamic insurance rows,
	 * because earlier loads already added rows to the same layouts.
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRenewalCarDetail = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// delList starts as an empty list. It keeps its previous value when the request fails
			// and is pointed at mRenewal.dellist only on success.
			if (delList == null) {
				delList = new ArrayList<DelInfo>();
			}
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// status is set before initViewData runs further down, because initViewData reads
				// status to label the finish button.
				status = mRenewal.OrderStatus;
				mRetCode = RESULT_OK;
				// The message button is disabled first and only re-enabled by
				// mOnDataBackGetTalkState. If the chat check is skipped or fails, the button stays
				// disabled.
				mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
				mSendMsg.setClickable(false);
				new GetChatStateTask().execute("");
				// 清除必要费用下所有动态添加的险种对象
				mNecessaryListLayout.removeAllViews();
				// 清除商业保险下所有动态添加的险种对象
				mBusinessListLayout.removeAllViews();
				
				// A positive total alone marks the order as priced, even when every row amount
				// below is zero.
				if(mRenewal.TotalValue > 0){
					isHavePrice = true;
				}
				
				// With no business insurance the business section is hidden and the plain total
				// line is shown instead.
				if(mRenewal.businessInsList == null || mRenewal.businessInsList.size() == 0){
					mBusinessLayout.setVisibility(View.GONE);
					mInsuranceSumLine.setVisibility(View.VISIBLE);
				}
				
				if (null != mRenewal.necessaryInsList) {
					for (int i = 0; i < mRenewal.necessaryInsList.size(); i++) {
						InsuranceInfo temp = mRenewal.necessaryInsList.get(i);
						// A fresh cell is inflated for each insurance entry with no parent. The
						// cell fields are reused for every row and only point at the most recently
						// added one.
						infoView = (LinearLayout) inflater.inflate(
								R.layout.insurance_info_cell, null);
						mInsuranceName = (TextView) infoView
								.findViewById(R.id.tv_insurance_name);
						mInsuranceName.setText(temp.InsuranceName);
						
						// An amount of exactly 0 hides the price text. Any other amount is shown
						// with two decimals, for example 350 gives "350.00元", and marks the order
						// as priced.
						if(temp.InsuranceAmount == 0){
							mInsurancePrice = (TextView) infoView.findViewById(R.id.tv_insurance_price);
							mInsurancePrice.setVisibility(View.GONE);
						}else{
							
							isHavePrice = true;
							mInsurancePrice = (TextView) infoView.findViewById(R.id.tv_insurance_price);
							mInsurancePrice.setText(get2Decimal(temp.InsuranceAmount)+"元");
							mInsurancePrice.setVisibility(View.VISIBLE);
						}
						mNecessaryListLayout.addView(infoView);
					}
				}
				if (null != mRenewal.businessInsList) {
					for (int i = 0; i < mRenewal.businessInsList.size(); i++) {
						InsuranceInfo temp = mRenewal.businessInsList.get(i);
						infoView = (LinearLayout) inflater.inflate(
								R.layout.insurance_info_cell, null);
						mInsuranceName = (TextView) infoView
								.findViewById(R.id.tv_insurance_name);
						mInsuranceName.setText(temp.InsuranceName);
						
						if(temp.InsuranceAmount == 0){
							mInsurancePrice = (TextView) infoView.findViewById(R.id.tv_insurance_price);
							mInsurancePrice.setVisibility(View.GONE);
							
						}else{
							
							isHavePrice = true;
							mInsurancePrice = (TextView) infoView.findViewById(R.id.tv_insurance_price);
							mInsurancePrice.setText(get2Decimal(temp.InsuranceAmount)+"元");
							mInsurancePrice.setVisibility(View.VISIBLE);
						}
						mBusinessListLayout.addView(infoView);
					}
				}

				// Runs after both loops so that isHavePrice already includes every row amount when
				// the voided-order layout is chosen.
				initViewData();
				// delList and reasons are filled from the same dellist in one pass. This keeps the
				// void dialog's item position valid as an index into delList.
				delList = mRenewal.dellist;
				// reasons is rebuilt on every successful load. When there are void reasons, the
				// first one becomes the default selection.
				int len = mRenewal.dellist.size();
				reasons = new String[len];
				if(len != 0){					
					for (int k = 0; k < len; k++) {
						reasons[k] = mRenewal.dellist.get(k).DelValue;
					}
					reason_sel = reasons[0];
				}
			}else{
				// On failure nothing on screen is updated. The server's message is shown and
				// delList, reasons and the earlier rows are kept.
				BaseFun.showPositiveDialog(RenewalActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	/** 获取聊天权限回调 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// 获取聊天权限
				boolean talkstate = false;
				// mChatList.mChatListStates is read as filled by the getChatTalkState call made in
				// GetChatStateTask. Only the first entry counts, and only a talkstate of exactly
				// "Y" enables messaging. An empty list leaves the button disabled.
				int len = mChatList.mChatListStates.size();
				WXFansChat personList;
				personList = new WXFansChat();
				if (len > 0) {
					personList = mChatList.mChatListStates.get(0);
					talkstate = personList.talkstate.equals("Y") ? true : false;
				}
				if (talkstate) {
					mSendMsg.setBackgroundResource(R.drawable.selector_button_bg_green);
					mSendMsg.setClickable(true);
				} else {
					mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
					mSendMsg.setClickable(false);
				}
			}else{
				BaseFun.showPositiveDialog(RenewalActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	/**
	 * Always returns RESULT_OK to the caller, whether or not anything changed on this screen.
	 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent result = new Intent();
			setResult(RESULT_OK, result);
			finish();
		}
	};
	private View.OnClickListener mOnCancelClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the reason picker with whatever reasons holds from the last successful load.
			showListViewDialog(RenewalActivity.this, reasons);
		}
	};
	/** 重新提交续保信息 */
	private View.OnClickListener mOnResendClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 200 lets onActivityResult close this screen once the resend screen
			// reports RESULT_OK.
			Intent intent = new Intent(RenewalActivity.this,
					DealResendActivity.class);
			intent.putExtra("mOrderType", DealResendActivity.REINSURANCE);
			intent.putExtra("mOrderID", orderid);
			startActivityForResult(intent, 200);
		}
	};
	/** 作废操作回调 , 刷新本页面显示 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackCancel = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// 修改成功后, 再去取一次详情
				mRenewal.getRenewalOrderDetial("mRenewal", RenewalActivity.this, orderid, mUser.mDealerID, mUser.mDealerUserID,
						mOnDataBackGetRenewalCarDetail);
				// initViewData runs right after the new detail request is issued, using whatever
				// mRenewal holds at that point. The detail callback calls it again when its reply
				// arrives.
				initViewData();
			}else{
				BaseFun.showPositiveDialog(RenewalActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	private View.OnClickListener mOnFinishClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Status 1 opens the quoting screen with plate, car value and order ID. Plate may
			// already be "--", because initViewData writes that placeholder back into mRenewal.
			// Any status other than 1 or 10 does nothing.
			if (status == 1) {// 待报价
				Intent toChatIntent = new Intent(RenewalActivity.this,
						RenewalCarActivity.class);
				toChatIntent.putExtra("PlateNumber", mRenewal.PlateNumber);
				toChatIntent.putExtra("BarePrice", mRenewal.CarValue);
				toChatIntent.putExtra("OrderID", orderid);
				RenewalActivity.this.startActivity(toChatIntent);
			} else if(status == 10 ) {// 已报价
				// The date sheet opens only when Utils.isFastClick returns false. The chosen date
				// comes back through the four-column onClick.
				if(!Utils.isFastClick()){
					asheet.showDateSheet(true,RenewalActivity.this,RenewalActivity.this,RenewalActivity.this);
				}	   	
			}
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnDataBackSetRenewalCarStatus = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// A successful status change triggers a full detail reload rather than patching the
			// screen locally.
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// 修改成功后, 再去取一次详情
				mRenewal.getRenewalOrderDetial("mRenewal", RenewalActivity.this, orderid, mUser.mDealerID, mUser.mDealerUserID,
						mOnDataBackGetRenewalCarDetail);
			}else{
				BaseFun.showPositiveDialog(RenewalActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	private View.OnClickListener mOnRemarkClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Request code 100 makes onActivityResult reload the detail when the remark screen
			// returns RESULT_OK.
			Intent intent = new Intent(RenewalActivity.this, RenewalRemarkActivity.class);
			intent.putExtra("Remark", mRenewal.Remark);
			intent.putExtra("OrderID", orderid);
			startActivityForResult(intent, 100);
		}
	};
	private View.OnClickListener mOnViewDeatilClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only reachable when HasCar is "Y", because initViewData hides this row otherwise.
			Intent intent = new Intent(RenewalActivity.this, CarOwnerDetailActivity.class);
			intent.putExtra("CustomID", mRenewal.CustomID);
			startActivity(intent);
		}
	};
	/** 发信息 */
	private View.OnClickListener mOnMsgClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Builds the chat partner from the order's OpenID and nickname and the logged-in
			// dealer user's ID. Status 0 is passed as-is.
			Person person = new Person();
			person.setOpenid(mRenewal.OpenID);
			person.setUser_id(""+mUser.mDealerUserID);
			person.setNick(mRenewal.UserNickName);
			person.setStatus(0);
			Intent toChatIntent = new Intent(RenewalActivity.this, CFTChatActivity.class);
			toChatIntent.putExtra("person", person);
			RenewalActivity.this.startActivity(toChatIntent);
		}
	};
	private View.OnClickListener mOnPhoneClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 确认后调用系统的拨号服务拨打电话
			BaseFun.showCustomDoubleDialog(RenewalActivity.this, "",
					mRenewal.UserPhone, "呼叫", "取消",
					new BaseFun.CustomDialogInterface() {
						// The right button only closes the dialog. The left button places the
						// call.
						@Override
						public void onRightProcess() {
						}
						@Override
						public void onLeftProcess() {
							// The number comes from mCustomPhone, which initViewData fills only
							// when UserPhone is non-empty. Otherwise the call row is not
							// clickable. ACTION_CALL dials directly and needs the CALL_PHONE
							// permission.
							String number = mCustomPhone.getText().toString();
							// 激活系统的拨号功能
							Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
							startActivity(intent);
						}
					});
		}
	};

	@Override
	protected void onDestroy() {
		// The detail layout is replaced with R.layout.null_layout before the base class tears the
		// activity down.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renewal_order_detail_activity);
		// mRenewal, inflater and mChatList must exist before onResume, because the first detail
		// request and its callback use them.
		mRenewal = BURenewal.getRenewalList();
		mRetCode = 0;
		asheet=new ActionSheet(this);
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		mChatList = new BUChatList(this);
		// 获取内部调入传值
		orderid = IntentUtils.getStringExtra(getIntent(), "OrderID");
		// initView only finds views and attaches listeners. No data is shown until the first
		// detail reply arrives.
		initView();
	}

	@Override
	protected void onResume() {
		// A fresh detail request goes out every time the screen resumes, including after returning
		// from chat, remark, resend or quote screens.
		initData();
		showLoading();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initData() {
		initProgress();
		initBaseData();
		mRenewal.getRenewalOrderDetial("mRenewal", this, orderid, mUser.mDealerID, mUser.mDealerUserID,
				mOnDataBackGetRenewalCarDetail);
	}

	/**
	 * Binds every view field once and attaches the click listeners. All of them read mRenewal,
	 * orderid or status when clicked, not at bind time.
	 */
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mCustomName = (TextView) findViewById(R.id.tv_custom_name);
		mCustomPhone = (TextView) findViewById(R.id.tv_custom_phone);
		mRemark = (TextView) findViewById(R.id.tv_remark);

		mCallNum = (LinearLayout) findViewById(R.id.layout_calling);
		mCallNum.setOnClickListener(mOnPhoneClick);
		mSendMsg = (LinearLayout) findViewById(R.id.layout_msg);
		mSendMsg.setOnClickListener(mOnMsgClick);
		
		mViewDetailLayout = (LinearLayout) findViewById(R.id.ll_view_detail);
		mViewDetailLayout.setOnClickListener(mOnViewDeatilClick);
		
		mOrderType = (TextView) findViewById(R.id.tv_order_type);

		mBrandname = (TextView) findViewById(R.id.tv_brand_name);
		mSerialname = (TextView) findViewById(R.id.tv_serial_name);
		mPlateNumber = (TextView) findViewById(R.id.tv_plate_number);
		mBarePrice = (TextView) findViewById(R.id.tv_bare_price);
		mInsuranceCompanyLayout = (LinearLayout) findViewById(R.id.layout_insurance_company);
		mInsuranceCompany = (TextView) findViewById(R.id.tv_insurance_company);
		mNecessaryListLayout = (LinearLayout) findViewById(R.id.layout_necessary_list);
		mBusinessLayout = (LinearLayout) findViewById(R.id.ll_business_layout);
		mBusinessListLayout = (LinearLayout) findViewById(R.id.layout_business_list);
		mNecessaryCount = (TextView) findViewById(R.id.tv_necessary_count);
		mBusinessCount = (TextView) findViewById(R.id.tv_business_count);
		mBusinessDiscount = (TextView) findViewById(R.id.tv_business_discount);
		mInsuranceTotal = (LinearLayout) findViewById(R.id.ll_insurance_total);
		
		mInsuranceSumLine = (RelativeLayout)findViewById(R.id.layout_insurance_total_line);
		mDiscountLayout = (LinearLayout) findViewById(R.id.layout_discount);
		mDiscount = (TextView) findViewById(R.id.tv_discount);
		
		mInsuranceSum = (TextView) findViewById(R.id.tv_insurance_sum);
		mSuppleNoteLayout = (LinearLayout) findViewById(R.id.layout_supple_note);
		mSuppleNote = (TextView) findViewById(R.id.tv_supple_note);
		mDelReason = (TextView) findViewById(R.id.tv_del_reason);
		mServiceMan = (TextView) findViewById(R.id.tv_service_man);
		mOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		mOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mButtontRemark = (ImageView) findViewById(R.id.bt_remark);
		mRemarkLayout = (LinearLayout) findViewById(R.id.layout_remark);
		mRemarkLayout.setOnClickListener(mOnRemarkClick);
		mBottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
		mButtonLayout = (LinearLayout) findViewById(R.id.layout_button);
		mDeleteLayout = (LinearLayout) findViewById(R.id.layout_delete);
		mDeleteLayout.setOnClickListener(mOnCancelClick);
		mResendLayout = (LinearLayout) findViewById(R.id.layout_resend);
		mResendLayout.setOnClickListener(mOnResendClick);
		mFinishLayout = (LinearLayout) findViewById(R.id.layout_finish);
		mFinishLayout.setOnClickListener(mOnFinishClick);
		mFinish = (TextView) findViewById(R.id.tv_finish);
		mDelReasonLayout = (LinearLayout) findViewById(R.id.layout_del_reason);
		// Hidden by default. Only setViewForCancel shows it, for voided orders.
		mDelReasonLayout.setVisibility(View.GONE);
		opt_note = (TextView) findViewById(R.id.opt_note);
		ll_optrecord = (LinearLayout)findViewById(R.id.layout_order_status);
		ll_optrecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RenewalActivity.this,OrderOperActivity2.class);
				// Unlike the other screens, this one receives OrderID as a long. orderid must
				// parse as a long here, or Long.parseLong throws NumberFormatException.
				intent.putExtra("OrderID", Long.parseLong(orderid));
				startActivity(intent);
				
			}
		});
	}

	/**
	 * Pushes the current mRenewal fields into the static views. Some fields are rewritten in
	 * place: empty car serial, car group, plate and insurance company become "--", and later
	 * readers of mRenewal see those placeholders.
	 */
	private void initViewData() {
		// Actions are offered only for status 10 or 1, and only when IsOPerate is non-zero.
		// Otherwise a note says the order belongs to another employee.
		if (mRenewal.OrderStatus == 10 || mRenewal.OrderStatus == 1) {
			mBottomLayout.setVisibility(View.VISIBLE);
			if (mRenewal.IsOPerate == 0) {// 判断是否有权处理
				opt_note.setText("您无法处理其他员工的订单");
				mDeleteLayout.setVisibility(View.GONE);
				mResendLayout.setVisibility(View.GONE);
				mFinishLayout.setVisibility(View.GONE);
			} else {
				opt_note.setText("作废订单不可恢复，请谨慎操作");
				mDeleteLayout.setVisibility(View.VISIBLE);
				mResendLayout.setVisibility(View.VISIBLE);
				mFinishLayout.setVisibility(View.VISIBLE);
			}
		} else {
			mBottomLayout.setVisibility(View.GONE);
		}

		// Besides setting a label, this chain calls the extra layout changes for voided (101) and
		// finished (110) orders. The label itself is replaced by OrderStatusName at the end of
		// this method.
		if (mRenewal.OrderStatus == 1) {
			mOrderType.setText("待报价");
		} else if (mRenewal.OrderStatus == 10) {
			mOrderType.setText("已报价");
		} else if (mRenewal.OrderStatus == 101) {
			mOrderType.setText("已作废");
			setViewForCancel();
		} else if (mRenewal.OrderStatus == 110) {
			mOrderType.setText("已完成");
			setViewForFinish();
		} else {
			mOrderType.setText("--");
		}
		
		if(mRenewal.HasCar != null && "Y".equals(mRenewal.HasCar)){
			mViewDetailLayout.setVisibility(View.VISIBLE);
		}else{
			mViewDetailLayout.setVisibility(View.GONE);
		}
		
		// Applied after the status chain, so IsOPerate decides mButtonLayout's final visibility
		// here.
		if (mRenewal.IsOPerate == 0) {
			mButtonLayout.setVisibility(View.GONE);
		} else {
			mButtonLayout.setVisibility(View.VISIBLE);
		}
		mCustomName.setText(mRenewal.UserName == null ? "" : mRenewal.UserName);
		// Null or empty phone disables the call row and leaves mCustomPhone's previous text
		// unchanged.
		if (mRenewal.UserPhone == null || "".equals(mRenewal.UserPhone)) {
			mCallNum.setBackgroundResource(R.drawable.button_bg_disabled);
			mCallNum.setClickable(false);
		} else {
			mCustomPhone.setText(mRenewal.UserPhone);
			mCallNum.setBackgroundResource(R.drawable.selector_button_bg_green);
			mCallNum.setClickable(true);
		}

		// Only when both serial and group names are empty is the no-vehicle text shown. If just
		// one is missing, it becomes "--".
		if ((mRenewal.CarSerialName == null || mRenewal.CarSerialName.equals(""))
				&& (mRenewal.CarGroupName == null || mRenewal.CarGroupName.equals(""))) {
			mBrandname.setText("暂无车辆信息");
			mSerialname.setText("");
		} else {
			if (mRenewal.CarSerialName == null || mRenewal.CarSerialName.equals("")) {
				mRenewal.CarSerialName = "--";
			}
			mBrandname.setText(mRenewal.CarSerialName);
			if (mRenewal.CarGroupName == null || mRenewal.CarGroupName.equals("")) {
				mRenewal.CarGroupName = "--";
			}
			mSerialname.setText(mRenewal.CarGroupName);
		}
		if (mRenewal.PlateNumber == null || mRenewal.PlateNumber.equals("")) {
			mRenewal.PlateNumber = "--";
		}
		mPlateNumber.setText(mRenewal.PlateNumber);
		// Car value is shown in units of 万, for example 15.8 gives "15.80万".
		mBarePrice.setText(Utils.get2Decimal(mRenewal.CarValue) + "万");
		if (mRenewal.InsuranceCompany == null || mRenewal.InsuranceCompany.equals("")) {
			mRenewal.InsuranceCompany = "--";
		}
		mInsuranceCompany.setText(mRenewal.InsuranceCompany);
		// A Sale of 10 is the undiscounted case: both discount lines are hidden and the business
		// line shows BusinessoldValue. Any other value, for example 8.5, shows the original price,
		// the discounted BusinessValue and "8.50折".
		if (mRenewal.Sale == 10) {//原价		
			mBusinessDiscount.setVisibility(View.GONE);
			mDiscount.setVisibility(View.GONE);
			mNecessaryCount.setText("必要费用: " + get2Decimal(mRenewal.NecessaryValue)+ "元");
			mBusinessCount.setText("商业保险: " + get2Decimal(mRenewal.BusinessoldValue)+"元");
		}else{
			mNecessaryCount.setText("必要费用: " + get2Decimal(mRenewal.NecessaryValue)+ "元");
			mBusinessCount.setText("商业保险原价: " + get2Decimal(mRenewal.BusinessoldValue)+"元");
			mBusinessDiscount.setText("商业保险折扣价: " + get2Decimal(mRenewal.BusinessValue)+"元");
			mDiscount.setText("商业保险折扣: " + get2Decimal(mRenewal.Sale)+"折");
		}
		
		mInsuranceSum.setText(Utils.get2Decimal(mRenewal.TotalValue)+ "元");
		mDelReason.setText(mRenewal.CancelReason == null ? "" : mRenewal.CancelReason);
		mRemark.setText((mRenewal.Remark == null || mRenewal.Remark.equals("")) ? "暂无备注信息" : mRenewal.Remark);
		mServiceMan.setText((mRenewal.ServiceMan == null || mRenewal.ServiceMan.equals("")) ? "--" : mRenewal.ServiceMan);
		mOrderNumber.setText(mRenewal.OrderID + "");
		mOrderTime.setText(mRenewal.CreateTime == null ? "" : mRenewal.CreateTime);
		
		// Price sections are hidden until an order is quoted. A voided order shows them only if
		// isHavePrice is true. Statuses outside 1, 10, 101 and 110 leave these visibilities as
		// they were.
		if (mRenewal.OrderStatus == 1) {//已创建待报价
			mDiscountLayout.setVisibility(View.GONE);
			mInsuranceCompanyLayout.setVisibility(View.GONE);
			mInsuranceTotal.setVisibility(View.GONE);
			mSuppleNoteLayout.setVisibility(View.GONE);
		} else if (mRenewal.OrderStatus == 10 || mRenewal.OrderStatus == 110) {//已报价，已完成
			mDiscountLayout.setVisibility(View.VISIBLE);
			mInsuranceCompanyLayout.setVisibility(View.VISIBLE);
			mInsuranceTotal.setVisibility(View.VISIBLE);
			mSuppleNoteLayout.setVisibility(View.VISIBLE);
		} else if (mRenewal.OrderStatus == 101) {//已作废
			if(isHavePrice){
				mDiscountLayout.setVisibility(View.VISIBLE);
				mInsuranceCompanyLayout.setVisibility(View.VISIBLE);
				mInsuranceTotal.setVisibility(View.VISIBLE);
				mSuppleNoteLayout.setVisibility(View.VISIBLE);
			}else{
				mDiscountLayout.setVisibility(View.GONE);
				mInsuranceCompanyLayout.setVisibility(View.GONE);
				mInsuranceTotal.setVisibility(View.GONE);
				mSuppleNoteLayout.setVisibility(View.GONE);
			}
		}
		//附加条款
		if(null != mRenewal.AdditionalRemarks && !mRenewal.AdditionalRemarks.equals("")){
			// This check runs last for the supplementary-note layout, so its visibility depends
			// only on whether AdditionalRemarks is non-empty, whatever the status block chose.
			mSuppleNoteLayout.setVisibility(View.VISIBLE);
			mSuppleNote.setText(mRenewal.AdditionalRemarks);
		}else{			
			mSuppleNoteLayout.setVisibility(View.GONE);
		}
		// For other status values the button keeps its previous text.
		if (status == 1) {
			mFinish.setText("报价");
		} else if (status == 10) {
			mFinish.setText("完成");
		}
		
		// Color follows the numeric status: gray for voided (101), green for everything else.
		mOrderType.setText(mRenewal.OrderStatusName);
		if(101 == mRenewal.OrderStatus){
			mOrderType.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
		}else{
			mOrderType.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
		}
	}
	/**
	 * Always formats with two decimals. DecimalFormat rounds half-even, so 3.5 gives "3.50" and
	 * 0.125 gives "0.12". The separator follows the default locale.
	 */
	public String  get2Decimal(double num){
		DecimalFormat nf = new DecimalFormat("0.00");
		String decimal = nf.format(num);
		return decimal;
	}
	/**
	 * Shows the void reason and makes the remark row read-only. Editing stops because the row's
	 * click is disabled and its edit icon hidden.
	 */
	private void setViewForCancel() {
		mDelReasonLayout.setVisibility(View.VISIBLE);// 显示作废原因;
		mButtonLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);// 设置备注无效
		mButtontRemark.setVisibility(View.GONE);
	}

	/**
	 * Same read-only remark handling as a voided order, but the void reason stays hidden.
	 */
	private void setViewForFinish() {
		mButtonLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);// 设置备注无效
		mButtontRemark.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled: 100 (remark edited) reloads the detail and 200 (resent)
		// closes this screen. Android delivers this before onResume, which issues its own detail
		// request as well.
		switch (resultCode) {
		case RESULT_OK:
			if (requestCode == 100) {
				showLoading();
				mRenewal.getRenewalOrderDetial("mRenewal", this, orderid, mUser.mDealerID, mUser.mDealerUserID,
						mOnDataBackGetRenewalCarDetail);
			}
			if (requestCode == 200) {
				finish();
			}
			break;
		default:
			break;
		}
	}

	private void showToast(CharSequence charSequence) {
		// A duration of 0 is Toast.LENGTH_SHORT.
		Toast.makeText(this, charSequence, 0).show();
	}

	/**
	 * 展示作废原因列表, 选中后提交作废
	 * 
	 * @param context
	 * @param data
	 */
	private void showListViewDialog(Context context, String[] data) {
		// The dialog fills the window and sits at the bottom. It can only be closed by picking a
		// reason or by the single cancel button, because outside touches are ignored.
		final Dialog dialog;
		dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		// 设置Dialog在窗体中的位置 设置Dialog从窗体底部弹出
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// 设置窗口宽高
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.generallistview, null);
		ListView view = (ListView) layout.findViewById(R.id.general_listview);

		// 修改Adapter数据为我们解析的数组
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.generallistitem_tv, data);
		view.setAdapter(adapter);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// 请求网络, 改变此工单状态,处理作废
				showLoading();
				// position indexes delList directly. This relies on data being the reasons array
				// built from the same dellist in the same order.
				reason = delList.get(position).DelID;
				reason_sel = delList.get(position).DelValue;
				dialog.cancel();
				showLoading();
				// Status 0 with the chosen reason ID and an empty time voids the order. The reply
				// goes to mOnDataBackCancel, which reloads the detail.
				mRenewal.setRenewalOrderStatus("mRenewal", RenewalActivity.this, mUser.mDealerUserID,
						orderid, 0, reason, "", mOnDataBackCancel);
			}
		});

		Button cancel_btn = (Button) layout.findViewById(R.id.btn_single);
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Closing without a choice sends nothing and leaves reason and reason_sel
				// unchanged.
				dialog.cancel();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}
	/** 获取聊天权限 */
	private class GetChatStateTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			// The chat-state request is made only when the order has a non-empty OpenID and the
			// dealer user ID is non-zero. Any exception is printed and swallowed, and the message
			// button stays disabled.
			try {
				if (mRenewal.OpenID != null && !"".equals(mRenewal.OpenID) && mUser.mDealerUserID != 0) {
					mChatList.getChatTalkState("talkstate", RenewalActivity.this, mUser.mDealerUserID + "",
							mRenewal.OpenID, mOnDataBackGetTalkState);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Dialog cancellation needs no handling here.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {}
	
	/**
	 * Single-column sheets are not used by this screen.
	 */
	@Override
	public void onClick(int sheetName, int whichButton) {}
	
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel) {
		// The three indexes are zero-based. The year is START_YEAR plus the first index, and month
		// and day are the index plus one.
		if (sheetName==DATESHEET) {
			String year=(START_YEAR+firstSheel)+"";
			String mounth;
			// Values up to 9 get a leading zero: month index 8 gives "09", and index 9 gives "10"
			// with no padding. The day follows the same rule.
			if (secondSheel > 8) {
				mounth = (++secondSheel) + "";
				}else{
					 mounth = "0"+(++secondSheel);
					}
			String day;
			if(thirdSheel > 8){
				 day = (++thirdSheel) + "";
				}else{
					 day = "0"+(++thirdSheel);
					}
			ToShopTime = year+"-"+mounth+"-"+day;			
			// The date is fixed in ToShopTime before the confirmation appears. Only the left
			// button sends the change; the right one just closes the dialog.
			BaseFun.showCustomDoubleDialog(this, "确定此订单已完成？", "", "确定","取消", new BaseFun.CustomDialogInterface() {
				// changeStatus 1 with delreason 0 marks the order finished, with ToShopTime as the
				// time. The reply goes to mOnDataBackSetRenewalCarStatus, which reloads the
				// detail.
				int changeStatus = 1;
				int delreason = 0;

				@Override
				public void onRightProcess() {}

				@Override
				public void onLeftProcess() {
					showLoading();
					mRenewal.setRenewalOrderStatus("mRenewal", RenewalActivity.this, mUser.mDealerUserID, orderid, changeStatus,
							delreason, ToShopTime,
							mOnDataBackSetRenewalCarStatus);
				}
			});

		}
		
	}
	/**
	 * Five-column sheets are not used by this screen.
	 */
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel, int fourSheel, int fiveSheel) {}

}
