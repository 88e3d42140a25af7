/*
 * Runs a live search of car owners as the user types. Each edit toggles the clear button and posts
 * a check 550 ms later; the check acts only if no newer edit came within 500 ms. When it acts, it
 * empties the list and, for non-empty text, sends the query with the dealer user ID. A reply is
 * applied only if its query still matches the field; mOnDataBackCarownerlist then points mData at
 * mCarOwnerList.mCarOwners and gives it to the adapter. Tapping a row hides the keyboard and opens
 * CarOwnerDetailActivity for that owner's CustomID.
 */
package com.drarono.cftdealer.activity.car_owner;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.engine.data.CarOwnerInfo;
import com.engine.data.CarOwnerList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_owner.CarOwnerListAdapter;
import com.drarono.cftdealer.pub.BaseFun;

import java.util.ArrayList;
import java.util.List;

public class CarOwnerSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    // 从list中获取所有的数据
    private List<CarOwnerInfo> mData;
    private CarOwnerListAdapter mAdapter;
    private ListView mNoticeListView;
    protected CarOwnerList mCarOwnerList;
    private EditText mEditor;
    private ImageButton mDelebtn;
    /**
     * Shown only when a matched, successful reply holds zero owners; hidden again whenever the
     * field becomes empty or the clear button is pressed.
     */
    private RelativeLayout search_noresult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carowner_search_activity);
        initData();
        initView();
    }

    private void initData() {
        initBaseData();
        initProgress();
        mData = new ArrayList<CarOwnerInfo>();
        mCarOwnerList = new CarOwnerList(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress indicator when the screen leaves the foreground, so it does not stay
        // up while the search is out of view.
        if (isLoading()) {
            cancelLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mNoticeListView = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        mData.clear();
        mData = null;
        mAdapter = null;
        // After a successful reply, mData and mCarOwnerList.mCarOwners are the same list object,
        // so this clear and the earlier one empty the same list.
        mCarOwnerList.mCarOwners.clear();
        mCarOwnerList = null;
        mDelebtn = null;
        mEditor = null;
        // Drops any pending debounce runnables, which would otherwise run after mData, mAdapter
        // and mCarOwnerList have been nulled above.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        setContentView(R.layout.null_layout);
    }

    private void initView() {
        // 搜索不到的时候提示
        search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
        search_noresult.setVisibility(View.GONE);
        mNoticeListView = (ListView) findViewById(R.id.carowner_serach_list);
        mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
        mNoticeListView.setDividerHeight(1);
        mNoticeListView.setOnItemClickListener(this);
        mAdapter = new CarOwnerListAdapter(this, mData);
        mNoticeListView.setAdapter(mAdapter);

        mDelebtn = (ImageButton) findViewById(R.id.btn_del_carowner_search);
        mDelebtn.setVisibility(View.INVISIBLE);
        mDelebtn.setClickable(false);
        mDelebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides this button and
                // posts a check that clears the list without sending a request.
                mEditor.setText("");
                mData.clear();
                mAdapter.notifyDataSetChanged();
                search_noresult.setVisibility(View.GONE);
            }
        });

        // 获取搜索编辑的信息
        mEditor = (EditText) findViewById(R.id.carowner_search_editer);
        mEditor.addTextChangedListener(new TextWatcher() {
            // Time of the latest edit, shared by every runnable this watcher posts, so that only
            // the runnable from the last edit in a burst goes on to search.
            private long lasttime;

            public void afterTextChanged(Editable s) {
                if (s.toString().equals("")) {
                    // 不显示
                    mDelebtn.setVisibility(View.INVISIBLE);
                    mDelebtn.setClickable(false);
                    search_noresult.setVisibility(View.GONE);
                }
                else {
                    mDelebtn.setVisibility(View.VISIBLE);
                    mDelebtn.setClickable(true);
                }
                lasttime = System.currentTimeMillis();
                // Each edit posts its own runnable, and the runnables are not cancelled; the time
                // check inside each one decides which of them searches.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Example: edits at 0 ms and 300 ms. The first runnable runs at 550 ms,
                        // sees 550 − 300 = 250 and does nothing. The second runs at 850 ms, sees
                        // 550 and searches.
                        if (System.currentTimeMillis() - lasttime > 500) {
                            mData.clear();
                            mAdapter.notifyDataSetChanged();
                            if (!s.toString().equals("")) {
                                if (!isLoading()) {
                                    showLoading();
                                }

                                // 发请求获取车主列表
                                final String query = s.toString();
                                mCarOwnerList.Search("search", CarOwnerSearchActivity.this,
                                        CarOwnerSearchActivity.this.mUser.mDealerUserID, query,
                                        new TransportNetwork.OnBackDealUiListener() {

                                            @Override
                                            public void OnDealUi(CmdBack inCmdBack) {
                                                // Only the reply for the text still in the field fills the list.
                                                if (mEditor == null) {
                                                    return;
                                                }
                                                String current = mEditor.getText().toString();
                                                // Example: a request sent for "ab", then "abc" typed
                                                // before the reply. The "ab" reply is ignored and
                                                // the spinner stays up for the "abc" reply.
                                                if (query.equals(current)) {
                                                    mOnDataBackCarownerlist.OnDealUi(inCmdBack);
                                                }
                                                else if (current.equals("")) {
                                                    // No newer request will follow an empty field, so
                                                    // the spinner is stopped here; with any other
                                                    // non-matching text, the later request's reply ends
                                                    // it.
                                                    cancelLoading();
                                                }
                                            }
                                        });

                            }
                        }

                    }

                }, 550);

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 隐藏输入法键盘
        InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        im.hideSoftInputFromWindow(this.getCurrentFocus().getApplicationWindowToken(), 2);
        Intent intent = new Intent(this, CarOwnerDetailActivity.class);
        // position indexes mData, which after a reply is the same list the adapter displays.
        intent.putExtra("CustomID", mData.get(position).CustomID);
        startActivity(intent);
    }

    public void onSearchBackClick(View v) {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; the activity finishes and the event still goes on to the
        // base class.
        if (keyCode == 4) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Serves only as the queue for the delayed search runnables; handleMessage does nothing with
     * messages.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }

    };

    // 解析数据
    public TransportNetwork.OnBackDealUiListener mOnDataBackCarownerlist = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // A MessageCode of 0 means success; any other code shows the reply's MessageName in a
            // dialog.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                if (mCarOwnerList != null && mCarOwnerList.mCarOwners != null) {

                    // mData is rebound to the search result list instead of being copied into, and
                    // the adapter is handed that same reference.
                    mData = mCarOwnerList.mCarOwners;
                    if (mData != null) {
                        mAdapter.setDataSet(mData);
                        mAdapter.notifyDataSetChanged();

                        // An empty successful result shows the no-result panel, while a non-empty
                        // one hides it.
                        if (mData.size() > 0) {
                            search_noresult.setVisibility(View.GONE);
                        }
                        else {
                            search_noresult.setVisibility(View.VISIBLE);
                        }

                    }

                }
                else {
                    BaseFun.showPositiveDialog(CarOwnerSearchActivity.this, "搜索失败！");
                }
            }
            else {
                BaseFun.showPositiveDialog(CarOwnerSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }

    };
}
