/*
 * Shows a web page whose URL comes from the intent under ACTIVITY_URL inside a WebView with
 * JavaScript on, zoom off and caching off. Links open in the same WebView. The hardware back key,
 * the WebView's own key listener and the on-screen back button walk back through its history and
 * close the screen once there is no page left.
 */
package com.drarono.cftdealer.activity.message;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.IntentUtils;

public class TuwenDetailActivity extends BaseActivity {

	private WebView mweb;

	private String url;
	/**
	 * Not read in this class.
	 */
	private long exitTime = 0;
	public static String ACTIVITY_URL = "activity_url";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuwen_detail_activity);
		initData();
		initView();
	}

	private void initData() {
		initBaseData();
		initProgress();
		Intent intent = getIntent();
		url = IntentUtils.getStringExtra(intent, ACTIVITY_URL);
	}

	private void initView() {

		mweb = (WebView) findViewById(R.id.radio_wb);
		initWebView(mweb);
		// The URL is not checked before loading; if the extra is missing, whatever IntentUtils
		// returns is passed to loadUrl as is.
		mweb.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mweb.setVisibility(View.GONE);
		super.onDestroy();
		// The WebView is cleared and destroyed after super.onDestroy(), and the empty layout is
		// set last.
		mweb.removeAllViews();
		mweb.destroyDrawingCache();
		mweb.destroy();
		setContentView(R.layout.null_layout);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private void initWebView(WebView mWebView) {
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setUseWideViewPort(true); // 设置webview推荐使用的窗口
		webSettings.setLoadWithOverviewMode(true); // 设置webview加载的页面的模式
		webSettings.setJavaScriptEnabled(true); // 支持javascript

		webSettings.setBuiltInZoomControls(false);// 禁用 WebView 内置缩放机制
		webSettings.setSupportZoom(false);// 不支持缩放
		webSettings.setDisplayZoomControls(false);// 禁用内建的缩放控件
		// LOAD_NO_CACHE makes every page load come from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);// 滚动条覆盖在内容区域内

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL in this view and returning true keeps navigation inside the app
				// rather than handing the link to another app.
				view.loadUrl(url);// 重载WebView中的url加载。
				return true;

			}
		});

		mweb.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key-down, so the matching key-up does not trigger a second step.
				// When the WebView has focus this listener can go back up to two pages for a
				// single back press.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& mweb.canGoBack()) {
						mweb.goBack();
						if (mweb.canGoBack()) {
							mweb.goBack();
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Used by the on-screen back button: it goes back up to two pages, and closes the screen only
	 * when there is no history.
	 */
	public void onBackClick(View v) {
		if (mweb.canGoBack()) {
			mweb.goBack();
			if (mweb.canGoBack()) {
				mweb.goBack();
			}
		} else {
			finish();

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press is always consumed here, going back one page or closing the screen; other
		// keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mweb.canGoBack()) {
				mweb.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
