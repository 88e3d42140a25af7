/*
 * Shows one purchased maintenance package order and lets the user mark it as used. initData reads
 * the order id from the "PackageID" extra and requests the package info into mPacakge;
 * mOnDataBackGetPackage then fills every view through setData. onConfirm asks for confirmation and
 * sends status 9 through modifyPackageStatus. On success, mOnDataBackModifyPackageStatus requests
 * the info again, so the same setData path redraws the screen. Two links lead off the screen: the
 * car owner's detail page, keyed by CusUserID, and PackageCarListlActivity, which receives the
 * same order id.
 */
package com.drarono.cftdealer.activity.hx_package;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.engine.data.BUHXPackage;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.model.MaintainInfo;
import com.drarono.model.MaintainList;
import com.drarono.utils.IntentUtils;

/**
 * 套餐详情界面
 *
 */
@SuppressLint("NewApi")
public class PackageDetailActivity extends BaseActivity {
    private TextView tv_package_name;
    private TextView tv_package_status;
    private TextView tv_verification_code;
    private TextView tv_package_carlist;
    private TextView tv_maintain_name;
    private TextView tv_maintain_des;
    private TextView tv_package_all_count;
    private TextView tv_package_used_count;
    private TextView tv_ss_package_name;
    private TextView tv_package_instruction;
    private TextView tv_user_name;
    private TextView tv_phone_num;
    private TextView tv_buy_time;
    private TextView tv_used_time;
    private TextView tv_serviceman;
    private LinearLayout ll_package_maintain;
    private LinearLayout ll_maintain_info;
    private LinearLayout ll_carlist;
    private TextView to_user_info;
    private RelativeLayout btn_area;
    /**
     * Order id taken from the intent. It is reused for the car list link, the status change and
     * the reload after that change.
     */
    private long userpackageorderid;
    /**
     * Source of everything setData shows. Its fields are read only after a request reports
     * success.
     */
    private BUHXPackage mPacakge;
    private LayoutInflater inflater;
    /**
     * Holds only the row most recently inflated by setData; each pass through the loop replaces
     * it.
     */
    private View MaintainView;
    private View MaintainInfoView;

    @Override
    protected void onDestroy() {
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_detail_activity);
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
        // The key has a capital P, unlike the "packageID" key this screen sends to
        // PackageCarListlActivity.
        userpackageorderid = IntentUtils.getLongExtra(getIntent(),
                "PackageID");
        mPacakge = BUHXPackage.getPackage();
        showLoading();
        // The response goes to mOnDataBackGetPackage, which calls setData on success and shows a
        // dialog otherwise.
        mPacakge.getMaintainPackageInfo("getMaintainPackageInfo", this,
                userpackageorderid, mOnDataBackGetPackage);
    }

    /**
     * 初始化界面内容
     */
    private void initView() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tv_package_name = (TextView) findViewById(R.id.tv_package_name);
        tv_package_status = (TextView) findViewById(R.id.tv_package_status);
        tv_verification_code = (TextView) findViewById(R.id.tv_verification_code);
        tv_package_carlist = (TextView) findViewById(R.id.tv_package_carlist);
        ll_carlist = (LinearLayout) findViewById(R.id.ll_carlist);
        ll_package_maintain = (LinearLayout) findViewById(R.id.ll_package_maintain);
        ll_maintain_info = (LinearLayout) findViewById(R.id.ll_maintain_info);
        tv_ss_package_name = (TextView) findViewById(R.id.tv_ss_package_name);
        tv_package_instruction = (TextView) findViewById(R.id.tv_package_instruction);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        to_user_info = (TextView) findViewById(R.id.to_user_info);
        tv_phone_num = (TextView) findViewById(R.id.tv_phone_num);
        tv_buy_time = (TextView) findViewById(R.id.tv_buy_time);
        tv_used_time = (TextView) findViewById(R.id.tv_used_time);
        tv_serviceman = (TextView) findViewById(R.id.tv_serviceman);
        btn_area = (RelativeLayout) findViewById(R.id.btn_area);
        to_user_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageDetailActivity.this,
                        CarOwnerDetailActivity.class);
                // CusUserID is turned into text and parsed back as a long. The click throws
                // NumberFormatException unless that text is a plain whole number.
                intent.putExtra("CustomID", Long.parseLong(mPacakge.CusUserID + ""));
                startActivity(intent);
            }
        });
        // Tapping the car summary opens the full per-series list for the same order, under the
        // lower-case "packageID" key.
        ll_carlist.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PackageDetailActivity.this,
                        PackageCarListlActivity.class);
                intent.putExtra("packageID", userpackageorderid);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载数据
     */
    private void setData() {
        // 设置状态
        tv_package_name
                .setText((mPacakge.GoodName == null || "".equals(mPacakge.GoodName)) ? "--"
                        : mPacakge.GoodName);
        // Status 100 shows 未使用 (unused) on a green badge and status 9 shows 已使用 (used) on a gray
        // badge. Every other value shows 无效 (invalid) on a gray badge.
        if (mPacakge.UserPackageStatus == 100) {
            tv_package_status.setText("未使用");
            tv_package_status.setBackgroundResource(R.drawable.bg_green_roundconer);
            tv_package_status.setTextColor(getResources().getColor(
                    R.color.cusdomdialog_green));
        } else if (mPacakge.UserPackageStatus == 9) {
            tv_package_status.setText("已使用");
            tv_package_status.setBackgroundResource(R.drawable.bg_roundcorner_gray);
            tv_package_status.setTextColor(getResources().getColor(
                    R.color.custmoer_num_gray));
        } else {
            tv_package_status.setText("无效");
            tv_package_status.setBackgroundResource(R.drawable.bg_roundcorner_gray);
            tv_package_status.setTextColor(getResources().getColor(
                    R.color.custmoer_num_gray));
        }
        // 核销码
        tv_verification_code
                .setText("核销码:"
                        + (mPacakge.VerificationCode == null ? ""
                        : mPacakge.VerificationCode));
        // 车型列表
        String carlist = "";
        // Joins the series names with "、", so two series X and Y give "X、Y". String concatenation
        // turns a null SerialName into "null", and a null list leaves the text empty.
        if (mPacakge.carlist != null) {
            for (int i = 0; i < mPacakge.carlist.size(); i++) {
                if (i == mPacakge.carlist.size() - 1) {
                    carlist = carlist + mPacakge.carlist.get(i).SerialName;
                } else {
                    carlist = carlist + mPacakge.carlist.get(i).SerialName
                            + "、";
                }
            }
        }
        tv_package_carlist.setText(carlist);
        // Cleared because setData runs again after a successful status change. Without this, the
        // item rows would be added a second time.
        ll_package_maintain.removeAllViews();
        // 套餐项目名称+内容
        if (mPacakge.maintainlist != null) {
            MaintainList mlist = new MaintainList();
            for (int i = 0; i < mPacakge.maintainlist.size(); i++) {
                mlist = mPacakge.maintainlist.get(i);
                MaintainView = (LinearLayout) inflater.inflate(
                        R.layout.package_maintain, null);
                tv_maintain_name = (TextView) MaintainView
                        .findViewById(R.id.tv_maintain_name);
                tv_maintain_des = (TextView) MaintainView
                        .findViewById(R.id.tv_maintain_des);
                tv_maintain_name
                        .setText(mlist.MaintainItemName == null ? ""
                                : mlist.MaintainItemName);
                tv_maintain_des
                        .setText(mlist.MaintainItemInfo == null ? ""
                                : mlist.MaintainItemInfo);
                // Each MaintainList entry becomes one package_maintain row, with null name or info
                // shown as empty text.
                ll_package_maintain.addView(MaintainView);
            }
        }
        // Cleared for the same reason as the item rows above.
        ll_maintain_info.removeAllViews();
        // 套餐保养次数
        if (mPacakge.maintainInfolist != null) {
            MaintainInfo mInfolist = new MaintainInfo();
            for (int i = 0; i < mPacakge.maintainInfolist.size(); i++) {
                mInfolist = mPacakge.maintainInfolist.get(i);
                MaintainInfoView = (LinearLayout) inflater.inflate(
                        R.layout.package_maintain_info, null);
                tv_package_all_count = (TextView) MaintainInfoView
                        .findViewById(R.id.tv_package_all_count);
                tv_package_used_count = (TextView) MaintainInfoView
                        .findViewById(R.id.tv_package_used_count);
                // For an entry with totalTimes 4, the text reads "4次" followed by typeName; with
                // useTimes 1 the second label reads "1次".
                tv_package_all_count.setText(mInfolist.totalTimes
                        + "次" + mInfolist.typeName);
                tv_package_used_count.setText(mInfolist.useTimes
                        + "次");
                ll_maintain_info.addView(MaintainInfoView);
            }
        }
        // 车主
        tv_user_name
                .setText(mPacakge.UserName == null ? "" : mPacakge.UserName);
        // 电话
        tv_phone_num
                .setText(mPacakge.UserPhone == null ? "" : mPacakge.UserPhone);
        // 所属套餐
        tv_ss_package_name
                .setText(mPacakge.BelongToPackage == null ? ""
                        : mPacakge.BelongToPackage);
        // 套餐说明
        tv_package_instruction
                .setText(mPacakge.PackageNotice == null ? ""
                        : mPacakge.PackageNotice);
        // Status 100 shows only the purchase time and makes btn_area visible. Any other status
        // also shows the use time and the person in charge, and hides btn_area.
        if (mPacakge.UserPackageStatus == 100) {
            tv_buy_time.setText("购买时间：" + mPacakge.BuyTime);
            tv_used_time.setVisibility(View.GONE);
            tv_serviceman.setVisibility(View.GONE);
            btn_area.setVisibility(View.VISIBLE);
        } else {
            tv_buy_time.setText("购买时间：" + mPacakge.BuyTime);
            tv_used_time.setText("使用时间：" + mPacakge.UseTime);
            tv_serviceman.setText("负  责  人：" + mPacakge.ServiceMan);
            tv_used_time.setVisibility(View.VISIBLE);
            tv_serviceman.setVisibility(View.VISIBLE);
            btn_area.setVisibility(View.GONE);
        }
    }

    public TransportNetwork.OnBackDealUiListener mOnDataBackGetPackage = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            // MessageCode 0 means the package info was loaded, so the views are filled from
            // mPacakge.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                setData();
            } else {
                BaseFun.showPositiveDialog(PackageDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    /**
     * View中OnClick注册的方法
     *
     * @param v
     */
    public void onBackClick(View v) {

        finish();

    }

    /**
     * Opens a two-button confirmation dialog. Only onLeftProcess sends a request; onRightProcess
     * has an empty body.
     */
    public void onConfirm(View v) {
        BaseFun.showCustomDoubleDialog(PackageDetailActivity.this, "",
                "确认完成此次保养", "确定", "取消", new BaseFun.CustomDialogInterface() {

                    @Override
                    public void onRightProcess() {
                    }

                    @Override
                    public void onLeftProcess() {
                        showLoading();
                        // Sends the order id, target status 9 and the inherited
                        // mUser.mDealerUserID. Status 9 is the value setData labels 已使用.
                        mPacakge.modifyPackageStatus(
                                "modifyPackageStatus", PackageDetailActivity.this,
                                userpackageorderid, 9,
                                mUser.mDealerUserID,
                                mOnDataBackModifyPackageStatus);
                    }
                });
    }

    public TransportNetwork.OnBackDealUiListener mOnDataBackModifyPackageStatus = new TransportNetwork.OnBackDealUiListener() {

        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            // The loading indicator is removed before branching, so it goes away on both success
            // and failure.
            cancelLoading();
            // On success the full package info is requested again instead of updating fields
            // locally. The redraw then goes through mOnDataBackGetPackage and setData, and shows
            // the status and times the info request returns.
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mPacakge.getMaintainPackageInfo(
                        "getMaintainPackageInfo", PackageDetailActivity.this,
                        userpackageorderid, mOnDataBackGetPackage);
            } else {
                // On failure the screen keeps its current content and shows the server's
                // MessageName.
                BaseFun.showPositiveDialog(PackageDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

}
