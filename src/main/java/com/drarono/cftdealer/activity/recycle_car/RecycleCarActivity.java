/*
 * Shows one recycle-car order's detail screen and lets the dealer act on it: void it with a
 * reason, quote it, mark the deal closed, resend it, call or message the owner, edit the remark
 * and view pictures. The order id comes from the launching intent. onResume asks mRecycleCar for
 * the detail, and mOnDataBackGetRecycleCarDetail fills the views from mRecycleCar's fields,
 * rebuilds the void-reason list and starts the chat-state check. Each status-change reply
 * re-requests the detail through that same callback, so the screen is redrawn from the reloaded
 * model rather than patched in place. Child screens started with request code 100 trigger a reload
 * when they return RESULT_OK, and code 200 closes this screen.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ParseException;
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
import com.engine.data.BURecycleCar;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.order.DealResendActivity;
import com.drarono.cftdealer.activity.order.OrderOperActivity2;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.DelInfo;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

@SuppressLint("NewApi")
public class RecycleCarActivity extends BaseActivity {
	private Button mButtonBack; // 返回按钮
	/**
	 * Shared model that both sends the requests and holds the reply; callbacks read its public
	 * fields only after a reply with MessageCode 0.
	 */
	private BURecycleCar mRecycleCar; // 回收类
	// 通用数据
	private int mRetCode;

	// 数据
	private String status;// 状态
	private TextView mCustomName;// 名字
	private TextView mCustomPhone;// 电话
	private TextView mRemark;// remark信息
	private LinearLayout mRemarkLayout;// 备注区域
	private LinearLayout mCallNum;
	private LinearLayout mSendMsg;
	private LinearLayout mContact;
	private TextView mOrderType;
	private TextView mBrandname;
	private TextView mSerialname;
	private TextView mPlateAdress;
	private TextView mTotalMileage;
	private TextView mDriveTime;
	private TextView mPlateTime;
	private TextView mCar_price;
	private TextView mHope_price;
	private TextView mPicnum;
	private LinearLayout mPicLayout;
	private TextView mUserRecount;
	private TextView mDelReason;
	private TextView mServiceMan;
	private TextView mOrderNumber;
	private TextView mOrderTime;
	private ImageView mPhoto;
	private ImageView mButtontRemark;
	private LinearLayout mViewDetailLayout;
	private LinearLayout mBottomLayout;
	private LinearLayout mButtonLayout;
	private LinearLayout mDeleteLayout;
	private LinearLayout mResendLayout;
	private LinearLayout mFinishLayout;
	private TextView mFinish;
	private LinearLayout mDelReasonLayout;
	private LinearLayout mBaoJiaArea;
	private TextView mBaoJiao;
	private TextView mBaoJiaoDesc;

	/**
	 * Void-reason entries behind the dialog. Index i here matches reasons[i], because reasons is
	 * copied from the same list in order, so a tapped row position selects the right DelID.
	 */
	private List<DelInfo> delList;
	/**
	 * Labels shown in the void dialog. This is an empty array until a successful reply fills it,
	 * so the dialog shows no rows before then.
	 */
	private String[] reasons = null;
	/**
	 * DelID of the last picked void reason. It is sent as the reason argument of the status
	 * request.
	 */
	private int reason = 0;
	private String reason_sel;

	/**
	 * Kept as text from the "OrderID" extra and passed that way to requests and most child
	 * screens. It is parsed to a long only for the operation log screen.
	 */
	private String orderid;
	private TextView opt_note;// 操作提示
	private LinearLayout ll_optrecord;// 订单操作日志详情

	/**
	 * Scratch text reused for the customer name and the service man. It falls back to "--" when
	 * the source is empty.
	 */
	private String strs = "--";

	@Override
	protected void onDestroy() {
		// Swaps the content to null_layout before the base teardown, detaching the detail views
		// from the window.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	/**
	 * Used only for the talk-state request. Its mChatListStates is read back in
	 * mOnDataBackGetTalkState.
	 */
	protected BUChatList mChatList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recycle_car_order_detail_activity);
		mRecycleCar = BURecycleCar.getRecycleCar();
		mRetCode = 0;
		mChatList = new BUChatList(this);
		orderid = IntentUtils.getStringExtra(getIntent(), "OrderID");
		initView();
		initData();
		// This spinner is dismissed by the detail callback once the request issued in onResume
		// answers.
		showLoading();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including after child screens close, so edits made elsewhere are
		// reloaded. A request-code 100 result starts another load from onActivityResult as well.
		mRecycleCar.getRecycleOrderDetial("mRecycleCar", RecycleCarActivity.this, mUser.mDealerID, mUser.mDealerUserID, orderid, mOnDataBackGetRecycleCarDetail);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarDetail = new TransportNetwork.OnBackDealUiListener() {

		/**
		 * 回收详情
		 */
		public void OnDealUi(CmdBack inCmdBack) {
			// delList and reasons are reset on every reply. On success they are replaced by the
			// freshly loaded list.
			delList = new ArrayList<DelInfo>();
			reasons = new String[0];
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// The caller gets RESULT_OK from the back button only after at least one detail load
				// has succeeded, and RESULT_CANCELED before that.
				mRetCode = RESULT_OK;
				initViewData();

				// The message button starts disabled on each load, and only a talk-state reply of
				// "Y" enables it. It stays off when that check is skipped or fails.
				mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
				mSendMsg.setClickable(false);
				// The argument is ignored by doInBackground.
				new GetChatStateTask().execute("");

				// Labels are copied in list order. Example: a dellist of two entries gives a
				// reasons array of length 2, and reason_sel is set to the first label.
				delList = mRecycleCar.dellist;
				int len = mRecycleCar.dellist.size();
				if (len >= 0) {
					reasons = new String[len];
					for (int i = 0; i < len; ++i) {
						reasons[i] = mRecycleCar.dellist.get(i).DelValue;
					}
					// With an empty list, reasons stays empty and reason_sel keeps its previous
					// value.
					if (len > 0) {
						reason_sel = reasons[0];
					}
				}
			} else {
				BaseFun.showPositiveDialog(RecycleCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	/**
	 * 异步 获取聊天状态
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String> {
		/**
		 * Issues the talk-state request off the UI thread. It goes out only when the owner has a
		 * non-empty OpenID and the dealer user id is non-zero; otherwise nothing is sent and the
		 * message button stays disabled. Exceptions are printed and swallowed.
		 */
		@Override
		protected String doInBackground(String... params) {

			try {
				if (mRecycleCar.OpenID != null && !"".equals(mRecycleCar.OpenID) && mUser.mDealerUserID != 0) {
					// 判断交谈状态
					mChatList.getChatTalkState("talkstate", RecycleCarActivity.this, "" + mUser.mDealerUserID, mRecycleCar.OpenID, mOnDataBackGetTalkState);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
	}

	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new TransportNetwork.OnBackDealUiListener() {
		/**
		 * 获取聊天状态
		 */
		public void OnDealUi(CmdBack inCmdBack) {
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

				boolean talkstate = false;
				// Only the first entry's talkstate counts. Exactly "Y" enables sending, while any
				// other value or an empty list disables it.
				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				if (len > 0) {
					personList = mChatList.mChatListStates.get(0);

					if (personList.talkstate.equals("Y")) {
						talkstate = true;
					} else {
						talkstate = false;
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
				BaseFun.showPositiveDialog(RecycleCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};

	private void initData() {
		initProgress();
		initBaseData();
	}

	/**
	 * Binds each view and attaches the click listeners once. The clickable state of the call,
	 * message and picture rows is later reset by every load, after these listeners are set.
	 */
	private void initView() {
		// 订单操作日志
		opt_note = (TextView) findViewById(R.id.opt_note);
		ll_optrecord = (LinearLayout) findViewById(R.id.layout_order_status);
		ll_optrecord.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RecycleCarActivity.this, OrderOperActivity2.class);
				// The operation log screen receives the id as a long, so a non-numeric orderid
				// throws NumberFormatException when this row is tapped.
				intent.putExtra("OrderID", Long.parseLong(orderid));
				startActivity(intent);
			}
		});

		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);

		// 初始化
		mCustomName = (TextView) findViewById(R.id.tv_custom_name);
		mCustomPhone = (TextView) findViewById(R.id.tv_custom_phone);
		mRemark = (TextView) findViewById(R.id.tv_remark);
		mCallNum = (LinearLayout) findViewById(R.id.layout_calling);
		mCallNum.setOnClickListener(mOnPhoneClick);
		mSendMsg = (LinearLayout) findViewById(R.id.layout_msg);
		mSendMsg.setOnClickListener(mOnMsgClick);
		// 查看车主详细信息
		mViewDetailLayout = (LinearLayout) findViewById(R.id.ll_view_detail);
		mViewDetailLayout.setOnClickListener(mOnViewDeatilClick);
		mContact = (LinearLayout) findViewById(R.id.layout_contact);

		mOrderType = (TextView) findViewById(R.id.tv_order_type);
		mBrandname = (TextView) findViewById(R.id.tv_brand_name);
		mSerialname = (TextView) findViewById(R.id.tv_serial_name);
		mPlateAdress = (TextView) findViewById(R.id.tv_plate_address);
		mTotalMileage = (TextView) findViewById(R.id.tv_total_mileage);
		mDriveTime = (TextView) findViewById(R.id.tv_driveTime);
		mPlateTime = (TextView) findViewById(R.id.tv_plateTime);

		mCar_price = (TextView) findViewById(R.id.tv_car_price);
		mHope_price = (TextView) findViewById(R.id.tv_hope_price);
		mPicnum = (TextView) findViewById(R.id.tv_picnum);
		mPicLayout = (LinearLayout) findViewById(R.id.layout_pic);
		mPicLayout.setOnClickListener(mOnPicClick);
		mUserRecount = (TextView) findViewById(R.id.tv_user_recount);
		mDelReason = (TextView) findViewById(R.id.tv_del_reason);

		mServiceMan = (TextView) findViewById(R.id.tv_service_man);

		mOrderNumber = (TextView) findViewById(R.id.tv_order_number);
		mOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mPhoto = (ImageView) findViewById(R.id.photo);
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
		// 作废原因
		mDelReasonLayout = (LinearLayout) findViewById(R.id.layout_del_reason);
		// Stays hidden until a voided order makes setViewForCancel show it.
		mDelReasonLayout.setVisibility(View.GONE);

		// 报价
		mBaoJiaArea = (LinearLayout) findViewById(R.id.layout_baojia);
		mBaoJiao = (TextView) findViewById(R.id.tv_baojia);
		mBaoJiaoDesc = (TextView) findViewById(R.id.tv_baojia_desc);

	}

	/**
	 * Recomputes the views from mRecycleCar after each successful load. Each branch sets both the
	 * shown and hidden state of a view, so no result from an earlier load lingers.
	 */
	private void initViewData() {
		// The owner-detail link appears only when HasCar is exactly "Y".
		if (mRecycleCar.HasCar != null && "Y".equals(mRecycleCar.HasCar)) {
			mViewDetailLayout.setVisibility(View.VISIBLE);
		} else {
			mViewDetailLayout.setVisibility(View.GONE);
		}

		if (mRecycleCar.UserName != null && !mRecycleCar.UserName.equals("")) {
			strs = mRecycleCar.UserName;
		} else {
			strs = "--";
		}
		mCustomName.setText(strs);
		// The clickable flag set here overrides the one implied by the listener from initView. An
		// empty phone therefore shows "--" on a row that ignores taps.
		if (mRecycleCar.UserPhone != null && !"".equals(mRecycleCar.UserPhone)) {
			mCustomPhone.setText(mRecycleCar.UserPhone);
			mCallNum.setBackgroundResource(R.drawable.selector_button_bg_green);
			mCallNum.setClickable(true);
		} else {
			mCustomPhone.setText("--");
			mCallNum.setBackgroundResource(R.drawable.button_bg_disabled);
			mCallNum.setClickable(false);
		}
		// Statuses handled are 1 awaiting quote, 10 quoted, 101 voided and 110 deal closed. The
		// action bar appears only for 1 and 10.
		if (mRecycleCar.OrderStatus == 1 || mRecycleCar.OrderStatus == 10) {
			mBottomLayout.setVisibility(View.VISIBLE);

			// IsOPerate 0 marks an order owned by another staff member. The hint changes and all
			// three action buttons are hidden, while the bar itself stays visible.
			if (mRecycleCar.IsOPerate == 0) {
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

		// 报价
		if (mRecycleCar.OrderStatus == 1) {
			mBaoJiaArea.setVisibility(View.GONE);
		} else {
			mBaoJiaArea.setVisibility(View.VISIBLE);
		}

		if (mRecycleCar.OrderStatus == 1) {
			// 待报价
			mOrderType.setText("待报价");
		} else if (mRecycleCar.OrderStatus == 10) {
			// 已报价
			mOrderType.setText("已报价");
		} else if (mRecycleCar.OrderStatus == 101) {
			mOrderType.setText("已作废");
			setViewForCancel();
		} else if (mRecycleCar.OrderStatus == 110) {
			// 已成交
			mOrderType.setText("已成交");
			setViewForFinish();
		} else {
			mOrderType.setText("--");
		}
		// One button serves as quote at status 1 and close deal at status 10, matching the two
		// branches in mOnFinishClick.
		if (mRecycleCar.OrderStatus == 1) {
			mFinish.setText("报价");
		} else if (mRecycleCar.OrderStatus == 10) {
			mFinish.setText("成交");
		}
		// 订单状态名称
		mOrderType.setText(mRecycleCar.OrderStatusName);
		// Voided orders get gray text and every other status gets green.
		if (101 == mRecycleCar.OrderStatus) {
			mOrderType.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
		} else {
			mOrderType.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
		}
		// Null brand and serial are written back into the model as "", so the quote screen's
		// extras later receive "" rather than "null". Example: both empty gives " ", which trims
		// to empty and shows "--".
		if (mRecycleCar.CarBrandName == null)
			mRecycleCar.CarBrandName = "";
		if (mRecycleCar.CarSerialName == null)
			mRecycleCar.CarSerialName = "";
		String carname = mRecycleCar.CarBrandName + " " + mRecycleCar.CarSerialName;
		if (carname.trim().equals("")) {
			carname = "--";
		}

		mBrandname.setText(carname);
		if (mRecycleCar.CarFullName == null || mRecycleCar.CarFullName.equals("")) {
			mRecycleCar.CarFullName = "--";
		}
		mSerialname.setText(mRecycleCar.CarFullName);
		// "其他色" is treated like a missing color. Example: that color with plate address "X" shows
		// "-- X".
		if (mRecycleCar.Color == null || mRecycleCar.Color.equals("") || mRecycleCar.Color.equals("其他色")) {
			mRecycleCar.Color = "--";
		}
		if (mRecycleCar.plateAdress == null || mRecycleCar.plateAdress.equals("")) {
			mRecycleCar.plateAdress = "--";
		}
		String plateAdress = mRecycleCar.Color + " " + mRecycleCar.plateAdress;
		if (plateAdress.trim().equals("")) {
			plateAdress = "--";
		}
		mPlateAdress.setText(plateAdress);
		mTotalMileage.setText(mRecycleCar.TotalMileage + "公里");

		// 上牌时间
		String str = mRecycleCar.PlateTime;
		if (str == null || "".equals(str) || str.equals("null")) {
			mDriveTime.setText("");
			mPlateTime.setText("--");
		} else {
			// Uses 360-day years and 30-day months. For 400 days, years is 1 and months is
			// 13−12=1; the remainder of 10 is not above 15, so the text is "1年1个月". For 355 days,
			// years is 0 and months is 11; the remainder of 25 raises months to 12, which rolls
			// over to "1年0个月".
			long days = getdrivedays(str);
			// 得到够整年
			int years = (int) days / 360;
			// 取整后相减得到余数
			int months = (int) days / 30 - years * 12;
			// 如果相差天数，除以30，余数大于15，则月份加上1
			long leftdays = days % 30;
			if (leftdays > 15) {
				months += 1;
			}
			if (months >= 12) {
				years += 1;
				months -= 12;
			}

			mDriveTime.setText(years + "年" + months + "个月");
			// Shows only the text before the first space, which is the date part of the
			// "yyyy-MM-dd HH:mm" value.
			mPlateTime.setText((str.split(" "))[0]);

		}

		// 评估价
		if (mRecycleCar.CarValue == 0D) {
			mCar_price.setText("无法估值");
		} else {
			mCar_price.setText(get2Decimal(mRecycleCar.CarValue) + "万元");
		}
		mHope_price.setText(get2Decimal(mRecycleCar.HopePrice) + "万元");
		mPicnum.setText(mRecycleCar.PicNum + "");
		// A PicNum of 0 hides the photo icon and disables the picture row.
		if (mRecycleCar.PicNum == 0) {
			mPicLayout.setClickable(false);
			mPhoto.setVisibility(View.GONE);
		} else {
			mPicLayout.setClickable(true);
			mPhoto.setVisibility(View.VISIBLE);
		}
		// 车主描述
		if (mRecycleCar.UserRecount == null || mRecycleCar.UserRecount.equals("")) {
			mUserRecount.setText("暂无车主自述信息");
		} else {
			mUserRecount.setText(mRecycleCar.UserRecount);
		}
		// A null cancel reason shows "--", while an empty string is shown as it is.
		mDelReason.setText(mRecycleCar.CancelReason == null ? "--" : mRecycleCar.CancelReason);

		// 备注
		if (mRecycleCar.Remark == null || mRecycleCar.Remark.equals("")) {
			mRemark.setText("暂无备注信息");
		} else {
			mRemark.setText(mRecycleCar.Remark);
		}

		if (mRecycleCar.ServiceMan == null || mRecycleCar.ServiceMan.equals("")) {
			strs = "--";
		} else {
			strs = mRecycleCar.ServiceMan;
		}
		mServiceMan.setText(strs);
		mOrderNumber.setText(mRecycleCar.OrderID + "");
		mOrderTime.setText(mRecycleCar.CreateTime == null ? "" : mRecycleCar.CreateTime);

		// 显示报价
		Utils.setText(mBaoJiao, mRecycleCar.MinValue + "万元" + " - " + mRecycleCar.MaxValue + "万元", "暂无报价");
		Utils.setText(mBaoJiaoDesc, mRecycleCar.ValueRemark, "暂无报价说明");
	}

	/* 保留两位小数 */
	public String get2Decimal(double num) {
		// The "0.00" pattern keeps at least one integer digit and exactly two decimals. For
		// example, 0.5 becomes "0.50" and 3.456 becomes "3.46".
		DecimalFormat nf = new DecimalFormat("0.00");
		String decimal = nf.format(num);
		return decimal;
	}

	/**
	 * Used for status 101. It shows the void reason, hides the action buttons and locks the remark
	 * row and icon so a voided order cannot be edited from here.
	 */
	private void setViewForCancel() {
		mOrderType.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
		mDelReasonLayout.setVisibility(View.VISIBLE);
		mButtonLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);
		mButtontRemark.setVisibility(View.GONE);

	}

	/**
	 * Used for status 110. It locks the same controls as a voided order but leaves the void-reason
	 * row hidden.
	 */
	private void setViewForFinish() {
		mButtonLayout.setVisibility(View.GONE);
		mRemarkLayout.setClickable(false);
		mButtontRemark.setVisibility(View.GONE);
	}

	/**
	 * 返回按钮
	 */
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		// Hands mRetCode back with an empty intent.
		public void onClick(View v) {
			Intent inData = new Intent();
			setResult(mRetCode, inData);
			finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled. Code 100, from the picture or remark screens, reloads with a
		// spinner, and code 200, from the resend screen, closes this screen; any other result is
		// ignored.
		switch (resultCode) {
			case RESULT_OK:
				if (requestCode == 100) {
					showLoading();
					mRecycleCar.getRecycleOrderDetial("mRecycleCar", this, mUser.mDealerID, mUser.mDealerUserID, orderid, mOnDataBackGetRecycleCarDetail);
				} else if (requestCode == 200) {
					finish();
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
	 * 作废订单
	 */
	private View.OnClickListener mOnCancelClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Offers the reasons from the latest successful load.
			showListViewDialog(RecycleCarActivity.this, reasons);
		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCancelStatus = new TransportNetwork.OnBackDealUiListener() {
		/**
		 * 作废订单
		 */
		public void OnDealUi(CmdBack inCmdBack) {
			// The follow-up detail load runs without showing the spinner again. Its callback
			// redraws the screen in the voided layout once status 101 comes back.
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mRecycleCar.getRecycleOrderDetial("mRecycleCar", RecycleCarActivity.this, mUser.mDealerID, mUser.mDealerUserID, orderid, mOnDataBackGetRecycleCarDetail);

			} else {
				BaseFun.showPositiveDialog(RecycleCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};

	/**
	 * 补发订单
	 */
	private View.OnClickListener mOnResendClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(RecycleCarActivity.this, DealResendActivity.class);
			// A RESULT_OK reply under code 200 finishes this screen in onActivityResult.
			intent.putExtra("mOrderType", DealResendActivity.RECYCLE);
			intent.putExtra("mOrderID", orderid);

			startActivityForResult(intent, 200);
		}
	};

	/**
	 * 报价 成交
	 */
	private View.OnClickListener mOnFinishClick = new View.OnClickListener() {
		public void onClick(View v) {
			// At status 1 this opens the quote screen with the current values. That screen is not
			// started for a result, so its changes appear through the reload in onResume. At
			// status 10 a confirmation is asked first, and any other status does nothing.
			if (mRecycleCar.OrderStatus == 1) {
				// 报价
				Intent toChatIntent = new Intent(RecycleCarActivity.this, RecycleCarBaoJiaActivity.class);
				toChatIntent.putExtra("CarBrandName", mRecycleCar.CarBrandName + " " + mRecycleCar.CarSerialName);
				toChatIntent.putExtra("CarSerialName", mRecycleCar.CarFullName);
				toChatIntent.putExtra("CarValue", mRecycleCar.CarValue);
				toChatIntent.putExtra("HopePrice", mRecycleCar.HopePrice);
				toChatIntent.putExtra("MinValue", mRecycleCar.MinValue);
				toChatIntent.putExtra("MaxValue", mRecycleCar.MaxValue);
				toChatIntent.putExtra("ValueRemark", mRecycleCar.ValueRemark);
				toChatIntent.putExtra("OrderID", orderid);
				startActivity(toChatIntent);
			} else if (mRecycleCar.OrderStatus == 10) {
				// 成交
				BaseFun.showCustomDoubleDialog(RecycleCarActivity.this, "确定此订单已成交？", "", "确定", "取消", new BaseFun.CustomDialogInterface() {
					@Override
					public void onRightProcess() {

					}

					@Override
					public void onLeftProcess() {
						showLoading();
						// Sends 1 as the status argument with reason 0, whereas voiding sends 0
						// with the chosen DelID.
						mRecycleCar.setRecycleOrderStatus("mRecycleCar", RecycleCarActivity.this, mUser.mDealerUserID, orderid, 1, 0, mOnDataBackSetRecycleCarStatus);
					}
				});
			}

		}
	};

	public TransportNetwork.OnBackDealUiListener mOnDataBackSetRecycleCarStatus = new TransportNetwork.OnBackDealUiListener() {
		/**
		 * 成交刷新
		 */
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// On success the detail is reloaded, so the new status drives the layout through
				// initViewData.
				mRecycleCar.getRecycleOrderDetial("mRecycleCar", RecycleCarActivity.this, mUser.mDealerID, mUser.mDealerUserID, orderid, mOnDataBackGetRecycleCarDetail);
			} else {
				BaseFun.showPositiveDialog(RecycleCarActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};

	/**
	 * 查看图片
	 */
	private View.OnClickListener mOnPicClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(RecycleCarActivity.this, RecycleCarPicActivity.class);
			intent.putExtra("OrderID", orderid);

			// Code 100 makes a RESULT_OK return reload the detail.
			startActivityForResult(intent, 100);
		}
	};

	/**
	 * 修改备注
	 */
	private View.OnClickListener mOnRemarkClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(RecycleCarActivity.this, RecycleCarRemarkActivity.class);
			intent.putExtra("Remark", mRecycleCar.Remark);
			intent.putExtra("OrderID", orderid);

			// Shares code 100 with the picture screen, so a saved remark is reloaded from the
			// server rather than copied back from the result intent.
			startActivityForResult(intent, 100);
		}
	};

	/**
	 * 查看车主详情
	 */
	private View.OnClickListener mOnViewDeatilClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(RecycleCarActivity.this, CarOwnerDetailActivity.class);
			// This link is reachable only when HasCar was "Y" on the last load.
			intent.putExtra("CustomID", mRecycleCar.CustomID);
			startActivity(intent);
		}
	};

	/**
	 * 发送消息
	 */
	private View.OnClickListener mOnMsgClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Sends the owner's OpenID and nickname with the dealer user id as text and status 0.
			// The button is clickable only after the talk-state reply allowed it.
			Person person = new Person();
			person.setOpenid(mRecycleCar.OpenID);
			person.setUser_id(mUser.mDealerUserID + "");
			person.setNick(mRecycleCar.UserNickName);
			person.setStatus(0);

			Intent toChatIntent = new Intent(RecycleCarActivity.this, CFTChatActivity.class);
			toChatIntent.putExtra("person", person);
			startActivity(toChatIntent);
		}
	};

	/**
	 * 电话联系
	 */
	private View.OnClickListener mOnPhoneClick = new View.OnClickListener() {
		public void onClick(View v) {
			BaseFun.showCustomDoubleDialog(RecycleCarActivity.this, "", mRecycleCar.UserPhone, "呼叫", "取消", new BaseFun.CustomDialogInterface() {
				@Override
				public void onRightProcess() {

				}

				@Override
				public void onLeftProcess() {
					// Dials the text shown in mCustomPhone rather than the model field.
					// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
					String number = mCustomPhone.getText().toString();
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));
					startActivity(intent);
				}
			});
		}
	};

	private void showListViewDialog(Context context, String[] data) {
		// Builds a bottom-anchored, full-size dialog that a touch outside does not dismiss. It can
		// only be closed by picking a reason or by the cancel button.
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.FILL_PARENT;
		dialogWindow.setAttributes(lp);
		// requestWindowFeature must run before the dialog's setContentView further down, or
		// Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);

		RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.generallistview, null);
		ListView listView = (ListView) layout.findViewById(R.id.general_listview);
		listView.setAdapter(new ArrayAdapter<String>(context, R.layout.generallistitem_tv, data));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				showLoading();
				// arg2 is the tapped row position. It is valid in delList because the rows come
				// from reasons, which was built from the same list in the same order.
				reason = delList.get(arg2).DelID;
				reason_sel = delList.get(arg2).DelValue;
				dialog.cancel();
				showLoading();
				// Status 0 with the chosen DelID voids the order, and the reply is handled by
				// mOnDataBackSetCancelStatus.
				mRecycleCar.setRecycleOrderStatus("mRecycleCar", RecycleCarActivity.this, mUser.mDealerUserID, orderid, 0, reason, mOnDataBackSetCancelStatus);
			}
		});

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

	/***
	 * 两个日期相减得到的天数
	 */
	private long getdrivedays(String startdate) {
		// 得到格式化数据
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = null;
		long dayCount = 0;// 从过去的日期到现在的天数
		try {
			// The pattern needs both date and time, as in "yyyy-MM-dd HH:mm". A date-only string
			// fails to parse and leaves date null.
			date = simpleDateFormat.parse(startdate);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(date);
		// Divides the elapsed milliseconds by 86,400,000, truncating to whole days. For example,
		// 1.5 days elapsed gives 1, and a start time in the future gives a negative count.
		dayCount = (System.currentTimeMillis() - cal.getTimeInMillis()) / (1000 * 60 * 60 * 24);
		return dayCount;
	}
}
