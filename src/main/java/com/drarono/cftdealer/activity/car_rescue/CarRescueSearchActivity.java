/*
 * Lets the user search rescue orders by typed text, sending the query together with the device's
 * first located position. onCreate builds the views and starts the location client, whose listener
 * stores only the first fix in mCurrentLocation. The text watcher debounces typing and then calls
 * updateUIbyData, which sends the search only once a position exists. The network reply arrives in
 * mOnDataBackUIDelear, which puts the model's result list into the adapter and toggles the
 * no-result view. A row click opens the detail page with that row's OrderID, and onDestroy stops
 * location updates and drops pending delayed work before clearing views and lists.
 */
package com.drarono.cftdealer.activity.car_rescue;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.engine.data.CarRescueInfo;
import com.engine.data.CarRescueOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_rescue.CarRescueListAdapter;
import com.drarono.cftdealer.pub.BaseFun;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CarRescueSearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Started in onCreate and stopped in onDestroy; it keeps delivering fixes every second, but
     * the listener uses only the first one.
     */
    private LocationClient mLocClient;
    /**
     * Cleared by the first non-null fix, so later fixes never replace mCurrentLocation.
     */
    boolean isFirstLoc = true;// 是否首次定位
    public MyLocationListenner myListener = new MyLocationListenner();
    /**
     * Stays null until the first fix arrives; while it is null, updateUIbyData sends no search.
     */
    private LatLng mCurrentLocation;        //当前经纬度

    private ImageButton mDelebtn;       //删除按钮，清空输入内容
    private ListView mNoticeListView;   //信息列表
    /**
     * Starts as the list created in initData, but after a successful search it points to
     * mRescueList.mRescues, so clearing it also clears the model's list.
     */
    private List<CarRescueInfo> mData;  //列表数据
    private CarRescueListAdapter mAdapter;  //列表适配器
    private TextView title;             //页面标题
    private CarRescueOrderList mRescueList;     //消息数据包装类
    private Button mButtonBack;     //返回按钮
    private EditText mEditor;       //搜索框
    private RelativeLayout search_noresult;     //无搜索结果提示

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.car_rescue_order_search_activity);
        initData();
        initView();

        // Location setup comes after initView, so text typed before the first fix is not searched
        // until the text changes again.
        mLocClient = new LocationClient(this);
        // 注册定位监听接口
        mLocClient.registerLocationListener(myListener);
        // 设置定位选项(LocationClientOption还可以设置多种属性，包括是否打开GPS，定位结果定位方式等，具体方式请查看jar包中的说明)
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);    // 打开gps
        option.setCoorType("bd09ll");    //设置定位结果类型为百度经纬度
        option.setScanSpan(1000);    //定位间隔频率为1s
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress indicator when leaving the screen; the reply handler calls
        // cancelLoading again when a result arrives.
        if (isLoading())
            cancelLoading();
    }

    @SuppressWarnings("null")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            // Unregistering before stopping means no further fix reaches the listener after
            // teardown.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mNoticeListView = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mData != null) {
            mData.clear();
            mData = null;
        }
        if (mRescueList != null) {
            if (mRescueList.mRescues != null) mRescueList.mRescues.clear();
            mRescueList = null;
        }

        mDelebtn = null;
        mEditor = null;
        title = null;

        // Removes debounce runnables still queued by the text watcher, which would otherwise run
        // after mData and mAdapter are set to null and fail on them.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);

        setContentView(R.layout.null_layout);
    }

    private void initData() {
        initBaseData();

        initProgress();

        // The reply handler reads this model's mRescues after each search.
        mRescueList = new CarRescueOrderList(this);
        mData = new ArrayList<CarRescueInfo>();
    }

    private void initView() {
        search_noresult = (RelativeLayout) findViewById(R.id.search_noresult);
        search_noresult.setVisibility(View.GONE);

        title = (TextView) findViewById(R.id.title);
        title.setText("救援订单搜索");

        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);

        mNoticeListView = (ListView) findViewById(R.id.car_rescue_order_serach_list);
        mNoticeListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
        mNoticeListView.setDividerHeight(1);
        mNoticeListView.setOnItemClickListener(this);

        mAdapter = new CarRescueListAdapter(this, mData);
        mAdapter.setTab(2);
        mAdapter.setTitle(false);
        mNoticeListView.setAdapter(mAdapter);

        mDelebtn = (ImageButton) findViewById(R.id.btn_del_chat_con_search);
        mDelebtn.setVisibility(View.INVISIBLE);
        mDelebtn.setClickable(false);
        mDelebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting empty text also fires afterTextChanged, which hides this button and
                // queues a debounce run that finds the text empty and sends nothing.
                mEditor.setText("");
                mData.clear();
                mAdapter.notifyDataSetChanged();
                search_noresult.setVisibility(View.GONE);
            }
        });

        mEditor = (EditText) findViewById(R.id.search_result_editer);
        mEditor.addTextChangedListener(new TextWatcher() {
            // Time of the most recent edit, shared by every runnable this watcher queues.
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
                // Empty text hides the delete button and the no-result view; the delayed run below
                // still clears the list.
                if (s.toString().equals("")) {
                    mDelebtn.setVisibility(View.INVISIBLE);
                    mDelebtn.setClickable(false);
                    search_noresult.setVisibility(View.GONE);
                } else {
                    mDelebtn.setVisibility(View.VISIBLE);
                    mDelebtn.setClickable(true);
                }

                lasttime = System.currentTimeMillis();
                // Every edit queues a run 550 ms later, but only a run that sees more than 500 ms
                // since the last edit acts. Example: edits at 0 ms and 300 ms queue runs at 550 ms
                // and 850 ms; the first sees 250 ms and does nothing, the second sees 550 ms and
                // searches once.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (System.currentTimeMillis() - lasttime > 500) {
                            //延迟，为了使用户开始输入后只在输入结束后进行数据更新，
                            mData.clear();
                            mAdapter.notifyDataSetChanged();

                            // s is the live Editable, so this reads the text as it is when the run
                            // fires, not when it was queued.
                            if (!s.toString().equals("")) {
                                if (!isLoading())
                                    showLoading();
                                // Loading is shown before the call, and updateUIbyData hides it
                                // again itself when no position is known yet.
                                updateUIbyData();
                            }
                        }
                    }
                }, 550);
            }

        });
    }

    /**
     * Has no message handling; it only posts delayed runnables on the main thread and lets
     * onDestroy remove them.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    // 搜索救援订单的返回结果处理
    public TransportNetwork.OnBackDealUiListener mOnDataBackUIDelear = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            // Hides progress first, so it clears even when teardown has nulled the fields and the
            // check below returns early.
            cancelLoading();
            if (mRescueList == null || mAdapter == null)
                return;

            // MessageCode 0 means success; any other code shows MessageName in a dialog and leaves
            // the list as it was.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                // From here mData and the adapter both refer to the model's list, not to the list
                // created in initData.
                mData = mRescueList.mRescues;
                if (mData != null) {
                    mAdapter.setDataSet(mData);
                    mAdapter.notifyDataSetChanged();
                    if (mData.size() > 0) {
                        search_noresult.setVisibility(View.GONE);
                    } else {
                        search_noresult.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                BaseFun.showPositiveDialog(CarRescueSearchActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    private void updateUIbyData() {
        try {
            if (mCurrentLocation != null) {
                mAdapter.setLocationStatus(false);
                // The query is the editor's current text, and longitude is passed before latitude.
                mRescueList.SearchRescueOrder("searchrescue", CarRescueSearchActivity.this, mUser.mDealerID,
                        mEditor.getText().toString(), mCurrentLocation.longitude, mCurrentLocation.latitude,
                        mUser.mDealerUserID, mOnDataBackUIDelear);
            } else {
                // Without a position no request is sent, so the indicator shown by the watcher is
                // hidden here.
                if (isLoading())
                    cancelLoading();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            finish();
        }
    };

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            // Later fixes are ignored, so every search uses the position from the first fix for
            // the life of the activity.
            if (isFirstLoc) {          //只定位一次位置
                isFirstLoc = false;
                // LatLng takes latitude then longitude; updateUIbyData reads the two fields back
                // separately.
                mCurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 隐藏软键盘
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before leaving, using the focused view's window token.
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Intent intent = new Intent(this, CarRescueDetailActivity.class);
        // position indexes mData directly, which holds the last search result the adapter shows.
        intent.putExtra("OrderID", mData.get(position).OrderID);            // 订单ID

        startActivity(intent);    // 打开新页面
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // finish is called and the event is still passed to super, so the back key is handled
            // by both.
            case KeyEvent.KEYCODE_BACK:

                finish();
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
