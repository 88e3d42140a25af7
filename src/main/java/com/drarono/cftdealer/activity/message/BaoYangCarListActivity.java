/*
 * Lets the user pick one car from the car list of the fan whose ID comes in the KEY_WX_FANS_ID
 * extra, then returns that car's CustomCarID to the caller. initData starts the GetWXFansCarList
 * request when the ID is present. initView then binds an adapter to the model's CarList. When the
 * response arrives, mOnDataBackCarlist either redraws the rows or shows the empty view. Tapping a
 * row sets RESULT_OK with the chosen ID under KEY_BYCAR_ID and finishes the activity.
 */
package com.drarono.cftdealer.activity.message;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.engine.data.WXFansCarList;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.adapter.message.BaoYangCarListAdapter;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.IntentUtils;

public class BaoYangCarListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String KEY_WX_FANS_ID = "wx_fans_id";
    /**
     * Result extra key for the chosen car's CustomCarID.
     */
    public static final String KEY_BYCAR_ID= "baoyangcar_id";
    private String wxfansID;
    private WXFansCarList mWXFansCarList;
    private ListView mNoticeListView;
    private BaoYangCarListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.baoyangcar_list_activity);
        initData();
        initView();
    }

    private void initData() {
        initBaseData();
        initProgress();
        Intent intent = getIntent();
        wxfansID=IntentUtils.getStringExtra(intent, KEY_WX_FANS_ID);
        // The model is created and the request issued only when the caller supplied a fan ID.
        if (wxfansID!=null) {
        	mWXFansCarList = new WXFansCarList(this);
        	mWXFansCarList.GetWXFansCarList("mWXFansCarList", this, mUser.mDealerID, wxfansID, mOnDataBackCarlist);
        	showLoading();
		}
        
    }

    private void initView() {
        mNoticeListView = (ListView) findViewById(R.id.lv_taocanlist);
        mNoticeListView.setDivider(new ColorDrawable(this.getResources().getColor(R.color.cft_list_devider_line_gray)));
        mNoticeListView.setDividerHeight(1);
        mNoticeListView.setOnItemClickListener(this);
        // Needs initData to have created mWXFansCarList first. The adapter is built on that
        // model's CarList, so the callback only has to notify it.
        mAdapter = new BaoYangCarListAdapter(this, mWXFansCarList.CarList);
        mNoticeListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the loading indicator if the screen leaves the foreground while a request is
        // still pending.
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
        setContentView(R.layout.null_layout);
    }
    private void hideEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.GONE);
    }

    private void showEmptyView() {
        findViewById(R.id.order_noresult).setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        Intent data = new Intent();
        // position indexes CarList directly, because the adapter was built on that same list.
        data.putExtra(KEY_BYCAR_ID, mWXFansCarList.CarList.get(position).CustomCarID);

        //进行setResult，回传数据
        setResult(RESULT_OK, data);

        //关闭当前页面
        finish();

    }

    @Override
    public void onBack(View v) {
        finish();
    }

    public TransportNetwork.OnBackDealUiListener mOnDataBackCarlist = new TransportNetwork.OnBackDealUiListener() {

        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // On success, an empty CarList shows the empty view and a non-empty one is redrawn.
            // Any other MessageCode shows MessageName in a dialog.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {

                if (mWXFansCarList.CarList.size() > 0) {
                    hideEmptyView();
                    mAdapter.notifyDataSetChanged();
                } else {
                	 showEmptyView();
                }
            } else {
                BaseFun.showPositiveDialog(BaoYangCarListActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }

        }
    };

}
