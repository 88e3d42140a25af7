/*
 * Shows the trace records of one customer, whose ID is read from the "customid" extra, in a list
 * that can be pulled in both directions. maxid selects the page: 0 reloads from the start and
 * replaces the list, and a RecordID appends the page that follows it. onCreate and each onResume
 * request the first page. Pulling down resets maxid to 0, and pulling up sets it to the last shown
 * RecordID. The isLoading field blocks a new pull until the reply arrives.
 */
package com.drarono.cftdealer.activity.car_owner;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.engine.data.CarOwnerTraceInfo;
import com.engine.data.CarOwnerTraceList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_owner.CarOwnerTraceAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class CarOwnerTraceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Button mButtonBack;
    private ListView mNoticeListView;
    private CarOwnerTraceAdapter mAdapter;
    private CarOwnerTraceList mTraceList;
    /**
     * 0 asks for the first page and makes the reply replace mData; any other value is the RecordID
     * of the last shown row, and the reply is appended.
     */
    private long maxid = 0;
    private List<CarOwnerTraceInfo> mData;
    private PullToRefreshListView mPullListView;
    /**
     * Marks a request started by a pull gesture; this is separate from the inherited isLoading()
     * method, which reports the progress indicator.
     */
    private boolean isLoading = false;
    private long mCustomID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carowner_trace_activity);
        initData();
        initView();
        updateUIbyData();
        hideEmptyView();
        // The request sent by updateUIbyData is already in flight at this point; the spinner is
        // stopped by the reply handler.
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns.
        maxid = 0;
        updateUIbyData();
        showLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoading()) {
            cancelLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        mNoticeListView = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        setContentView(R.layout.null_layout);

    }

    private void initData() {
        initBaseData();
        initProgress();
        mTraceList = new CarOwnerTraceList(this);
        mData = new ArrayList<CarOwnerTraceInfo>();
        mAdapter = new CarOwnerTraceAdapter(this, mData);
        // Customer whose records are requested; every request passes it together with the dealer
        // ID.
        mCustomID = IntentUtils.getLongExtra(getIntent(), "customid");
    }

    private void initView() {

        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);

        // 初始化listview
        mPullListView = (PullToRefreshListView) findViewById(R.id.carowner_trace_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        // both pull directions
        mPullListView.setMode(3);
        // Handle list empty
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));
        // pull to refresh
        mNoticeListView = mPullListView.getRefreshableView();
        mNoticeListView.setOnItemClickListener(this);
        mNoticeListView.setAdapter(mAdapter);
    }

    private void updateUIbyData() {
        // 请求数据
        mTraceList.GetTraceRecordsList("carowner_trace_records", this, this.mUser.mDealerID, mCustomID, "C", maxid,
                mGetTraceRecordsInfoBack);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    // 返回数据处理接口
    public TransportNetwork.OnBackDealUiListener mGetTraceRecordsInfoBack = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            // Stops the progress indicator whatever started the request.
            if (isLoading()) {
                cancelLoading();
            }
            // Only a pull gesture set this flag, so the pull header is reset only for requests
            // started by a pull.
            if (isLoading) {
                mPullListView.onRefreshComplete();
                isLoading = false;
            }
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

                // Example: a first load of 20 rows followed by a pull-up that returns 20 more
                // leaves 40 rows, because maxid was nonzero when the second reply arrived.
                if (maxid == 0) {
                    mData.clear();
                    mData.addAll(mTraceList.mRecords);
                }
                else {
                    mData.addAll(mData.size(), mTraceList.mRecords);
                }
                mAdapter.setDataSet(mData);
                mAdapter.notifyDataSetChanged();
            }
            else {
                BaseFun.showPositiveDialog(CarOwnerTraceActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            hideEmptyView();
            // While a pull request is still pending, further pulls send nothing.
            if (!isLoading) {
                showLoading();
                isLoading = true;
                maxid = 0;
                updateUIbyData();
            }

        }

        @Override
        public void onPullUpToRefresh() {
            hideEmptyView();
            if (!isLoading) {
                showLoading();
                isLoading = true;
                if (mData.size() > 0) {
                    // Example: if the last row shown has RecordID 87, the request asks for records
                    // following 87.
                    maxid = mData.get(mData.size() - 1).RecordID;
                }
                else {
                    // With nothing shown there is no last RecordID, so a pull-up behaves like a
                    // full reload.
                    maxid = 0;
                }

                updateUIbyData();
            }
        }
    };

}
