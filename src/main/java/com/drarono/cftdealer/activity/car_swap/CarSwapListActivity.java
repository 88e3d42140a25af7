/*
 * Shows the dealer's swap orders in two tabs, pending (tabindex 1) and history (tabindex 2), as a
 * paged pull-to-refresh list. Every request goes through updateUIbyData with the current tabindex
 * and pageindex. Its reply lands in mOnDataBackUIdealer, which replaces the rows for page 1 or
 * appends them for later pages and then redraws the tab header and counts. Pulling down reloads
 * page 1; pulling up fetches the next page while pagesize times pageindex is below the model's
 * TotalCount, and the mLoadDate flag lets only one pull request run at a time. Resuming the screen
 * and switching tabs both reload page 1.
 */
package com.drarono.cftdealer.activity.car_swap;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.CarSwapInfo;
import com.engine.data.CarSwapOrderList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.car_swap.CarSwapListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CarSwapListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Filled by each reply; the handler reads its mSwaps as the page just fetched, while mData
     * accumulates every loaded page.
     */
    private CarSwapOrderList mSwapList;         // 置换订单列表模型（获取置换订单列表返回结果）
    private PullToRefreshListView mPullListView;    // 置换订单列表（上拉，下拉）
    private ListView mSwapCarListView;           // 置换订单列表
    /**
     * Owned by this activity; replies copy the model's entries into it instead of sharing the
     * model's list.
     */
    private List<CarSwapInfo> mData;             // 置换订单列表数据源
    private CarSwapListAdapter mAdapter;    // 置换订单列表adapter

    private RelativeLayout mToDealLayout;       // 未处理布局
    private RelativeLayout mHistoryLayout;      // 历史布局
    private TextView mToDeal, mHistory;         // 未处理，历史
    private TextView mToDealCount, mHistoryCount;   // 未处理订单数量，历史订单数量

    /**
     * Sent with each request; the tab clicks assign 1 or 2, and initTitle picks the highlighted
     * tab from it.
     */
    private int tabindex = 1;   //当前页面布局是未处理还是历史。
    // 1-未处理，2-历史
    public static int pageindex = 1; // 当前页数
    /**
     * Also the page-size factor in the pull-up check against TotalCount.
     */
    public static int pagesize = 20; // 分页大小

    private LinearLayout search_area;       //搜索区域

    /**
     * True while a pull-triggered request is pending; the reply handler clears it, and so does
     * pull-up when no pages remain. Tab clicks and onResume do not set it.
     */
    private boolean mLoadDate = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_order2_list_activity);
        initData();
        initView();
        hideEmptyView();
    }

    @Override
    protected void onResume() {
        // The list is re-requested on every resume, using the current tab, from page 1.
        showLoading();
        pageindex = 1;
        updateUIbyData();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isLoading())
            cancelLoading();
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy and ends by swapping in an empty layout.
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        if (mSwapCarListView != null) {
            mSwapCarListView.setAdapter(null);
            mSwapCarListView = null;
        }
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter = null;
        }
        // mData holds copied entries, so the model's own list is cleared separately next.
        mData.clear();
        mData = null;
        mSwapList.mSwaps.clear();
        mSwapList.mSwaps = null;
        mSwapList = null;
        if (mToDealLayout != null) {
            mToDealLayout.removeAllViews();
            mToDealLayout = null;
        }
        if (mHistoryLayout != null) {
            mHistoryLayout.removeAllViews();
            mHistoryLayout = null;
        }

        mToDeal = null;
        mHistory = null;

        mToDealCount = null;
        mHistoryCount = null;

        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    // The layout, shared with CarRescueListActivity, wires its back button to goBack.
    public void goBack(View v) {
        this.finish();
    }

    private void initData() {
        initProgress();
        initBaseData();
        mSwapList = new CarSwapOrderList(this);
        mData = new ArrayList<CarSwapInfo>();
    }

    /**
     * Sends the current tab, page and page size; the reply arrives later in mOnDataBackUIdealer,
     * so callers set pageindex and show loading before calling.
     */
    private void updateUIbyData() {
        // 获取置换订单列表
        mSwapList.GetSwapOrderList("GetSwapOrderList", CarSwapListActivity.this, mUser.mDealerID, tabindex,
                pageindex, pagesize, mUser.mDealerUserID, mOnDataBackUIdealer);
    }

    // 获取置换订单列表的返回结果处理
    public TransportNetwork.OnBackDealUiListener mOnDataBackUIdealer = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // Releases the pull guard on any reply, success or failure, so another pull can start.
            mLoadDate = false;
            // 消息状态代码（成功：0）
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                // 分页为1，数据刷新
                if (1 == pageindex) {
                    // Page 1 replaces all rows and scrolls back to the top.
                    mData.clear();
                    mData.addAll(mSwapList.mSwaps);
                    mAdapter.setDataSet(mData);
                    mAdapter.notifyDataSetChanged();
                    mPullListView.onRefreshComplete();
                    mSwapCarListView.setSelection(0);
                    // 分页不为1，数据加载
                } else {
                    // An empty later page leaves the rows unchanged but still ends the refresh
                    // animation.
                    if (mSwapList.mSwaps != null && mSwapList.mSwaps.size() > 0) {
                        mData.addAll(mData.size(), mSwapList.mSwaps);
                        mAdapter.setDataSet(mData);
                        mAdapter.notifyDataSetChanged();
                        // Moves the selection to the end of the list after appending.
                        mSwapCarListView.setSelection(mData.size());
                    }
                    mPullListView.onRefreshComplete();
                }
                // 初始化标题
                initTitle();
            } else {
                BaseFun.showPositiveDialog(CarSwapListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
                // Undoes the increment made by pull-up, so the same page is requested again next
                // time; page 1 is never lowered.
                if (pageindex > 1) {
                    pageindex--;
                }
                mPullListView.onRefreshComplete();
            }
        }
    };

    private View.OnClickListener mLayoutToDealClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Switching tab restarts paging at page 1 and tells the adapter which tab its rows
            // belong to; mLoadDate is not touched here.
            tabindex = 1;
            pageindex = 1;
            mAdapter.setTab(tabindex);
            showLoading();
            updateUIbyData();
        }
    };

    private View.OnClickListener mLayoutHistoryClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            tabindex = 2;
            pageindex = 1;
            mAdapter.setTab(tabindex);
            showLoading();
            updateUIbyData();
        }
    };

    /**
     * Redraws both tab buttons from tabindex and writes the model's NoHandleCount and HisToryCount
     * into the count labels; it runs after each successful reply, so the counts follow the latest
     * response.
     */
    private void initTitle() {
        // Case 1 highlights the left tab, case 2 the right tab, and case 0 leaves both white; the
        // counts are written the same way in every case.
        switch (tabindex) {
            case 0:
                mToDealLayout.setBackgroundResource(R.drawable.bt_scenter_white);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
                mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mToDealCount.setText(mSwapList.NoHandleCount
                        + "");
                mHistoryCount.setText(mSwapList.HisToryCount
                        + "");
                break;
            case 1:
                mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_blue);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_white);
                mToDeal.setTextColor(getResources().getColor(R.color.white));
                mHistory.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mToDealCount.setText(mSwapList.NoHandleCount
                        + "");
                mHistoryCount.setText(mSwapList.HisToryCount
                        + "");
                break;
            case 2:
                mToDealLayout.setBackgroundResource(R.drawable.bt_sleft_white);
                mHistoryLayout.setBackgroundResource(R.drawable.bt_sright_blue);
                mToDeal.setTextColor(getResources().getColor(R.color.cft_title_bgcolor));
                mHistory.setTextColor(getResources().getColor(R.color.white));
                mToDealCount.setText(mSwapList.NoHandleCount
                        + "");
                mHistoryCount.setText(mSwapList.HisToryCount
                        + "");
                break;

        }
    }

    private void initView() {
        mToDealLayout = (RelativeLayout) findViewById(R.id.layout_left);
        mToDealLayout.setOnClickListener(mLayoutToDealClick);
        mHistoryLayout = (RelativeLayout) findViewById(R.id.layout_right);
        mHistoryLayout.setOnClickListener(mLayoutHistoryClick);

        mToDeal = (TextView) findViewById(R.id.tv_left);
        mHistory = (TextView) findViewById(R.id.tv_history);

        mToDealCount = (TextView) findViewById(R.id.tv_left_count);
        mHistoryCount = (TextView) findViewById(R.id.tv_history_count);

        mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        mPullListView.setMode(3);   // 上拉、下拉均可刷新
        // The list shows or hides this view itself, and showEmptyView and hideEmptyView also set
        // it directly.
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));
        // Row clicks come from this inner list, whose positions onItemClick shifts down by one.
        mSwapCarListView = mPullListView.getRefreshableView();      // 置换订单列表
        mSwapCarListView.setOnItemClickListener(this);
        mAdapter = new CarSwapListAdapter(this, mData);
        mAdapter.setTitle(true);
        mSwapCarListView.setAdapter(mAdapter);

        search_area = (LinearLayout) findViewById(R.id.search_area);
        search_area.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //跳转至CarSwapSearchActivity（置换订单搜索页面）
                Intent intent = new Intent(CarSwapListActivity.this, CarSwapSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    // 列表下拉，列表上拉事件
    private PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // 列表下拉事件
        @Override
        public void onPullDownToRefresh() {
            // If a request is already pending, the pull only ends its animation and sends nothing.
            if (!mLoadDate) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                pageindex = 1;
                updateUIbyData();
            } else {
                mPullListView.onRefreshComplete();
            }
        }

        // 列表上拉事件
        @Override
        public void onPullUpToRefresh() {
            if (!mLoadDate) {
                mLoadDate = true;
                // 数据总数大于当前数据分页数
                if (CarSwapListActivity.pagesize
                        * CarSwapListActivity.pageindex < mSwapList.TotalCount) {
                    // Reached only while pages loaded times pagesize is below TotalCount. Example
                    // with pagesize 20 and TotalCount 45: at page 2, 40 < 45, so page 3 is
                    // requested; at page 3, 60 is not below 45, so the toast shows and nothing is
                    // sent.
                    pageindex++; // 页数加1
                    hideEmptyView();
                    showLoading();
                    updateUIbyData(); // 获取置换订单列表
                } else {
                    mLoadDate = false;
                    // The empty view is shown only when no rows are loaded at all.
                    if (mData.size() == 0) {
                        showEmptyView();
                    }
                    mPullListView.onRefreshComplete();

                    Toast.makeText(CarSwapListActivity.this, "已拉取全部数据！",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                mPullListView.onRefreshComplete();
            }
        }
    };

    private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
    }

    /**
     * The clicked position is reduced by one before indexing mData, so position 1 maps to index 0;
     * the order's ID goes to the detail page as the "OrderID" extra.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 置换订单ID（订单ID赋值-列表点击item获取）
        Long OrderID = mData.get(position - 1).OrderID;
        // 置换订单详情页面（要获取订单ID传入订单详情页）
        Intent intent = new Intent(this, CarSwapDetailActivity.class);
        intent.putExtra("OrderID", OrderID); // 订单ID
        startActivity(intent);
    }

    // 注释：默认的返回键（实体键）
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press shows a hint and records the time in exitTime; a second press within
        // 2000 ms finishes and ends the whole process. Example: presses at 10000 ms and 11500 ms
        // exit, while presses at 10000 ms and 12500 ms only show the hint again. Returning true
        // keeps super from also handling the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
