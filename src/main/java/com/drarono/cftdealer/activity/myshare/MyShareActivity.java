/*
 * Shows the myshare_activity menu and opens one of five share screens, each through its own public
 * handler that takes a View and starts the matching activity with an explicit intent. The handlers
 * hold no state and return nothing to this screen.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;

/**
 * 我的分享
 */
public class MyShareActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myshare_activity);
	}
	@Override
	protected void onDestroy() {
		// The content is swapped for null_layout before super.onDestroy, so the window drops the
		// menu's view tree while this activity is torn down.
		setContentView(R.layout.null_layout);
		super.onDestroy();
		
	}
	/**
	 * 分享新车
	 * @param v
	 */
	public void toShareXC(View v){
		Intent intent = new Intent(this,ShareCarModelListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 分享淘车
	 * @param v
	 */
	public void toShareTC(View v){
		Intent intent = new Intent(this,ShareTaocanCarModelListActivity.class);
		startActivity(intent);
	}
	/**
	 * 分享淘宝
	 * @param v
	 */
	public void toShareTB(View v){
		Intent intent = new Intent(this,ShareTaoBaoListActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 分享活动
	 * @param v
	 */
	public void toShareHD(View v){
		Intent intent = new Intent(this,ShareRecentActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 分享卡券
	 * @param v
	 */
	public void toShareKQ(View v){
		Intent intent = new Intent(this,ShareCardActivity.class);
		startActivity(intent);
	}

}
