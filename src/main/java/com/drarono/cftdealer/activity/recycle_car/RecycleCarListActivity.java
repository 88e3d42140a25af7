/*
 * Lists recycle-car orders for the dealer in mUser, page by page, filtered by a status tab
 * (to-deal, history or offer). Every load calls getRecycleCarList on the shared BURecycleCar
 * object with currStatus, the static pageindex and pagesize. The reply arrives in
 * mOnDataBackGetRecycleCarList, which reads the results back from that same object, fills
 * mRecycleCarDatas for the adapter and refreshes the tab counts. Tab clicks, onResume and
 * pull-down restart at page 1, pull-up advances one page while count shows more rows, and
 * mLoadDate keeps pull gestures from overlapping. Tapping a row opens that order's detail screen.
 */
package com.drarono.cftdealer.activity.recycle_car;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURecycleCar;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.recycle_car.RecycleCarAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.RecycleCar;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.Utils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class RecycleCarListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private PullToRefreshListView mPullListView;
    /**
     * Rows shown so far across all loaded pages; the adapter is given this same list, so it is
     * cleared when page 1 arrives and appended to when later pages arrive.
     */
    private List<RecycleCar> mRecycleCarDatas;
    /**
     * Shared BURecycleCar instance from getRecycleCar(); it sends the list request and also holds
     * the reply (rcarlist, count and the three tab counts), which the callback reads once the
     * request returns.
     */
    protected BURecycleCar mRecycleCarList;
    private ListView mRecycleCarListView;
    private RelativeLayout mToDealLayout;
    private RelativeLayout mHistoryLayout;
    private RelativeLayout mOfferLayout;
    private TextView mHistory;
    private TextView mToDeal;
    private TextView mOffer;
    private TextView mHistoryCount;
    private TextView mToDealCount;
    private TextView mOfferCount;
    private TextView mEmpty;
    private TextView mTitle;
    private RecycleCarAdapter mAdapter;

    private boolean isShow = false; // 是否显示交易按钮 true:不显示 false:显示
    /**
     * Status code sent with each request and used by initTitle to pick the highlighted tab: 1
     * to-deal, 2 history, 10 offer, 0 all; initData starts it at 1.
     */
    private int currStatus;
    /**
     * Static, so the current page is shared by every instance of this activity; tab clicks,
     * onResume and pull-down reset it to 1, and only a pull-up increments it.
     */
    public static int pageindex = 1;
    public static int pagesize = 20;
    /**
     * True while a pull-triggered request is in flight; both pull handlers ignore new pulls until
     * the callback or the no-more-pages branch clears it.
     */
    private boolean mLoadDate = false;
    // 搜索栏
    private LinearLayout search_area;
    // 标题
    private String TitleName;

    // 获取服务器返回的数据信息
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarList = new TransportNetwork.OnBackDealUiListener() {
        // Runs on the reply to every list request. MessageCode 0 means success: page 1 replaces
        // the rows, later pages append to the end, and then the adapter, the refresh header and
        // the tab counts are updated. Any other code shows the server's MessageName in a dialog.
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            mLoadDate = false;
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                if (1 == pageindex) {
                    // Clearing first keeps a reload or a tab switch from mixing rows of the
                    // previous status into the new list.
                    mRecycleCarDatas.clear();
                    if (mRecycleCarList.rcarlist != null) {
                        mRecycleCarDatas.addAll(mRecycleCarList.rcarlist);
                    }

                } else {
                    if (mRecycleCarList.rcarlist != null && mRecycleCarList.rcarlist.size() > 0) {
                        mRecycleCarDatas.addAll(mRecycleCarDatas.size(), mRecycleCarList.rcarlist);
                    }
                }
                mAdapter.setDataSet(mRecycleCarDatas);
                mPullListView.onRefreshComplete();
                initTitle();
            } else {
                // Only a pull-up advances pageindex past 1, so step it back after a failed load.
                if (pageindex > 1) {
                    pageindex--;
                }
                mPullListView.onRefreshComplete();
                BaseFun.showPositiveDialog(RecycleCarListActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_car_list_activity);

        mRecycleCarList = BURecycleCar.getRecycleCar();
        mRecycleCarDatas = new ArrayList<RecycleCar>();
        Intent intent = getIntent();
        TitleName = "收车订单";
        // The TitleName extra from the starting intent replaces the default title when it is
        // present; otherwise the default string stays.
        TitleName = IntentUtils.getStringExtra(intent, "TitleName", "收车订单");
        initView();

        // initData must follow initView, because the callback it triggers writes into the adapter
        // and tab views that initView creates.
        initData();
        hideEmptyView();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drarono.cftdealer.activity.BaseActivity#onResume()
     */
    @Override
    protected void onResume() {
        showLoading();
        // Reloads page 1 for the current status tab each time the activity comes to the
        // foreground, for example on return from the detail screen.
        pageindex = 1;
        mRecycleCarList.getRecycleCarList("mRecycleCarList", this, mUser.mDealerID, currStatus,
                pageindex, pagesize, mUser.mDealerUserID, mOnDataBackGetRecycleCarList);
        super.onResume();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.drarono.cftdealer.activity.BaseActivity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the view and adapter references and swaps in an empty layout once the activity is
        // destroyed; the adapter is cleared before its reference is released.
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        search_area = null;
        mRecycleCarListView = null;
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }

        setContentView(R.layout.null_layout);
    }

    private void initData() {
        initProgress();
        initBaseData();
        this.currStatus = 1;
        showLoading();
        mRecycleCarList.getRecycleCarList("mRecycleCarList", this, mUser.mDealerID,
                this.currStatus, pageindex, pagesize, mUser.mDealerUserID,
                mOnDataBackGetRecycleCarList);
    }

    /**
     * Stores the status and requests the current pageindex for it; the tab handlers reset
     * pageindex to 1 first, so a tab switch starts from the first page.
     */
    private void getData(int Status) {
        // 显示progressDialog
        currStatus = Status;
        showLoading();
        mRecycleCarList.getRecycleCarList("mRecycleCarList", this, mUser.mDealerID,
                this.currStatus, pageindex, pagesize, mUser.mDealerUserID,
                mOnDataBackGetRecycleCarList);
    }

    /**
     * 返回按钮点击事件
     *
     * @param v
     */
    public void goBack(View v) {
        this.finish();
    }

    private void initTitle() {
        // Tab badges show the per-status counts from the latest successful reply.
        mToDealCount.setText(mRecycleCarList.nohandlecount + "");
        mHistoryCount.setText(mRecycleCarList.hiscount + "");
        mOfferCount.setText(mRecycleCarList.offercount + "");

        // Highlights the tab that matches currStatus with a blue background and white text and
        // gives the others a white background with title-colored text; status 0 restyles only two
        // tabs, and any other value leaves the styling unchanged.
        switch (currStatus) {
            case 0:
                mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
                mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                break;
            case 1:
                mOfferLayout.setBackgroundResource(R.drawable.bt_scenter_white);
                mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
                mOffer.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mToDeal.setTextColor(getResources().getColor(R.color.white));
                mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                break;
            case 2:
                mOfferLayout.setBackgroundResource(R.drawable.bt_scenter_white);
                mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);
                mOffer.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mHistory.setTextColor(getResources().getColor(R.color.white));
                break;
            case 10:
                mOfferLayout.setBackgroundResource(R.drawable.bt_scenter_blue);
                mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
                mOffer.setTextColor(getResources().getColor(R.color.white));
                mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                break;
        }
    }

    /**
     * 界面初始化
     */
    private void initView() {

        mTitle = (TextView) findViewById(R.id.textview_title);
        mTitle.setText(TitleName);

        mToDealLayout = (RelativeLayout) findViewById(R.id.layout_center);
        mToDealLayout.setOnClickListener(mLayoutToDealClick);

        mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
        mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

        mOfferLayout = (RelativeLayout) findViewById(R.id.layout_middle);
        mOfferLayout.setOnClickListener(mLayoutOfferClick);

        mOffer = (TextView) findViewById(R.id.tv_offer);
        mOfferCount = (TextView) findViewById(R.id.tv_offer_count);

        mToDeal = (TextView) findViewById(R.id.tv_todeal);
        mHistory = (TextView) findViewById(R.id.tv_history);
        mToDealCount = (TextView) findViewById(R.id.tv_todeal_count);
        mHistoryCount = (TextView) findViewById(R.id.tv_history_count);

        mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        mPullListView.setMode(3);
        // The no-result view is registered as the list's empty view but hidden after onCreate;
        // showEmptyView brings it back only when a pull-up finds no rows at all.
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));

        mRecycleCarListView = mPullListView.getRefreshableView();
        mRecycleCarListView.setDivider(new ColorDrawable(this.getResources().getColor(
                R.color.cft_list_devider_line_gray)));
        mRecycleCarListView.setDividerHeight(1);
        // Item clicks are handled by lsitClick, which does the same work as the activity's own
        // onItemClick.
        mRecycleCarListView.setOnItemClickListener(lsitClick);

        // isShow is false here, matching the to-deal tab that initData loads first.
        mAdapter = new RecycleCarAdapter(this, mRecycleCarDatas, isShow);
        mRecycleCarListView.setAdapter(mAdapter);

        // 查询
        search_area = (LinearLayout) findViewById(R.id.search_area);
        search_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastClick()) {
                    Intent intent = new Intent(RecycleCarListActivity.this,
                            RecycleCarSearchActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one ahead of the row index (position 1 is the first order), so it is shifted
        // by one before indexing mRecycleCarDatas; the order id is passed as a string, with
        // request code 10.
        Long OrderID = mRecycleCarDatas.get(position - 1).OrderID;
        Intent intent = new Intent(RecycleCarListActivity.this, RecycleCarActivity.class);
        intent.putExtra("OrderID", OrderID + "");
        startActivityForResult(intent, 10);
    }

    /**
     * 跳转到详情页
     */
    private AdapterView.OnItemClickListener lsitClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Long OrderID = mRecycleCarDatas.get(position - 1).OrderID;
            Intent intent = new Intent(RecycleCarListActivity.this, RecycleCarActivity.class);
            intent.putExtra("OrderID", OrderID + "");
            startActivityForResult(intent, 10);
        }
    };

    /**
     * 待办按钮事件
     */
    private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {
        public void onClick(View v) {
            // Each tab handler resets to page 1 and refetches with its own status before updating
            // the adapter's isShow flag; the rows themselves are replaced only when the reply
            // arrives.
            isShow = false;
            pageindex = 1;
            getData(1);
            mAdapter.setIsShow(isShow);
        }
    };
    /**
     * 历史按钮事件
     */
    private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {
        public void onClick(View v) {
            isShow = true;
            pageindex = 1;
            getData(2);
            mAdapter.setIsShow(isShow);
        }
    };

    /**
     * 全部按钮事件
     */
    private View.OnClickListener mLayoutAllClick = new View.OnClickListener() {
        public void onClick(View v) {
            getData(0);
        }
    };
    /**
     * 报价按钮事件
     */
    private View.OnClickListener mLayoutOfferClick = new View.OnClickListener() {
        public void onClick(View v) {
            isShow = false;
            pageindex = 1;
            getData(10);
            mAdapter.setIsShow(isShow);
        }
    };

    /**
     * Issues the list request for the current currStatus and pageindex from doInBackground; the
     * result still comes through mOnDataBackGetRecycleCarList, and any exception is only printed.
     */
    private class RefreshListTask extends AsyncTask<String, String, String> {
        /*
         * (non-Javadoc)
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                showLoading();
                mRecycleCarList.getRecycleCarList("mRecycleCarList",
                        RecycleCarListActivity.this, mUser.mDealerID, currStatus, pageindex,
                        pagesize, mUser.mDealerUserID, mOnDataBackGetRecycleCarList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 下拉刷新处理
     */
    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh() {
            // Pull-down restarts from page 1; if a load is already running, it only closes the
            // refresh header.
            if (!mLoadDate) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                pageindex = 1;
                new RefreshListTask().execute("");
            } else {
                mPullListView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh() {
            if (!mLoadDate) {
                mLoadDate = true;
                // Loads another page only while the rows already requested are fewer than count:
                // with pagesize 20, pageindex 2 and count 45, 40 < 45, so page 3 is fetched; with
                // count 40 the else branch ends paging and shows a toast.
                if (pagesize * pageindex < mRecycleCarList.count) {
                    pageindex++;
                    hideEmptyView();
                    showLoading();
                    new RefreshListTask().execute("");
                } else {
                    // No request is sent on this branch, so the in-flight flag is cleared at once.
                    mLoadDate = false;
                    if (mRecycleCarDatas.size() == 0) {
                        // 数据列表为空，显示空页面
                        showEmptyView();
                    }
                    mPullListView.onRefreshComplete();
                    Toast.makeText(RecycleCarListActivity.this, "已拉取全部数据！", Toast.LENGTH_SHORT)
                            .show();
                }
            } else {
                mPullListView.onRefreshComplete();
            }
        }
    };
}
