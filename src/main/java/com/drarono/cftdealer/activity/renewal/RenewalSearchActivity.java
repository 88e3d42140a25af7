/*
 * A search screen for warranty renewal orders that queries as the user types. Each edit to the
 * search box posts a delayed task on mHandler, and only a task that runs after the typing has
 * paused stores the text in searchStr and calls initData to request matches through the shared
 * BURenewal object. The callback drops any reply whose query no longer matches the box, then
 * copies rcarlist into mRenewalDatas, which the adapter shares. Tapping a row opens
 * RenewalActivity for that order's OrderID.
 */
package com.drarono.cftdealer.activity.renewal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.engine.data.BURenewal;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.renewal.RenewalAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.Renewal;

import java.util.ArrayList;
import java.util.List;

/**
 * 联保车单搜索界面
 */
@SuppressLint("NewApi")
public class RenewalSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static int pageindex = 1;
    public static int pagesize = 20;
    protected BURenewal mRenewalList;
    private RenewalAdapter mAdapter;
    private List<Renewal> mRenewalDatas;
    private Button mButtonBack;
    private EditText mEditor;
    private int mRetCode;
    private ListView mRenewalListView;
    private ImageButton mDelebtn;
    /**
     * The query of the most recent request; the callback compares it with the box so that an older
     * reply cannot replace newer results.
     */
    public String searchStr;
    private RelativeLayout search_noresult;//展示未找到联保车单图层
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.renewal_order_search_activity);
        // A shared BURenewal instance; the callback reads its rcarlist after each reply.
        mRenewalList = BURenewal.getRenewalList();
        // The adapter is built on this same list, so it must exist before initView runs.
        mRenewalDatas = new ArrayList<Renewal>();
        mRetCode = 0;
        initProgress();
        initBaseData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mRenewalListView != null) {
            mRenewalListView = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mHandler != null) {
            // Dropping queued callbacks stops any pending debounced search from running after the
            // screen is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        setContentView(R.layout.null_layout);
    }

    private void initData() {
        mRetCode = RESULT_OK;
        // Sends the dealer IDs and searchStr and reports back through mOnDataBackGetRenewalList;
        // searchStr must be set before this call.
        mRenewalList.getRenewalSearch("mRenewalList", this, mUser.mDealerID, searchStr, mUser.mDealerUserID, mOnDataBackGetRenewalList);
    }

    /**
     * 获取联保车单列表回调
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetRenewalList = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // Stale-reply guard: if the user typed "ab" and then "abc" before the reply for "ab"
            // came back, the box no longer equals searchStr and the reply is ignored.
            if (!mEditor.getText().toString().equals(searchStr)) {
                return;
            }
            // Message code 0 means success; any other code shows the server's message in a dialog
            // and leaves the list as it is.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                // The list is cleared and then refilled, so the result replaces earlier rows
                // instead of adding to them.
                mRenewalDatas.clear();
                mRenewalDatas.addAll(mRenewalList.rcarlist);
                if (mRenewalDatas != null) {
                    mAdapter.setDataSet(mRenewalDatas);
                    mAdapter.notifyDataSetChanged();
                    //未找到车单时,显示无结果图层
                    if (mRenewalDatas.size() > 0){
                        search_noresult.setVisibility(View.GONE);
                    }else{
                        search_noresult.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                BaseFun.showPositiveDialog(RenewalSearchActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void initView() {
        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);
        //未找到车单的图层
        search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
        search_noresult.setVisibility(View.GONE);

        mRenewalListView = (ListView) findViewById(R.id.cust_pulltorefresh_list);
        mRenewalListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
        mRenewalListView.setDividerHeight(1);
        mRenewalListView.setOnItemClickListener(this);
        mAdapter = new RenewalAdapter(this, mRenewalDatas);
        mRenewalListView.setAdapter(mAdapter);
        mDelebtn = (ImageButton) this.findViewById(R.id.btn_del_chat_con_search);
        mDelebtn.setVisibility(View.INVISIBLE);
        mDelebtn.setClickable(false);
        mDelebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Emptying the box fires afterTextChanged with "", which hides this button; the
                // debounced task that follows only clears the list and sends no request.
                mEditor.setText("");
                mRenewalDatas.clear();
                mAdapter.notifyDataSetChanged();
                search_noresult.setVisibility(View.GONE);
            }
        });
        mEditor = (EditText) findViewById(R.id.search_result_editer);
        mEditor.setFocusable(true);
        mEditor.addTextChangedListener(new TextWatcher() {
            // Time of the latest edit, shared by every task posted from this watcher.
            private long lasttime;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An empty box also hides the no-result layer, so a cleared search never shows
                // "not found".
                if (s.toString().equals("")) {
                    mDelebtn.setVisibility(View.INVISIBLE);
                    mDelebtn.setClickable(false);
                    search_noresult.setVisibility(View.GONE);
                } else {
                    mDelebtn.setVisibility(View.VISIBLE);
                    mDelebtn.setClickable(true);
                }
                // Each edit overwrites lasttime and posts its own task, so several tasks may be
                // queued at once.
                lasttime = System.currentTimeMillis();
                // 输入停顿后再发起搜索
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Debounce: a task runs 550 ms after its edit but acts only if more than
                        // 500 ms have passed since the latest edit; with edits at 0 and 300 ms,
                        // the task at 550 sees 250 ms and skips, and the task at 850 sees 550 ms
                        // and searches.
                        if (System.currentTimeMillis() - lasttime > 500) {
                            mRenewalDatas.clear();
                            mAdapter.notifyDataSetChanged();
                            if (!s.toString().equals("")) {
                                if (!isLoading()) {
                                    showLoading();
                                }
                                // The Editable's current text is read at run time, not at the time
                                // of the edit.
                                searchStr = s.toString();
                                initData();
                            }
                        }
                    }
                }, 550);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard before leaving the screen.
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Long OrderID = mRenewalDatas.get(position).OrderID;
        Intent intent = new Intent(RenewalSearchActivity.this, RenewalActivity.class);
        // The order ID is passed as a string under the "OrderID" key, with request code 10.
        intent.putExtra("OrderID", "" + OrderID);
        startActivityForResult(intent, 10);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
