/*
 * Sends a member bonus change request for one member and keeps the last values submitted.
 * setChangeIntegral copies membercode, changenum and reason into public fields, builds a
 * TransportNetwork request whose body also carries the dealer ids, and hands it to addTransList;
 * the response is then given to mSetChangeIntegralBack.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

public class BUChangeIntegral extends BUBase {
    public static BUChangeIntegral mChangeIntegral = null;
    /**
     * Creates the instance on the first call and returns that same one afterwards, so every caller
     * sees the same stored fields.
     */
    public static BUChangeIntegral getChangeIntegral() {
        if (mChangeIntegral == null) {
            mChangeIntegral = new BUChangeIntegral();
        }
        return mChangeIntegral;
    }
    public String mMembercode = "";
    public int mChangenum;
    public String mReason = "";
    public void setChangeIntegral(String inBackKey, Activity inActivity, int dealerid, long dealeruserid,
                                  String membercode, int changenum, String reason, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mMembercode = membercode;
        mChangenum = changenum;
        mReason = reason;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "setChangeIntegral", "Custom/ChangeMemberBonus",
                mSetChangeIntegralBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealerid", dealerid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("membercode", membercode);
            vNetWork.mBody.put("changenum", changenum);
            vNetWork.mBody.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above threw, its stack trace is printed and the request is still handed on with
        // only the keys added before the failure.
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mSetChangeIntegralBack = new TransportNetwork.OnBackDealDataListener() {
        // Reads the message code but stores nothing from the response, so the fields keep the
        // values set by setChangeIntegral.
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
        }
    };
}
