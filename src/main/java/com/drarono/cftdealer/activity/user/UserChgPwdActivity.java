/*
 * Lets the user change their password using three fields: the old password, the new one and the
 * new one repeated. beforeCommitPwd validates them locally, and when every check passes it sends
 * the old and new values through mUser.chgUserPassword. mOnDataBackChgPassword handles the reply.
 * On success it writes the new password to the app preferences and confirms in a dialog; otherwise
 * it shows the returned message. Every dialog built here dismisses itself through dialogListener.
 */
package com.drarono.cftdealer.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.pubContans;

public class UserChgPwdActivity extends BaseActivity {

	private Button mButtonBack;
	private EditText old_password;
	private EditText register_password;
	private EditText register_password1;
	private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener mButtonRegisterClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			beforeCommitPwd();
		}
	};
	/**
	 * Only dismisses the dialog, leaving the user on this screen.
	 */
	DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Dismisses the dialog and also closes this screen.
	 */
	DialogInterface.OnClickListener commitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			finish();
		}
	};

	public TransportNetwork.OnBackDealUiListener mOnDataBackChgPassword = new TransportNetwork.OnBackDealUiListener() {
		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				// Stores the new password before showing the dialog. It reads the field again, so
				// the field must still hold the value that was submitted.
				changePWD();
				AlertDialog.Builder builder = new AlertDialog.Builder(UserChgPwdActivity.this);
				builder.setMessage("修改密码成功");
				builder.setPositiveButton("确定", dialogListener);
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(UserChgPwdActivity.this);
				builder.setMessage(inCmdBack.mCmdBackMesg.MessageName);
				builder.setTitle("提示");
				builder.setPositiveButton("确定", dialogListener);
				builder.create().show();
			}
		}
	};

	@Override
	protected void onDestroy() {
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_chgpwd_activity);
		initBaseData();
		initProgress();
		initView();
	}

	private void initView() {

		mButtonBack = (Button) findViewById(R.id.button_back);
		mButtonBack.setOnClickListener(mButtonBackClick);
		old_password = (EditText) findViewById(R.id.old_password);
		register_password = (EditText) findViewById(R.id.register_password);
		register_password1 = (EditText) findViewById(R.id.register_password1);
		Button vButton = (Button) findViewById(R.id.register_button);
		vButton.setOnClickListener(mButtonRegisterClick);
	}

	private void beforeCommitPwd() {
		String old_pwd = old_password.getText().toString();
		String register_pwd = register_password.getText().toString();
		String register_pwd1 = register_password1.getText().toString();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The checks run in this order, and only the first one that fails is shown: old password
		// empty, new password empty, confirmation empty, new password and confirmation differ, new
		// password length outside 6 to 16. For example, new password and confirmation both "abc12"
		// pass the match check but fail on length 5.
		if (old_pwd.equals("")) {
			builder.setMessage("旧密码不能为空");
			builder.setTitle("失败");
			builder.setPositiveButton("确定", dialogListener);
			builder.create().show();
		} else if (register_pwd.equals("")) {
			builder.setMessage("新密码不能为空");
			builder.setTitle("失败");
			builder.setPositiveButton("确定", dialogListener);
			builder.create().show();
		} else if (register_pwd1.equals("")) {
			builder.setMessage("确认密码不能为空");
			builder.setTitle("失败");
			builder.setPositiveButton("确定", dialogListener);
			builder.create().show();
		} else if (!register_pwd.equals(register_pwd1)) {
			builder.setMessage("两次输入的密码必须保持一致");
			builder.setTitle("失败");
			builder.setPositiveButton("确定", dialogListener);
			builder.create().show();

		} else if (register_pwd.length() < 6 || register_pwd.length() > 16) {

			// The bounds are inclusive: 6 and 16 characters are accepted, 5 and 17 are not.
			builder.setMessage("密码长度为6-16位");
			builder.setTitle("提示");
			builder.setPositiveButton("确定", dialogListener);
			builder.create().show();

		} else if (register_password.getText().toString().equals(register_password1.getText().toString())) {
			// Sends the raw field text without trimming, so leading or trailing spaces become part
			// of the password.
			mUser.chgUserPassword("changePassword", this, old_password.getText().toString(),
					register_password.getText().toString(), mOnDataBackChgPassword);
		}
	}

	private void changePWD() {
		SharedPreferences vPref = getSharedPreferences(pubContans.PREF_NAME, 0);
		SharedPreferences.Editor vEditor = vPref.edit();
		// Saved under the LANDPWD key; commit writes the change synchronously before returning.
		vEditor.putString("LANDPWD", register_password.getText().toString());
		vEditor.commit();
	}
}
