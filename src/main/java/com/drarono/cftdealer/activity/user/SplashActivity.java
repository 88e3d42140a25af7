package com.drarono.cftdealer.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.drarono.cftdealer.R;

/**
 * 启动页: the launcher. It shows the app's name and hands over to LoginActivity (which does the
 * app-wide setup) as soon as the main thread is free, then closes. It needs no extras.
 */
public class SplashActivity extends Activity {

	private final Handler mHandler = new Handler();

	private final Runnable mToLogin = new Runnable() {
		@Override
		public void run() {
			if (isFinishing()) {
				return;
			}
			Intent vIntent = new Intent(SplashActivity.this, LoginActivity.class);
			startActivity(vIntent);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uic_splash);
		mHandler.post(mToLogin);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mToLogin);
		super.onDestroy();
	}
}
