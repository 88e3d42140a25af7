/*
 * Shows a two-row settings screen: one row opens the feedback screen, and the other compares the
 * installed version name with the version held in mUser.mNewVer. If the stored version is newer, a
 * confirm dialog can start UpdateService with the APK URL and a local save path. Otherwise a toast
 * says the app is already current. onCreate makes sure mUser is loaded before initView, and
 * onDestroy drops the view references and swaps in an empty layout.
 */
package com.drarono.cftdealer.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUUser;
import com.engine.pub.SDFiletools;
import com.drarono.cftdealer.MainActivity;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.server.UpdateService;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;

public class AboutActivity extends BaseActivity {
	private LinearLayout user_feedback;
	private LinearLayout user_check;
	private TextView tv_user_feedback;
	private TextView tv_user_check;
	private ImageView iv_next;

	@Override
	protected void onDestroy() {
		user_feedback = null;
		user_check = null;
		tv_user_feedback = null;
		tv_user_check = null;
		iv_next = null;
		onclick_user_feedback = null;
		// The field references were cleared above, and swapping in an empty layout before
		// super.onDestroy detaches the old view tree.
		setContentView(R.layout.null_layout);
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		// Loads the user only when the base class has not already set one; checkVer later reads
		// mNewVer from it.
		if(mUser == null){
			mUser = BUUser.getUser();
		}
		initView();
	}
	
	private void initView() {
		user_feedback = (LinearLayout)findViewById(R.id.about);
		user_feedback.setOnClickListener(onclick_user_feedback);
		user_feedback.setBackgroundResource(R.drawable.setting_activity_item_2_bg_selector);
		tv_user_feedback=(TextView)user_feedback.findViewById(R.id.tv_setting_item_2);
		tv_user_feedback.setText("反馈");
		user_check = (LinearLayout)findViewById(R.id.check);
		user_check.setOnClickListener(onclick_user_check);
		user_check.setBackgroundResource(R.drawable.setting_activity_item_2_bg_selector);
		tv_user_check=(TextView)user_check.findViewById(R.id.tv_setting_item_2);
		iv_next=(ImageView)user_check.findViewById(R.id.img_setting_item_2);
		// Only the check row hides its arrow image; the feedback row's arrow is left as the layout
		// defines it.
		iv_next.setVisibility(View.GONE);
		tv_user_check.setText("检测新版本");
	}
	
	private View.OnClickListener onclick_user_feedback = new View.OnClickListener() {
		public void onClick(View v) {
			Intent intent = new Intent(AboutActivity.this, UserAdviceActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener onclick_user_check = new View.OnClickListener() {
		public void onClick(View v) {
			checkVer();
		}
	};
	
	@Override
	public void onBack(View v) {
		finish();
	}

	// 检查版本是否更新
	private void checkVer() {
		// This fallback is used only if the package lookup below throws.
		String v_local_ver = "3.0";
		try {
			v_local_ver = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		boolean update_flg = false;
		try {
		// Compares the dotted versions field by field as integers. For example, local 3.1 against
		// new 3.0.5 stops at index 1 because 1 > 0, so there is no update; local 3.0 against 3.0
		// runs through the whole loop with every field equal.
		String[] localver = v_local_ver.split("\\.");
		String[] newver = mUser.mNewVer.split("\\.");
		int num = Math.min(localver.length, newver.length);
		int i = 0;
		for (; i < num; i++) {
			if (Integer.parseInt(localver[i]) < Integer.parseInt(newver[i])) {
				update_flg = true;
				break;
			} else if (Integer.parseInt(localver[i]) > Integer
					.parseInt(newver[i])) {
				update_flg = false;
				break;
			} else {
				update_flg = false;
			}
		}

		// This is reached only when every shared field matched. Extra trailing fields on the new
		// version count as newer only if one of them is above zero: 3.0 against 3.0.1 updates, but
		// 3.0 against 3.0.0 does not.
		if (!update_flg && i == num) {
			if (newver.length > localver.length) {
				int j = localver.length;
				for (; j < newver.length; j++) {
					if (Integer.parseInt(newver[j]) > 0) {
						update_flg = true;
						break;
					}
				}
			}
		}
		} catch (Exception e) {
			// A non-numeric field, or a null mNewVer failing on split, lands here and counts as no
			// update, so the up-to-date toast is shown.
			e.printStackTrace();
			update_flg = false;
		}
		if (update_flg) {
			BaseFun.showCustomDoubleDialog(AboutActivity.this, "",
			"检测到更新版本，确定更新？", "更新", "取消",
					new BaseFun.CustomDialogInterface() {
				public void onRightProcess() {
				}

				// This branch starts the download: UpdateService receives the title resource, the
				// APK URL and the local path to save it to.
				public void onLeftProcess() {
					Toast.makeText(AboutActivity.this, "开始更新",
							Toast.LENGTH_SHORT).show();
					Intent i = new Intent(AboutActivity.this,
							UpdateService.class);
					i.putExtra("titleId", R.string.app_name);
					i.putExtra("apk_url", MainActivity.mUser.mAppUrl);
					i.putExtra("apk_path",
							SDFiletools.getUpdateApkPath(AboutActivity.this));
					AppLog.d("xmx", "downurl:"
							+ AboutActivity.this.mUser.mAppUrl + ","
							+ SDFiletools.getUpdateApkPath(AboutActivity.this));
					AboutActivity.this.startService(i);
				}
			});
		} else {
			Toast.makeText(this, "已是最新版本！", Toast.LENGTH_SHORT).show();
		}
	}
}
