/*
 * Shows the vehicle series attached to one package order as a list of rows, each row with its
 * series name and car groups. onCreate inflates the layout, then initData reads the order id and
 * asks mPacakge for the car list, passing mOnDataBackGetCarList as the callback. When that
 * callback gets MessageCode 0, setData rebuilds the rows from mPacakge.carlist2; any other code
 * shows the returned MessageName in a dialog.
 */
package com.drarono.cftdealer.activity.hx_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
 * 车型列表界面
 *
 */
@SuppressLint("NewApi")
public class PackageCarListlActivity extends BaseActivity {

    private TextView tv_serial_name;
    private TextView tv_car_group_name;
    private LinearLayout ll_carlist;
    private LayoutInflater inflater;
    private View CarListView;
    private long userpackageorderid;
    private BUHXPackage mPacakge;

    @Override
    protected void onDestroy() {
        // Switches the activity to R.layout.null_layout before the base class tears down, so the
        // inflated list is no longer the content view at that point.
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
        // Reads the lower-case "packageID" key, the one PackageDetailActivity uses when it opens
        // this screen.
        userpackageorderid = IntentUtils.getLongExtra(getIntent(),
                "packageID");
        mPacakge = BUHXPackage.getPackage();
        showLoading();
        // The result arrives through mOnDataBackGetCarList, and setData runs only if the request
        // reports success.
        mPacakge.getPackageCarList("getPackageCarList", this,
                userpackageorderid, mOnDataBackGetCarList);
    }

    /**
     * 初始化界面内容
     */
    private void initView() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_carlist = (LinearLayout) findViewById(R.id.ll_carlist);
    }

    private void setData() {
        // Cleared first so that running setData again replaces the rows instead of adding a second
        // copy; if carlist2 is null the list stays empty.
        ll_carlist.removeAllViews();
        if (mPacakge.carlist2 == null) {
            return;
        }
        ApplyCarSerial mSeriallist = new ApplyCarSerial();
        CarGroupList mGroupList = new CarGroupList();
        for (int i = 0; i < mPacakge.carlist2.size(); i++) {
            // Reset for each series so that one row's group names never carry over to the next
            // row.
            String cargroup = "";
            mSeriallist = mPacakge.carlist2.get(i);
            CarListView = (LinearLayout) inflater.inflate(
                    R.layout.package_carlist_cell, null);
            tv_serial_name = (TextView) CarListView
                    .findViewById(R.id.tv_serial_name);
            // A null SerialName shows as empty text instead of the word "null".
            tv_serial_name
                    .setText(mSeriallist.SerialName == null ? ""
                            : mSeriallist.SerialName);
            tv_car_group_name = (TextView) CarListView
                    .findViewById(R.id.tv_car_group_name);
            if (mSeriallist.carGroupList != null) {
                // Joins the group names with "、" and no separator after the last one, so groups A,
                // B, C give "A、B、C". A null or empty carGroupList leaves the text empty.
                for (int j = 0; j < mSeriallist.carGroupList.size(); j++) {
                    mGroupList = mSeriallist.carGroupList.get(j);
                    if (j == mSeriallist.carGroupList.size() - 1) {
                        cargroup = cargroup + mGroupList.CarGroupName;
                    } else {
                        cargroup = cargroup + mGroupList.CarGroupName + "、";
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
            // MessageCode 0 means the list was loaded.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                setData();
            } else {
                BaseFun.showPositiveDialog(PackageCarListlActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    public void onBackClick(View v) {

        finish();

    }

}
