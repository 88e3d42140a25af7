package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one order's fields and sends the order's server requests. Each request method builds a
 * TransportNetwork with a JSON body taken from the fields and its arguments, then hands it to
 * addTransList. The reply goes to a matching OnBackDealDataListener field, which writes the
 * response back into this same instance. A caller reads the fields again once its
 * OnBackDealUiListener is reached.
 */
public class BUOrder extends BUBase
{
    public long CustomID;
    public int mDealerID;
    public long mOrderID;
    public String mCarFullName;
    public String CarBrandName;
    public String CarSerialName;
    public String CarGroupName;
    public String PlateNumber;
    public String CancelReason;
    /**
     * One-letter source code from the server. The scan reply and Json2BUOrder map it to
     * mOrderFromName: P, W and A get a label, and any other code leaves the name empty.
     */
    public String mOrderFrom;
    public String mOrderFromName;
    public String mOrderType;
    public String mOrderTypeDesc;
    public double mPrice;
    public double OldPrice;
    public long mCustomCarID;
    public String mCreateTime;
    public String mDealerRemark;
    public String mTo4sShopTime;
    public String mGoodsName;
    public String mItemNames;
    public int mMileage;
    /**
     * Both constructors create this list, and the shown code never reassigns it, so the coupon
     * loops can call clear and add without a null check.
     */
    public List<BUCoupon> mCouponsList = null;
    public String mUserName;
    public String mPhone;
    public String mUserStatusName;
    /**
     * Either setOrderStatusId or a reply sets this. The status-changing requests send it back as
     * OrderStatusID, so it must hold the latest status before the next action is sent.
     */
    public int mOrderStatusId;
    public String mAllocAccount;
    public String mAllocName;
    public String mCurTime;
    public long mLastUpTime;
    /**
     * IsCustom through mIsPay are filled only by the two detail replies, and neither toJsonString
     * nor toJSONObject writes them.
     */
    public String IsCustom;
    public String HasCar;
    public String mGoodsDesc;
    public double mFavourFee;
    public double mEdnFee;
    public String mIsIdler;
    public String mNeedPay;
    public String mIsPay;

    /**
     * Kept apart from mOrderFrom and set only by the operation-log reply, so reading the log
     * leaves the source code and its label unchanged.
     */
    public String OrderFrom;

    /**
     * Filled only by mgetOperListBack. Both log requests clear it before sending, so after a reply
     * it holds just that reply's entries, in the server's order.
     */
    public List<BUOrderOperItem> mOrderOperList = null;

    public String mRemark;

    /**
     * Set only by the scan detail reply, together with IsOPerate.
     */
    public String ServiceMan;//操作人

    public int IsOPerate;

    /**
     * Leaves the ids at 0 and mOrderType null. Requests built from such an instance send whatever
     * those fields hold, so set them first or use the three-argument constructor.
     */
    public BUOrder()
    {
        // An order from BUOrderList has no car or cancel fields; left null, toJsonString would
        // drop them and Json2BUOrder would stop before OrderType.
        CarBrandName=CarSerialName=CarGroupName=PlateNumber=CancelReason="";
        mGoodsDesc="";
        mDealerRemark="";
        mRemark="";
        mTo4sShopTime="";

        mOrderOperList = new ArrayList<BUOrderOperItem>();
        mCouponsList = new ArrayList<BUCoupon>();
    }
    /**
     * Sets the three values the detail requests send. Unlike the no-argument constructor, it
     * leaves the car and cancel strings null until the scan reply fills them.
     */
    public BUOrder(long OrderID,int DealerID,String OrderType)
    {
        this.mOrderID=OrderID;
        this.mDealerID=DealerID;
        this.mOrderType=OrderType;
        mGoodsDesc="";
        mDealerRemark="";
        mRemark="";
        mTo4sShopTime="";

        mOrderOperList = new ArrayList<BUOrderOperItem>();
        mCouponsList = new ArrayList<BUCoupon>();
    }

    /**
     * Maps four status codes to their labels. Any other code changes only the id and keeps the
     * earlier mUserStatusName. For example, 20 sets the label "预约成功", while 30 leaves the label of
     * the previous status.
     */
    public void setOrderStatusId(int inStatusID)
    {
        mOrderStatusId = inStatusID;
        if (mOrderStatusId == 10){
            mUserStatusName = "处理中";
        }
        if (mOrderStatusId == 20){
            mUserStatusName = "预约成功";
        }
        if (mOrderStatusId == 80){
            mUserStatusName = "已取消";
        }
        if (mOrderStatusId == 81){
            mUserStatusName = "已完成";
        }
    }

    // 获取详情
    private OnBackDealDataListener mGetInfoDetailBack = new OnBackDealDataListener() {
        // Shared by getInfoDetail and getInfoHisDetail. It fills only the detail-only fields and
        // keeps the ids, car and customer fields the order already had.
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // Only a MessageCode of 0 updates the order. Any other code leaves every field as it
            // was.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {

                    // If any getter in this block throws JSONException, the fields after it keep
                    // their old values, and the coupon list is not cleared if the failure comes
                    // before the Coupons read.
                    mGoodsDesc = vResponse.getString("GoodsDesc");
                    // The replacements run in this order and the last one removes every space. For
                    // example, "a</br>b c" becomes "a\nbc", so words once separated by spaces are
                    // joined.
                    mGoodsDesc=mGoodsDesc.replace("</br>","\n");
                    mGoodsDesc=mGoodsDesc.replace("rn","\n");
                    mGoodsDesc=mGoodsDesc.replace(" ","");
                    mDealerRemark = vResponse.getString("DealerRemark");
                    mRemark = vResponse.getString("Remark");

                    IsCustom = vResponse.getString("IsCustom");
                    HasCar = vResponse.getString("HasCar");
                    mFavourFee = vResponse.getDouble("FavourFee");
                    mEdnFee = vResponse.getDouble("EdnFee");
                    mIsIdler = vResponse.getString("IsIdler");
                    mNeedPay = vResponse.getString("NeedPay");
                    mIsPay = vResponse.getString("IsPay");

                    // mCouponsList is emptied once the Coupons array is read, so a second detail
                    // reply replaces the coupons already held.
                    JSONArray vCouponsList = vResponse.getJSONArray("Coupons");
                    mCouponsList.clear();

                    // An empty or null array leaves the list empty after the clear above.
                    if (vCouponsList!=null && vCouponsList.length()>0)
                    {
                        int size = vCouponsList.length();
                        for (int j = 0; j < size; j++)
                        {
                            JSONObject vJsonObject = vCouponsList.getJSONObject(j);

                            BUCoupon vCoupons = new BUCoupon();

                            vCoupons.setmCouponsID(vJsonObject.getInt("CouponsID"));

                            // The int cast drops the fraction, so a CouponsValue of 12.9 is stored
                            // as 12.
                            vCoupons.setmCouponsValue((int)vJsonObject.getDouble("CouponsValue"));

                            vCoupons.setmCouponName(vJsonObject.getString("CouponsName"));

                            // Keeps only the first ten characters of each time, so
                            // "yyyy-MM-ddTHH:mm:ss" is stored as "yyyy-MM-dd".
                            vCoupons.setmBeginTime(vJsonObject.getString("BeginTime").substring(0,10));
                            vCoupons.setmEndTime(vJsonObject.getString("EndTime").substring(0,10));

                            // If a later coupon fails to parse, the coupons already added stay in
                            // the list and the rest are skipped.
                            mCouponsList.add(vCoupons);

                        }
                    }
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }//if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
        }
    };
    //扫码得到详情
    private OnBackDealDataListener mGetInfoDetail4SweepBack = new OnBackDealDataListener() {
        // Used by getInfoDetail4Sweep. It reads the whole order from the reply, ids included, so a
        // scan can start from an instance that only knows the request keys.
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // As in the plain detail reply, a non-zero MessageCode leaves the order untouched.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {

                    mGoodsDesc = vResponse.getString("GoodsDesc");
                    mGoodsDesc=mGoodsDesc.replace("</br>","\n");
                    mGoodsDesc=mGoodsDesc.replace("rn","\n");
                    mGoodsDesc=mGoodsDesc.replace(" ","");
                    mDealerRemark = vResponse.getString("DealerRemark");
                    mRemark = vResponse.getString("Remark");



                    // Overwrites CustomID, mDealerID and mOrderID with the reply's values, so the
                    // later requests address the order the server returned.
                    CustomID = vResponse.getLong("CustomID");
                    mDealerID = vResponse.getInt("DealerID");
                    mOrderID = vResponse.getLong("OrderID");
                    mCarFullName = vResponse.getString("CarFullName");
                    CarBrandName = vResponse.getString("CarBrandName");
                    CarSerialName = vResponse.getString("CarSerialName");
                    CarGroupName = vResponse.getString("CarGroupName");
                    PlateNumber = vResponse.getString("PlateNumber");
                    CancelReason = vResponse.getString("CancelReason");
                    mOrderFrom = vResponse.getString("OrderFrom");
                    // Cleared first, so an unmapped code does not keep a label from an earlier
                    // reply.
                    mOrderFromName = "";
                    if (mOrderFrom.equals("P")) mOrderFromName = "养护";
                    if (mOrderFrom.equals("W")) mOrderFromName = "微信";
                    if (mOrderFrom.equals("A")) mOrderFromName = "APP";

                    mOrderType = vResponse.getString("OrderType");
                    mOrderTypeDesc = vResponse.getString("OrderTypeDesc");

                    mPrice = vResponse.getDouble("Price");
                    OldPrice = vResponse.getDouble("OldPrice");
                    mCustomCarID = vResponse.getLong("CustomCarID");
                    mCreateTime = vResponse.getString("CreateTime");
                    mTo4sShopTime = vResponse.getString("To4sShopTime");
                    mGoodsName = vResponse.getString("GoodsName");
                    mItemNames = vResponse.getString("ItemNames");
                    mMileage = vResponse.getInt("Mileage");
                    mUserName = vResponse.getString("UserName");
                    mPhone = vResponse.getString("Phone");
                    // The label is taken as the server sends it rather than through
                    // setOrderStatusId, so it can be any text and need not match the four codes
                    // that method knows.
                    mUserStatusName = vResponse.getString("UserStatusName");
                    mOrderStatusId = vResponse.getInt("OrderStatusId");
                    mAllocAccount = vResponse.getString("AllocAccount");
                    mAllocName = vResponse.getString("AllocName");
                    mCurTime = vResponse.getString("CurTime");
                    mLastUpTime = vResponse.getLong("LastUpTime");

                    IsCustom = vResponse.getString("IsCustom");
                    HasCar = vResponse.getString("HasCar");
                    mFavourFee = vResponse.getDouble("FavourFee");
                    mEdnFee = vResponse.getDouble("EdnFee");
                    mIsIdler = vResponse.getString("IsIdler");
                    mNeedPay = vResponse.getString("NeedPay");
                    mIsPay = vResponse.getString("IsPay");

                    // Only this reply sets ServiceMan and IsOPerate. The plain detail reply leaves
                    // them at their previous values.
                    ServiceMan = vResponse.getString("ServiceMan");
                    IsOPerate = vResponse.getInt("IsOPerate");


                    // This also fills mCouponsList, the same list the plain detail reply fills,
                    // and likewise empties it first.
                    JSONArray vCouponsList = vResponse.getJSONArray("Coupons");
                    mCouponsList.clear();

                    if (vCouponsList!=null && vCouponsList.length()>0)
                    {
                        int size = vCouponsList.length();
                        for (int j = 0; j < size; j++)
                        {
                            JSONObject vJsonObject = vCouponsList.getJSONObject(j);

                            BUCoupon vCoupons = new BUCoupon();

                            vCoupons.setmCouponsID(vJsonObject.getInt("CouponsID"));

                            vCoupons.setmCouponsValue((int)vJsonObject.getDouble("CouponsValue"));

                            vCoupons.setmCouponName(vJsonObject.getString("CouponsName"));

                            vCoupons.setmBeginTime(vJsonObject.getString("BeginTime").substring(0,10));
                            vCoupons.setmEndTime(vJsonObject.getString("EndTime").substring(0,10));

                            mCouponsList.add(vCoupons);

                        }
                    }
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }//if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
        }
    };
    // 接单确认
    private OnBackDealDataListener mDealConfirmBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // On success, stores the new status and its label. The next DealCancel, DealCodeEnd or
            // DealEnd sends this id, so the reply should be handled before another action is
            // built.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0){
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    mUserStatusName = vResponse.getString("UserStatusName");
                    mOrderStatusId = vResponse.getInt("OrderStatusId");
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }
    };
    // 仅取消
    private OnBackDealDataListener mDealCancelBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // Same update as the confirm reply: both status fields come from the body only when
            // MessageCode is 0.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0){
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    mUserStatusName = vResponse.getString("UserStatusName");
                    mOrderStatusId = vResponse.getInt("OrderStatusId");
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

        }
    };

    // 到店完结--code-发送信息
    private OnBackDealDataListener mCodeMsgSendEndBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {

            int code=inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;

        }
    };
    // 到店完结--validata验证
    private OnBackDealDataListener mDealCodeEndBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // A successful code check moves the order to the status the server returns.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0){
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    mUserStatusName = vResponse.getString("UserStatusName");
                    mOrderStatusId = vResponse.getInt("OrderStatusId");
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    // 到店完结
    private OnBackDealDataListener mDealEndBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // A successful completion stores the server's new status id and label.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0){
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    mUserStatusName = vResponse.getString("UserStatusName");
                    mOrderStatusId = vResponse.getInt("OrderStatusId");
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    // 修改 to时间和 备注
    private OnBackDealDataListener mRemarkChangeBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // Only mDealerRemark changes here, read under the same "DearlerRemark" key that
            // RemarkChange sends. mTo4sShopTime keeps its earlier value.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0){
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    mDealerRemark = vResponse.getString("DearlerRemark");
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };
    // 重新指派
    private OnBackDealDataListener mDealResendBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // Only mAllocAccount changes. mAllocName keeps its earlier value until a scan reply or
            // Json2BUOrder sets it.
            JSONObject vResponse = inTransCommand.mResponseBody;
            try {
                mAllocAccount = vResponse.getString("AllocAccount");
            }//try
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    };

    //  行为日志
    private OnBackDealDataListener mgetOperListBack = new OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {

            // On success, records the order source and appends one BUOrderOperItem per entry in
            // OperList.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // Read before the array, so a reply with OrderFrom but no OperList still
                    // updates OrderFrom and then stops at the missing array.
                    OrderFrom = vResponse.getString("OrderFrom");

                    JSONArray vItemList = vResponse.getJSONArray("OperList");
                    if (vItemList != null && vItemList.length() > 0) {

                        int size = vItemList.length();
                        for (int i = 0; i < size; i++)
                        {

                            JSONObject vJsonObject = vItemList.getJSONObject(i);
                            BUOrderOperItem vItem = new BUOrderOperItem();

                            // Each entry carries its own OrderID, which can differ from mOrderID
                            // when the list came from getOtherOperList.
                            vItem.mOrderID = vJsonObject.getLong("OrderID");

                            vItem.mChangeTime = vJsonObject.getString("ChangeTime");
                            vItem.mUpdateDesc = vJsonObject.getString("UpdateDesc");
                            vItem.mTo4sTime = vJsonObject.getString("To4sTime");

                            vItem.mNickName = vJsonObject.getString("NickName");
                            vItem.mOperName= vJsonObject.getString("OperName");
                            vItem.mOperId=vJsonObject.getString("OperId");


                            // Appended to whatever the list already holds. The clear happens in
                            // the request methods, not here.
                            mOrderOperList.add(vItem);

                        }
                    }
                }//try
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    };

    // get orderinfo
    public void getInfoDetail(String inBackKey,Activity inActivity,String inAccount,OnBackDealUiListener inDealUiListener)
    {
        // Sends the account plus the order's type, id and dealer. The reply fills only the detail
        // fields through mGetInfoDetailBack.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,"getInfoDetail", "order/DetailGet",
                        mGetInfoDetailBack,
                        inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);

        try {
            vNetWork.mBody.put("Account", inAccount);
            vNetWork.mBody.put("OrderType", mOrderType);
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("DealerID", mDealerID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    // get orderinfo
    public void getInfoHisDetail(String inBackKey,Activity inActivity,String inAccount,OnBackDealUiListener inDealUiListener)
    {
        // Same body, command name and listener as getInfoDetail, but it calls the history path.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,"getInfoDetail", "order/DetailHisGet",
                        mGetInfoDetailBack,
                        inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);

        try {
            vNetWork.mBody.put("Account", inAccount);
            vNetWork.mBody.put("OrderType", mOrderType);
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("DealerID", mDealerID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    //  扫一扫得到预约的详情
    public void getInfoDetail4Sweep(String inBackKey,Activity inActivity,long dealeruserid,String inAccount,OnBackDealUiListener inDealUiListener)
    {
        // Uses the same path as getInfoDetail but adds dealeruserid and routes the reply to
        // mGetInfoDetail4SweepBack, which replaces the whole order.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,"getInfoDetail", "order/DetailGet",
                        mGetInfoDetail4SweepBack,
                        inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);

        try {
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("Account", inAccount);
            vNetWork.mBody.put("OrderType", mOrderType);
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("DealerID", mDealerID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    /** 接单预约 服务*/
    public void DealConfirm(String inBackKey,Activity inActivity,
                                String inAccount,
                                String inTo4sShopTime,String inDealerRemark,
                                OnBackDealUiListener inDealUiListener)
    {
        // Sends the current mOrderStatusId with the new shop time and remark. The confirm reply
        // updates only the status, so mTo4sShopTime and mDealerRemark keep their old values until
        // a detail reply.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,
                        "DealConfirm",
                        "order/DealConfirm",
                        mDealConfirmBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);

        try {
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("OrderStatusID",mOrderStatusId);
            vNetWork.mBody.put("Account", inAccount);
            vNetWork.mBody.put("To4sShopTime", inTo4sShopTime);
            vNetWork.mBody.put("DealerRemark", inDealerRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }


     /** 仅取消 服务*/
    public void DealCancel(String inBackKey,Activity inActivity,
                            String inAccount,String inDealerRemark,
                            OnBackDealUiListener inDealUiListener)
    {
        // Sends the current status and a remark. On success, the reply sets the cancelled status
        // and label through mDealCancelBack.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,
                        "infoCancel",
                        "order/DealCancle",
                        mDealCancelBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("OrderStatusID",mOrderStatusId);
            vNetWork.mBody.put("Account", inAccount);
            vNetWork.mBody.put("DealerRemark", inDealerRemark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    /**  到店完结 ---发送信息*/
    public void CodeMsgSend(String inBackKey,Activity inActivity,
                                OnBackDealUiListener inDealUiListener)
    {
        // The body carries only the order id. mCodeMsgSendEndBack stores nothing from the reply,
        // so no field changes after this call.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,
                        "CodeMsgSend",
                        "order/CodeMsgSend",
        mCodeMsgSendEndBack,
                inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("OrderID",mOrderID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
/**  到店完结----验证*/
public void DealCodeEnd(String inBackKey,Activity inActivity,
                        String inAccount,long mDealerUserID,
                        String mCode,
                        int Mileage,
                        OnBackDealUiListener inDealUiListener)
{
    // The parameters mDealerUserID and mCode are locals despite their prefix. They and Mileage go
    // only into the body, so mMileage is not updated by this call.
    TransportNetwork vNetWork =
            new TransportNetwork(inBackKey,inActivity,this,
                    "DealCodeEnd",
                    "order/DealCodeEnd",
                    mDealCodeEndBack,
                    inDealUiListener,
                    0, EngineConst.CMD_SEND_LOCAL);
    try {
        vNetWork.mBody.put("OrderID",mOrderID);
        vNetWork.mBody.put("OrderStatusID",mOrderStatusId);
        vNetWork.mBody.put("Account",inAccount);
        vNetWork.mBody.put("DealerUserID",mDealerUserID);
        vNetWork.mBody.put("Code",mCode);
        vNetWork.mBody.put("Mileage",Mileage);
    } catch (JSONException e) {
        e.printStackTrace();
    }
    addTransList(vNetWork);
}
 /** 到店完结*/
 public void DealEnd(String inBackKey,Activity inActivity,
         String inAccount,int Mileage,
           OnBackDealUiListener inDealUiListener)
 {
     // Like DealCodeEnd without the user id and code. Mileage is sent but not stored in mMileage.
     TransportNetwork vNetWork =
             new TransportNetwork(inBackKey,inActivity,this,
                     "DealEnd",
                     "order/DealEnd", mDealEndBack,
                     inDealUiListener,
                     0, EngineConst.CMD_SEND_LOCAL);
     try {
         vNetWork.mBody.put("OrderID",mOrderID);
         vNetWork.mBody.put("OrderStatusID",mOrderStatusId);
         vNetWork.mBody.put("Account",inAccount);
         vNetWork.mBody.put("Mileage",Mileage);
     } catch (JSONException e) {
         e.printStackTrace();
     }
     addTransList(vNetWork);
 }

    //  修改to时间和备注
    public void RemarkChange(String inBackKey,Activity inActivity,
                                    String inAccount,String inTo4sTime,
                                    String inRemark,
                                    OnBackDealUiListener inDealUiListener)
    {
        // The new time and remark go only into the body. The reply brings back the remark alone.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,
                        "infoChangeRemark",
                        "order/ChangeTimeOrMark",
                        mRemarkChangeBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("DearlerRemark",inRemark);
            vNetWork.mBody.put("To4sShopTime", inTo4sTime);
            vNetWork.mBody.put("Account", inAccount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    //  重新指派
    public void DealResend(String inBackKey,Activity inActivity,
                                    String inAccount,String inAllocAccount,
                                    String NickName,
                                    OnBackDealUiListener inDealUiListener)
    {
        // Sends the new AllocAccount. The field is set only after the reply arrives, not here.
        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,
                        this,"DealResend","order/DealResend",
                        mDealResendBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("OrderID",mOrderID);
            vNetWork.mBody.put("AllocAccount", inAllocAccount);
            vNetWork.mBody.put("Account", inAccount);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    /*行为事件列表*/
    public void getOperList(String inBackKey,Activity inActivity, OnBackDealUiListener inDealUiListener)
    {
        // Cleared before the request, so a failed or non-zero reply leaves the list empty rather
        // than showing the previous log.
        mOrderOperList.clear();

        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,"getOperList","Order/LogListGet",
                        mgetOperListBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);

        try {

            vNetWork.mBody.put("OrderID",mOrderID);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    public void getOtherOperList(String inBackKey, Activity inActivity,long orderid, OnBackDealUiListener inDealUiListener)
    {
        // Asks for the log of the order passed in, under the lower-case key "orderid", not
        // mOrderID. The entries still go into this order's mOrderOperList and OrderFrom.
        mOrderOperList.clear();

        TransportNetwork vNetWork =
                new TransportNetwork(inBackKey,inActivity,this,"getOperList","Order/OtherOrderLogListGet ",
                        mgetOperListBack,
                        inDealUiListener,
                        0, EngineConst.CMD_SEND_LOCAL);

        try {

            vNetWork.mBody.put("orderid",orderid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    /**
     * Writes the same keys as toJSONObject and returns their text form, or "" if a put throws. The
     * remark is stored under "mDealerRemark", the key Json2BUOrder reads back, not the server's
     * "DealerRemark".
     */
    public String toJsonString()
    {
        String jsonstr="";
        JSONObject vJsonObject = new JSONObject();
        try {
            vJsonObject.put("CustomID",  CustomID);
            vJsonObject.put("DealerID",  mDealerID);
            vJsonObject.put("OrderID",  mOrderID);
            vJsonObject.put("CarFullName",  mCarFullName);
            vJsonObject.put("CarBrandName",  CarBrandName);
            vJsonObject.put("CarSerialName",  CarSerialName);
            vJsonObject.put("CarGroupName",  CarGroupName);
            vJsonObject.put("PlateNumber",  PlateNumber);
            vJsonObject.put("CancelReason",  CancelReason);
            vJsonObject.put("OrderFrom",  mOrderFrom);
            vJsonObject.put("OrderFromName",  mOrderFromName);
            vJsonObject.put("OrderType",  mOrderType);
            vJsonObject.put("Price",  mPrice);
            vJsonObject.put("OldPrice",  OldPrice);
            vJsonObject.put("CustomCarID",  mCustomCarID);
            vJsonObject.put("CreateTime",  mCreateTime);
            vJsonObject.put("mDealerRemark",  mDealerRemark);
            vJsonObject.put("To4sShopTime",  mTo4sShopTime);
            vJsonObject.put("GoodsName",  mGoodsName);
            vJsonObject.put("ItemNames",  mItemNames);
            vJsonObject.put("Mileage",  mMileage);
            vJsonObject.put("UserName",  mUserName);
            vJsonObject.put("Phone",  mPhone);
            vJsonObject.put("UserStatusName",  mUserStatusName);
            vJsonObject.put("OrderStatusId",  mOrderStatusId);
            vJsonObject.put("AllocAccount", mAllocAccount);
            vJsonObject.put("AllocName",  mAllocName);
            vJsonObject.put("CurTime",  mCurTime);
            vJsonObject.put("LastUpTime",  mLastUpTime);

            jsonstr=vJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonstr;
    }
    /**
     * Same keys as toJsonString. If a put throws, the object is returned with only the keys
     * written before the failure.
     */
    public JSONObject toJSONObject()
    {
        JSONObject vJsonObject = new JSONObject();
        try {
            vJsonObject.put("CustomID",  CustomID);
            vJsonObject.put("DealerID",  mDealerID);
            vJsonObject.put("OrderID",  mOrderID);
            vJsonObject.put("CarFullName",  mCarFullName);
            vJsonObject.put("CarBrandName",  CarBrandName);
            vJsonObject.put("CarSerialName",  CarSerialName);
            vJsonObject.put("CarGroupName",  CarGroupName);
            vJsonObject.put("PlateNumber",  PlateNumber);
            vJsonObject.put("CancelReason",  CancelReason);
            vJsonObject.put("OrderFrom",  mOrderFrom);
            vJsonObject.put("OrderFromName",  mOrderFromName);
            vJsonObject.put("OrderType",  mOrderType);
            vJsonObject.put("Price",  mPrice);
            vJsonObject.put("OldPrice",  OldPrice);
            vJsonObject.put("CustomCarID",  mCustomCarID);
            vJsonObject.put("CreateTime",  mCreateTime);
            vJsonObject.put("mDealerRemark",  mDealerRemark);
            vJsonObject.put("To4sShopTime",  mTo4sShopTime);
            vJsonObject.put("GoodsName",  mGoodsName);
            vJsonObject.put("ItemNames",  mItemNames);
            vJsonObject.put("Mileage",  mMileage);
            vJsonObject.put("UserName",  mUserName);
            vJsonObject.put("Phone",  mPhone);
            vJsonObject.put("UserStatusName",  mUserStatusName);
            vJsonObject.put("OrderStatusId",  mOrderStatusId);
            vJsonObject.put("AllocAccount", mAllocAccount);
            vJsonObject.put("AllocName",  mAllocName);
            vJsonObject.put("CurTime",  mCurTime);
            vJsonObject.put("LastUpTime",  mLastUpTime);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vJsonObject;
    }
    /**
     * Reads keys in the order toJsonString writes them. mOrderFromName is rebuilt from OrderFrom
     * rather than read from the stored OrderFromName key. Fields after a failing key keep the
     * constructor defaults: "" for the strings it sets, otherwise null or 0.
     */
    public static BUOrder Json2BUOrder(JSONObject vJsonObj)
    {
        BUOrder vItem = new BUOrder();

        JSONObject vJsonObject = vJsonObj;
        try {
                vItem.CustomID=vJsonObject.getLong("CustomID");
                vItem.mDealerID=vJsonObject.getInt("DealerID");
                vItem.mOrderID=vJsonObject.getLong("OrderID");
                vItem.mCarFullName=vJsonObject.getString("CarFullName");
                vItem.CarBrandName=vJsonObject.getString("CarBrandName");
                vItem.CarSerialName=vJsonObject.getString("CarSerialName");
                vItem.CarGroupName=vJsonObject.getString("CarGroupName");
                vItem.PlateNumber=vJsonObject.getString("PlateNumber");
                vItem.CancelReason=vJsonObject.getString("CancelReason");
                vItem.mOrderFrom=vJsonObject.getString("OrderFrom");
                vItem.mOrderFromName = "";
                if (vItem.mOrderFrom.equals("P")) vItem.mOrderFromName = "养护";
                if (vItem.mOrderFrom.equals("W")) vItem.mOrderFromName = "微信";
                if (vItem.mOrderFrom.equals("A")) vItem.mOrderFromName = "APP";
                vItem.mOrderType=vJsonObject.getString("OrderType");
                vItem.mPrice=vJsonObject.getDouble("Price");
                vItem.OldPrice=vJsonObject.getDouble("OldPrice");
                vItem.mCustomCarID=vJsonObject.getLong("CustomCarID");
                vItem.mCreateTime=vJsonObject.getString("CreateTime");
                vItem.mDealerRemark=vJsonObject.getString("mDealerRemark");
                vItem.mTo4sShopTime=vJsonObject.getString("To4sShopTime");
                vItem.mGoodsName=vJsonObject.getString("GoodsName");
                vItem.mItemNames=vJsonObject.getString("ItemNames");
                vItem.mMileage=vJsonObject.getInt("Mileage");
                vItem.mUserName=vJsonObject.getString("UserName");
                vItem.mPhone=vJsonObject.getString("Phone");
                vItem.mUserStatusName=vJsonObject.getString("UserStatusName");
                vItem.mOrderStatusId=vJsonObject.getInt("OrderStatusId");
                vItem.mAllocAccount=vJsonObject.getString("AllocAccount");
                vItem.mAllocName=vJsonObject.getString("AllocName");
                vItem.mCurTime=vJsonObject.getString("CurTime");
                vItem.mLastUpTime=vJsonObject.getLong("LastUpTime");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return vItem;
    }
    /**
     * Parses the text and passes the resulting object to the JSONObject overload. A parse failure
     * leaves vJsonObject null and prints the stack trace.
     */
    public static BUOrder Json2BUOrder(String vJsonObj)
    {
        JSONObject vJsonObject = null;
        try {

            vJsonObject = new JSONObject(vJsonObj);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return  Json2BUOrder(vJsonObject);
    }

}
