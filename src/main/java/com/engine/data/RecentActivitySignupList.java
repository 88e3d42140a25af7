/*
 * Loads and searches the registrations for an activity, and marks a registrant as having arrived
 * at the shop. The list and search requests go to different endpoints but share one reply parser,
 * so whichever reply was parsed last decides what DataCount and mSignups hold. The arrival request
 * has no reply parser and changes no field here. Every parsed reply replaces mSignups instead of
 * appending to it.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

public class RecentActivitySignupList extends BUBase {

    /**
     * Total number of registrations as sent in the reply's DataCount; it may exceed
     * mSignups.size() when pageindex and pagesize ask for one page.
     */
    public int DataCount;

    /**
     * Created with the object and rebuilt by each successful list or search reply.
     */
    public List<RecentActivitySignup> mSignups = new ArrayList<RecentActivitySignup>();

    /**
     * Shared parser for both the RegList and RegSearchList replies; each reply is read for
     * DataCount and a RegList array.
     */
    private TransportNetwork.OnBackDealDataListener mGetgetRecentActivitySignupListBack = new TransportNetwork.OnBackDealDataListener() {

        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    JSONArray vItemList;
                    // DataCount is set first, so it changes even if reading RegList fails
                    // afterwards.
                    DataCount = vResponse.getInt("DataCount");
                    vItemList = vResponse.getJSONArray("RegList");
                    // The list is cleared before the size check, so an empty RegList leaves
                    // mSignups empty. A JSONException in the middle of the loop leaves only the
                    // entries added before it.
                    mSignups.clear();
                    if (vItemList != null && vItemList.length() > 0) {
                        int len = vItemList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject vJsonObject = vItemList.getJSONObject(i);
                            RecentActivitySignup vItem = new RecentActivitySignup();
                            vItem.ApplyID = vJsonObject.getInt("ApplyID");
                            vItem.UserName = vJsonObject.getString("UserName");
                            vItem.NickName = vJsonObject.getString("NickName");
                            vItem.UserImgUrl = vJsonObject.getString("UserImgUrl");
                            vItem.Phone = vJsonObject.getString("Phone");
                            vItem.RegTime = vJsonObject.getString("RegTime");
                            vItem.ToShopTime = vJsonObject.getString("ToShopTime");
                            vItem.RegTypeName = vJsonObject.getString("RegTypeName");
                            vItem.VerificationCode = vJsonObject.getString("VerificationCode");
                            vItem.Awards = vJsonObject.getString("Awards");
                            mSignups.add(vItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    //活动报名列表
    public void getRecentActivitySignupList(String inBackKey,
                                            Activity inActivity, long activityid, String activitytype, int pageindex, int pagesize,
                                            TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Page request: pageindex and pagesize go into the body unchanged. The reply replaces
        // mSignups, so a caller that shows several pages must keep the earlier pages itself.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
                "getRecentActivitySignupList", "Activity/RegList",
                mGetgetRecentActivitySignupListBack, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("activityid", activityid);
            vNetWork.mBody.put("activitytype", activitytype);
            vNetWork.mBody.put("pageindex", pageindex);
            vNetWork.mBody.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    //活动报名搜索
    public void getRecentActivitySignupSearch(String inBackKey,
                                              Activity inActivity, long activityid, String activitytype, String searchstr,
                                              TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Search request against RegSearchList using searchstr. Its reply goes through the same
        // parser as the page request and overwrites DataCount and mSignups from any earlier list
        // request.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
                "getRecentActivitySignupSearch", "Activity/RegSearchList",
                mGetgetRecentActivitySignupListBack, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("activityid", activityid);
            vNetWork.mBody.put("activitytype", activitytype);
            vNetWork.mBody.put("searchstr", searchstr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    //核銷客戶
    public void mark2HasArrivedShop(String inBackKey,
                                    Activity inActivity, long applyid,
                                    TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Passes null as the data listener, so the reply is not parsed into this object; only
        // inDealUiListener is given for the outcome.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
                "mark2HasArrivedShop", "Activity/RegToShop",
                null, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("applyid", applyid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
}
