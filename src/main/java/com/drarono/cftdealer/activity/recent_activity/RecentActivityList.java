/*
 * Shows a paged list of recent activities, loaded through the shared BURecentActivity object. Each
 * response either replaces the list, for page 1, or appends the rows for later pages. The adapter
 * is then refreshed. Pulling down reloads from page 1. Pulling up moves to the next page only
 * while loaded pages may not yet cover the server's Count. mLoadDate keeps one pull-triggered load
 * running at a time. Tapping a row opens RecentActivityDetail for that activity, and pressing back
 * twice within two seconds ends the process.
 */
package com.drarono.cftdealer.activity.recent_activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURecentActivity;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.recent_activity.RecentActivityListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.model.RecentActivity;

import java.util.ArrayList;
import java.util.List;

public class RecentActivityList extends BaseActivity implements OnItemClickListener
{
    /**
     * Static, so it is shared by every instance and keeps its value while the process lives.
     * initData and pull-down reset it to 1.
     */
    public static int pageindex = 1;

    public static int pagesize = 20;

    protected BURecentActivity mRecentActivity;

    private PullToRefreshListView mPullListView;

    private ListView mActivityListView;

    private RecentActivityListAdapter mAdapter;

    private List<RecentActivity> mDatas;

    /**
     * Set by the pull handlers and cleared by the response callback. While it is true, further
     * pulls only end the refresh animation.
     */
    private boolean mLoadDate = false;

    private TextView mEmpty;

    /**
     * Sent unchanged with every list request, together with state.
     */
    private String type = "";

    private int state = 0;

    /**
     * On failure, a page above 1 is stepped back so the next pull-up requests the same page again.
     * For example, a failed page 3 returns pageindex to 2.
     */
    public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarList = new TransportNetwork.OnBackDealUiListener()
    {
        @Override
        public void OnDealUi(CmdBack CmdBack)
        {
            cancelLoading();
            mLoadDate = false;
            if (0 == CmdBack.mCmdBackMesg.MessageCode)
            {
                mPullListView.onRefreshComplete();
                // Page 1 replaces the whole list. Later pages are appended only when they contain
                // rows, so an empty page leaves the list as it was.
                if (1 == pageindex)
                {

                    mDatas.clear();
                    mDatas.addAll(mRecentActivity.activityList);
                }
                else
                {
                    if (mRecentActivity.activityList != null && mRecentActivity.activityList.size() > 0)
                    {
                        mDatas.addAll(mDatas.size(), mRecentActivity.activityList);
                    }
                }
                if (mDatas != null)
                {
                    mAdapter.setDataSet(mDatas);
                    mAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                mPullListView.onRefreshComplete();
                if (pageindex > 1)
                {
                    pageindex--;
                }
                BaseFun.showPositiveDialog(RecentActivityList.this, CmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_activities_activity);
        mRecentActivity = BURecentActivity.getRecentActivity();
        // The list must exist before initView, because the adapter is built around it.
        mDatas = new ArrayList<RecentActivity>();
        initView();
        initData();
        hideEmptyView();
        showLoading();
        mRecentActivity.getRecentActivityList("mRecentActivityList", this, mUser.mDealerID, type, state, pageindex,
                pagesize, mOnDataBackGetRecycleCarList);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        // Drops view and adapter references and clears the adapter, then swaps in null_layout.
        super.onDestroy();
        if (mPullListView != null)
        {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        mActivityListView = null;
        if (mAdapter != null)
        {
            mAdapter.clear();
            mAdapter = null;
        }
        setContentView(R.layout.null_layout);
    }

    /** 初始化数据 **/
    private void initData()
    {
        initProgress();
        initBaseData();
        showLoading();
        // Every fresh load starts from page 1, whatever page a previous instance reached.
        pageindex = 1;
        mRecentActivity.getRecentActivityList("mRecentActivityList", this, mUser.mDealerID, type, state, pageindex,
                pagesize, mOnDataBackGetRecycleCarList);
    }

    /**
     * Requests the current pageindex without changing it.
     */
    private void getData(int status)
    {
        showLoading();
        mRecentActivity.getRecentActivityList("mRecentActivityList", this, mUser.mDealerID, type, state, pageindex,
                pagesize, mOnDataBackGetRecycleCarList);
    }

    /** 初始化页面 **/
    private void initView()
    {
        mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        // 下拉刷新与上拉加载均开启
        mPullListView.setMode(3);
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));
        mActivityListView = mPullListView.getRefreshableView();
        mActivityListView.setDivider(new ColorDrawable(getResources().getColor(R.color.cft_list_devider_line_gray)));
        mActivityListView.setDividerHeight(1);
        mActivityListView.setOnItemClickListener(lsitClick);
        mAdapter = new RecentActivityListAdapter(this, mDatas, mActivityListView);
        mActivityListView.setAdapter(mAdapter);
    }

    private void hideEmptyView()
    {
        ((View) findViewById(R.id.order_noresult)).setVisibility(View.GONE);
    }

    private AdapterView.OnItemClickListener lsitClick = new AdapterView.OnItemClickListener()
    {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // The click position is one higher than the index in mDatas, so position 1 opens the
            // first activity. The id goes as a Long extra under "ActivityID", which the detail
            // screen reads.
            Long ActivityID = mDatas.get(position - 1).ActivityID;
            Intent intent = new Intent(RecentActivityList.this, RecentActivityDetail.class);
            intent.putExtra("ActivityID", ActivityID);
            startActivityForResult(intent, 10);
        }
    };

    /**
     * Sends the list request for whatever pageindex the pull handler set. Any exception is
     * printed, and the result is always null.
     */
    private class RefreshListTask extends AsyncTask<String, String, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                showLoading();
                mRecentActivity.getRecentActivityList("mRecentActivityList", RecentActivityList.this,
                        mUser.mDealerID, type, state, pageindex, pagesize, mOnDataBackGetRecycleCarList);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }
    }

    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2()
    {
        @Override
        public void onPullDownToRefresh()
        {
            if (mLoadDate == false)
            {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // Resetting to page 1 makes the callback replace the list instead of appending to
                // it.
                pageindex = 1;
                new RefreshListTask().execute("");
            }
            else
            {
                mPullListView.onRefreshComplete();
            }
        }

        @Override
        public void onPullUpToRefresh()
        {
            if (mLoadDate == false)
            {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // More pages exist while the pages already loaded fall short of Count. With
                // pagesize 20 and Count 45, page 2 gives 40 < 45, so page 3 is loaded; with Count
                // 40 the toast reports that everything is loaded.
                if ((pagesize * (pageindex)) < mRecentActivity.Count)
                {
                    pageindex++;
                    new RefreshListTask().execute("");
                }
                else
                {
                    // No request is sent in this branch, so the flag and the indicator have to be
                    // reset here.
                    cancelLoading();
                    mLoadDate = false;
                    mPullListView.onRefreshComplete();
                    Toast.makeText(RecentActivityList.this, "已拉取全部数据！", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                mPullListView.onRefreshComplete();
            }
        }
    };

    /**
     * Callback method to be invoked when an item in this AdapterView has been
     * clicked.
     * 
     * @param adapterView The AdapterView where the click happened.
     * @param view The view within the AdapterView that was clicked (this will
     *            be a view provided by the adapter)
     * @param i The position of the view in the adapter.
     * @param l The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
    {
    }

    /**
     * Time of the last back press that showed the exit hint; 0 means none yet.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            // A first press, or one more than 2000 ms after the last hint, shows the hint and
            // records the time. A second press within 2000 ms finishes the screen and calls
            // System.exit(0).
            if ((System.currentTimeMillis() - exitTime) > 2000)
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            }
            else
            {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
