/*
 * Shows one dealer order in detail: onCreate decodes the order passed as JSON in the launching
 * Intent, fills the views from it, then asks the network for the full detail and redraws once the
 * reply succeeds. Which bottom buttons appear depends on whether the order is historical, on the
 * FromType extra, on status id 10 and on whether an assignee name is set. The buttons open other
 * order screens for a result, and onActivityResult turns their outcome into mRetCode, which the
 * back handler returns to the caller when it closes this screen. Finishing an order either asks
 * for confirmation or opens a dialog that takes a code, with resending held back for 30 seconds.
 */
package com.drarono.cftdealer.activity.order;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.engine.data.BUCoupon;
import com.engine.data.BUOrder;
import com.engine.data.BURemark;
import com.engine.trans.CmdBack;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.R;
import com.drarono.cftdealer.activity.BaseActivity;
import com.drarono.cftdealer.activity.car.CarInfoActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.JsonTools;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Set from the "IsHis" extra when it equals "Y"; a historical order hides the remark button
     * and the whole bottom button row, and loads its detail through the history request.
     */
    public boolean mIsHis = false;
    private TextView mOrderStatus, mOrderFrom, mOrderId, mGoodsName,
            mOrderPrice, mItems, mGoodsDescName, mGoodsDesc, mTo4sTime,
            mFavorable, mValidity, mCarName, mUserName, mPhone, mMileage,
            mRemark;
    private LinearLayout mLinearLayoutMark, mLayoutButton,
            mLayoutChangeRemark, mLayoutCoupons, mLayoutTotal, mAllCoupons,
            mRemarkLayout;
    private TextView mCoupons, mCouponname, mValidtime, mCouponsPrice;
    public TextView mNewPrice;
    private LinearLayout mCouponCellView;
    private Button mButtonChangeRemark, mButtonDeal4, mButtonDeal3,
            mButtonDeal2, mButtonDeal1;
    public LayoutInflater inflater;
    private String JsonBUOrder;
    private BUOrder mOrderItem;
    /**
     * Comes from the "ButtonStatus" extra, with -1 when the extra is absent; showData uses it only
     * to pick the status text color.
     */
    private int mButtonStatus;
    /**
     * Result code handed to setResult when the screen closes; it starts at 0 and becomes RESULT_OK
     * once an order action succeeds or a child screen reports success.
     */
    private int mRetCode;
    /**
     * Title passed to the resend screen; initData sets it only on the branches that show
     * mButtonDeal4.
     */
    private String mSendTitle;
    /**
     * Assignee nickname returned by the resend screen (request 100); showData prefers it over the
     * order's own allocation name.
     */
    private String mResnedUser;
    /**
     * 1 when FromType is 0 and 0 otherwise, passed unchanged to the resend screen as "mIsAssign".
     */
    private int mIsAssign;
    /**
     * Mileage already formatted by showData in units of ten thousand km, forwarded to the car
     * screen.
     */
    private String vMileageStr;
    /**
     * Name of the person the order is currently assigned to, as last shown by showData, passed to
     * the resend screen.
     */
    private String mResnedNmae = null;
    /**
     * True when the last detail reply carried at least one coupon; the complete-order button then
     * goes straight to the code dialog instead of asking for confirmation.
     */
    private boolean mIsHaveCoupons = false;
    private List<BUCoupon> mCouponList = null;
    /**
     * Parsed from the "FromType" string extra; 0 selects the assign or reassign button set in
     * initData, and any other value selects the transfer set.
     */
    private int mFromType;
    public EditText code;
    public String mcode;
    /**
     * Gates the resend button in the code dialog; it is cleared on each resend and set again by
     * the handler 30 seconds later.
     */
    public boolean isCanSend = true;
    private String vHis;
    public TextView mSendMsg;
    /**
     * Order price minus every coupon value, computed by showCouponCell; it may go negative, but
     * only the clamped value is displayed.
     */
    public double newprice;

    @Override
    protected void onDestroy() {
        // Drops references to the order, the views and the dialog state so the finished activity
        // holds none of them.
        mOrderItem = null;
        mSendTitle = null;
        mResnedUser = null;
        vMileageStr = null;
        mResnedNmae = null;
        mOrderStatus = null;
        mOrderFrom = null;
        mOrderId = null;
        mLinearLayoutMark = null;
        mGoodsName = null;
        mOrderPrice = null;
        mItems = null;
        mGoodsDesc = null;
        mGoodsDescName = null;
        mTo4sTime = null;
        mRemark = null;
        mFavorable = null;
        mValidity = null;
        mRemarkLayout = null;
        mCarName = null;
        mUserName = null;
        mPhone = null;
        mMileage = null;
        mButtonChangeRemark = null;
        mButtonDeal4 = null;
        mButtonDeal3 = null;
        mButtonDeal2 = null;
        mButtonDeal1 = null;
        mLayoutButton = null;
        mLayoutChangeRemark = null;
        mCoupons = null;
        mLayoutTotal = null;
        mAllCoupons = null;
        mLayoutCoupons = null;
        mCouponList = null;
        mCouponCellView = null;
        mCouponname = null;
        mValidtime = null;
        mCouponsPrice = null;
        inflater = null;
        code = null;
        mcode = null;
        JsonBUOrder = null;
        vHis = null;
        mSendMsg = null;
        mNewPrice = null;
        // Cancelling the timer keeps a pending resend task from firing after teardown, and
        // clearing the handler's queue drops any message it already posted.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        mIsIdler = null;
        mNeedPay = null;
        mIsPay = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Replaces the order layout with an empty one before the base class tears the activity
        // down.
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail_activity);

        initProgress();
        initBaseData();

        // Default result, kept when the user leaves without any action succeeding.
        mRetCode = 0;

        Intent inIntent = getIntent();
        JsonBUOrder = IntentUtils.getStringExtra(inIntent, "BUOrder");
        mButtonStatus = IntentUtils.getIntExtra(inIntent, "ButtonStatus", -1);

        // FromType must be a decimal integer string; otherwise parseInt throws
        // NumberFormatException and the screen never opens.
        mFromType = Integer.parseInt(IntentUtils.getStringExtra(inIntent, "FromType"));
        vHis = IntentUtils.getStringExtra(inIntent, "IsHis");
        if (vHis.equals("Y")) {
            mIsHis = true;
        }
        // Views are looked up before initData and showData run, because both write into them.
        initView();

        AppLog.d("xmx", "mFromType:" + mFromType);
        // Decoded after initView and before initData, because initData reads the order type,
        // status and allocation name.
        mOrderItem = BUOrder.Json2BUOrder(JsonBUOrder);

        initData();
        showData();

        // The loading indicator stays up until mOnOrderDetailBack calls cancelLoading, whatever
        // the result.
        showLoading();
        if (mIsHis) {
            mOrderItem.getInfoHisDetail(mOrderItem.mOrderID + "", OrderDetailActivity.this,
                    mUser.mDealerUserAccount, mOnOrderDetailBack);
        } else {
            mOrderItem.getInfoDetail(mOrderItem.mOrderID + "", OrderDetailActivity.this,
                    mUser.mDealerUserAccount, mOnOrderDetailBack);
        }

    }

    /**
     * Looks up every view once and attaches the click listeners; the remark button gets no
     * listener here, and taps on the remark row go to mLLayoutRemarkClick.
     */
    private void initView() {

        Button mButtonBack;
        LinearLayout vLayoutStatus, vLayoutCar;
        Button vButtonPhone;

        mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);

        // 头部点击
        vLayoutStatus = (LinearLayout) findViewById(R.id.layout_order_status);
        vLayoutStatus.setOnClickListener(mOrderOperClick);

        mOrderStatus = (TextView) findViewById(R.id.textview_order_status);
        mOrderFrom = (TextView) findViewById(R.id.textview_order_from);
        mOrderId = (TextView) findViewById(R.id.textview_order_id);
        mGoodsName = (TextView) findViewById(R.id.textview_goods_name);
        mOrderPrice = (TextView) findViewById(R.id.textview_order_price);
        mItems = (TextView) findViewById(R.id.textview_items);
        mGoodsDescName = (TextView) findViewById(R.id.textview_goods_desc_name);
        mGoodsDesc = (TextView) findViewById(R.id.textview_goods_desc);
        mTo4sTime = (TextView) findViewById(R.id.textview_to4stime);
        mFavorable = (TextView) findViewById(R.id.textview_favorable);
        mValidity = (TextView) findViewById(R.id.textview_validity);

        // 车辆信息
        vLayoutCar = (LinearLayout) findViewById(R.id.layout_car);
        vLayoutCar.setOnClickListener(mCarInfoClick);
        mCarName = (TextView) findViewById(R.id.textview_carname);
        mUserName = (TextView) findViewById(R.id.textview_username);
        mPhone = (TextView) findViewById(R.id.textview_phone);
        vButtonPhone = (Button) findViewById(R.id.button_phone);
        vButtonPhone.setOnClickListener(mTextViewPhoneClick);
        mMileage = (TextView) findViewById(R.id.textview_mileage);

        mRemark = (TextView) findViewById(R.id.textview_remark);
        mRemarkLayout = (LinearLayout) findViewById(R.id.ll_remark);

        mButtonChangeRemark = (Button) findViewById(R.id.button_change_remark);

        // 按钮
        mLayoutButton = (LinearLayout) findViewById(R.id.layout_button);
        mButtonDeal4 = (Button) findViewById(R.id.button_deal4);
        mButtonDeal4.setOnClickListener(mButtonDeal4Click);

        mButtonDeal3 = (Button) findViewById(R.id.button_deal3);
        mButtonDeal3.setOnClickListener(mButtonDeal3Click);

        mButtonDeal2 = (Button) findViewById(R.id.button_deal2);
        mButtonDeal2.setOnClickListener(mButtonDeal2Click);

        mButtonDeal1 = (Button) findViewById(R.id.button_deal1);
        mButtonDeal1.setOnClickListener(mButtonDeal1Click);

        mLinearLayoutMark = (LinearLayout) findViewById(R.id.layout_remark);
        mLayoutChangeRemark = (LinearLayout) findViewById(R.id.llayout_change_remark);
        mLayoutChangeRemark.setOnClickListener(mLLayoutRemarkClick);
        mCoupons = (TextView) findViewById(R.id.tv_coupons);

        mLayoutCoupons = (LinearLayout) findViewById(R.id.layout_coupons_cell);
        mAllCoupons = (LinearLayout) findViewById(R.id.layout_coupons);
        mLayoutTotal = (LinearLayout) findViewById(R.id.layout_total);
        mNewPrice = (TextView) findViewById(R.id.tv_newPrice);

    }

    /**
     * Sets the description heading from the order type, then decides which of the four bottom
     * buttons show. With FromType 0, an order in status 10 with no assignee shows deal1 and deal3;
     * any other order shows deal3 plus deal4, labelled for a first or a repeat assignment. With
     * any other FromType, status 10 shows deal1 and deal3, and every other status shows deal2,
     * deal3 and deal4 labelled as a transfer. onActivityResult runs it again, so each branch sets
     * every visibility explicitly.
     */
    private void initData() {
        // Order type "C" gets the package heading; every other type gets the special-item heading.
        if (mOrderItem.mOrderType.equals("C")) {
            mGoodsDescName.setText("套餐说明");
        } else {
            mGoodsDescName.setText("专项说明");
        }

        if (mIsHis) {
            mButtonChangeRemark.setVisibility(View.GONE);
        } else {
            mButtonChangeRemark.setVisibility(View.VISIBLE);
        }

        // 底部按钮处理
        if (mIsHis) {
            mLayoutButton.setVisibility(View.GONE);
        } else {

            // Example: FromType 0, status 10 and an empty mAllocName show deal1 and deal3. The
            // same order with an assignee name shows deal3 plus deal4 reading "重新分派".
            if (mFromType == 0) {
                mIsAssign = 1;
                if (mOrderItem.mOrderStatusId == 10 && mOrderItem.mAllocName.equals("")) {
                    mButtonDeal1.setVisibility(View.VISIBLE);
                    mButtonDeal2.setVisibility(View.GONE);
                    mButtonDeal3.setVisibility(View.VISIBLE);
                    mButtonDeal4.setVisibility(View.GONE);
                } else {
                    mButtonDeal1.setVisibility(View.GONE);
                    mButtonDeal2.setVisibility(View.GONE);
                    mButtonDeal3.setVisibility(View.VISIBLE);

                    mButtonDeal4.setVisibility(View.VISIBLE);
                    if (mOrderItem.mAllocName.equals("")) {
                        mButtonDeal4.setText("分派");
                        mSendTitle = "分派给";
                        mButtonDeal4.setTextColor(Color.parseColor("#ffffff"));
                        mButtonDeal4.setBackgroundResource(R.drawable.detail_button_makesure);
                    } else {
                        mButtonDeal4.setText("重新分派");
                        mSendTitle = "分派给";
                        mButtonDeal4.setTextColor(Color.parseColor("#ffffff"));
                        mButtonDeal4.setBackgroundResource(R.drawable.detail_button_makesure);
                    }
                }
            } else {
                mIsAssign = 0;
                if (mOrderItem.mOrderStatusId == 10) {
                    mButtonDeal1.setVisibility(View.VISIBLE);
                    mButtonDeal2.setVisibility(View.GONE);
                    mButtonDeal3.setVisibility(View.VISIBLE);
                    mButtonDeal4.setVisibility(View.GONE);
                } else {
                    mButtonDeal1.setVisibility(View.GONE);
                    mButtonDeal2.setVisibility(View.VISIBLE);
                    mButtonDeal3.setVisibility(View.VISIBLE);

                    mButtonDeal4.setVisibility(View.VISIBLE);
                    mButtonDeal4.setText("转派");
                    mSendTitle = "转派给";
                }
            }
        }
    }

    /**
     * Rebuilds the coupon list and the price after discount from mOrderItem, and runs after every
     * successful detail reply.
     */
    private void showCouponCell() {
        newprice = mOrderItem.mPrice;
        // With the "#.00" pattern a value under 1 prints without a leading zero, so 0.5 becomes
        // ".50", while 150 becomes "150.00".
        DecimalFormat df = new DecimalFormat("#.00");
        mCouponList = mOrderItem.mCouponsList;
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clearing first keeps coupon rows from piling up when the detail reply arrives more than
        // once.
        mLayoutCoupons.removeAllViews();
        if (mCouponList != null && mCouponList.size() != 0) {
            mIsHaveCoupons = true;
            mAllCoupons.setVisibility(View.VISIBLE);
            mLayoutTotal.setVisibility(View.VISIBLE);
            // Each row is inflated fresh, so the cell fields end up pointing at the last row only.
            // Example: a price of 300 with coupons of 100 and 50 leaves newprice at 150 and shows
            // "150.00".
            for (int i = 0; i < mCouponList.size(); i++) {
                mCouponCellView = (LinearLayout) inflater.inflate(R.layout.order_detail_cell, null);
                mCouponname = (TextView) mCouponCellView.findViewById(R.id.tv_couponname);
                mCouponname.setText(mCouponList.get(i).getmCouponName());
                mValidtime = (TextView) mCouponCellView.findViewById(R.id.tv_validtime);
                mValidtime.setText(mCouponList.get(i).getmBeginTime() + "至"
                        + mCouponList.get(i).getmEndTime());
                mCouponsPrice = (TextView) mCouponCellView.findViewById(R.id.tv_couponprice);
                mCouponsPrice.setText(mCouponList.get(i).getmCouponsValue() + "");
                mLayoutCoupons.addView(mCouponCellView);
                newprice -= mCouponList.get(i).getmCouponsValue();
            }
            // A discount equal to or above the price shows "0.00" rather than a negative total.
            if (newprice > 0) {
                mNewPrice.setText(df.format(newprice));
            } else {
                mNewPrice.setText("0.00");
            }
        } else {
            mIsHaveCoupons = false;
            mAllCoupons.setVisibility(View.GONE);
            mLayoutTotal.setVisibility(View.GONE);
            // Without coupons the total layout is hidden, but mNewPrice still gets the full price,
            // formatted the same way.
            mNewPrice.setText(df.format(newprice));
        }

    }

    /**
     * Writes the order fields into the views. It runs once from onCreate with the data passed in
     * the Intent, and again after the detail reply and after each successful child result.
     */
    private void showData() {

        mOrderStatus.setText(mOrderItem.mUserStatusName);

        // An unassigned order in status 10 keeps the plain status name. Otherwise, with FromType
        // 0, the text becomes the assignee: the name returned by the resend screen first, then the
        // order's own allocation name.
        if (mOrderItem.mOrderStatusId == 10 && mOrderItem.mAllocName.equals("")) {
            mOrderStatus.setTextColor(Color.rgb(255, 0, 0));
        } else {
            mOrderStatus.setTextColor(Color.parseColor("#FF008B45"));
            if (mFromType == 0) {
                if (mResnedUser != null && !mResnedUser.equals("")) {
                    mOrderStatus.setText("订单分配给: " + mResnedUser);
                    mResnedNmae = mResnedUser;
                } else if (!mOrderItem.mAllocName.equals("")) {
                    mOrderStatus.setText("订单分配给: " + mOrderItem.mAllocName);
                    mResnedNmae = mOrderItem.mAllocName;
                }
            }
        }

        AppLog.d("hxh", "buttonselect  +++" + mButtonStatus);
        // This block runs after the one above and sets the final status color from mButtonStatus
        // alone, with 0 and the default -1 taking one color and every other value the other.
        if (mButtonStatus == 0 || mButtonStatus == -1) {
            mOrderStatus.setTextColor(Color.parseColor("#FFFF6732"));
        } else {
            mOrderStatus.setTextColor(Color.parseColor("#FF008B45"));
        }

        AppLog.d("hxh", "mFromType" + mFromType + "  mOrderStatusId-----" + mOrderItem.mOrderStatusId
                + "   mUserStatusName--------:" + mOrderItem.mUserStatusName + "   mResnedUser----"
                + mResnedUser + "   mAllocName---" + mOrderItem.mAllocName);

        mTo4sTime.setText(mOrderItem.mTo4sShopTime);

        // mDealerRemark must be non-null, since equals is called on it; an empty remark hides the
        // whole remark row.
        if (mOrderItem.mDealerRemark.equals("")) {
            AppLog.d("hxh", "mDealerRemark--------:" + mOrderItem.mDealerRemark);
            mRemarkLayout.setVisibility(View.GONE);
        } else {
            AppLog.d("hxh", "mDealerRemark--------:" + mOrderItem.mDealerRemark);
            mRemarkLayout.setVisibility(View.VISIBLE);
            mRemark.setText(mOrderItem.mDealerRemark);
        }

        mOrderFrom.setText("订单来源：" + mOrderItem.mOrderFrom);
        AppLog.d("hxh", "mOrderFromhhh--------:" + mOrderItem.mOrderFrom);
        mOrderId.setText("订单编号：" + mOrderItem.mOrderID);
        mGoodsName.setText(mOrderItem.mGoodsName.trim());
        // Fills the two promotion lines from the JSON in mRemark.
        getRemarks();
        AppLog.d("hxh", "remark   mGoodsName--------:" + mOrderItem.mGoodsName);
        // 将原价转换为由Double -> int
        mOrderPrice.setText(((int) mOrderItem.mPrice) + "");
        mItems.setText(mOrderItem.mItemNames);
        mGoodsDesc.setText(mOrderItem.mGoodsDesc);

        mCarName.setText(mOrderItem.mCarFullName);
        mUserName.setText(mOrderItem.mUserName);
        mPhone.setText(mOrderItem.mPhone);

        // 里程以万公里为单位，保留一位小数
        double vMileage = mOrderItem.mMileage * 1.0 / 10000.0;
        DecimalFormat nf = new DecimalFormat("0.0");
        vMileageStr = nf.format(vMileage);
        mMileage.setText(vMileageStr + "万公里");
    }

    public void getRemarks() {
        if (mOrderItem.mRemark.equals("")) {
            mFavorable.setVisibility(View.GONE);
            mValidity.setVisibility(View.GONE);
        } else {
            List<BURemark> remarks = JsonTools.getRemarks(mOrderItem.mRemark);
            // The first entry fills mFavorable and the second fills mValidity. The second is read
            // only when the list holds at least two. Each color
            // string must be one that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            if (remarks.size() > 0) {
                BURemark remark1 = remarks.get(0);
                mFavorable.setText(remark1.getText());
                mFavorable.setTextColor(Color.parseColor(remark1.getColor()));
                mFavorable.setVisibility(View.VISIBLE);

                if (remarks.size() > 1) {
                    BURemark remark2 = remarks.get(1);
                    mValidity.setText(remark2.getText());
                    mValidity.setTextColor(Color.parseColor(remark2.getColor()));
                    mValidity.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Handles the detail request. On MessageCode 0 it copies the idle, need-pay and pay flags from
     * mOrderItem and redraws the fields and coupons; on any other code it shows MessageName in a
     * dialog and leaves the Intent data on screen.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderDetailBack = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();

            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mIsIdler = mOrderItem.mIsIdler;
                mNeedPay = mOrderItem.mNeedPay;
                mIsPay = mOrderItem.mIsPay;
                // INVISIBLE hides deal3 but keeps its space in the row, so the other buttons don't
                // move.
                if (mIsIdler != null && mIsIdler.equals("Y")) {
                    mButtonDeal3.setVisibility(View.INVISIBLE);
                }
                showData();
                showCouponCell();
            } else {
                BaseFun.showPositiveDialog(OrderDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    private View.OnClickListener mOrderOperClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the order operation screen with the order as it stands now, serialized back to
            // JSON.
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderOperActivity.class);
            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivity(vIntent);
        }
    };

    private View.OnClickListener mCarInfoClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent vIntent = new Intent(OrderDetailActivity.this, CarInfoActivity.class);
            vIntent.putExtra("CustomCarID", mOrderItem.mCustomCarID + "");
            vIntent.putExtra("DealerID", mOrderItem.mDealerID + "");
            // vMileageStr was set by showData in onCreate, so it is filled before the car row can
            // be tapped.
            vIntent.putExtra("Mileage", vMileageStr);
            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivity(vIntent);
        }
    };

    // TextView-电话点击事件
    private View.OnClickListener mTextViewPhoneClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Confirming dials the number that is in mPhone when the user taps, not the number
            // captured in the prompt; cancelling does nothing.
            BaseFun.showCustomDoubleDialog(OrderDetailActivity.this, "", "是否拨打电话 " + mOrderItem.mPhone
                            + " ?", "确定", "取消",
                    new BaseFun.CustomDialogInterface() {
                        @Override
                        public void onRightProcess() {

                        }

                        @Override
                        public void onLeftProcess() {
                            String number = mPhone.getText().toString();
                            // 调用系统拨打电话功能
                            Intent it = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                            startActivity(it);
                        }
                    });

        }
    };

    // 重发验证码的延时定时器
    private Timer timer;

    /**
     * Created while the activity is being constructed, so it runs on the main thread's looper,
     * which lets the timer thread's message update the dialog's resend view safely.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The only message sent has what = 1, posted 30 seconds after a resend; it restores
            // the resend look and allows sending again.
            if (msg.what > 0) {
                mSendMsg.setText(R.string.order_coupon_notice_resend);
                mSendMsg.setTextColor(Color.parseColor("#ff009944"));
                mSendMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_resend_selector));
                isCanSend = true;
            }
            timer.cancel();
        }

    };

    // TextView-备注（源代码）
    private View.OnClickListener mButtonChangeRemarkClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderCancleActivity.class);

            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivityForResult(vIntent, 100);

        }
    };

    // 重新分派 转派
    private View.OnClickListener mButtonDeal4Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the resend screen under request code 100. It passes the title chosen in
            // initData, the assign flag and the current assignee, and onActivityResult reads the
            // "NickName" it returns.
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderResendActivity.class);
            vIntent.putExtra("TitleText", mSendTitle);
            vIntent.putExtra("mIsAssign", mIsAssign);
            vIntent.putExtra("mResnedNmae", mResnedNmae);
            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivityForResult(vIntent, 100);
        }
    };

    private View.OnClickListener mButtonDeal3Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Request code 80: a RESULT_OK from the cancel screen closes this one with RESULT_OK.
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderCancleActivity.class);

            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivityForResult(vIntent, 80);
        }
    };

    /**
     * On success the cancel reply closes the screen with RESULT_OK through the back handler; on
     * failure it shows MessageName and stays.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderCancelBack = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            } else {
                BaseFun.showPositiveDialog(OrderDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    private View.OnClickListener mButtonDeal2Click = new View.OnClickListener() {

        // 完成订单
        @Override
        public void onClick(View v) {
            // mIsPay is null until the detail reply arrives, so before that the other path below
            // applies.
            if (mIsPay != null && mIsPay.equals("Y")) { // 需支付，不给弹框
                onOrderFinish(v);
            } else { // 不需要支付的
                // When the order has coupons or is paid in store, completion goes through the code
                // dialog; otherwise a confirm dialog sends DealEnd directly.
                if (mIsHaveCoupons) {
                    onOrderFinish(v);
                } else
                    BaseFun.showCustomDoubleDialog(OrderDetailActivity.this, "订单完成", "确定完成订单吗？",
                            "确定", "取消", new BaseFun.CustomDialogInterface() {
                                @Override
                                public void onRightProcess() {

                                }

                                @Override
                                public void onLeftProcess() {
                                    showLoading();
                                    mOrderItem.DealEnd(mOrderItem.mOrderID + "",
                                            OrderDetailActivity.this,
                                            mUser.mDealerUserAccount, 0, mOnOrderEndBack);
                                }
                            });
            }
        }

    };
    /**
     * Receives both the direct DealEnd reply and the reply from the code dialog. Success closes
     * the screen with RESULT_OK; failure shows MessageName.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderEndBack = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();

            if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            } else {
                BaseFun.showPositiveDialog(OrderDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    // 备注入口(新建备注，更改备注)
    private View.OnClickListener mLLayoutRemarkClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Historical orders ignore taps on the remark row.
            if (!mIsHis) {
                Intent vIntent = new Intent(OrderDetailActivity.this, OrderConfirmActivity.class);
                vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
                // Status 10 opens the confirm screen in operation "1" and every other status in
                // "0"; the reply comes back under request code 20.
                if (mOrderItem.mOrderStatusId == 10) {
                    vIntent.putExtra("OrderOper", "1");
                    vIntent.putExtra("FromType", mFromType + "");
                } else {
                    vIntent.putExtra("OrderOper", "0");
                    vIntent.putExtra("FromType", mFromType + "");
                }
                vIntent.putExtra("StatusName", mOrderItem.mUserStatusName);
                vIntent.putExtra("IsIdler", mOrderItem.mIsIdler);

                startActivityForResult(vIntent, 20);
            }
        }
    };

    private View.OnClickListener mButtonRemarkClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderConfirmActivity.class);
            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());

            // Operation "1" is sent only for status 10 together with FromType 1, and "0"
            // otherwise.
            if (mOrderItem.mOrderStatusId == 10 && mFromType == 1) {
                vIntent.putExtra("OrderOper", "1");
            } else {
                vIntent.putExtra("OrderOper", "0");
            }

            startActivityForResult(vIntent, 20);
        }
    };
    private View.OnClickListener mButtonDeal1Click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Always opens the confirm screen in operation "1", with the status name and idle
            // flag, under request code 20.
            Intent vIntent = new Intent(OrderDetailActivity.this, OrderConfirmActivity.class);
            vIntent.putExtra("BUOrder", mOrderItem.toJsonString());
            vIntent.putExtra("OrderOper", "1");
            vIntent.putExtra("StatusName", mOrderItem.mUserStatusName);
            vIntent.putExtra("IsIdler", mOrderItem.mIsIdler);

            startActivityForResult(vIntent, 20);
        }
    };

    private View.OnClickListener mButtonBackClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Other handlers call this with a null view, which is fine since the view is never
            // read; it returns mRetCode with an empty Intent and closes the screen.
            Intent result = new Intent();
            setResult(mRetCode, result);
            finish();// 关闭
        }
    };

    // 重新发送验证码
    public TransportNetwork.OnBackDealUiListener mOnSendMsgBack = new TransportNetwork.OnBackDealUiListener() {
        @Override
        public void OnDealUi(CmdBack inCmdBack) {
            cancelLoading();

            // Only failures are shown. On success the resend button stays disabled until the
            // 30-second timer re-enables it.
            if (inCmdBack.mCmdBackMesg.MessageCode != 0) {
                BaseFun.showPositiveDialog(OrderDetailActivity.this,
                        inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };

    // TextView-完成订单点击事件
    public void onOrderFinish(View v) {

        // 创建Dialog
        final Dialog dialog;
        dialog = new Dialog(OrderDetailActivity.this, R.style.MyDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        dialogWindow.setAttributes(lp);
        // requestWindowFeature must come before setContentView on the dialog, or Android throws
        // when adding the title feature.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = (LinearLayout) LayoutInflater.from(OrderDetailActivity.this).inflate(
                R.layout.dialog, null);

        dialog.setContentView(layout);

        code = (EditText) layout.findViewById(R.id.check_id);// 验证码
        mSendMsg = (TextView) layout.findViewById(R.id.resend_msg); // 重发按钮
        dialog.show();

        // 重新发送验证码事件
        TextView resend = (TextView) layout.findViewById(R.id.resend_msg);
        resend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isCanSend is a field, so the 30-second block carries over if the dialog is
                // closed and opened again.
                if (isCanSend) {
                    mOrderItem.CodeMsgSend(mOrderItem.mOrderID + "", OrderDetailActivity.this,
                            mOnSendMsgBack);
                    mSendMsg.setText(R.string.order_coupon_notice_noresend);
                    mSendMsg.setTextColor(Color.parseColor("#ffcccccc"));
                    mSendMsg.setBackgroundDrawable(null);
                    isCanSend = false;

                    // 定时器
                    timer = new Timer();
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    };
                    timer.schedule(timerTask, 1000*30);
                }

            }
        });

        // 取消按钮
        Button btnCancel = (Button) layout.findViewById(R.id.btn_concel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 确定按钮
        Button btnOK = (Button) layout.findViewById(R.id.btn_confirm);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mcode = code.getText().toString();
                // An empty code shows a toast and sends nothing.
                if (mcode != null && !mcode.equals("")) {
                    mOrderItem.DealCodeEnd(mOrderItem.mOrderID + "", OrderDetailActivity.this,
                            mUser.mDealerUserAccount, mUser.mDealerUserID, mcode, 0,
                            new TransportNetwork.OnBackDealUiListener() {
                                @Override
                                public void OnDealUi(CmdBack inCmdBack) {
                                    // The dialog closes only on success; on failure it stays open
                                    // for another try while mOnOrderEndBack shows the error.
                                    if (inCmdBack.mCmdBackMesg.MessageCode == 0) {
                                        dialog.dismiss();
                                    }
                                    mOnOrderEndBack.OnDealUi(inCmdBack);
                                }
                            });
                }
                else{
                    Toast.makeText(getApplicationContext(), "请填写预约码", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is acted on. Each recognised request code sets mRetCode, and the screen
        // is redrawn afterwards, since finish does not stop the rest of this method.
        if (resultCode == RESULT_OK) {
            if (requestCode == 20) {
                // A returned OrderOper of 0 closes with result 0; any other value, including a
                // missing extra, closes with RESULT_OK.
                int OrderOper = data.getIntExtra("OrderOper", 1);
                if (OrderOper == 0) {
                    mRetCode = 0;
                } else {
                    mRetCode = RESULT_OK;
                }
                mButtonBackClick.onClick(null);
            }

            if (requestCode == 80) {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            }

            // Returns RESULT_OK whether or not a name comes back, but closes the screen only for a
            // non-empty NickName. Without one the screen stays open and is redrawn.
            if (requestCode == 100) {
                String NickName = data.getStringExtra("NickName"); // 重发的消息的点名字存在

                mRetCode = RESULT_OK;
                if (NickName != null && !NickName.equals("")) {
                    mResnedUser = NickName;
                    mButtonBackClick.onClick(null);
                }

                AppLog.d("xmx", "mNickName:" + data.getStringExtra("NickName"));
            }

            initData();
            showData();
        }
    }

    /**
     * These three flags are null until the detail reply copies them from mOrderItem; only "Y" is
     * tested for.
     */
    private String mIsIdler;
    private String mNeedPay;
    private String mIsPay;	 //是否需要到店付  Y 需要 N不要
}
