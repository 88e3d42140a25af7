/*
 * Shows one web page in a WebView and keeps link navigation inside it. The URL comes from the
 * ACTIVITY_URL intent extra, or from mUser.mUrlLink when that extra is null or empty, so initData
 * has to run before initView, which loads it. Both the back key and onBackClick first step back
 * through the WebView's history. When there is no history, the back key starts a two-second
 * double-press exit, while onBackClick simply finishes. onDestroy hides the WebView and tears it
 * down.
 */
package com.drarono.cftdealer.activity.sa_activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.utils.IntentUtils;

public class SADetailActivity extends BaseActivity {
    private WebView mweb;
    private String url;
    /**
     * Time of the last back press that showed the exit toast. Starting at 0 means the first such
     * press always shows the toast rather than exiting.
     */
    private long exitTime = 0;
    /**
     * Intent extra key that initData reads for the page URL.
     */
    public static String ACTIVITY_URL = "activity_url";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sa_detail_activity);
        initData();
        initView();
    }
    private void initData(){
        initBaseData();
        initProgress();
        Intent intent = getIntent();
        url = IntentUtils.getStringExtra(intent, ACTIVITY_URL);
        // A null extra and an empty extra both fall back to the user's link.
        if (url == null || url.length() == 0) {
            url = mUser.mUrlLink;
        }
    }
    private void initView(){
        mweb = (WebView) findViewById(R.id.radio_wb);
        initWebView(mweb);
        mweb.loadUrl(url);
    }
    @Override
    protected void onResume() {
        super.onResume();
        mweb.onResume();
    }
    @Override
    protected void onDestroy() {
        mweb.setVisibility(View.GONE);
        super.onDestroy();
        mweb.removeAllViews();
        mweb.destroyDrawingCache();
        mweb.destroy();
        // Setting an empty layout replaces the content view, which detaches the destroyed WebView
        // from the window.
        setContentView(R.layout.null_layout);
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void initWebView(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new WebViewClient() {
            // Loading the new URL in the same view and returning true keeps link clicks inside
            // this WebView instead of leaving them to the system.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // 监听返回事件
        mweb.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This listener sees the back key only while the WebView has focus. When the page
                // cannot go back it returns false, so the key reaches onKeyDown.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)
                        && mweb.canGoBack()) {
                    mweb.goBack(); // goBack()表示返回WebView的上一页面
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * 点击返回
     * @param v
     */
    public void onBackClick(View v){
        if(mweb.canGoBack()){
            mweb.goBack();
        }else{
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mweb.canGoBack()) {
                mweb.goBack();
            } else {
                // Example: a press at 10000 ms with exitTime 0 gives a gap over 2000, so the toast
                // shows and exitTime becomes 10000. A second press at 11500 ms gives a gap of
                // 1500, so the activity finishes and the process ends.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Within this branch the back press is always consumed, so the default back handling
            // does not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
