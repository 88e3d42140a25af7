/*
 * Runs start-up setup and the login form. onCreate marks the application alive, initialises shared
 * constants, copies the bundled database and prefills the form from remembered credentials.
 * Tapping login shows a loading indicator, disables the button and sends the typed account and
 * password through mUser.loginYP. mOnDataBackLogin then either opens MainActivity and remembers
 * the credentials, or re-enables the button and shows the returned message. Touches are swallowed
 * while loading, so the form cannot be submitted twice.
 */
package com.drarono.cftdealer.activity.user;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.engine.data.BUBase;
import com.engine.db.DBOpenHelper;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.CftApplication;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;
import com.drarono.constants.Constants;
import com.drarono.utils.AppLog;
import com.drarono.utils.BMapUtil;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity{
	
	/**
	 * This static flag is set when a login succeeds; nothing in this class resets it.
	 */
	public static boolean mHasLogin = false;
	
	private Button mButtonLogin;
	
	private View.OnClickListener mLoginClick = new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			showLoading();
			// The button stays disabled until the reply arrives. Only the failure branch turns it
			// back on, since success finishes this screen.
			mButtonLogin.setEnabled(false);
			mUser.loginYP("muser_loginyp", LoginActivity.this, 
					mAccount.getEditText().getText().toString(),
					mPassword.getEditText().getText().toString(), 
					mOnDataBackLogin);
		}
	};
	
	/**
	 * 登入返回
	 */
	public TransportNetwork.OnBackDealUiListener mOnDataBackLogin = new TransportNetwork.OnBackDealUiListener(){
		@Override
		public void OnDealUi(CmdBack inCmdBack) {
			// MessageCode 0 means success; any other code comes with a text in MessageName that is
			// shown to the user.
			if(inCmdBack.mCmdBackMesg.MessageCode == 0){
				cancelLoading();
				Intent vIntent = new Intent();
				vIntent.setClass(LoginActivity.this, MainActivity.class);
				LoginActivity.this.startActivity(vIntent);
				mHasLogin = true;
				LoginActivity.this.finish();
				BMapUtil.setRemember(LoginActivity.this, mAccount.getEditText().getText().toString(),
						mPassword.getEditText().getText().toString());
			}
			else{
				cancelLoading();
				mButtonLogin.setEnabled(true); //relogin
				BaseFun.showPositiveDialog(LoginActivity.this,  inCmdBack.mCmdBackMesg.MessageName);
			}
		}
	};
	
	private TextInputLayout mAccount;
	
	private TextInputLayout mPassword;
	
	//页面初始化
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		CftApplication.setAlive(true);
		pubContans.initAll(this);
		Constants.initWithAcitivty(this);
		DBOpenHelper.copyBigDataBase(this);
		initBaseData();
		initProgress();
		mButtonLogin = (Button) findViewById(R.id.button_login);
		mButtonLogin.setOnClickListener(mLoginClick);
		mAccount = (TextInputLayout) findViewById(R.id.edit_account);
		mPassword = (TextInputLayout) findViewById(R.id.edit_password);
		setRem();
	}
	private void setRem(){
		ArrayList<String> rems = BMapUtil.getRemember(this);
		// Entry 0 must be the string "true" for entries 1 and 2, the account and then the
		// password, to be filled in; any other value leaves the fields untouched.
		if("true".equals(rems.get(0))){
			String userString = rems.get(1);
			String pwdString = rems.get(2);
			mAccount.getEditText().setText(userString);
			mPassword.getEditText().setText(pwdString);
		}
	}

	@Override
	public void onDestroy() {
		AppLog.d("xmx", "login destroy");
		BUBase.removeObserver(this);
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent evt) {
		// While loading, this returns true without passing the event on, so no view receives
		// touches until cancelLoading.
		return isLoading() || super.dispatchTouchEvent(evt);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key marks the application not alive before the default key handling runs.
			CftApplication.setAlive(false);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 0 is Activity.RESULT_CANCELED. In that case the account is reloaded from the
		// saved "user" preference, or an empty string if none, and the password is cleared.
		if(resultCode == 0) {
			SharedPreferences vPref = LoginActivity.this.getSharedPreferences(pubContans.PREF_NAME, 0);
			String vStr = vPref.getString("user", "");
			mAccount.getEditText().setText(vStr);
			mPassword.getEditText().setText("");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
