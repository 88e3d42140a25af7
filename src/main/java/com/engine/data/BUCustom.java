/*
 * Keeps one shared customer record for the customer screens, reading it from the server and
 * sending changes to it. getCustom returns the single instance; getCustomDetail fetches a
 * customer, and its callback copies profile, member data and the car list into public fields,
 * while getFailReason fills faillist. The set methods (intent car, name and phone, validity) copy
 * their arguments into m-prefixed fields, build a request body from them and hand it to
 * addTransList; their callbacks read only the message code. Because these methods share the
 * m-prefixed fields, each field holds whatever the latest call supplied.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.FailInfo;

import java.util.ArrayList;

public class BUCustom extends BUBase {
    public static BUCustom mCustom = null;
    public String FailContent;
    public String FailID;
    public String NextFollowTime;
    public String ReMark;
    public String OpenID;
    public String NickName;
    public String HeadImgUrl;
    public String CustomID;
    public String CustomName;
    public int Sex;
    public String Phone;
    public String IsValid;
    public String LevelID;
    public String LevelName;
    public int SignAll;
    public int SignContinuity;
    public int MemberBonus;
    /**
     * Refilled in place by the detail callback, so code holding this reference sees new cars
     * without reading the field again.
     */
    public ArrayList<com.drarono.model.CarInfo> carlist = null;
    /**
     * Both lists are created here even though faillist is declared below with = null: field
     * initializers run before the constructor body, so these assignments win and neither list
     * starts out null.
     */
    private BUCustom() {
        carlist = new ArrayList<com.drarono.model.CarInfo>();
        faillist = new ArrayList<FailInfo>();
    }
    /**
     * 得到顾客数据的单例
     */
    public static BUCustom getCustom() {
        if (mCustom == null) {
            mCustom = new BUCustom();
        }
        return mCustom;
    }

    public String CarList;
    public int OrderCount;
    public int IsMember;
    public String MemberCode;
    public String MemberCodes;
    public int ActivityNum;
    /**
     * Refilled in place by the fail reason callback, in the same way as carlist.
     */
    public ArrayList<FailInfo> faillist = null;
    // 获取失败原因列表
    public void getFailReason(String inBackKey, Activity inActivity,
                                           TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Nothing is put into mBody before this request is handed on, unlike the other requests in
        // this class.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetFailReason",
                "Custom/FailReasonList",
                mGetFailReasonBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mGetFailReasonBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    JSONArray vFailList = vResponse.getJSONArray("FailList");
                    if((vFailList != null) && (vFailList.length() > 0)) {
                        // The clear happens only after the array read succeeds, so a missing
                        // FailList leaves the old list intact, while an empty one empties it.
                        faillist.clear();
                        int vLens = vFailList.length();
                        for(int i = 0;i < vLens;i++){
                            final JSONObject vJsonObject = vFailList.getJSONObject(i);
                            FailInfo vItem = new FailInfo();
                            vItem.FailID = vJsonObject.getInt("FailID");
                            vItem.FailContent = vJsonObject.getString("FailContent");
                            faillist.add(vItem);
                        }
                    }
                    else{
                        faillist.clear();
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    // 设置留意车型
    public String mCustomid = "";
    /**
     * This field and mCustomid above are overwritten by setCustomIntentCar, setCustomNP and
     * setCustomValid, and mCustomid also by getCustomDetail, so each holds the value from the
     * latest of those calls.
     */
    public String mDealerUserid = "";
    /**
     * Set only by setCustomNP; setCustomIntentCar leaves it unchanged.
     */
    public int mFuncid;
    public int mOldsearid;
    public int mNewsearid;
    /**
     * Sends oldsearid and newsearid together in one request and also keeps them in mOldsearid and
     * mNewsearid for later reads.
     */
    public void setCustomIntentCar(String inBackKey, Activity inActivity, String dealer_userid, String customid,
                                           int oldsearid, int newsearid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerUserid = dealer_userid;
        mCustomid = customid;
        mOldsearid = oldsearid;
        mNewsearid = newsearid;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetCustomIntentCar",
                "Custom/CustomQIntentSet",
                mSetCustomIntentCarBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("oldsearid", oldsearid);
            vNetWork.mBody.put("newsearid", newsearid);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // A JSONException from any put above is printed, and the request still goes out with the
        // keys added before it; the other requests here behave the same way.
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mSetCustomIntentCarBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            // Only the message code is read, so no customer field changes and the m-prefixed
            // fields still hold the submitted values.
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
        }
    };

    // 设置顾客姓名和电话
    public String mName = "";
    /**
     * This field and mName above keep the last name and phone sent by setCustomNP; they are
     * separate from CustomName and Phone, which only the detail response sets.
     */
    public String mPhone = "";
    public void setCustomNP(String inBackKey, Activity inActivity, String dealer_userid, String customid,
                                    int funcid, String name, String phone, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerUserid = dealer_userid;
        mCustomid = customid;
        mFuncid = funcid;
        mName = name;
        mPhone = phone;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetCustomNP",
                "Custom/CustomNPSet",
                mSetCustomNPBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("funcid", funcid);
            vNetWork.mBody.put("name", name);
            vNetWork.mBody.put("phone", phone);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mSetCustomNPBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            // CustomName and Phone are not updated here; they change only when a later
            // getCustomDetail response arrives.
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
        }
    };

    // 顾客详情
    public int mDealerid;
    /**
     * Stores dealerid and customid before sending, so they name the customer whose detail was last
     * requested even before the response arrives.
     */
    public void getCustomDetail(String inBackKey, Activity inActivity, int dealerid, String customid,
                                TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerid = dealerid;
        mCustomid = customid;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetCustomDetail",
                "Custom/CustomQDetail",
                mGetCustomQDetailBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealerid", dealerid);
            vNetWork.mBody.put("customid", customid);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mGetCustomQDetailBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // Fields are assigned one at a time in this order; if a read throws, those
                    // before it already hold the new customer's values and the rest keep the
                    // previous customer's. For example, a missing Phone leaves NextFollowTime and
                    // every field after it unchanged.
                    CustomID = vResponse.getString("CustomID");
                    CustomName = vResponse.getString("CustomName");
                    Sex = vResponse.getInt("Sex");
                    Phone = vResponse.getString("Phone");
                    NextFollowTime = vResponse.getString("NextFollowTime");
                    ReMark = vResponse.getString("ReMark");
                    OpenID = vResponse.getString("OpenID");
                    NickName = vResponse.getString("NickName");
                    HeadImgUrl = vResponse.getString("HeadImgUrl");
                    IsValid = vResponse.getString("IsValid");
                    LevelID = vResponse.getString("LevelID");
                    LevelName = vResponse.getString("LevelName");
                    FailID = vResponse.getString("FailID");
                    FailContent = vResponse.getString("FailContent");
                    OrderCount = vResponse.getInt("OrderCount");
                    IsMember = vResponse.getInt("IsMember");
                    MemberCode = vResponse.getString("MemberCode");
                    MemberCodes = vResponse.getString("MemberCodes");
                    MemberBonus = vResponse.getInt("MemberBonus");
                    ActivityNum = vResponse.getInt("ActivityNum");
                    SignAll = vResponse.getInt("SignAll");
                    SignContinuity = vResponse.getInt("SignContinuity");
                    JSONArray vCustomlist = vResponse.getJSONArray("CarList");
                    if ((vCustomlist != null) && (vCustomlist.length() > 0)) {
                        // The car list is cleared only after every field above and the array
                        // itself were read, so an earlier failure keeps the old cars; a failure
                        // inside the loop leaves only the cars parsed before it.
                        carlist.clear();
                        int vLens = vCustomlist.length();
                        for (int i = 0; i < vLens; i++) {
                            final JSONObject vJsonObject = vCustomlist.getJSONObject(i);
                            com.drarono.model.CarInfo vItem = new com.drarono.model.CarInfo();
                            vItem.SerialID = vJsonObject.getInt("SerialID");
                            vItem.SerialName = vJsonObject.getString("SerialName");
                            vItem.BrandName = vJsonObject.getString("BrandName");
                            carlist.add(vItem);
                        }
                    } else {
                        // An empty CarList empties carlist, so a customer without cars does not
                        // show the previous customer's cars.
                        carlist.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Sends valid as a string and also keeps it in mValid, which is declared below; Java allows
     * that because fields are visible throughout the class.
     */
    public void setCustomValid(String inBackKey, Activity inActivity, String dealer_userid, String customid, String valid,
                               TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerUserid = dealer_userid;
        mCustomid = customid;
        mValid = valid;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetCustomValid",
                "Custom/CustomValidSet",
                mSetCustomValidBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("valid", valid);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    public String mValid = "";
    private TransportNetwork.OnBackDealDataListener mSetCustomValidBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            // As with the other set callbacks, nothing from the response is stored.
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
        }
    };
}
