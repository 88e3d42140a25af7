/*
 * Lets the user pick one of four failure reasons for a customer and submit it. onCreate loads the
 * layout, takes the shared BUCustomLevel object, wires the views, and reads the customer and level
 * ids from the starting intent. Tapping a reason row updates both the radio icons (via checkItem)
 * and mFailID. Confirm sends the request, and the reply callback decides the result code and the
 * extras returned to the caller. Back returns whatever result code has been reached so far.
 */
package com.drarono.cftdealer.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.engine.data.BUCustomLevel;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class CustomFailActivity extends BaseActivity {
    /**
     * Level id compared against in the confirm handler and also put into the returned "LevelID"
     * extra. It is public, static and non-final, so any reassignment affects both uses.
     */
    public static String FAILE_LEVEL_ID = "1";
	private LinearLayout			mDefeatLayout;
	
	private LinearLayout			mReason1Layout;
	private LinearLayout			mReason2Layout;
	private LinearLayout			mReason3Layout;
	private LinearLayout			mReason4Layout;
	private LinearLayout            confirmLayout;
	
	private ImageView   			mReason1Icon;
	private ImageView				mReason2Icon;
	private ImageView				mReason3Icon;
	private ImageView				mReason4Icon;
	
	/**
	 * Result code passed to setResult. It starts as RESULT_CANCELED in onCreate and becomes
	 * RESULT_OK only after a reply with MessageCode 0, so pressing back after a successful save
	 * still reports OK.
	 */
	private int         			mRetCode;
	
	private String					mFailContent;
	/**
	 * Selected reason, from 1 to 4; sent with the request and returned as the "FailID" extra.
	 */
	private int						mFailID;
	
	private String        			mCustomid;     
	private String        			mLevelId;
	/**
	 * Copied from the shared level object when a reply succeeds, so the dialog's left action can
	 * return it.
	 */
	private String      			NextFollowTime;
	
	private BUCustomLevel			mCustomLevel;
	
	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_fail_activity);
		// The same shared object both sends the request and later supplies NextFollowTime.
		mCustomLevel = BUCustomLevel.getCustomLevel();
		
		initProgress();
        initBaseData();
		initView();
		mRetCode = RESULT_CANCELED;
		//传入参数
		Intent inIntent = this.getIntent();
		// Ids arrive under the keys "Customid" and "LevelId"; the confirm handler needs both.
		mCustomid = IntentUtils.getStringExtra(inIntent, "Customid");
		mLevelId = IntentUtils.getStringExtra(inIntent, "LevelId");
	}
	
	private void initView() {
		Button mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		
		mDefeatLayout = (LinearLayout) findViewById(R.id.layout_defeat);
		
		mReason1Layout = (LinearLayout) findViewById(R.id.layout_resaon1);
		mReason1Layout.setOnClickListener(mReason1Click);
		
		mReason2Layout = (LinearLayout) findViewById(R.id.layout_resaon2);
		mReason2Layout.setOnClickListener(mReason2Click);
		
		mReason3Layout = (LinearLayout) findViewById(R.id.layout_resaon3);
		mReason3Layout.setOnClickListener(mReason3Click);
		
		mReason4Layout = (LinearLayout) findViewById(R.id.layout_resaon4);
		mReason4Layout.setOnClickListener(mReason4Click);
		
		mReason1Icon = (ImageView) findViewById(R.id.img_resaon1);
		mReason2Icon = (ImageView) findViewById(R.id.img_resaon2);
		mReason3Icon = (ImageView) findViewById(R.id.img_resaon3);
		mReason4Icon = (ImageView) findViewById(R.id.img_resaon4);

		confirmLayout = (LinearLayout) findViewById(R.id.linerLayout_confirm);
		
		Button vButtonConfirm = (Button) findViewById(R.id.button_save);
		vButtonConfirm.setOnClickListener(mButtonConfirmClick);
		
		// Preselects the first reason, so confirming without any tap sends mFailID 1. The icon and
		// the id are set separately and must stay in step.
		checkItem(1);
		mFailID = 1;
	}
	
	/**
	 * Shows checkin on the chosen row and checkout on the other three; for example, key 3
	 * highlights only the third row. A key outside 1 to 4 leaves all icons unchanged. It does not
	 * set mFailID, so each caller does that itself.
	 */
	private void checkItem(int key) {
		switch (key) {
		case 1:
			mReason1Icon.setImageResource(R.drawable.checkin);
			mReason2Icon.setImageResource(R.drawable.checkout);
			mReason3Icon.setImageResource(R.drawable.checkout);
			mReason4Icon.setImageResource(R.drawable.checkout);
			break;
		case 2:
			mReason1Icon.setImageResource(R.drawable.checkout);
			mReason2Icon.setImageResource(R.drawable.checkin);
			mReason3Icon.setImageResource(R.drawable.checkout);
			mReason4Icon.setImageResource(R.drawable.checkout);
			break;
		case 3:
			mReason1Icon.setImageResource(R.drawable.checkout);
			mReason2Icon.setImageResource(R.drawable.checkout);
			mReason3Icon.setImageResource(R.drawable.checkin);
			mReason4Icon.setImageResource(R.drawable.checkout);
			break;
		case 4:
			mReason1Icon.setImageResource(R.drawable.checkout);
			mReason2Icon.setImageResource(R.drawable.checkout);
			mReason3Icon.setImageResource(R.drawable.checkout);
			mReason4Icon.setImageResource(R.drawable.checkin);
			break;
		default:
			break;
		}
	}
	
	//隐藏键盘
	private OnTouchListener confirmTouchClick = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			return imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	};
	
	private OnClickListener mReason1Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkItem(1);
			mFailID = 1;
		}
	};
	
	private OnClickListener mReason2Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkItem(2);
			mFailID = 2;
		}
	};
	
	private OnClickListener mReason3Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkItem(3);
			mFailID = 3;
		}
	};
	
	private OnClickListener mReason4Click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkItem(4);
			mFailID = 4;
		}
	};
	
	private OnClickListener mButtonCancelClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
		};
	};
	
	private OnClickListener mButtonConfirmClick = new OnClickListener() {
		public void onClick(View v) {
			showLoading();
			// The request is sent only when the incoming level id equals FAILE_LEVEL_ID; otherwise
			// nothing is sent.
			if (mLevelId.equals(FAILE_LEVEL_ID)) {
				mCustomLevel.setCustomLevel("mCustomRemark", CustomFailActivity.this, mUser.mDealerUserID, mCustomid, mLevelId, "", mFailID, mOnCustomFailedConfirmBack);
			}

		};
	};
	

	/**
	 * Receives the server reply and hides the loading indicator first. MessageCode 0 means
	 * success: the result becomes RESULT_OK, NextFollowTime is captured, and a dialog offers to
	 * return. Any other code shows MessageName in a dialog and keeps the screen open.
	 */
	public OnBackDealUiListener mOnCustomFailedConfirmBack = new OnBackDealUiListener(){
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			cancelLoading();
			if(inCmdBack.mCmdBackMesg.MessageCode == 0){
				mRetCode = RESULT_OK;
				NextFollowTime = mCustomLevel.NextFollowTime;
				BaseFun.showCustomSingleDialog(CustomFailActivity.this, "", "修改成功", new BaseFun.CustomDialogInterface() {
					
					@Override
					public void onRightProcess() {
					}
					
					@Override
					public void onLeftProcess() {
						// The result carries the fixed level id, the captured follow time and the
						// selected reason, then the activity closes.
						Intent result = new Intent();
						result.putExtra("LevelID", FAILE_LEVEL_ID);
						result.putExtra("NextFollowTime", NextFollowTime);
						result.putExtra("FailID", mFailID);
						setResult(mRetCode, result);
						CustomFailActivity.this.finish();
					}
				});
			}else{
				BaseFun.showPositiveDialog(CustomFailActivity.this, inCmdBack.mCmdBackMesg.MessageName );
			}	
		
		}
	};
	
	private OnClickListener mButtonBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Returns an empty intent with the current mRetCode, so back reports RESULT_CANCELED
			// unless a save has already succeeded.
			Intent result = new Intent();
			setResult(mRetCode, result);
			CustomFailActivity.this.finish();
		}
	};
    
}
