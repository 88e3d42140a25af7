/*
 * Shows a settings screen with two on/off switches, one for text messages and one for
 * notifications, a row that opens the about screen, and a logout action. Each switch click flips
 * its "Y"/"N" flag at once and sends both flags to the server through mUser.configSetNew. The
 * matching reply handler redraws the icon and copies the flag to mUser only when the reply code is
 * 0; otherwise it flips the flag back. Logout sends its request, clears the saved login
 * preferences and opens the login screen without waiting for the reply.
 */
package com.drarono.cftdealer.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.user.AboutActivity;
import com.drarono.cftdealer.activity.user.LoginActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.pubContans;

public class SettingActivity extends BaseActivity {

	private LinearLayout message_setting;// 短信设置
	private LinearLayout push_setting;// 推送设置

	private LinearLayout user_feedback;// 关于

	private ImageView btn_message;// 短信开关状态图标
	private ImageView btn_push;// 推送开关状态图标

	/**
	 * Holds "Y" or "N"; it is changed before the server answers, so between a click and its reply
	 * it can differ from the icon shown.
	 */
	private String message_label;// 短信开关标志
	private String push_label;// 推送开关标志

	private TextView tv_message;
	private TextView tv_push;

	private TextView tv_user_feedback;

	private View.OnClickListener onclick_mseeage = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Flips first so the request carries the new value; e.g. "Y" becomes "N", and the
			// server receives message "N" together with the unchanged push flag.
			if (message_label.equals("Y")) {
				message_label = "N";
			} else {
				message_label = "Y";
			}
			mUser.configSetNew("configSetNew", SettingActivity.this,
					mUser.mDealerUserID, message_label, push_label,
					mOnConfigSetBack);
		}
	};

	private View.OnClickListener onclick_push = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (push_label.equals("Y")) {
				push_label = "N";
			} else {
				push_label = "Y";
			}
			// Both flags are always sent, but this reply goes to mOnConfigSetBack2, which only
			// updates the push side.
			mUser.configSetNew("configSetNew", SettingActivity.this,
					mUser.mDealerUserID, message_label, push_label,
					mOnConfigSetBack2);
		}
	};

	private View.OnClickListener onclick_user_feedback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Reply for the message switch: on code 0 it commits message_label to mUser.mCanReceive and
	 * redraws the icon. On any other code the click's single flip is undone, restoring the value
	 * from before the click.
	 */
	public TransportNetwork.OnBackDealUiListener mOnConfigSetBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mUser.mCanReceive = message_label;
				if (message_label.equals("N")) {
					btn_message.setImageResource(R.drawable.button_ooff);
				} else {
					btn_message.setImageResource(R.drawable.button_on);
				}
			} else {
				BaseFun.showPositiveDialog(SettingActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
				// 设置失败，恢复原来的开关标志
				if (message_label.equals("Y")) {
					message_label = "N";
				} else {
					message_label = "Y";
				}
			}
		}
	};

	/**
	 * Mirror of mOnConfigSetBack for the push switch, committing to mUser.mCanRemain instead.
	 */
	public TransportNetwork.OnBackDealUiListener mOnConfigSetBack2 = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
				mUser.mCanRemain = push_label;
				if (push_label.equals("N")) {
					btn_push.setImageResource(R.drawable.button_ooff);
				} else {
					btn_push.setImageResource(R.drawable.button_on);
				}
			} else {
				BaseFun.showPositiveDialog(SettingActivity.this,
						inCmdBack.mCmdBackMesg.MessageName);
				// 设置失败，恢复原来的开关标志
				if (push_label.equals("Y")) {
					push_label = "N";
				} else {
					push_label = "Y";
				}
			}
		}
	};

	/**
	 * Only reports failure with a toast; onLeftProcess has already started the login screen and
	 * called finish without waiting for this reply.
	 */
	public TransportNetwork.OnBackDealUiListener mOnloginoutBack = new TransportNetwork.OnBackDealUiListener() {

		@Override
		public void OnDealUi(CmdBack inCmdBack) {

			cancelLoading();
			if (inCmdBack.mCmdBackMesg.MessageCode != 0) {
				Toast.makeText(getApplicationContext(), "退出登录配置失败",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onDestroy() {

		message_setting = null;
		push_setting = null;
		user_feedback = null;

		btn_message = null;
		btn_push = null;

		message_label = null;
		push_label = null;

		tv_message = null;
		tv_push = null;
		tv_user_feedback = null;

		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and views are set up before super.onCreate is called.
		setContentView(R.layout.system_setting_activity);
		initData();
		initView();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Loads the flags from mUser, which must be non-null here; an empty string counts as no saved
	 * choice and is treated as on ("Y"). initonoff in initView reads these flags, so this must run
	 * first.
	 */
	private void initData() {
		initBaseData();
		push_label = mUser.mCanRemain;
		message_label = mUser.mCanReceive;
		if (push_label.equals("")) {
			push_label = "Y";
		}
		if (message_label.equals("")) {
			message_label = "Y";
		}
	}

	private void initView() {
		message_setting = (LinearLayout) findViewById(R.id.message_setting);
		// Both rows reuse the same item layout, so the icon and label ids are looked up inside
		// each row rather than on the whole screen.
		btn_message = (ImageView) message_setting
				.findViewById(R.id.img_setting_item_1);
		btn_message.setOnClickListener(onclick_mseeage);

		tv_message = (TextView) message_setting
				.findViewById(R.id.tv_setting_item_1);
		tv_message.setText("接收短信");

		push_setting = (LinearLayout) findViewById(R.id.push_setting);
		btn_push = (ImageView) push_setting.findViewById(R.id.img_setting_item_1);
		btn_push.setOnClickListener(onclick_push);

		tv_push = (TextView) push_setting
				.findViewById(R.id.tv_setting_item_1);
		tv_push.setText("接收通知");

		user_feedback = (LinearLayout) findViewById(R.id.user_feedback);
		user_feedback.setOnClickListener(onclick_user_feedback);
		user_feedback.setBackgroundResource(R.drawable.setting_activity_item_2_bg_selector);
		tv_user_feedback = (TextView) user_feedback
				.findViewById(R.id.tv_setting_item_2);
		tv_user_feedback.setText("关于");

		initonoff();
	}

	/**
	 * Any value other than exactly "Y" shows the off icon.
	 */
	private void initonoff() {
		if (push_label.equals("Y")) {
			btn_push.setImageResource(R.drawable.button_on);
		} else {
			btn_push.setImageResource(R.drawable.button_ooff);
		}

		if (message_label.equals("Y")) {
			btn_message.setImageResource(R.drawable.button_on);
		} else {
			btn_message.setImageResource(R.drawable.button_ooff);
		}
	}

	/**
	 * Only the left button ("确定") acts; the right button ("取消") does nothing.
	 */
	public void onquitClick(View v) {
		BaseFun.showCustomDoubleDialog(this, "", "确定退出登录？", "确定", "取消",
				new BaseFun.CustomDialogInterface() {

					@Override
					public void onRightProcess() {

					}

					@Override
					public void onLeftProcess() {
						// Sends the logout request, then overwrites the stored "user", "LANDPWD"
						// and "LANDUSERNAME" values with empty strings; commit writes them
						// synchronously before the screen is left.
						mUser.loginout("loginout", SettingActivity.this,
								mOnloginoutBack);

						// 清除保存的登录信息
						SharedPreferences pref = getSharedPreferences(pubContans.PREF_NAME,
								0);
						SharedPreferences.Editor editor = pref.edit();

						editor.putString("user", "");

						editor.putString("LANDPWD", "");

						editor.putString("LANDUSERNAME", "");

						editor.commit();
						Intent result = new Intent();
						// Reports RESULT_OK to the caller, then opens the login screen and
						// finishes this one.
						setResult(Activity.RESULT_OK, result);
						Intent intent = new Intent(SettingActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				});

	}

}
