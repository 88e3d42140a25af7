/*
 * Shows and edits one sales lead. onCreate reads the Customid extra, binds the views, and asks the
 * server for the customer detail and the list of failure reasons; onResume asks for the detail
 * again. Each request passes a listener. When MessageCode is zero, the listener copies results
 * from the shared mCustom, mCustomLevel, mCustomRemark or mChatList objects into fields and views;
 * otherwise it shows the server message in a dialog. Name, phone, validity, level and
 * next-follow-time edits are sent to the server directly. Remark, deal, failure and intent-car
 * edits happen in child activities whose results come back through onActivityResult. The IsValid
 * string and LevelID decide, through isValidView, which rows are visible and clickable.
 */
package com.drarono.cftdealer.activity.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUChatList;
import com.engine.data.BUCustom;
import com.engine.data.BUCustomLevel;
import com.engine.data.BUCustomRemark;
import com.engine.data.PUResourceList;
import com.engine.data.WXFansChat;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.member.MemberActivity;
import com.drarono.cftdealer.activity.member.PointRecordActivity;
import com.drarono.cftdealer.activity.message.CFTChatActivity;
import com.drarono.cftdealer.activity.order_recent.RecentOrderActivity;
import com.drarono.cftdealer.activity.sign.SignRecordActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.BaseFun.CustomDialogInterface;
import com.drarono.cftdealer.pub.BaseFun.ErrorInterface;
import com.drarono.cftdealer.pub.BaseFun.InputableDialogInterface;
import com.drarono.model.CarInfo;
import com.drarono.model.CustomLevel;
import com.drarono.model.FailInfo;
import com.drarono.model.Person;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the ActionSheet selection callbacks so that the level sheet and the date sheet report
 * choices to the onClick(int, ...) overloads below; onCancel and the six-argument overload do
 * nothing.
 */
@SuppressLint("NewApi")
public class CustomerActivity extends BaseActivity implements android.content.DialogInterface.OnCancelListener, ActionSheet.OnActionSheetSelected{
	/**
	 * Level ids with special handling: choosing the deal id opens CustomDealActivity and the
	 * failure id opens CustomFailActivity, and a customer at either level gets the locked layout
	 * from isValidView(false, true).
	 */
	public static String DEAL_LEVEL_ID = "0";
	public static String FAIL_LEVEL_ID = "1";
	private Button mButtonBack;
	protected BUCustom mCustom;
	protected BUCustomLevel mCustomLevel;
	protected BUCustomRemark mCustomRemark;
	protected BUChatList mChatList;
	private int mRetCode;
	/**
	 * Level list from the server, filled by mOnDataBackGetCustomLevel; once it is non-empty it is
	 * reused so later taps show the sheet without a new request, and sheet button indexes map
	 * straight into it.
	 */
	private List<CustomLevel> mLevelDatas;
	/**
	 * Maps levelid to levelname and is built together with mLevelDatas; it stays null until the
	 * level list has been fetched, which the request 300 branch of onActivityResult allows for.
	 */
	private HashMap<String,String> mLevelMap;
	private String   mCustomid;
	private ImageView mCustomImg,mInvalidIcon;
	private TextView  mNickNmae,mCustomName,mCustomPhone, mLevelName,mNextFollowTime,mRemark;
	private TextView   mIsValid,mFailReason;
	private LinearLayout mContact,mSendMsg,mChangeLevel,mCallNum;
	private LinearLayout mRemarkLayout,mIntentCarLayout,mFailReasonLayout,mCarLayout,mNexttimeLayout,mNameModifyLayout,mPhoneModifyLayout;
	private ImageView   mNext1,mNext2,mNext3,mNext4,mNext5;	
	private TextView	car_member,customer_activity_num,customer_sign_num;
	private RelativeLayout customer_activity,customer_activity_topline,customer_activity_bottomline,customer_sign,customer_sign_topline,customer_sign_bottomline;
	private TextView    mCar;
	private LinearLayout customer_member;
	private RelativeLayout customer_member_topline,customer_member_bottomline;
	private TextView    tv_member_num,tv_member_points;
	/**
	 * Copy of mCustom.carlist, rebuilt on each successful detail reply.
	 */
	private List<CarInfo> carList;
	/**
	 * Failure reasons copied from mCustom.faillist; onActivityResult searches it by FailID to show
	 * the reason text.
	 */
	private List<FailInfo> failList;
	/**
	 * "Y" or "N", copied from mCustom.IsValid on each detail reply and flipped locally after a
	 * successful validity change; several handlers call equals on it, so it must be set before
	 * they run.
	 */
	private String IsValid;
	/**
	 * Passed to getCustomLevel as the mode string when fetching the level list.
	 */
	private String func;
	/**
	 * These three hold the value just sent to the server so the matching success callback can
	 * display it; NextFollowTime is shared by the date sheet, the date picker, the level change
	 * and the validity change.
	 */
	private String CustomName;
	private String CustomPhone;
	private String NextFollowTime;
	private LayoutInflater inflater;
	private View infoView;
	private IntentCarAdapter mAdapter;
	/**
	 * Sheet identifiers compared with the sheetName argument of the ActionSheet callbacks; only
	 * LEVELSHEET and DATESHEET are handled here.
	 */
	public static int LEVELSHEET = 1;    
	public static int BRANDSHEET = 2; 
	public static int YERACARSHEET = 3;
	public static int DATESHEET = 4;
	public static int PROVINCESHEET =5;
	/**
	 * Year for index 0 of the date sheet's first wheel, so wheel index 30 gives START_YEAR + 30.
	 */
	private static int START_YEAR = 1990;
	private ActionSheet asheet;
	/**
	 * Index of the level picked in the sheet, read back by mOnDataBackSetCustomLevel to display
	 * that level's name once the server accepts it.
	 */
	private int currLevelIndex;
	@Override
	protected void onDestroy() {
		CustomerActivity.this.setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_activity);
		// These come from static getters and are the shared objects that server replies fill;
		// callbacks read results from their fields, such as mCustom.carlist or
		// mCustomLevel.levellist.
		mCustom = BUCustom.getCustom();
		mCustomLevel = BUCustomLevel.getCustomLevel();
		mCustomRemark = BUCustomRemark.getCustomRemark();
		func = "update";
		mRetCode = 0;
		inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		asheet = new ActionSheet(this);
		// Chat-state lookups go through this instance, whose mChatListStates is read in
		// mOnDataBackGetTalkState.
		mChatList = new BUChatList(this);
		
		// 获取串过来的参数
		mCustomid = IntentUtils.getStringExtra(getIntent(),"Customid");
		// 找到子控件
		initView();
		// 向服务器获取数据
		initData();
		// The spinner is dismissed by cancelLoading in mOnDataBackGetCustom.
		showLoading();
	}

	@Override
	protected void onResume() {
		// The detail is requested on every resume, so coming back from any child screen reloads
		// the page through mOnDataBackGetCustom; on first start this adds to the request made in
		// initData.
		mCustom.getCustomDetail("mCustom", this, mUser.mDealerID, mCustomid, mOnDataBackGetCustom);
		super.onResume();
	}
	@Override
	protected void onPause() {

		super.onPause();
	}
	private void initData() {
		initProgress();
		initBaseData();
		// 获取客户详情和战败原因列表
		mCustom.getCustomDetail("mCustom", this, mUser.mDealerID, mCustomid, mOnDataBackGetCustom);
		// The failure-reason reply does not touch the loading spinner.
		mCustom.getFailReason("mFailReason", this, mOnDataBackGetFailReason);
	}	
	// 给子控件填值
	private void setViewData() {
		if (mCustom!=null) {
			// Only the failure level reveals the reason row; other levels leave its visibility as
			// it already was.
			if(FAIL_LEVEL_ID.equals(mCustom.LevelID))
			{
				mFailReasonLayout.setVisibility(View.VISIBLE);
				mFailReason.setText(mCustom.FailContent);
			}
			PUResourceList.setImageStatic(this, mCustomImg,
					R.drawable.custom_default_face, mCustom.HeadImgUrl,Utils
							.dp2px(this,65.0f), Utils.dp2px(this,65.0f),false);

			if (mCustom.NickName == null || mCustom.NickName .equals("")) {
				mCustom.NickName = "--";
			}
			mNickNmae.setText(mCustom.NickName);
			if (mCustom.CustomName == null || mCustom.CustomName .equals("")) {
				mCustom.CustomName = "--";
			}
			mCustomName.setText(mCustom.CustomName);
			CustomName = mCustom.CustomName;
			if (mCustom.Phone == null || mCustom.Phone.equals("")) {
				mCustom. Phone = "--";
			}
			mLevelName.setText(mCustom.LevelName);
			
			//显示联系方式 
			if (mCustom.Phone != null && !"".equals(mCustom.Phone) && !"--".equals(mCustom.Phone)) {
				mCustomPhone.setText(mCustom.Phone);
				mCallNum.setBackgroundResource(R.drawable.selector_button_bg_green);
				mCallNum.setClickable(true);
			}
			else 
			{
				mCallNum.setBackgroundResource(R.drawable.button_bg_disabled);
				mCallNum.setClickable(false);
			}
			if (IsValid.equals("Y")) {
				mIsValid.setText("标为无效");
			} else {
				mIsValid.setText("改为有效");
			}
			if (mCustom.NextFollowTime.equals("")) {
				mCustom.NextFollowTime = "";
			}
			mNextFollowTime.setText( mCustom.NextFollowTime);
			if (mCustom.ReMark == null) {
				mCustom.ReMark = "";
			}
			mRemark.setText(mCustom.ReMark);
			// Level wins over validity: a deal or failed customer gets the locked layout
			// (validflag false, typeflag true) even when IsValid is "N".
			if (mCustom.LevelID.equals(DEAL_LEVEL_ID) || mCustom.LevelID.equals(FAIL_LEVEL_ID)) {
				isValidView(false,true);
			}
			else
				if (IsValid.equals("N")) {
					isValidView(true,false);
				} else {
					isValidView(false,false);
			}
					
			// 活动参与
			customer_activity.setVisibility(View.VISIBLE);
			customer_activity_topline.setVisibility(View.VISIBLE);
			customer_activity_bottomline.setVisibility(View.VISIBLE);
			// A non-zero count is shown in red followed by a unit suffix, for example 3 renders as
			// a red 3; zero shows the not-joined text instead.
			if (mCustom.ActivityNum != 0){
				customer_activity_num.setText(Html.fromHtml("<font color=\"#e90000\">"+mCustom.ActivityNum+"</font>个"));
			}
			else{
				customer_activity_num.setText("未参加");
			}
			
			// 签到
			if (-1 == mCustom.SignAll) {
				customer_sign.setVisibility(View.GONE);
				customer_sign_topline.setVisibility(View.GONE);
				customer_sign_bottomline.setVisibility(View.GONE);
			}else {
				customer_sign.setVisibility(View.VISIBLE);
				customer_sign_topline.setVisibility(View.VISIBLE);
				customer_sign_bottomline.setVisibility(View.VISIBLE);
				customer_sign_num.setText(Html.fromHtml("共签到<font color=\"#e90000\">"+mCustom.SignAll+"</font>天"));
			}
			
			tv_member_num.setText(mCustom.MemberCodes);
			tv_member_points.setText(mCustom.MemberBonus + "");
			
			// Membership rows and the member badge appear only when IsMember is exactly 1.
			if (1 == mCustom.IsMember) {
				car_member.setVisibility(View.VISIBLE);
				customer_member.setVisibility(View.VISIBLE);
				customer_member_topline.setVisibility(View.VISIBLE);
				customer_member_bottomline.setVisibility(View.VISIBLE);
			}else {
				car_member.setVisibility(View.GONE);
				customer_member.setVisibility(View.GONE);
				customer_member_topline.setVisibility(View.GONE);
				customer_member_bottomline.setVisibility(View.GONE);
			}
		}
	}

	// 找到所有布局的指针
	private void initView() {
		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		mCustomImg = (ImageView) findViewById(R.id.img_custom);
		mNickNmae = (TextView) findViewById(R.id.tv_nickname);
		mCustomName = (TextView) findViewById(R.id.tv_custom_name);
		mCustomPhone = (TextView) findViewById(R.id.tv_custom_phone);
		mIsValid = (TextView) findViewById(R.id.tv_custom_isvalid);
		mIsValid.setOnClickListener(mOnIsValidClick);
		mInvalidIcon = (ImageView) findViewById(R.id.img_invalid_icon);
		mNextFollowTime = (TextView) findViewById(R.id.tv_next_time);
		mRemark = (TextView) findViewById(R.id.tv_remark);
		mCallNum = (LinearLayout) findViewById(R.id.layout_custom_calling);
		mCallNum.setOnClickListener(mOnPhoneClick);
		mSendMsg = (LinearLayout) findViewById(R.id.layout_custom_msg);
		mSendMsg.setOnClickListener(mOnMsgClick);
		mContact = (LinearLayout) findViewById(R.id.layout_contact);
		mChangeLevel = (LinearLayout) findViewById(R.id.layout_change_level);
		mChangeLevel.setOnClickListener(mOnLevelChangeClick);
		mLevelName = (TextView) findViewById(R.id.tv_custom_type);
		mFailReasonLayout = (LinearLayout) findViewById(R.id.layout_fail_reason);
		car_member = (TextView)findViewById(R.id.car_member);
		customer_activity = (RelativeLayout) findViewById(R.id.customer_activity);
		customer_activity_topline = (RelativeLayout) findViewById(R.id.customer_activity_topline);
		customer_activity_bottomline = (RelativeLayout) findViewById(R.id.customer_activity_bottomline);
		customer_activity_num = (TextView) findViewById(R.id.customer_activity_num);
		customer_sign = (RelativeLayout) findViewById(R.id.customer_sign);
		customer_sign_topline = (RelativeLayout) findViewById(R.id.customer_sign_topline);
		customer_sign_bottomline = (RelativeLayout) findViewById(R.id.customer_sign_bottomline);
		customer_sign_num = (TextView) findViewById(R.id.customer_sign_num);
		customer_member = (LinearLayout) findViewById(R.id.customer_member);
		customer_member_topline = (RelativeLayout) findViewById(R.id.customer_member_topline);
		customer_member_bottomline = (RelativeLayout) findViewById(R.id.customer_member_bottomline);
		tv_member_num = (TextView)findViewById(R.id.tv_member_num);
		tv_member_points = (TextView)findViewById(R.id.tv_member_points);
		mFailReason = (TextView) findViewById(R.id.tv_fail_reason);
		
		mCarLayout = (LinearLayout) findViewById(R.id.llayout_intentcar);
		mRemarkLayout = (LinearLayout) findViewById(R.id.llayout_remark);
		mRemarkLayout.setOnClickListener(mOnRemarkClick);
		mIntentCarLayout = (LinearLayout) findViewById(R.id.layout_intent_car);
		mIntentCarLayout.setOnClickListener(mOnIntentCarClick);
		mNexttimeLayout = (LinearLayout) findViewById(R.id.layout_nexttime);
		mNexttimeLayout.setOnClickListener(mOnChangeTimeClick);
		mNameModifyLayout = (LinearLayout) findViewById(R.id.layout_customname_modify);
		mNameModifyLayout.setOnClickListener(mOnNameModifyClick);
		mPhoneModifyLayout = (LinearLayout) findViewById(R.id.layout_phone_modify);
		mPhoneModifyLayout.setOnClickListener(mOnPhoneModifyClick);
		findViewById(R.id.customer_recent_order).setOnClickListener(mOnRecentOrderClick);
		mNext1 = (ImageView) findViewById(R.id.next1);
		mNext2 = (ImageView) findViewById(R.id.next2);
		mNext3 = (ImageView) findViewById(R.id.next3);
		mNext4 = (ImageView) findViewById(R.id.next4);
		mNext5 = (ImageView) findViewById(R.id.next5);
	}
	/**
	 * Long.parseLong throws NumberFormatException if the Customid extra is not a whole number;
	 * onActivity relies on the same conversion.
	 */
	public void onTraceRecord(View v)
	{
		Intent toChatIntent = new Intent(this,CustomTraceActivity.class);
		toChatIntent.putExtra("customid", Long.parseLong(mCustomid));
		startActivity(toChatIntent);
	}

	/**
	 * Id 1, shown by the next-time row, builds a date picker preset to the calendar field's date;
	 * any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch(id) {
			case 1:
				dialog = new DatePickerDialog(this,dateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
				break;
		}
	 
		return dialog;
	}
	/**
	 * validflag means an invalid customer and typeflag a deal or failed level; with either one
	 * set, the intent-car, remark and next-time rows are locked. (true,false) hides contact and
	 * the name and phone edits, shows the invalid icon and blocks level change. (false,true) keeps
	 * contact and the edits but hides the validity toggle. (false,false) shows everything
	 * clickable. With both true the typeflag block runs last and its settings win.
	 */
	public void isValidView(boolean validflag,boolean typeflag)
	{
		boolean flag = validflag || typeflag;
		if(flag)
		{
			mNext2.setVisibility(View.GONE);
			mNext3.setVisibility(View.GONE);
			mNext5.setVisibility(View.GONE);
			if(validflag)
			{
				mNext1.setVisibility(View.GONE);
				mContact.setVisibility(View.GONE);
				mNameModifyLayout.setVisibility(View.GONE);
				mPhoneModifyLayout.setVisibility(View.GONE);
				mInvalidIcon.setVisibility(View.VISIBLE);
				mIsValid.setVisibility(View.VISIBLE);
				mChangeLevel.setClickable(false);
			}
			if(typeflag)
			{
				mNext1.setVisibility(View.VISIBLE);
				mContact.setVisibility(View.VISIBLE);
				mNameModifyLayout.setVisibility(View.VISIBLE);
				mPhoneModifyLayout.setVisibility(View.VISIBLE);
				mInvalidIcon.setVisibility(View.GONE);
				mIsValid.setVisibility(View.GONE);
				mChangeLevel.setClickable(true);
			}
			mNexttimeLayout.setVisibility(View.GONE);
			// flag is always true inside this branch, so both rows become unclickable.
			mIntentCarLayout.setClickable(!flag);
			mRemarkLayout.setClickable(!flag);
		}
		else
		{	
			mNext1.setVisibility(View.VISIBLE);
			mNext2.setVisibility(View.VISIBLE);
			mNext3.setVisibility(View.VISIBLE);
			mNext5.setVisibility(View.VISIBLE);
			mContact.setVisibility(View.VISIBLE);
			mIsValid.setVisibility(View.VISIBLE);
			mNameModifyLayout.setVisibility(View.VISIBLE);
			mPhoneModifyLayout.setVisibility(View.VISIBLE);
			mNexttimeLayout.setVisibility(View.VISIBLE);
			mInvalidIcon.setVisibility(View.GONE);
			mIntentCarLayout.setClickable(!flag);
			mRemarkLayout.setClickable(!flag);
			mChangeLevel.setClickable(!flag);
		}
	}
	public void onSign(View v)
	{
		Intent intent = new Intent(this, SignRecordActivity.class);
		intent.putExtra("OpenID", mCustom.OpenID);
		startActivity(intent);
	}
	/**
	 * Opens MemberActivity for the activity-participation row, keyed by the numeric customer id.
	 */
	public void onActivity(View v)
	{
		Intent intent = new Intent(this, MemberActivity.class);
		intent.putExtra("Customid", Long.parseLong(mCustomid));
		startActivity(intent);
	}
	public void onMember(View v)
	{
		Intent intent = new Intent(this, PointRecordActivity.class);
		intent.putExtra("MemberCode", mCustom.MemberCode);
		startActivity(intent);
	}
	/**
	 * Results are acted on only when resultCode is RESULT_OK, and request 400 from recent orders
	 * gets no handling. Requests 200 and 300 update only the visible texts, not mCustom; the
	 * detail reload in onResume follows afterwards.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        switch (resultCode) {  
        case Activity.RESULT_OK:
        	if(requestCode == 100)
        	{
                String Remark = data.getStringExtra("Remark");  
                mRemark.setText(Remark);
	        }
        	if(requestCode == 200)
        	{
                String LevelID = data.getStringExtra("LevelID");      
                String NextFollowTime = data.getStringExtra("NextFollowTime");  
                // The failure screen is opened only from the level sheet, which is shown after the
                // level list has filled mLevelMap.
                String levelNmae = mLevelMap.get(LevelID);
                int FailID = data.getIntExtra("FailID", 0);
                String FailContent = "--";
                // Linear search in which the last entry with a matching FailID wins; with no match
                // the text stays "--".
                for(int i = 0; i < failList.size(); i++)
                {
                	if(FailID == failList.get(i).FailID)
                		FailContent = failList.get(i).FailContent;
                }
                mFailReasonLayout.setVisibility(View.VISIBLE);
                mFailReason.setText(FailContent);
                mLevelName.setText(levelNmae); 
                mNextFollowTime.setText(NextFollowTime);
        	}
        	if(requestCode == 300)
        	{
                String LevelID = data.getStringExtra("LevelID");      
                String NextFollowTime = data.getStringExtra("NextFollowTime");  
                // Request 300 also comes from the intent-car screen, which can return before any
                // level list was fetched, so a null map falls back to the level text already
                // displayed.
                String levelNmae = mLevelMap != null ? mLevelMap.get(LevelID) : mLevelName.getText().toString();
                int FailID = data.getIntExtra("FailID", 0);
                String FailContent = "--";
                for(int i = 0; i < failList.size(); i++)
                {
                	if(FailID == failList.get(i).FailID)
                		FailContent = failList.get(i).FailContent;
                }
                // Deal and intent-car results hide the failure-reason row.
                mFailReasonLayout.setVisibility(View.GONE);
                mLevelName.setText(levelNmae); 
                mNextFollowTime.setText(NextFollowTime);
        	}
        	break;  
        default:  
            break;  
        }  
	} 
	private void showToast(CharSequence msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	
	}

	// 点击关闭
	private OnClickListener mButtonBackClick = new OnClickListener() {
		public void onClick(View v) {
			// Hands RESULT_OK with an empty intent back to the caller before closing.
			Intent result = new Intent();
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	};
	// 点击切换客户级别
	private OnClickListener mOnLevelChangeClick = new OnClickListener() {
		public void onClick(View v) {
			// Invalid customers cannot change level, and Utils.isFastClick filters rapid repeat
			// taps.
			if (IsValid.equals("N") || Utils.isFastClick()) {
				return;
			}
			showLoading();
 			// With a cached list the sheet opens at once; otherwise the list is fetched and
 			// mOnDataBackGetCustomLevel opens the sheet.
 			if(mLevelDatas!=null && mLevelDatas.size() != 0){
				cancelLoading();
 				asheet.showLevelSheet(CustomerActivity.this, CustomerActivity.this, CustomerActivity.this,mLevelDatas);
 			}else{
 				mCustomLevel.getCustomLevel("mCustomLevel", CustomerActivity.this, mUser.mDealerID, func, mOnDataBackGetCustomLevel);
 			}
		}
	};
	/**
	 * whichButton indexes mLevelDatas. Deal and failure choices go through their own screens under
	 * request codes 300 and 200. Any other level is sent straight to the server with an empty
	 * remark, and the page switches to the editable layout before the reply arrives.
	 */
	public void onClick(int sheetName, int whichButton) {
		if (sheetName == CustomerActivity.LEVELSHEET) {
			String levelid = mLevelDatas.get(whichButton).levelid;
			currLevelIndex = whichButton;
			String remark = "";
			if(levelid.equals(DEAL_LEVEL_ID))
			{
				Intent intent = new Intent(CustomerActivity.this,CustomDealActivity.class);
				intent.putExtra("TitleName", "成交");
				intent.putExtra("Remark", mCustom.ReMark);
				intent.putExtra("Customid", mCustomid);
				startActivityForResult(intent, 300);
			}else if(levelid.equals(FAIL_LEVEL_ID))
			{
				Intent intent = new Intent(CustomerActivity.this,CustomFailActivity.class);
				intent.putExtra("Customid", mCustomid);
				intent.putExtra("LevelId", levelid);		
				startActivityForResult(intent, 200);
			}
			else
			{
				showLoading();
				mCustomLevel.setCustomLevel("mCustomLevel", this, mUser.mDealerUserID, mCustomid, levelid, remark, 0, mOnDataBackSetCustomLevel);
				mFailReasonLayout.setVisibility(View.GONE);
				isValidView(false,false);
			}
		}

	}
	/**
	 * Turns the three wheel indexes into year-month-day with zero-padded month and day, since
	 * indexes start at 0: month index 2 gives "03", and day index 9 gives "10" because values
	 * above 8 already have two digits. The date is sent as the next follow time and shown by
	 * mOnDataBackSetCustomRemark on success.
	 */
	public void onClick(int sheetName, int firstSheel, int secondSheel,int thirdSheel) {
		if (sheetName == CustomerActivity.DATESHEET) {
			String year = "";
			String mounth = "";
			String day = "";

			year = year +(START_YEAR + firstSheel);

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
			NextFollowTime = year + "-" + mounth + "-" + day;
			showLoading();
			mCustomRemark.setCustomRemark("modifyTime", CustomerActivity.this, mUser.mDealerUserID+"", mCustomid, "Q", NextFollowTime, null, mOnDataBackSetCustomRemark);
		}
	}
	@Override
	public void onClick(int sheetName, int firstSheel, int secondSheel,
			int thirdSheel, int fourSheel, int fiveSheel) {
		
	}
	// 点击修改下次跟进时间
	private OnClickListener mOnChangeTimeClick = new OnClickListener() {
		public void onClick(View v) {
			if (Utils.isFastClick()) {
				return;
			}
			showDialog(1);
		}
	};
	/**
	 * Created with the activity object and never updated, so the picker always opens on that date
	 * rather than on the current follow time.
	 */
	Calendar calendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
	       public void onDateSet(DatePicker d, int year, int month, int day) {
				// DatePicker 的月份从 0 开始
				NextFollowTime = String.format("%d-%02d-%02d", year, month + 1, day);
				showLoading();
	       		mCustomRemark.setCustomRemark("modifyTime", CustomerActivity.this, mUser.mDealerUserID+"", mCustomid, "Q", NextFollowTime, null, mOnDataBackSetCustomRemark);               	   
			}
	};
	
	// 修改用户姓名
	private OnClickListener mOnNameModifyClick = new OnClickListener() {
		public void onClick(View v) {
			if (Utils.isFastClick()) {
				return;
			}
			// Prefills the dialog with the name as currently displayed.
			CustomName = mCustomName.getText().toString().trim();
			BaseFun.showInputableDoubleDialog(CustomerActivity.this,null,null,"点击输入姓名",CustomName,null,1,new ErrorInterface() {
					
					@Override
					public String setErrorMsg(String s) {
						// Valid input has 1 to 8 characters after trimming; otherwise the matching
						// error text is returned, and two spaces for valid input.
						if (s.trim().length() > 8)
							return "最多只能输入8个字符！";
						else if (s.trim().length() <= 0)
							return "姓名不允许为空！";
						else
							return "  ";
					}
				}, "确定", "取消",new InputableDialogInterface() {

					@Override
					public boolean onRightProcess(String msg) {
						return true;
					}

					@Override
					public boolean onLeftProcess(String name) {
						// Input out of range sends nothing; for valid input the untrimmed text is
						// what gets sent and later displayed.
						if(name.trim().length() > 8 ||name.trim().length() <= 0)
						{
							
						}else
						{
							CustomName = name;
							showLoading();
							// Sends the new name with an empty phone; the reply is handled by
							// mOnDataBackSetCustomName.
							mCustom.setCustomNP("mCustomModifyName", CustomerActivity.this, mUser.mDealerUserID+"", mCustomid, 78,CustomName,  "", mOnDataBackSetCustomName);
						}
						return true;
					}
				});
 		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCustomName = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// The view changes only after the server accepts the name; mCustom.CustomName
				// keeps the loaded value.
				mCustomName.setText(CustomName);
 			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};
	// 修改用户电话
	private OnClickListener mOnPhoneModifyClick = new OnClickListener() {
		public void onClick(View v) {
			if (Utils.isFastClick()) {
				return;
			}
			String phonenum = mCustomPhone.getText().toString().trim();
			// Eleven digits: a three-digit prefix from the 13x, 14x, 15x except 154, 17x, 180 and
			// 185 to 189 groups, then eight more digits; it is used only for the dialog's error
			// text.
			final Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(17[0-9])|(14[0-9]))\\d{8}$");
			BaseFun.showInputableDoubleDialog(CustomerActivity.this,null,null,"点击输入联系方式",phonenum,null,3,new ErrorInterface() {
					
					@Override
					public String setErrorMsg(String s) {
						if (!p.matcher(s).matches())
							return "电话号码输入格式有误";
						else
							return "  ";
					}
				}, "确定", "取消",new InputableDialogInterface() {

					@Override
					public boolean onRightProcess(String msg) {
						return true;
					}

					@Override
					public boolean onLeftProcess(String phone) {
						Pattern p = Pattern.compile("^[0-9]*$");
						Matcher m = p.matcher(phone);
						boolean b = m.matches();
					
						// Sending uses a looser check than the pattern above: any 11 digits
						// starting with 1, so 12000000000 passes here although the pattern rejects
						// it.
						if(phone.length() == 11 && phone.startsWith("1") && b == true)
						{
							CustomPhone = phone;
							
							showLoading();
							// Sends an empty name with the new phone, under the same request tag
							// as the name change.
							mCustom.setCustomNP("mCustomModifyName", CustomerActivity.this, mUser.mDealerUserID+"", mCustomid, 78, "", CustomPhone, mOnDataBackSetCustomPhone);
						}
	 					return true;
					}
				});
		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCustomPhone = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// Success also stores the phone in mCustom and enables the call button, which
				// setViewData disables for a "--" phone.
				mCustomPhone.setText(CustomPhone);
				mCustom.Phone = CustomPhone;
				mCallNum.setBackgroundResource(R.drawable.selector_button_bg_green);
				mCallNum.setClickable(true);
 			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	
	// 点击有效，无效标记
	private OnClickListener mOnIsValidClick = new OnClickListener() {
		public void onClick(View v) {
			// IsValid is null until the first detail reply, so taps before then are ignored.
			if (IsValid == null) {
				return;
			}
			String title;
			String msg;
			
			if (IsValid.equals("Y")) {
				title = "确定此客户是无效潜客 ?";
				msg = "无效的客户不能再跟进";
			}
			else
			{
				title = "确定此客户是有效潜客 ?";
				msg = "";
			}
	
			BaseFun.showCustomDoubleDialog(CustomerActivity.this,title,msg,"确定","取消",new BaseFun.CustomDialogInterface() {
				@Override
				public void onLeftProcess() {
					// mValid stays empty if IsValid is neither "Y" nor "N".
					String mValid = "";
					if (IsValid.equals("Y")) {
						mValid = "N";
					} else if (IsValid.equals("N")) {
						mValid = "Y";
					} 
					showLoading();
					mCustom.setCustomValid("mCustomValid", CustomerActivity.this,mUser.mDealerUserID+"", mCustomid, mValid, mOnDataBackSetCustomValid);
				}
				public void onRightProcess() {
				}
			});
 		}
	};
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCustomValid = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			// IsValid flips only after the server confirms. Y to N switches to the invalid layout.
			// N to Y restores the editable layout and displays today's device date as the next
			// follow time, without sending it to the server.
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				if (IsValid.equals("Y")) {
					IsValid = "N";
					isValidView(true,false);
					mIsValid.setText("改为有效");
					
 				} else if (IsValid.equals("N")) {
					IsValid = "Y";
					isValidView(false,false);
					mIsValid.setText("标为无效");
					
					// 下次跟进时间设为今天
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
					Date curDate = new Date(System.currentTimeMillis());
					NextFollowTime = formatter.format(curDate);
					mNextFollowTime.setText(NextFollowTime);
				} 
			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};
	// 点击发消息
	private OnClickListener mOnMsgClick = new OnClickListener() {
		public void onClick(View v) {
			// Builds the chat partner from the customer's OpenID and nickname with status 0; the
			// button is clickable only after mOnDataBackGetTalkState finds the talk state "Y".
			Person person = new Person();
	
			person.setOpenid(mCustom.OpenID);
			person.setUser_id(""+mUser.mDealerUserID);
			person.setNick(mCustom.NickName);
			person.setStatus(0);
			
			Intent toChatIntent = new Intent(CustomerActivity.this, CFTChatActivity.class);
			toChatIntent.putExtra("person", person);
			CustomerActivity.this.startActivity(toChatIntent);
		}
	};

	// 点击打电话
	private OnClickListener mOnPhoneClick = new OnClickListener() {
		public void onClick(View v) {			
			// Confirm dialog showing the number; the left button dials the displayed text with the
			// CALL action, which Android allows only with the CALL_PHONE permission.
			BaseFun.showCustomDoubleDialog(CustomerActivity.this, "", mCustom.Phone, "呼叫", "取消", new CustomDialogInterface()
			{
				@Override
				public void onLeftProcess() {
					String number = mCustomPhone.getText().toString();
					Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + number));  
					startActivity(intent); 
				}
				@Override  
				public void onRightProcess() {
				} 
			});
		}
	};

	// 最近订单
	private OnClickListener mOnRecentOrderClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CustomerActivity.this, RecentOrderActivity.class);
			intent.putExtra("Customtype", "Q");		
			intent.putExtra("Customid",mCustomid);		
			// Opened with request code 400, which onActivityResult does not handle.
			startActivityForResult(intent, 400);
		}
	};

	// 备注
	private OnClickListener mOnRemarkClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CustomerActivity.this, CustomRemarkActivity.class);
			intent.putExtra("Remark", mCustom.ReMark);		
			intent.putExtra("Customid",mCustomid);		
			// The remark screen returns the new text under "Remark" with request code 100.
			startActivityForResult(intent, 100);
		}
	};
	// 意向车型
	private OnClickListener mOnIntentCarClick = new OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(CustomerActivity.this, CustomIntentCarActivity.class);
			intent.putExtra("Remark", mCustom.ReMark);
			intent.putExtra("Customid",mCustomid);	
			intent.putExtra("LevelId", mCustom.LevelID);
			// Shares request code 300 with the deal screen, so onActivityResult treats both
			// results the same way.
			startActivityForResult(intent, 300);
		} 
	};
	/**
	 * 意向车型列表的Adapter
	 */
	public class IntentCarAdapter extends BaseAdapter {
		private List<CarInfo> myList;
		/**
		 * Takes carList as it is at construction time; setDataSet swaps the list without notifying
		 * observers.
		 */
		public IntentCarAdapter() {
			setDataSet(carList);
		}
		public void setDataSet(List<CarInfo> myList) {
			this.myList = myList;
		}
		@Override
		public int getCount() {
			return myList.size();
		}
		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reads the row from mCustom.carlist at the same position and inflates a new row on
			// every call instead of reusing convertView.
			CarInfo carinfo = mCustom.carlist.get(position);
			convertView = (LinearLayout)inflater.inflate(R.layout.carinfo_custom, null);
			mCar = (TextView)convertView.findViewById(R.id.tv_custom_carname);
			mCar.setText(carinfo.BrandName + " " +carinfo.SerialName);
			return convertView;
		}
	}
	
	// 更改用户级别
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCustomLevel = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// The server returns the recalculated follow time in mCustomLevel, and
				// currLevelIndex selects the name of the level picked in the sheet.
				NextFollowTime = mCustomLevel.NextFollowTime;
				CustomLevel newLevel = mLevelDatas.get(currLevelIndex);
				mLevelName.setText(newLevel.levelname);
				mNextFollowTime.setText(NextFollowTime);
			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};
	// 更改用户级别,获取级别列表
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustomLevel = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// Both collections are recreated on every reply, including a failed one, so after a
			// failure the list is empty and the next tap fetches again.
			mLevelDatas = new ArrayList<CustomLevel>();
			mLevelMap = new HashMap<String,String>();
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				if ( mCustomLevel.levellist.size() != 0)
				{
					for (int i = 0; i < mCustomLevel.levellist.size(); i++) {
						CustomLevel level = mCustomLevel.levellist.get(i);
						mLevelDatas.add(level);
						mLevelMap.put(level.levelid, level.levelname);
					}					
				}else
				{
					// An empty server list shows no sheet.
					return;
				}
				if(mLevelDatas != null && mLevelDatas.size() > 0)
				{
					asheet.showLevelSheet(CustomerActivity.this, CustomerActivity.this, CustomerActivity.this,mLevelDatas);
				}
			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetCustom = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			carList = new ArrayList<CarInfo>();
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// Copied before setViewData because that method compares IsValid.
				IsValid = mCustom.IsValid;
				mRetCode = RESULT_OK;
				setViewData();
				// Messaging starts disabled and is enabled only if the chat-state reply allows
				// talking.
				mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
				mSendMsg.setClickable(false);
				
				new GetChatStateTask().execute("");
				carList.clear();
				// Clearing first stops repeated reloads, one per onResume, from stacking duplicate
				// car rows.
				mCarLayout.removeAllViews();
				for (int i = 0; i < mCustom.carlist.size(); i++)
				{
					CarInfo carinfo = mCustom.carlist.get(i);
					carList.add(carinfo);
					
					infoView = (LinearLayout) inflater.inflate(R.layout.carinfo_custom, null);
					mCar = (TextView)infoView.findViewById(R.id.tv_custom_carname);
					mCar.setText(carinfo.BrandName + " " +carinfo.SerialName);
					mCarLayout.addView(infoView);
				}				
			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetFailReason = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			// After a failed reply failList stays empty, so failure lookups in onActivityResult
			// show "--".
			failList = new ArrayList<FailInfo>();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				if(mCustom.faillist.size() !=0)
				{
					failList.clear();
					for (int i = 0; i < mCustom.faillist.size(); i++)
					{
						FailInfo failinfo = mCustom.faillist.get(i);
						failList.add(failinfo);
    				}			
				}
				
			}

		}
	};
	
	/**
	 * Issues the chat-state request off the UI thread, only when the customer has an OpenID and
	 * the dealer user id is non-zero; exceptions are printed and swallowed, and the task returns
	 * null.
	 */
	private class GetChatStateTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			try {
				if (mCustom.OpenID != null && !"".equals(mCustom.OpenID)  && mUser.mDealerUserID != 0) {
					mChatList.getChatTalkState("talkstate",CustomerActivity.this, mUser.mDealerUserID + "",mCustom.OpenID, mOnDataBackGetTalkState);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return null;
		}

	}
	
	public TransportNetwork.OnBackDealUiListener mOnDataBackGetTalkState = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {

				int len = mChatList.mChatListStates.size();
				WXFansChat personList = new WXFansChat();
				boolean talkstate = false;
				// Only the first state entry is checked; an empty list or any value other than "Y"
				// keeps sending disabled.
				if(len > 0)
				{
					personList = mChatList.mChatListStates.get(0);
					if(personList.talkstate.equals("Y"))
						talkstate = true;
				}
				if(talkstate)
				{
					mSendMsg.setBackgroundResource(R.drawable.selector_button_bg_green);
					mSendMsg.setClickable(true);
				}
				else
				{
					mSendMsg.setBackgroundResource(R.drawable.button_bg_disabled);
					mSendMsg.setClickable(false);
				}
			} else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	// 备注
	public TransportNetwork.OnBackDealUiListener mOnDataBackSetCustomRemark = new OnBackDealUiListener() {
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if (0 == inCmdBack.mCmdBackMesg.MessageCode) {
				// Shows the NextFollowTime stored before the request, for both the date sheet and
				// the date picker.
				mNextFollowTime.setText(NextFollowTime);
			} 
			else {
				BaseFun.showPositiveDialog(CustomerActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	@Override
	public void onCancel(DialogInterface dialog) {
		
	}
}
