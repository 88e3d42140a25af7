/*
 * Lets the user change two account switches, open password change, and log out. Each switch click
 * flips a local "Y"/"N" value and its on/off image, shows the loading state, and sends both values
 * with the user's other stored message settings through mUser.configSet. mOnConfigSetBack then
 * ends loading and reports any nonzero reply code. While loading, dispatchTouchEvent swallows
 * every touch, so this screen has at most one switch request in flight. Logout clears the saved
 * credentials and moves to LoginActivity.
 */
package com.drarono.cftdealer.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.engine.data.BAFunc;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;

public class UserSetActivity extends BaseActivity {
	private Button mButtonReceive;
	private Button mButtonRemain;
	private Button mButtonLogin;
	private LinearLayout mLayoutReceive;
	private LinearLayout mLayoutReceiveText;
	/**
	 * Current switch states, seeded in initView from mUser and sent together on every switch
	 * click, so each request carries both values.
	 */
	private String mReceive;
	private String mRemain;
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		public void onClick(View v) {
			UserSetActivity.this.finish();
		}
	};
	private View.OnClickListener mLayoutPasswordClick = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(UserSetActivity.this,
					UserChgPwdActivity.class);
			UserSetActivity.this.startActivity(intent);
		}
	};
	private View.OnClickListener mReceivOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Flips only between Y and N. Any other value leaves both the field and its image
			// unchanged. Both switches are then sent; the reply updates the user's own values.
			if (mReceive.equals("Y")) {
				mReceive = "N";
				mButtonReceive.setBackgroundResource(R.drawable.button_ooff);// 设置成图片
			} else if (mReceive.equals("N")) {
				mReceive = "Y";
				mButtonReceive.setBackgroundResource(R.drawable.button_on);// 设置成图片
			}
			showLoading();
			mUser.configSet("changeswitchstatus", UserSetActivity.this, mReceive, mRemain, mUser.mMsgReceive,
					mUser.mMsgRemain, mUser.mOBDRemain, mUser.mCanOrderMsgRemain, mOnConfigSetBack);
		}
	};
	/**
	 * Same flow as the receive switch: only "Y" and "N" flip, and the request sends both current
	 * values.
	 */
	private View.OnClickListener mRemainOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			if (mRemain.equals("Y")) {
				mRemain = "N";
				mButtonRemain.setBackgroundResource(R.drawable.button_ooff);// 设置成图片

			} else if (mRemain.equals("N")) {
				mRemain = "Y";
				mButtonRemain.setBackgroundResource(R.drawable.button_on);// 设置成图片
			}
			showLoading();
			mUser.configSet("changeswitchstatus", UserSetActivity.this, mReceive, mRemain, mUser.mMsgReceive,
					mUser.mMsgRemain, mUser.mOBDRemain, mUser.mCanOrderMsgRemain, mOnConfigSetBack);
		}
	};
	private View.OnClickListener mLoginOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Only the left choice acts; onRightProcess is empty, so picking the other button does
			// nothing here.
			BaseFun.showCustomDoubleDialog(UserSetActivity.this, "", "确定退出登录？", "确定", "取消", new BaseFun.CustomDialogInterface() {
				@Override
				public void onRightProcess() {
					
				}

				@Override
				public void onLeftProcess() {
					// Blanks the saved user, password and user name entries; commit writes
					// synchronously, so they are cleared before LoginActivity starts.
					SharedPreferences pref = getSharedPreferences(pubContans.PREF_NAME, 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("user", "");
					editor.putString("LANDPWD", "");
					editor.putString("LANDUSERNAME", "");
					editor.commit();
					
					Intent result = new Intent();
					// Other exits, such as the back button, finish without setting a result, so a
					// caller that started this screen for a result gets RESULT_CANCELED there and
					// RESULT_OK only on logout.
					UserSetActivity.this.setResult(RESULT_OK,result);
					
					Intent intent = new Intent(UserSetActivity.this,LoginActivity.class);
					UserSetActivity.this.startActivity(intent);
					UserSetActivity.this.finish();
				}
			});
			
		}	
	};

	// /////////////////////////////////////////////////////
	/** 接收成交邀约设置 **/
	public TransportNetwork.OnBackDealUiListener mOnConfigSetBack = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			UserSetActivity.this.cancelLoading();
			// Any nonzero MessageCode shows the reply's MessageName in a dialog; the local switch
			// value and image flipped before the request are not reverted here.
			if (inCmdBack.mCmdBackMesg.MessageCode != 0) {
				BaseFun.showPositiveDialog(UserSetActivity.this, inCmdBack.mCmdBackMesg.MessageName);
			}

		}
	};

	// /////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_set_activity);
		this.initBaseData();
		initProgress();
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		mLayoutReceive = (LinearLayout) this
				.findViewById(R.id.ll_order_receive);
		mLayoutReceiveText = (LinearLayout) this
				.findViewById(R.id.ll_receive_text);
		Button mButtonBack = (Button) this.findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		// 接收成交邀约按钮
		mButtonReceive = (Button) this.findViewById(R.id.order_receive);
		mButtonReceive.setOnClickListener(mReceivOnClick);
		// A blank " " from the user record defaults the receive switch to "Y"; any value other
		// than "Y" then shows the off image.
		mReceive = mUser.mCanReceive;
		if(mReceive.equals(" "))
		{
			mReceive="Y";
		}
		if (mReceive.equals("Y") ){
			mButtonReceive.setBackgroundResource(R.drawable.button_on);// 设置成图片
			
		} else {
			mButtonReceive.setBackgroundResource(R.drawable.button_ooff);// 设置成图片
			
		}
		// 邀约提醒按钮
		mButtonRemain = (Button) this.findViewById(R.id.order_remind);
		mButtonRemain.setOnClickListener(mRemainOnClick);
		// A blank " " defaults the remind switch to "N" instead, so a user with neither value
		// stored starts with receive on and remind off.
		mRemain = mUser.mCanRemain;
		if(mRemain.equals(" "))
		{
			mRemain="N";
		}
		if (mUser.mCanRemain.equals("Y")) {
			mButtonRemain.setBackgroundResource(R.drawable.button_on);// 设置成图片

		} else {
			mButtonRemain.setBackgroundResource(R.drawable.button_ooff);// 设置成图片
		}
		LinearLayout vLayout = (LinearLayout) findViewById(R.id.layout_chgpassword);
		vLayout.setOnClickListener(mLayoutPasswordClick);
		mButtonLogin = (Button) this.findViewById(R.id.button_login);
		mButtonLogin.setOnClickListener(mLoginOnClick);
		// Becomes true only for user type 1 when some entry in mFuncList has function ID 12; the
		// loop scans the whole list without stopping early.
		boolean is2type = false;
		for (int i = 0; i < mUser.mFuncList.size(); i++) {
			BAFunc func = mUser.mFuncList.get(i);
			if (mUser.mUserType == 1 && func.mFuncID == 12) {
				is2type = true;
			}
		}
		//判断有没有维修保养功能，有的话才有设置维修保养成交邀约的设置项
		if (mUser.mUserType == 1 && is2type == false) {
			mLayoutReceive.setVisibility(View.GONE);
			mLayoutReceiveText.setVisibility(View.GONE);
		} else {
			mLayoutReceive.setVisibility(View.VISIBLE);
			mLayoutReceiveText.setVisibility(View.VISIBLE);
		}
	}

	/*
	 *加载中屏蔽所有触屏事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true consumes the event, so taps cannot queue a second configSet or logout
		// while a reply is pending; cancelLoading in mOnConfigSetBack lifts the block.
		if (isLoading()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
