/*
 * Sends a follow-up remark for one customer to the server through a single shared instance.
 * setCustomRemark copies its arguments into the public fields, posts them as a JSON body to
 * Custom/CustomSet and queues the command with addTransList. The response listener is empty, so
 * nothing in this object changes when the reply is handled.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * 客户备注
 */
public class BUCustomRemark extends BUBase {

    /**
     * These fields keep the values from the last setCustomRemark call. Nothing in this class reads
     * them back.
     */
    public String mDealerUserid = "";
    public String mCustomid = "";
    public String mType = "";
    public String mFollowtime = "";
    public String mRemark = "";
    
    public static BUCustomRemark mCustomRemark = null;

    private BUCustomRemark() {

    }

    /**
     * Creates the single instance on first use. It is the only way in from outside, because the
     * constructor is private.
     */
    public static BUCustomRemark getCustomRemark() {
        if (mCustomRemark == null) {
        	mCustomRemark = new BUCustomRemark();
        }
        return mCustomRemark;
    }

    /**
     * 设置客户备注
     * 
     * @param inBackKey
     * @param inActivity
     * @param dealer_userid
     * @param customid
     * @param type
     * @param followtime
     * @param remark
     * @param inDealUiListener
     */
    public void setCustomRemark(String inBackKey, Activity inActivity, String dealer_userid, String customid, String type
    		,String followtime, String remark, TransportNetwork.OnBackDealUiListener inDealUiListener) {
    	mDealerUserid = dealer_userid;
    	mCustomid = customid;
    	mType = type;
    	mFollowtime = followtime;
    	mRemark = remark;
        // All five values go into the body as the strings passed in. Type and followtime are not
        // checked or formatted here.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetCustomReamrk", "Custom/CustomSet",
        		mCustomRemarkBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("type", type);
            vNetWork.mBody.put("followtime", followtime);
            vNetWork.mBody.put("remark", remark);
        } catch (JSONException e) {
            // The failure is only printed, and the command is still queued with the fields put so
            // far.
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    // 设置客户备注，返回数据无需处理
    private TransportNetwork.OnBackDealDataListener mCustomRemarkBack = new TransportNetwork.OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
        }
    };
}
