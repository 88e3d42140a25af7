package com.drarono.cftdealer.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.engine.data.BUUser;
import com.drarono.utils.permissions.PermissionsChecker;

/**
 * 界面基类: the logged-in user, the loading indicator and the permission checker shared by the
 * screens.
 */
public class BaseActivity extends FragmentActivity {

	/** The logged-in user; null until initBaseData has run. */
	protected BUUser mUser = null;

	/** Tells which runtime permissions are still missing (see PermissionsActivity). */
	protected PermissionsChecker mPermissionsChecker;

	/** A spinner laid over the content; it shows while a request is on its way. */
	private View mLoadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPermissionsChecker = new PermissionsChecker(this);
	}

	/**
	 * 初始化基础数据: takes the logged-in user (restored from the saved login when the app was
	 * started again).
	 */
	protected void initBaseData() {
		mUser = BUUser.getUser();
	}

	/**
	 * 初始化加载框: lays the hidden spinner over the content set with setContentView. Calling it
	 * again, or calling showLoading without it, creates the spinner only once.
	 */
	protected void initProgress() {
		if (mLoadingView == null) {
			FrameLayout vLayer = new FrameLayout(this);
			ProgressBar vProgress = new ProgressBar(this);
			vLayer.addView(vProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			vLayer.setVisibility(View.GONE);
			mLoadingView = vLayer;
		}
		// A later setContentView empties the content, so the spinner is laid over it again.
		if (mLoadingView.getParent() == null) {
			addContentView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	/** 显示加载 */
	public void showLoading() {
		initProgress();
		mLoadingView.bringToFront();
		mLoadingView.setVisibility(View.VISIBLE);
	}

	/** 取消加载: hides the spinner; nothing happens when it is not showing. */
	public void cancelLoading() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
		}
	}

	/** 返回: the title bar's back button (android:onClick="onBack") closes the screen. */
	public void onBack(View v) {
		finish();
	}

	/** True while the spinner shows, that is between showLoading and cancelLoading. */
	public boolean isLoading() {
		return mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE;
	}
}
