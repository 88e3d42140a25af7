/*
 * Shows a pull-to-refresh list of recent activities for the current dealer and lets the user share
 * the selected one to WeChat. Lists are requested page by page from the shared BURecentActivity
 * object, and mOnDataBackGetRecycleCarList merges each result into mDatas. Pulling down reloads
 * page 1 and pulling up asks for the next page until pagesize times pageindex reaches the reported
 * Count. The adapter reports selection changes through mHandler, which enables the share button.
 * Tapping a row opens that activity's detail screen, and tapping share builds web-page content for
 * WXShareActivity and logs the share once WeChat answers with success.
 */
package com.drarono.cftdealer.activity.myshare;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BURecentActivity;
import com.engine.data.ShareLog;
import com.engine.pub.PUImageDeal;
import com.engine.pub.PUImageMemCash;
import com.engine.pub.SDFiletools;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.recent_activity.RecentActivityDetail;
import com.drarono.cftdealer.adapter.myshare.RecentActivityShareAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.widget.PullToRefreshBase;
import com.drarono.cftdealer.widget.PullToRefreshListView;
import com.drarono.cftdealer.wxapi.WXEntryActivity;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.cftdealer.wxapi.wxserver.ShareContent;
import com.drarono.cftdealer.wxapi.wxserver.ShareContentWebpage;
import com.drarono.model.RecentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 近期活动分享列表
 */
public class ShareRecentActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private ListView mActivityListView;
    protected BURecentActivity mRecentActivity;
    private List<RecentActivity> mDatas;
    private RecentActivityShareAdapter mAdapter;
    private PullToRefreshListView mPullListView;
    /**
     * True while a pull-triggered load is in flight. Both pull handlers check it, so a second pull
     * only ends the refresh animation instead of sending another request. Success, failure and the
     * last-page branch all set it back to false.
     */
    private boolean mLoadDate = false;
    /**
     * Static, so it is one-based paging state shared by every instance of this class. initData and
     * pull-down reset it to 1, pull-up raises it, and a failed later page steps it back.
     */
    public static int pageindex = 1;
    public static int pagesize = 20;
    /**
     * Sent unchanged with every list request together with state. Nothing in this class changes
     * either value.
     */
    private String type = "";
    private int state = 0;
    /**
     * Copy of the adapter's selected position, where -1 means nothing is selected. It is refreshed
     * each time the handler receives message 1.
     */
    private int checkindex = -1;
    private Button mShareLayout;
    private ShareContent sharecontent;
    private TextView mEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_share_activity);
        mRecentActivity = BURecentActivity.getRecentActivity();
        mDatas = new ArrayList<RecentActivity>();
        initView();
        initData();
        hideEmptyView();
        showLoading();
        // Sends the first page request with the current type, state and paging values. The reply
        // is handled by mOnDataBackGetRecycleCarList, which fills mDatas.
        mRecentActivity.getRecentActivityList("mRecentActivityList",
                ShareRecentActivity.this, mUser.mDealerID, type, state,
                pageindex, pagesize, mOnDataBackGetRecycleCarList);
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
        if (mPullListView != null) {
            mPullListView.removeAllViews();
            mPullListView = null;
        }
        mActivityListView = null;
        if (null != mAdapter) {
            mAdapter.clear();
            mAdapter = null;
        }
        if (mHandler != null) {
            // Pending selection messages are dropped before the handler is released. Otherwise
            // handleMessage could run after the adapter above has been cleared and set to null.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Swaps in an empty layout so the destroyed activity no longer holds the list views.
        setContentView(R.layout.null_layout);
    }

    private void initData() {
        initProgress();
        initBaseData();
        showLoading();
        // The static page counter may still hold a value from an earlier instance, so it is reset
        // before asking for the first page.
        pageindex = 1;
        mRecentActivity.getRecentActivityList("mRecentActivityList",
                ShareRecentActivity.this, mUser.mDealerID, type, state,
                pageindex, pagesize, mOnDataBackGetRecycleCarList);
    }

    private void getData(int Status) {
        showLoading();
        mRecentActivity.getRecentActivityList("mRecentActivityList",
                ShareRecentActivity.this, mUser.mDealerID, type, state,
                pageindex, pagesize, mOnDataBackGetRecycleCarList);
    }

    public void goBack(View v) {
        Intent result = new Intent();
        setResult(RESULT_OK, result);
        finish();
    }

    private void initView() {
        mShareLayout = (Button) findViewById(R.id.layout_share);
        mShareLayout.setOnClickListener(mOnShareClick);
        mPullListView = (PullToRefreshListView) findViewById(R.id.cust_pulltorefresh_list);
        mPullListView.setOnRefreshListener(mListRefreshListener);
        mPullListView.setMode(3);
        mPullListView.setEmptyView(findViewById(R.id.order_noresult));

        mActivityListView = mPullListView.getRefreshableView();
        mActivityListView.setDivider(new ColorDrawable(getResources().getColor(
                R.color.cft_list_devider_line_gray)));
        mActivityListView.setDividerHeight(1);
        mActivityListView.setOnItemClickListener(lsitClick);
        mAdapter = new RecentActivityShareAdapter(this, mDatas,
                mActivityListView);
        mActivityListView.setAdapter(mAdapter);
    }

    private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
    }

    public TransportNetwork.OnBackDealUiListener mOnDataBackGetRecycleCarList = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            // The reply can arrive after onDestroy has nulled the views. In that case nothing is
            // drawn, but the loading flag is still cleared.
            if (mPullListView == null || mAdapter == null) {
                mLoadDate = false;
                return;
            }
            cancelLoading();
            mLoadDate = false;
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mPullListView.onRefreshComplete();
                // Page 1 replaces the whole list and later pages append. For example, with 20 rows
                // shown, a page-2 reply with 20 rows is added at index 20, which gives 40 rows.
                if (1 == pageindex) {
                    mDatas.clear();
                    mDatas.addAll(mRecentActivity.activityList);
                } else {
                    if (mRecentActivity.activityList != null
                            && mRecentActivity.activityList.size() > 0) {
                        mDatas.addAll(mDatas.size(), mRecentActivity.activityList);
                    }
                }
                if (mDatas != null) {
                    mAdapter.setDataSet(mDatas);
                    mAdapter.notifyDataSetChanged();
                    // The handler is handed to the adapter after each successful load. This lets
                    // the adapter send message 1 when its checked row changes.
                    mAdapter.setHandler(mHandler);
                }
            } else {
                mPullListView.onRefreshComplete();
                // A failed later page is rolled back so that the next pull-up asks for it again.
                // For example, if page 3 fails, pageindex becomes 2, and with Count 45 the check
                // 20*2<45 passes again and page 3 is requested.
                if (pageindex > 1) {
                    pageindex--;
                }
                BaseFun.showPositiveDialog(ShareRecentActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * 活动详情
     */
    private AdapterView.OnItemClickListener lsitClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // 列表头部占一个位置
            Long ActivityID = mDatas
                    .get(position - 1).ActivityID;
            // The detail screen is started for a result with request code 10. It receives the
            // row's ActivityID under the extra name "ActivityID".
            Intent intent = new Intent(ShareRecentActivity.this,
                    RecentActivityDetail.class);
            intent.putExtra("ActivityID", ActivityID);
            ShareRecentActivity.this.startActivityForResult(intent, 10);
        }
    };
    public PullToRefreshBase.OnRefreshListener2 mListRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh() {
            // Pull-down always restarts from page 1, and the reply then replaces mDatas.
            if (mLoadDate == false) {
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
            if (mLoadDate == false) {
                mLoadDate = true;
                hideEmptyView();
                showLoading();
                // A next page exists only while the rows already requested are fewer than the
                // server's Count. For example, with pagesize 20 and Count 45, page 1 gives 20<45
                // and moves to page 2, and page 2 gives 40<45 and moves to page 3. After page 3,
                // 60<45 fails, so the code shows the toast instead.
                if ((pagesize * pageindex) < mRecentActivity.Count) {
                    pageindex++;
                    new RefreshListTask().execute("");
                } else {
                    cancelLoading();
                    mLoadDate = false;
                    mPullListView.onRefreshComplete();
                    // The empty view appears only when nothing has been loaded at all, not merely
                    // because the last page was reached.
                    if (mDatas != null && mDatas.size() == 0) {
                        showEmptyView();
                    }

                    Toast.makeText(ShareRecentActivity.this, "已拉取全部数据！",
                            Toast.LENGTH_SHORT).show();

                }
            } else {
                mPullListView.onRefreshComplete();
            }

        }
    };

    /**
     * Sends the list request from a background thread. The reply still comes back through
     * mOnDataBackGetRecycleCarList.
     */
    private class RefreshListTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                mRecentActivity.getRecentActivityList("mRecentActivityList",
                        ShareRecentActivity.this, mUser.mDealerID, type, state,
                        pageindex, pagesize, mOnDataBackGetRecycleCarList);

            } catch (Exception e) {
                e.printStackTrace();
                // The "error" result marks that the request call threw. It is the only non-null
                // value onPostExecute acts on.
                return "error";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only the exception path resets the loading state here. On the normal path a null
            // result is returned, and the network callback clears mLoadDate and ends the refresh.
            if (result != null) {
                mLoadDate = false;
                if (mPullListView != null) {
                    cancelLoading();
                    mPullListView.onRefreshComplete();
                }
            }
        }
    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:// 选中项变化
                    // The share button is enabled exactly when the adapter reports a checked row.
                    // This keeps mOnShareClick from reading index -1 through this path.
                    checkindex = mAdapter.getCheckIndex();
                    if (checkindex == -1) {
                        mShareLayout.setEnabled(false);
                    } else {
                        mShareLayout.setEnabled(true);
                    }
            }
        }
    };
    private View.OnClickListener mOnShareClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The award_default drawable is used as the share thumbnail unless the activity's
            // image is already saved on local storage.
            Bitmap Image = BitmapFactory.decodeResource(getResources(),
                    R.drawable.award_default);
            final RecentActivity mRecent = mDatas.get(mAdapter
                    .getCheckIndex());
            String vFileName = PUImageDeal.getImageNameByUrl(mRecent.ImgUrl);
            String vFileFullName = SDFiletools.getFullImageName(ShareRecentActivity.this, vFileName);
            // The local file name is derived from the image URL. When that file exists, it is
            // decoded at 100 by 100 and replaces the default thumbnail.
            if (vFileFullName != null && SDFiletools.fileExists(vFileFullName)) {
                Image = PUImageMemCash.getBitmapByFileStatic(ShareRecentActivity.this, vFileFullName, 100, 100, false);
            }
            sharecontent = new ShareContentWebpage(mRecent.Title,
                    mRecent.ShareDescription, mRecent.ActivityUrl, Image);
            Intent intent = new Intent(ShareRecentActivity.this,
                    WXShareActivity.class);
            intent.putExtra("activityid", mRecent.ActivityID);
            intent.putExtra("dealer_userid", mUser.mDealerUserID);
            Bundle bundle = new Bundle();
            // The share content travels as a Serializable extra under "wxshare_content". The
            // activity id and dealer user id are passed as separate extras.
            bundle.putSerializable("wxshare_content", sharecontent);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
            // The callback is registered right after the share screen is started. Only ERR_OK
            // writes a share log, with the tag "hd" and the activity's id and description. Any
            // other response code is ignored.
            WXEntryActivity.registerCallback(new WXEntryActivity.sharetowx() {
                @Override
                public void onShareResponse(BaseResp resp) {
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            ShareLog.getInstance().AddShareLog(
                                    "ShareRecentActivity",
                                    ShareRecentActivity.this, mUser.mDealerID,
                                    mUser.mDealerUserID, "hd",
                                    mRecent.ActivityID, mRecent.ShareDescription, null);
                            break;
                    }
                }
            });

        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }


}
