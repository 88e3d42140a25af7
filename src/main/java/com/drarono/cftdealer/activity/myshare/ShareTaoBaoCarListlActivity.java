/*
 * Reads a "packageID" long extra. When it is absent (-1), the screen closes with a toast;
 * otherwise it requests the Taobao car list for that package from the shared BUHXPackage object.
 * When the reply succeeds, setData rebuilds ll_carlist from carlist2, inflating one cell per car
 * serial. Each cell shows the serial name and that serial's car group names joined by "、". A
 * failed reply shows the server message in a dialog instead.
 */
package com.drarono.cftdealer.activity.myshare;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUHXPackage;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.ApplyCarSerial;
import com.drarono.model.CarGroupList;
import com.drarono.utils.IntentUtils;

/**
 * 车源列表
 */
@SuppressLint("NewApi")
public class ShareTaoBaoCarListlActivity extends BaseActivity {
    private LinearLayout ll_carlist;
    private BUHXPackage mPacakge;
    private View CarListView;
    private TextView tv_serial_name;
    private TextView tv_car_group_name;
    private LayoutInflater inflater;
    private long packageid;

    @Override
    protected void onDestroy() {
        // Field references are dropped before super.onDestroy, and an empty layout is set so the
        // old views are released.
        ll_carlist = null;
        mPacakge = null;
        CarListView = null;
        tv_serial_name = null;
        tv_car_group_name = null;
        inflater = null;
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_carlist_activity);
        initView();
        initData();
        showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        initProgress();
        initBaseData();
        // The default of -1 marks a missing id. This works as long as a real package id is never
        // -1.
        packageid = IntentUtils.getLongExtra(getIntent(), "packageID", -1L);
        if (-1L == packageid) {
            // finish is called before the toast is shown. The toast uses the application context,
            // so it still appears after the activity closes.
            finish();
            Toast.makeText(getApplicationContext(), "初始化数据无效！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            mPacakge = BUHXPackage.getPackage();
            showLoading();
            mPacakge.getTaobaoCarList("getPackageCarList", ShareTaoBaoCarListlActivity.this, packageid, mOnDataBackGetCarList);
        }
    }

    private void initView() {
        inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_carlist = (LinearLayout) this.findViewById(R.id.ll_carlist);
    }

    private void setData() {
        // The container is cleared first, so each successful reply replaces the cells instead of
        // adding to them. If carlist2 is null, the list stays empty.
        ll_carlist.removeAllViews();
        int i = 0;
        if (mPacakge.carlist2 == null) {
            return;
        }
        String cargroup = "";
        ApplyCarSerial mSeriallist = new ApplyCarSerial();
        CarGroupList mGroupList = new CarGroupList();
        for (i = 0; i < mPacakge.carlist2.size(); i++) {
            cargroup = "";
            mSeriallist = mPacakge.carlist2.get(i);
            CarListView = (LinearLayout) inflater.inflate(
                    R.layout.package_carlist_cell, null);
            tv_serial_name = (TextView) CarListView
                    .findViewById(R.id.tv_serial_name);
            // A null serial name is shown as an empty string rather than the text "null".
            tv_serial_name
                    .setText(mSeriallist.SerialName == null ? "" : mSeriallist.SerialName);
            tv_car_group_name = (TextView) CarListView
                    .findViewById(R.id.tv_car_group_name);
            if (null != mSeriallist.carGroupList) {
                for (int j = 0; j < mSeriallist.carGroupList.size(); j++) {
                    mGroupList = mSeriallist.carGroupList.get(j);
                    // The "、" separator is added after every group name except the last. For
                    // example, groups A, B and C give "A、B、C", and a null or empty group list
                    // leaves the text empty.
                    if (j == mSeriallist.carGroupList.size() - 1) {
                        cargroup += mGroupList.CarGroupName;
                    } else {
                        cargroup += mGroupList.CarGroupName + "、";
                    }
                }
            }
            tv_car_group_name.setText(cargroup);
            ll_carlist.addView(CarListView);
        }
    }

    public TransportNetwork.OnBackDealUiListener mOnDataBackGetCarList = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                // Rows are rebuilt only on MessageCode 0. Any other code leaves the current rows
                // and shows MessageName in a dialog.
                setData();
            } else {
                BaseFun.showPositiveDialog(ShareTaoBaoCarListlActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * 返回点击事件
     */
    public void onBackClick(View v) {
        finish();
    }
}
