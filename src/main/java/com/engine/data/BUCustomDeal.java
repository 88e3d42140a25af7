/*
 * Submits a completed car deal for a customer and keeps both the submitted values and the
 * follow-up time the server returns. setCustomDeal copies its arguments into the m-prefixed
 * fields, puts them into the request body and hands the request to addTransList. On message code
 * 0, mCustomDealBack stores NextFollowTime from the response. getCustomDeal creates the single
 * shared instance on first use.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

public class BUCustomDeal extends BUBase {
    public static BUCustomDeal mCustomDeal = null;
    /**
     * Private, so outside this class getCustomDeal is the only way to obtain an instance, and all
     * callers share its fields.
     */
    private BUCustomDeal() {}
    public static BUCustomDeal getCustomDeal() {
        if (mCustomDeal == null) {
            mCustomDeal = new BUCustomDeal();
        }
        return mCustomDeal;
    }
    public String mDealerUserid = "";
    public String mCustomid = "";
    public long mCarid;
    public long mSerialid;
    public String mBuycartime = "";
    public String mPrefixname = "";
    public String mPlatenumber = "";
    public String mRemark = "";
    public void setCustomDeal(String inBackKey, Activity inActivity, String dealer_userid, String customid, long carid,
                              long serialid, String buycartime, String prefixname, String platenumber, String remark,
                              TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerUserid = dealer_userid;
        mCustomid = customid;
        mCarid = carid;
        mSerialid = serialid;
        mBuycartime = buycartime;
        mPrefixname = prefixname;
        mPlatenumber = platenumber;
        mRemark = remark;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetCustomDetail",
                "Custom/CustomLevelSetDeal",
                mCustomDealBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("carid", carid);
            vNetWork.mBody.put("serialid", serialid);
            vNetWork.mBody.put("buycartime", buycartime);
            vNetWork.mBody.put("prefixname", prefixname);
            vNetWork.mBody.put("platenumber", platenumber);
            // carid and serialid go out as longs and the four text fields as strings, each exactly
            // as passed; no argument is checked or trimmed first.
            vNetWork.mBody.put("remark", remark);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // A put that throws is printed and skipped; the request is still handed on with the keys
        // set before the failure.
        addTransList(vNetWork);
    }
    /**
     * Null until the first successful deal response, and it keeps its previous value if a response
     * fails or lacks NextFollowTime.
     */
    public String NextFollowTime;
    private TransportNetwork.OnBackDealDataListener mCustomDealBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    NextFollowTime = vResponse.getString("NextFollowTime");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
