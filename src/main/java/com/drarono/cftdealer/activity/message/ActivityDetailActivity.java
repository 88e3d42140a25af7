/*
 * Shows a single web page in a WebView with JavaScript enabled and zoom turned off; the page
 * address comes from the launching Intent's ACTIVITY_URL extra. onCreate reads the address in
 * initData, then initView configures the WebView and loads it. onResume loads the same address
 * again each time the screen returns to the foreground. Back handling, from both the hardware key
 * and the on-screen back button, steps through the WebView's own history first and finishes the
 * activity only when no earlier page is left.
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
import android.widget.TextView;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.IntentUtils;

public class ActivityDetailActivity extends BaseActivity {

    private WebView mweb;
    private String url;
    private TextView title;
    private long exitTime = 0;
    /**
     * Intent extra key under which callers pass the page address; ActivityListActivity's preview
     * button fills it.
     */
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
        // Must run before initView, which loads this value into the WebView.
        url = IntentUtils.getStringExtra(intent, ACTIVITY_URL);
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tv_title);
        mweb = (WebView) findViewById(R.id.radio_wb);
        initWebView(mweb);
        mweb.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mweb.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Hides and then tears down the WebView, releasing its child views and drawing cache,
        // before an empty layout is swapped in.
        mweb.setVisibility(View.GONE);
        super.onDestroy();
        mweb.removeAllViews();
        mweb.destroyDrawingCache();
        mweb.destroy();
        setContentView(R.layout.null_layout);
    }

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
    private void initWebView(WebView mWebView) {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }



        });
        // Consumes back presses only while the WebView has history. When it returns false, the key
        // goes on to onKeyDown below, which finishes the activity.
        mweb.setOnKeyListener(new View.OnKeyListener() {


            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && mweb.canGoBack()) {
                        mweb.goBack(); // goBack()表示返回WebView的上一页面
                        return true;
                    }
                }
                return false;
            }

        });

    }

    /**
     * Click handler for the layout's back button; it follows the same rule as the hardware back
     * key.
     */
    public void onBackClick(View v) {
        if (mweb.canGoBack()) {
            mweb.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press is always consumed here. Other keys, and back-key actions other than
        // down, go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mweb.canGoBack()) {
                mweb.goBack();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

}
