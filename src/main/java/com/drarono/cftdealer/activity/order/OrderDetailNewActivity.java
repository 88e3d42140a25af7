/*
 * Loads one order's details from the network for the order ID passed in the intent, fills a detail
 * screen with them, and offers actions that depend on the order's status and on how the screen was
 * opened. onCreate wires the views, builds a BUOrder and requests its details; mOnOrderDetailBack
 * then sets the history flag, picks the visible buttons in initData, and fills the fields in
 * showData and the coupon rows in showCouponCell. Action buttons either start other screens for a
 * result or send cancel, finish and code-resend commands. The success callbacks set mRetCode and
 * close through mButtonBackClick, which hands mRetCode back to the caller. mOrderItem and the
 * flags mIsHis, isForHX, mIsPay and mIsHaveCoupons are shared by all handlers and hold their
 * defaults until the detail callback has run.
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
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.drarono.cftdealer.activity.car_owner.CarOwnerDetailActivity;
import com.drarono.cftdealer.pub.BaseFun;
import com.drarono.cftdealer.pub.BaseFun.CustomDialogInterface;
import com.drarono.cftdealer.pub.BaseFun.ErrorInterface;
import com.drarono.cftdealer.pub.BaseFun.InputableDialogInterface;
import com.drarono.utils.AppLog;
import com.drarono.utils.IntentUtils;
import com.drarono.utils.JsonTools;
import com.drarono.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses mUser, showLoading, cancelLoading, initProgress and initBaseData from BaseActivity; they
 * are not declared in this class.
 */
public class OrderDetailNewActivity extends BaseActivity
{
    /**
     * True when the loaded status is 80, 81 or 82, otherwise a copy of isFromQuo; when true, the
     * edit arrows and action buttons are hidden and taps on the remark rows are ignored.
     */
    public boolean mIsHis = false;
    public boolean isFromQuo = false;//是否从报价完成订单列表跳转过来。
    /**
     * Set in onCreate when the intent carries a non-empty OrderCode; initData then shows only the
     * finish button, and finishing sends that code through DealCodeEnd.
     */
    public boolean isForHX = false;//是否从扫码进入详情
    /**
     * Created in onCreate with only the ID and dealer, then filled by getInfoDetail4Sweep; every
     * click handler dereferences it.
     */
    private BUOrder mOrderItem;
    /**
     * Passed to OrderResendActivity as an extra; in this class it is only ever assigned null.
     */
    private String mResnedNmae = null;
    private TextView mOrderStatus;
    private TextView ServiceMan;//服务顾问
    private TextView mCreateTime;//下单时间
    private TextView mOrderFrom;
    private TextView mOrderId;
    private TextView mGoodsName;
    private TextView mOrderPrice;
    private TextView mItems;
    private TextView mGoodsDesc;
    private TextView mGoodsDescName;
    private TextView mTo4sTime;
    private TextView mRemark;
    private TextView mFavorable;
    private TextView mValidity;
    private LinearLayout mViewDetailLayout;
    private RelativeLayout mRemarkLayout, mCancelReasonLayout;

    private TextView mCancelReason;
    private TextView mCarSerialName;
    private TextView mCarGroupName;//车系
    private TextView PlateNumber;//车牌号
    private TextView mUserName;
    private TextView mPhone;
    private TextView mMileage;
    private ImageView mButtonChangeRemark;
    private Button mButtonDeal4;
    private Button mButtonDeal3;
    private Button mButtonDeal2;
    private Button mButtonDeal1;
    private LinearLayout mLayoutButton;
    private int mIsAssign;
    private TextView mCoupons;//优惠券
    private LinearLayout mLayoutTotal;
    private LinearLayout mAllCoupons;
    private LinearLayout mLayoutCoupons;
    private int mButtonStatus;
    /**
     * Result code that mButtonBackClick returns to the caller; it starts as RESULT_CANCELED and
     * becomes RESULT_OK after a successful cancel, finish or resend.
     */
    private int mRetCode;
    /**
     * Mileage in units of ten thousand km with one decimal, built in showData and passed to
     * CarInfoActivity; it is null until showData runs.
     */
    private String vMileageStr;
    private List<BUCoupon> mCouponList = null;
    private LinearLayout mCouponCellView;
    private TextView mCouponname;
    private TextView mValidtime;
    private TextView mCouponsPrice;
    /**
     * Set by showCouponCell; when true, a non-scanned finish goes through the code-entry dialog
     * instead of the mileage dialog.
     */
    private boolean mIsHaveCoupons = false;
    public LayoutInflater inflater;    // 布局填充器
    private EditText miles;//保客里程
    public EditText code;//预约码
    /**
     * Reservation code, taken from the intent's OrderCode or typed into the finish dialog, and
     * sent with DealCodeEnd.
     */
    public String mcode;
    public TextView mSendMsg;
    private String mSendTitle;
    public TextView mPayText;// 是否支付标志
    public TextView mNewPrice;// 总价
    public double newprice;


    /**
     * A new Timer is created on each resend tap and fires once, 30 seconds later; the handler
     * cancels it after that message.
     */
    private Timer timer;
    private String mIsIdler;
    private String mNeedPay;// 是否需要单独支付（Y、N）
    private String mIsPay;// 是否已付（Y、N）
    private LinearLayout ll_to4stime;
    private ImageView im_to4stime;
    /**
     * Copied from mOrderStatusId in the detail callback. Statuses 80, 81 and 82 count as history,
     * 80 and 82 grey the status text, and only 80 shows the cancel-reason row.
     */
    private int OrderStatus;//订单状态
    /**
     * Cleared when a code SMS is requested and set back by the handler when the 30-second timer
     * fires, so repeated taps within that window send nothing.
     */
    public boolean isCanSend = true;//能否发送短信
    private String mResnedUser; //转发到的员工
    private TextView mCancelNote;//无法处理订单提示
    private TextView oldprice;//原价
    private RelativeLayout btn_area;

    /**
     * Hides the loading view and, on MessageCode 0, derives mIsHis before calling initData, which
     * reads it. It copies the pay fields before showCouponCell, which reads mIsPay. Example:
     * status 81 marks the order as history and its buttons are hidden; status 10 with isFromQuo
     * false shows confirm, cancel and resend. A non-zero code shows the server's message and
     * leaves the screen unfilled.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderDetailBack = new TransportNetwork.OnBackDealUiListener()
    {
        public void OnDealUi(CmdBack inCmdBack)
        {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0)
            {
                if (mOrderItem != null && !"".equals(mOrderItem))
                {
                    OrderStatus = mOrderItem.mOrderStatusId;
                    // 80, 81 and 82 always force history mode; any other status keeps history mode
                    // only when the list of quoted orders opened this screen.
                    if((OrderStatus == 80)||(OrderStatus==81)||(OrderStatus==82)){
                        mIsHis = true;
                    }else{
                        mIsHis = isFromQuo;
                    }
                    initData();
                    mIsIdler = mOrderItem.mIsIdler;
                    mNeedPay = mOrderItem.mNeedPay;
                    mIsPay = mOrderItem.mIsPay;
                    showData();
                    showCouponCell();
                }
            }
            else
            {
                BaseFun.showPositiveDialog(OrderDetailNewActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    /**
     * Opens OrderOperActivity with the order serialised as JSON; no result is expected back.
     */
    private OnClickListener mOrderOperClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OrderDetailNewActivity.this, OrderOperActivity.class);
            intent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivity(intent);
        }
    };
    /**
     * Passes IDs as strings and vMileageStr, which stays null if the details never loaded.
     */
    private OnClickListener mCarInfoClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OrderDetailNewActivity.this, CarInfoActivity.class);
            intent.putExtra("CustomCarID", mOrderItem.mCustomCarID + "");
            intent.putExtra("DealerID", mOrderItem.mDealerID + "");
            intent.putExtra("Mileage", vMileageStr);
            intent.putExtra("BUOrder", mOrderItem.toJsonString());
            startActivity(intent);
        }
    };
    private OnClickListener mViewDetailClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OrderDetailNewActivity.this, CarOwnerDetailActivity.class);
            intent.putExtra("CustomID", mOrderItem.CustomID);
            startActivity(intent);
        }
    };
    /**
     * Asks for confirmation before dialing; only the left (confirm) button acts, and the right
     * button does nothing here.
     */
    private OnClickListener mTextViewPhoneClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            BaseFun.showCustomDoubleDialog(OrderDetailNewActivity.this, "", "是否拨打电话 " + mOrderItem.mPhone + " ?", "确定", "取消", new CustomDialogInterface()
            {
                @Override
                public void onRightProcess()
                {
                }

                @Override
                public void onLeftProcess()
                {
                    // Dials the number shown in mPhone, which showData filled from
                    // mOrderItem.mPhone; ACTION_CALL needs the CALL_PHONE permission on Android.
                    String number = mPhone.getText().toString();
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
                    startActivity(intent);
                }
            });
        }
    };
    /**
     * Opens the resend-to-colleague screen with request code 100, which onActivityResult handles.
     */
    private OnClickListener mButtonDeal4Click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OrderDetailNewActivity.this, OrderResendActivity.class);
            intent.putExtra("mResnedNmae", mResnedNmae);
            intent.putExtra("BUOrder", mOrderItem.toJsonString());
            OrderDetailNewActivity.this.startActivityForResult(intent, 100);
        }
    };
    /**
     * The tapped string is sent unchanged as the cancel reason, and its position in the list
     * matches the position in this array.
     */
    private String[] cancelReasons =
            {"客户没时间了，来不了了",
                    "客户关机，联系不上",
                    "客户已在其他店做过保养",
                    "其他"};
    /**
     * Opens the bottom reason picker; the cancel request is sent from that dialog's item listener.
     */
    private OnClickListener mButtonDeal3Click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            showListViewDialog(OrderDetailNewActivity.this, cancelReasons);
        }
    };
    /**
     * On MessageCode 0 it reports RESULT_OK and closes the screen; otherwise it shows the server's
     * message and stays open.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderCancelBack = new TransportNetwork.OnBackDealUiListener()
    {
        public void OnDealUi(CmdBack inCmdBack)
        {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0)
            {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            }
            else
            {
                BaseFun.showPositiveDialog(OrderDetailNewActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    /**
     * Finishes the order by one of three routes. A scanned order asks for mileage and sends
     * DealCodeEnd with the scanned code. A paid order, or one with coupons, opens the code dialog
     * in onOrderFinish. Any other order asks for mileage and sends DealEnd without a code.
     */
    private OnClickListener mButtonDeal2Click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            //判断是否是扫码完成订单
            if (isForHX)
            {
                // Pre-fills the mileage field only when it is positive: 52000 becomes "52000", and
                // 0 leaves the field empty.
                BaseFun.showInputableDoubleDialog(OrderDetailNewActivity.this, "确定完成订单", "请输入本次养护里程，确定完成此订单.", "本次保养里程", mOrderItem.mMileage > 0 ? mOrderItem.mMileage + "" : "", "公里", InputType.TYPE_CLASS_NUMBER,
                        new ErrorInterface()
                        {

                            @Override
                            public String setErrorMsg(String txt)
                            {
                                // Returns an empty string when the trimmed input is non-blank and
                                // at most 7 characters; "12345678" gets the 7-digit error, and
                                // blank input gets the prompt to enter mileage.
                                if (txt != null && !txt.trim().equals(""))
                                {
                                    if (txt.trim().length() > 7)
                                    {
                                        return "保养里程数不能大于7位！";
                                    }
                                    return "";
                                }
                                else
                                {
                                    return "请输入本次养护里程！";
                                }
                            }
                        }, "确定", "取消", new InputableDialogInterface()
                        {
                            // The cancel side takes no action.
                            @Override
                            public boolean onRightProcess(String txt)
                            {
                                return true;
                            }

                            @Override
                            public boolean onLeftProcess(String txt)
                            {
                                // The length check here uses the untrimmed text, and
                                // Integer.parseInt receives it unchanged. TYPE_CLASS_NUMBER limits
                                // input to digits, so 7 digits cap the value at 9,999,999, well
                                // inside int range.
                                if (txt != null && !txt.trim().equals(""))
                                {
                                    if (txt.length() > 7)
                                    {
                                        Toast.makeText(OrderDetailNewActivity.this, "保养里程数不能大于7位！", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }
                                    else
                                    {
                                        // The loading view shown here is hidden by mOnOrderEndBack
                                        // when the reply arrives.
                                        showLoading();
                                        mOrderItem.DealCodeEnd(mOrderItem.mOrderID + "", OrderDetailNewActivity.this, mUser.mDealerUserAccount, mUser.mDealerUserID, mcode, Integer.parseInt(txt),
                                                mOnOrderEndBack);
                                        return true;
                                    }
                                }
                                else
                                {
                                    Toast.makeText(OrderDetailNewActivity.this, "请输入本次养护里程！", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }

                        });
            }
            else//非扫码完成订单
            {
                // 如果已支付，跳转到订单完成页面
                if (mIsPay != null && mIsPay.equals("Y"))
                {
                    // Returns before the mileage dialog because the code dialog collects mileage
                    // itself.
                    onOrderFinish(v);
                    return;
                }
                else if (mIsHaveCoupons)// 如果有服务券，跳转到订单完成页面
                {
                    onOrderFinish(v);
                    return;
                }
                BaseFun.showInputableDoubleDialog(OrderDetailNewActivity.this, "确定完成订单", "请输入本次养护里程，确定完成此订单.", "本次保养里程", mOrderItem.mMileage > 0 ? mOrderItem.mMileage + "" : "", "公里", InputType.TYPE_CLASS_NUMBER,
                        new ErrorInterface()
                        {

                            @Override
                            public String setErrorMsg(String txt)
                            {
                                if (txt != null && !txt.trim().equals(""))
                                {
                                    if (txt.trim().length() > 7)
                                    {
                                        return "保养里程数不能大于7位！";
                                    }
                                    return "";
                                }
                                else
                                {
                                    return "请输入本次养护里程！";
                                }
                            }
                        }, "确定", "取消", new InputableDialogInterface()
                        {
                            @Override
                            public boolean onRightProcess(String txt)
                            {
                                return true;
                            }

                            @Override
                            public boolean onLeftProcess(String txt)
                            {
                                if (txt != null && !txt.trim().equals(""))
                                {
                                    if (txt.length() > 7)
                                    {
                                        Toast.makeText(OrderDetailNewActivity.this, "保养里程数不能大于7位！", Toast.LENGTH_SHORT).show();
                                        return false;
                                    }
                                    else
                                    {
                                        showLoading();
                                        // The non-scanned route sends neither a reservation code
                                        // nor the dealer user ID.
                                        mOrderItem.DealEnd(mOrderItem.mOrderID + "", OrderDetailNewActivity.this, mUser.mDealerUserAccount, Integer.parseInt(txt), mOnOrderEndBack);
                                        return true;
                                    }
                                }
                                else
                                {
                                    Toast.makeText(OrderDetailNewActivity.this, "请输入本次养护里程！", Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            }

                        });

            }
        }
    };
    /**
     * Shared by all three finish routes: on success it returns RESULT_OK and closes; on failure it
     * shows the server's message.
     */
    public TransportNetwork.OnBackDealUiListener mOnOrderEndBack = new TransportNetwork.OnBackDealUiListener()
    {
        public void OnDealUi(CmdBack inCmdBack)
        {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode == 0)
            {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            }
            else
            {
                BaseFun.showPositiveDialog(OrderDetailNewActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    /**
     * Attached to both the arrival-time row and the remark row. For history orders it does
     * nothing; otherwise it opens OrderConfirmActivity with OrderOper "0" under request code 20.
     */
    private OnClickListener mLLayoutRemarkClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            if (!mIsHis)
            {
                Intent intent = new Intent(OrderDetailNewActivity.this, OrderConfirmActivity.class);
                intent.putExtra("BUOrder", mOrderItem.toJsonString());
                intent.putExtra("OrderOper", "0");// 更改备注
                intent.putExtra("StatusName", mOrderItem.mUserStatusName);// 订单状态
                intent.putExtra("IsIdler", mOrderItem.mIsIdler);// 是否为闲时订单。
                startActivityForResult(intent, 20);
            }

        }
    };
    /**
     * Same target screen and request code as the remark edit, but with OrderOper "1";
     * onActivityResult maps that result to RESULT_OK.
     */
    private OnClickListener mButtonDeal1Click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent intent = new Intent(OrderDetailNewActivity.this, OrderConfirmActivity.class);
            intent.putExtra("BUOrder", mOrderItem.toJsonString());
            intent.putExtra("OrderOper", "1");// 预约操作
            intent.putExtra("StatusName", mOrderItem.mUserStatusName);// 订单状态
            intent.putExtra("IsIdler", mOrderItem.mIsIdler);// 是否闲时
            startActivityForResult(intent, 20);
        }
    };
    /**
     * Also called with a null view from callbacks and onActivityResult; it ignores the view and
     * returns an empty intent with mRetCode.
     */
    private OnClickListener mButtonBackClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent result = new Intent();
            setResult(mRetCode, result);
            finish();
        }
    };
    /**
     * Success is silent because the resend label was already switched to its waiting state when
     * the request was sent; only a failure shows a message.
     */
    public TransportNetwork.OnBackDealUiListener mOnSendMsgBack = new TransportNetwork.OnBackDealUiListener()
    {
        public void OnDealUi(CmdBack inCmdBack)
        {
            cancelLoading();
            if (inCmdBack.mCmdBackMesg.MessageCode != 0)
            {
                BaseFun.showPositiveDialog(OrderDetailNewActivity.this, inCmdBack.mCmdBackMesg.MessageName);
            }
        }
    };
    /**
     * Created during construction on the main thread, so messages the Timer thread posts are
     * handled on the UI thread, where the views may be changed.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only messages with a positive what, the 1 posted by the timer task, restore the
            // resend label and re-enable sending.
            if (msg.what > 0)
            {
                mSendMsg.setText(R.string.order_coupon_notice_resend);
                mSendMsg.setTextColor(Color.parseColor("#ff009944"));
                mSendMsg.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_resend_selector));
                isCanSend = true;
            }
            // Cancels the one-shot timer after its message so its background thread ends.
            timer.cancel();
        }
    };

    /**
     * Releases view and data references, stops the timer, and clears queued handler messages
     * before nulling the handler, so a pending resend message cannot reach the nulled label.
     */
    @Override
    protected void onDestroy()
    {
        mOrderItem = null;
        mSendTitle = null;
        mResnedUser = null;
        vMileageStr = null;
        mResnedNmae = null;
        mOrderStatus = null;
        mOrderFrom = null;
        mOrderId = null;
        mGoodsName = null;
        mOrderPrice = null;
        mItems = null;
        mGoodsDesc = null;
        mGoodsDescName = null;
        mTo4sTime = null;
        mRemark = null;
        mFavorable = null;
        mValidity = null;
        mViewDetailLayout = null;
        mRemarkLayout = null;
        mCancelReasonLayout = null;
        mCancelReason = null;
        mCarSerialName = null;
        mUserName = null;
        mPhone = null;
        mMileage = null;
        mButtonChangeRemark = null;
        mButtonDeal4 = null;
        mButtonDeal3 = null;
        mButtonDeal2 = null;
        mButtonDeal1 = null;
        mLayoutButton = null;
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
        miles = null;
        code = null;
        mcode = null;
        mSendMsg = null;
        mNewPrice = null;
        mPayText = null;
        // 停止重发倒计时，避免销毁后仍向已置空的handler发消息
        if (timer != null)
        {
            timer.cancel();
        }
        timer = null;
        mIsIdler = null;
        mNeedPay = null;
        mIsPay = null;
        ll_to4stime = null;
        im_to4stime = null;
        ServiceMan = null;
        mCreateTime = null;
        mCarGroupName = null;
        PlateNumber = null;
        mCancelNote = null;
        oldprice = null;
        btn_area = null;
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Swaps the content for R.layout.null_layout so the window no longer holds the detail view
        // tree, before the base class tears down.
        setContentView(R.layout.null_layout);
        super.onDestroy();
    }

    /**
     * setContentView must run before initView because the lookups need the inflated layout; mUser
     * is read after the base-class setup calls.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_matain_detail_activity);
        initProgress();
        initBaseData();

        // The default result, so leaving without a successful action reports cancel to the caller.
        mRetCode = RESULT_CANCELED;
        //获取从扫码进来的保养码
        Intent inIntent = getIntent();
        long vOrderID = IntentUtils.getLongExtra(inIntent, "OrderID");
        mcode = IntentUtils.getStringExtra(inIntent, "OrderCode");//从二维码获取的预约码
        isFromQuo = IntentUtils.getBooleanExtra(inIntent, "isFromQuo");
        // A null or empty OrderCode means a normal entry; any non-empty code, such as one read
        // from a QR scan, selects the scanned-finish route.
        if (mcode == null || "".equals(mcode))
        {
            isForHX = false;
        }
        else
        {
            isForHX = true;
        }
        initView();
        // The third constructor argument is empty; the fields this screen shows arrive only
        // through the detail request below.
        mOrderItem = new BUOrder(vOrderID, mUser.mDealerID, "");
        showLoading();
        // Every entry route uses getInfoDetail4Sweep, and its reply goes to mOnOrderDetailBack,
        // which fills the screen.
        mOrderItem.getInfoDetail4Sweep(mOrderItem.mOrderID + "", this, mUser.mDealerUserID, mUser.mDealerUserAccount, mOnOrderDetailBack);
    }

    /**
     * Looks up every view field and attaches the click listeners; it must run before the detail
     * callback, whose display methods use these fields.
     */
    private void initView()
    {
        Button mButtonBack = (Button) findViewById(R.id.button_back);
        mButtonBack.setOnClickListener(mButtonBackClick);

        LinearLayout vLayoutStatus = (LinearLayout) findViewById(R.id.layout_order_status);
        vLayoutStatus.setOnClickListener(mOrderOperClick);
        mOrderStatus = (TextView) findViewById(R.id.textview_order_status);
        ServiceMan = (TextView) findViewById(R.id.advicer_name);
        mCreateTime = (TextView) findViewById(R.id.order_time);

        mOrderFrom = (TextView) findViewById(R.id.textview_order_from);
        mOrderId = (TextView) findViewById(R.id.order_num);
        mGoodsName = (TextView) findViewById(R.id.textview_goods_name);
        mOrderPrice = (TextView) findViewById(R.id.textview_order_price);
        mItems = (TextView) findViewById(R.id.textview_items);
        mGoodsDescName = (TextView) findViewById(R.id.textview_goods_desc_name);
        mGoodsDesc = (TextView) findViewById(R.id.textview_goods_desc);

        ll_to4stime = (LinearLayout) findViewById(R.id.ll_to4stime);
        ll_to4stime.setOnClickListener(mLLayoutRemarkClick);
        mTo4sTime = (TextView) findViewById(R.id.textview_to4stime);
        im_to4stime = (ImageView) findViewById(R.id.im_to4stime);
        mFavorable = (TextView) findViewById(R.id.textview_favorable);
        mValidity = (TextView) findViewById(R.id.textview_validity);
        LinearLayout vLayoutCar = (LinearLayout) findViewById(R.id.layout_car);
        vLayoutCar.setOnClickListener(mCarInfoClick);
        mCarSerialName = (TextView) findViewById(R.id.textview_carname);
        mCarGroupName = (TextView) findViewById(R.id.textview_serial);
        PlateNumber = (TextView) findViewById(R.id.textview_num);
        mUserName = (TextView) findViewById(R.id.textview_username);
        mPhone = (TextView) findViewById(R.id.textview_phone);

        LinearLayout vButtonPhone = (LinearLayout) findViewById(R.id.button_phone);
        vButtonPhone.setOnClickListener(mTextViewPhoneClick);

        mViewDetailLayout = (LinearLayout) findViewById(R.id.ll_view_detail);
        mViewDetailLayout.setOnClickListener(mViewDetailClick);

        mMileage = (TextView) findViewById(R.id.textview_mileage);
        mRemarkLayout = (RelativeLayout) findViewById(R.id.remark);
        mRemarkLayout.setOnClickListener(mLLayoutRemarkClick);
        mRemark = (TextView) findViewById(R.id.remark_content);
        mButtonChangeRemark = (ImageView) findViewById(R.id.remark_jiantou);
        mLayoutButton = (LinearLayout) findViewById(R.id.layout_button);

        mButtonDeal4 = (Button) findViewById(R.id.button_deal4);
        mButtonDeal4.setOnClickListener(mButtonDeal4Click);
        mButtonDeal3 = (Button) findViewById(R.id.button_deal3);
        mButtonDeal3.setOnClickListener(mButtonDeal3Click);
        mButtonDeal2 = (Button) findViewById(R.id.button_deal2);
        mButtonDeal2.setOnClickListener(mButtonDeal2Click);
        mButtonDeal1 = (Button) findViewById(R.id.button_deal1);
        mButtonDeal1.setOnClickListener(mButtonDeal1Click);

        mCoupons = (TextView) findViewById(R.id.tv_coupons);
        mLayoutCoupons = (LinearLayout) findViewById(R.id.layout_coupons_cell);
        mAllCoupons = (LinearLayout) findViewById(R.id.layout_coupons);
        mLayoutTotal = (LinearLayout) findViewById(R.id.layout_total);
        mNewPrice = (TextView) findViewById(R.id.tv_newPrice);
        mPayText = (TextView) findViewById(R.id.tv_pay);

        mCancelReasonLayout = (RelativeLayout) findViewById(R.id.zuofei);
        mCancelReason = (TextView) findViewById(R.id.zuofei_content);
        mCancelNote = (TextView) findViewById(R.id.cancel_note);
        oldprice = (TextView) findViewById(R.id.textview_order_original_price);
        btn_area = (RelativeLayout) findViewById(R.id.btn_area);
    }

    /**
     * Sets the visibility of the owner link, the edit arrows and the buttons from HasCar, mIsHis,
     * isForHX and the status. showData runs after it and may change the button layout again.
     */
    private void initData()
    {
        // Only "Y" shows the owner-detail link; null or any other value hides it.
        if(mOrderItem.HasCar!=null &&"Y".equals(mOrderItem.HasCar)){
            mViewDetailLayout.setVisibility(View.VISIBLE);
        }else{
            mViewDetailLayout.setVisibility(View.GONE);
        }
        // Falls back to a fixed label when the order type description is null or empty.
        if (mOrderItem.mOrderTypeDesc != null && !"".equals(mOrderItem.mOrderTypeDesc))
        {
            mGoodsDescName.setText(mOrderItem.mOrderTypeDesc);
        }
        else
        {
            mGoodsDescName.setText("说明");
        }

        if (mIsHis)
        {
            im_to4stime.setVisibility(View.GONE);
            mButtonChangeRemark.setVisibility(View.GONE);
        }
        else
        {
            im_to4stime.setVisibility(View.VISIBLE);
            mButtonChangeRemark.setVisibility(View.VISIBLE);
        }

        // Button sets: history hides them all; scanned shows only finish; status 10 shows confirm,
        // cancel and resend; any other status shows finish, cancel and resend. showData later sets
        // mLayoutButton again from IsOPerate and hides btn_area for history orders.
        if (mIsHis)
        {
            mLayoutButton.setVisibility(View.GONE);
        }
        else if (isForHX)
        {//只显示完成订单
            mButtonDeal1.setVisibility(View.GONE);
            mButtonDeal2.setVisibility(View.VISIBLE);
            mButtonDeal3.setVisibility(View.GONE);
            mButtonDeal4.setVisibility(View.GONE);
        }
        else if (mOrderItem.mOrderStatusId == 10)
        {
            mButtonDeal1.setVisibility(View.VISIBLE);
            mButtonDeal2.setVisibility(View.GONE);
            mButtonDeal3.setVisibility(View.VISIBLE);
            mButtonDeal4.setVisibility(View.VISIBLE);
        }
        else
        {
            mButtonDeal1.setVisibility(View.GONE);
            mButtonDeal2.setVisibility(View.VISIBLE);
            mButtonDeal3.setVisibility(View.VISIBLE);
            mButtonDeal4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the pay label from mIsPay, rebuilds one row per coupon, and writes the total from
     * mEdnFee. With the "#" pattern, 199.6 shows as "200".
     */
    private void showCouponCell()
    {

        // 判断是否已经支付，改变样式
        if (mIsPay != null && !"".equals(mIsPay))
        {
            // Only "Y" and "N" change the label; any other non-empty value leaves its previous
            // text.
            if (mIsPay.equals("Y"))
            {
                mPayText.setText("(已支付)");
            }
            else if (mIsPay.equals("N"))
            {
                mPayText.setText("(到店付)");
            }
        }
        DecimalFormat df = new DecimalFormat("#");
        mCouponList = mOrderItem.mCouponsList;
        // 获得布局填充器
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clears earlier rows so a second call does not append duplicate coupon rows.
        mLayoutCoupons.removeAllViews();
        if (mCouponList != null && mCouponList.size() != 0)
        {
            mIsHaveCoupons = true;
            mAllCoupons.setVisibility(View.VISIBLE);
            for (int i = 0; i < mCouponList.size(); i++)
            {
                mCouponCellView = (LinearLayout)inflater.inflate(R.layout.order_detail_cell, null);

                mCouponname = (TextView) mCouponCellView.findViewById(R.id.tv_couponname);
                mCouponname.setText(mCouponList.get(i).getmCouponName());
                mValidtime = (TextView) mCouponCellView.findViewById(R.id.tv_validtime);
                // The validity text is the begin time and the end time joined by the Chinese word
                // for "to".
                mValidtime.setText(mCouponList.get(i).getmBeginTime() + "至" + mCouponList.get(i).getmEndTime());
                mCouponsPrice = (TextView) mCouponCellView.findViewById(R.id.tv_couponprice);
                mCouponsPrice.setText(mCouponList.get(i).getmCouponsValue() + "");
                mLayoutCoupons.addView(mCouponCellView);
            }
            // With coupons, a fee of zero or less shows "0"; without coupons, any fee is formatted
            // as is, so -5 would show "-5".
            if (mOrderItem.mEdnFee > 0)
            {
                mNewPrice.setText(df.format(mOrderItem.mEdnFee));

            }
            else
            {
                mNewPrice.setText("0");
            }
        }
        else
        {
            mIsHaveCoupons = false;
            mAllCoupons.setVisibility(View.GONE);
            mNewPrice.setText(df.format(mOrderItem.mEdnFee));
        }
    }

    /**
     * Fills the status, remark, cancel reason, people, order, car and mileage fields from
     * mOrderItem and decides the final button visibility. It reads OrderStatus, so the detail
     * callback must set that first.
     */
    private void showData()
    {
        mOrderStatus.setText(mOrderItem.mUserStatusName);
        // Cancelled (80) and no-show (82) statuses are greyed; every other status, including 81,
        // is green.
        if (OrderStatus == 80 || OrderStatus == 82)
        {//已取消或者不到店 状态
            mOrderStatus.setTextColor(getResources().getColor(R.color.custmoer_num_gray));
        }
        else
        {//其他状态
            mOrderStatus.setTextColor(getResources().getColor(R.color.cusdomdialog_green));
        }
        mTo4sTime.setText(mOrderItem.mTo4sShopTime);
        // Assumes mDealerRemark is non-null, as the equals call would throw otherwise; an empty
        // remark hides the remark text.
        if (mOrderItem.mDealerRemark.equals(""))
        {
            mRemark.setVisibility(View.GONE);
        }
        else
        {
            mRemark.setVisibility(View.VISIBLE);
            mRemark.setText(mOrderItem.mDealerRemark);
        }
        if (!"".equals(mOrderItem.mDealerRemark))
            mCancelReason.setText(mOrderItem.mDealerRemark);
        else mCancelReason.setText("--");
        // The cancel-reason row is shown only for status 80.
        if (80 == OrderStatus)
        {
            mCancelReasonLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            mCancelReasonLayout.setVisibility(View.GONE);
        }

        Utils.setText(ServiceMan, mOrderItem.ServiceMan,"--");
        Utils.setText(mCreateTime, mOrderItem.mCreateTime,"--");

        mOrderFrom.setText(mOrderItem.mOrderFrom);
        mOrderId.setText(mOrderItem.mOrderID + "");
        // Assumes mGoodsName is non-null because trim is called on it.
        mGoodsName.setText(mOrderItem.mGoodsName.trim());
        getRemarks();
        DecimalFormat df = new DecimalFormat("#");
        // The "#" pattern drops decimals with DecimalFormat's default half-even rounding; 128.5
        // shows as "128", and 129.5 shows as "130".
        mOrderPrice.setText(df.format(mOrderItem.mPrice));
        oldprice.setText("￥" + df.format(mOrderItem.OldPrice));

        mItems.setText(mOrderItem.mItemNames);
        mGoodsDesc.setText(mOrderItem.mGoodsDesc);
        mCarSerialName.setText(mOrderItem.CarSerialName);
        mCarGroupName.setText(mOrderItem.CarGroupName);
        PlateNumber.setText(mOrderItem.PlateNumber);
        // This overwrites the text set from mDealerRemark above, so the cancel row shows
        // CancelReason.
        mCancelReason.setText(mOrderItem.CancelReason);
        mUserName.setText(mOrderItem.mUserName);
        mPhone.setText(mOrderItem.mPhone);
        // Converts km to units of ten thousand km: 52000 gives "5.2", 123456 gives "12.3", and 5
        // gives "0.0".
        double vMileage = mOrderItem.mMileage * 1.0 / 10000;
        DecimalFormat nf = new DecimalFormat("0.0");
        vMileageStr = nf.format(vMileage);
        mMileage.setText(String.valueOf(vMileageStr) + "万公里");

        // 不是自己的订单显示“您无法处理其他员工的订单！”

        if (mOrderItem.IsOPerate == 0)
        {
            mLayoutButton.setVisibility(View.GONE);
            mCancelNote.setText("您无法处理其他员工的订单！");
        }
        else
        {
            mLayoutButton.setVisibility(View.VISIBLE);
        }

        // For history orders the whole button area is hidden, whatever IsOPerate set above.
        if (mIsHis)
        {
            btn_area.setVisibility(View.GONE);
        }
    }

    //把返回数据的list赋值
    public void getRemarks()
    {

        if (mOrderItem.mRemark.equals(""))
        {
            mFavorable.setVisibility(View.GONE);
            mValidity.setVisibility(View.GONE);
        }
        else
        {
            List<BURemark> remarks = JsonTools.getRemarks(mOrderItem.mRemark);
            if (remarks.size() > 0)
            {
                BURemark remark1 = remarks.get(0);
                mFavorable.setText(remark1.getText());
                // getColor must return a string Color.parseColor accepts, such as "#RRGGBB", or
                // parseColor throws IllegalArgumentException.
                mFavorable.setTextColor(Color.parseColor(remark1.getColor()));
                mFavorable.setVisibility(View.VISIBLE);

                if (remarks.size() > 1)
                {
                    BURemark remark2 = remarks.get(1);
                    mValidity.setText(remark2.getText());
                    mValidity.setTextColor(Color.parseColor(remark2.getColor()));
                    mValidity.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Acts only on RESULT_OK. Request 20 closes the screen and passes RESULT_CANCELED for a remark
     * edit (OrderOper 0) or RESULT_OK otherwise; request 80 closes with RESULT_OK. Request 100
     * closes only when a non-empty NickName comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
        {
            if (requestCode == 20)
            {
                // When OrderOper is missing it defaults to 1, which is treated as a confirm and
                // reported as RESULT_OK.
                int OrderOper = data.getIntExtra("OrderOper", 1);
                if (OrderOper == 0)
                {
                    mRetCode = RESULT_CANCELED;
                }
                else
                {
                    mRetCode = RESULT_OK;
                }
                mButtonBackClick.onClick(null);
            }
            if (requestCode == 80)
            {
                mRetCode = RESULT_OK;
                mButtonBackClick.onClick(null);
            }

            if (requestCode == 100)
            {
                String mNickName = data.getStringExtra("NickName");
                mRetCode = RESULT_OK;
                // An empty or missing NickName keeps the screen open with mRetCode already set to
                // RESULT_OK for a later back press.
                if (mNickName != null && !mNickName.equals(""))
                {
                    mResnedUser = mNickName;
                    mButtonBackClick.onClick(null);
                }
                AppLog.d("OrderDetailNew", "mNickName:" + data.getStringExtra("NickName"));
            }
            // Runs after every OK result, even after finish() has been called, because finish only
            // schedules the close.
            initData();
            showData();

        }

    }


    //订单完成按钮的点击监听器
    public void onOrderFinish(View v)
    {

        // 创建使用的的Dialog
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        // 获得Dialog的Window
        Window dialogWindow = dialog.getWindow();
        // 设置Window的显示位置
        dialogWindow.setGravity(Gravity.CENTER);
        // 获得Window的布局参数
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 设置Dialog的宽高
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        // 应用宽高
        dialogWindow.setAttributes(lp);
        // 去掉标题栏
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 布局填充器
        LayoutInflater i = LayoutInflater.from(this);
        LinearLayout layout = (LinearLayout) i.inflate(R.layout.dialog, null);
        dialog.setContentView(layout);

        // Stored in fields so the confirm listener reads the values current when it is tapped;
        // each call replaces them with the new dialog's views.
        code = (EditText) layout.findViewById(R.id.check_id);
        miles = (EditText) layout.findViewById(R.id.miles);
        miles.setInputType(InputType.TYPE_CLASS_NUMBER);// 保客里程只能输入数字
        // Pre-fills the mileage only when it is positive.
        if (mOrderItem.mMileage > 0)
        {
            miles.setText(mOrderItem.mMileage + "");
        }
        // mSendMsg and resend below refer to the same view; the handler updates it through
        // mSendMsg.
        mSendMsg = (TextView) layout.findViewById(R.id.resend_msg);
        // 显示提示内容的dialog
        dialog.show();
        // 获取再次发送按钮
        TextView resend = (TextView) layout.findViewById(R.id.resend_msg);
        resend.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Example: the first tap sends the SMS request, greys the label and clears
                // isCanSend; taps in the next 30000 ms do nothing; then the handler restores the
                // label.
                if (isCanSend)
                {
                    mOrderItem.CodeMsgSend(mOrderItem.mOrderID + "", OrderDetailNewActivity.this, mOnSendMsgBack);
                    mSendMsg.setText(R.string.order_coupon_notice_noresend);
                    mSendMsg.setTextColor(Color.parseColor("#ffcccccc"));
                    mSendMsg.setBackgroundDrawable(null);
                    isCanSend = false;
                    timer = new Timer();
                    TimerTask timerTask = new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            // Posts to the handler instead of touching views, because
                            // TimerTask.run executes on the Timer's background thread.
                            Message msg = new Message();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    };
                    timer.schedule(timerTask, 30000);
                }

            }
        });
        // 获取取消按钮
        Button btnCancel = (Button) layout.findViewById(R.id.btn_concel);
        // 取消按钮点击事件
        btnCancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                dialog.dismiss();
            }
        });
        // 获取完成按钮
        Button btnOK = (Button) layout.findViewById(R.id.btn_confirm);
        // 完成按钮的点击事件
        btnOK.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 判断是否填写了预约码
                mcode = code.getText().toString();
                // getText().toString() does not return null here, so in practice only the empty
                // check applies; an empty code shows a toast and keeps the dialog open.
                if (mcode == null || mcode.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "请填写预约码", Toast.LENGTH_SHORT).show();

                }
                else
                {
                    //添加判断里程位数
                    if (miles.getEditableText() != null && !miles.getText().toString().trim().equals(""))
                    {
                        if (miles.getText().toString().trim().length() > 7)
                        {
                            Toast.makeText(OrderDetailNewActivity.this, "保养里程数不能大于7位！", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            mOrderItem.DealCodeEnd(mOrderItem.mOrderID + "", OrderDetailNewActivity.this, mUser.mDealerUserAccount, mUser.mDealerUserID, mcode,
                                    Integer.parseInt(miles.getEditableText().toString()), mOnOrderEndBack);
                        }
                    }
                    else
                    {
                        Toast.makeText(OrderDetailNewActivity.this, "请输入保养里程！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }


    /**
     * Shows a bottom dialog that lists the cancel reasons. Tapping one sends DealCancel with that
     * text, and the bottom button closes the dialog without sending.
     */
    private void showListViewDialog(Context context, String[] data)
    {
        final Dialog dialog = new Dialog(context, R.style.MyDialog);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.setAttributes(lp);
        // requestWindowFeature must come before setContentView, which is called below, or Android
        // rejects it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the list do not close it; only a reason tap or the cancel button does.
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater i = LayoutInflater.from(context);
        RelativeLayout layout = (RelativeLayout) i.inflate(R.layout.generallistview, null);
        ListView view = (ListView) layout.findViewById(R.id.general_listview);
        ArrayAdapter adapter = new ArrayAdapter(context, R.layout.generallistitem_tv, data);
        view.setAdapter(adapter);
        view.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                showLoading();
                dialog.cancel();
                showLoading();
                // arg2 is the tapped row's position; tapping the third row sends cancelReasons[2].
                // data can be used in this inner class because it is never reassigned.
                mOrderItem.DealCancel(mOrderItem.mOrderID + "", OrderDetailNewActivity.this, mUser.mDealerUserAccount, data[arg2], new TransportNetwork.OnBackDealUiListener()
                {
                    @Override
                    public void OnDealUi(CmdBack inCmdBack)
                    {
                        // Both branches hide the loading view first; the error branch shows the
                        // server message and leaves the screen open.
                        if (inCmdBack.mCmdBackMesg.MessageCode == 0)
                        {
                            cancelLoading();
                            // On success this path returns RESULT_OK to the caller and closes.
                            mRetCode = RESULT_OK;
                            mButtonBackClick.onClick(null);
                        }
                        else
                        {
                            cancelLoading();
                            BaseFun.showPositiveDialog(OrderDetailNewActivity.this, inCmdBack.mCmdBackMesg.MessageName);
                        }
                    }
                });
            }
        });
        Button cancel_btn = (Button) layout.findViewById(R.id.btn_single);
        // Closes only the picker; no request is sent.
        cancel_btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                dialog.cancel();
            }
        });
        dialog.setContentView(layout);
        dialog.show();

    }

}
