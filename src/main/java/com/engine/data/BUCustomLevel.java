/*
 * Reads the list of customer levels and sets a customer's level, keeping the results in one shared
 * instance. getCustomLevel sends dealerid and func; on message code 0, mGetCustomQLevelBack
 * replaces levellist with the returned levelid, levelname and levelday entries. setCustomLevel
 * sends the customer id, new level id, remark and fail id, and its callback stores the LevelID,
 * LevelName, NextFollowTime and NextDay the server returns.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.CustomLevel;

import java.util.ArrayList;

public class BUCustomLevel extends BUBase {
    public static BUCustomLevel mCustomLevel = null;
    public static BUCustomLevel getCustomLevel() {
        if (mCustomLevel == null) {
            mCustomLevel = new BUCustomLevel();
        }
        return mCustomLevel;
    }
    public String LevelID;
    public String LevelName;
    public String NextFollowTime;
    public String NextDay;
    /**
     * Created in the private constructor so it is never null; the level callback clears and
     * refills this same list object.
     */
    public ArrayList<CustomLevel> levellist  = null;

    private BUCustomLevel() {
        levellist = new ArrayList<CustomLevel>();
    }

    /**
     * Set only by setCustomLevel; getCustomLevel records mDealerid and mFunc instead.
     */
    public String mCustomid;
    public int mDealerid;
    public String mFunc = "";
    public void getCustomLevel(String inBackKey, Activity inActivity, int dealerid, String func,
                                TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerid = dealerid;
        mFunc = func;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetCustomLevel",
                "Custom/CustomQLevel",
                mGetCustomQLevelBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealerid", dealerid);
            vNetWork.mBody.put("func", func);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mGetCustomQLevelBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // Keys here are lowercase (levellist, levelid), unlike the capitalised keys
                    // read by setCustomLevel's callback, and each must match the server's spelling
                    // exactly or the read throws.
                    JSONArray vLevellist = vResponse.getJSONArray("levellist");
                    if((vLevellist != null) && (vLevellist.length() > 0)) {
                        // An empty array empties the list, and an entry missing any of the three
                        // keys stops the loop, leaving only the entries before it; for example, if
                        // the second of four entries fails, one entry remains.
                        levellist.clear();
                        int vLens = vLevellist.length();
                        for(int i = 0;i < vLens;i++){
                            final JSONObject vJsonObject = vLevellist.getJSONObject(i);
                            CustomLevel vItem = new CustomLevel();
                            vItem.levelid = vJsonObject.getString("levelid");
                            vItem.levelname = vJsonObject.getString("levelname");
                            // levelday is kept as the string received; nothing here converts it to
                            // a number.
                            vItem.levelday = vJsonObject.getString("levelday");
                            levellist.add(vItem);
                        }
                    }
                    else{
                        levellist.clear();
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    public String currLevel;
    /**
     * Here the dealer user id is a long and is sent as a number, unlike the string form used in
     * BUCustom.
     */
    public long mDealerUserid;
    public String mLevelid;
    public String mRemark;
    public int mFailID;

   public void setCustomLevel(String inBackKey, Activity inActivity, long dealer_userid, String customid,
                               String levelid, String remark, int failid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        mDealerUserid = dealer_userid;
        mLevelid = levelid;
        mCustomid = customid;
        mRemark = remark;
       // failid is sent with every level change, whatever levelid is.
       mFailID = failid;
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetCustomLevel",
                "Custom/CustomLevelSet",
                mSetCustomQLevelBack, inDealUiListener, 0,EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("customid", customid);
            vNetWork.mBody.put("levelid", levelid);
            vNetWork.mBody.put("remark", remark);
            vNetWork.mBody.put("failid", failid);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mSetCustomQLevelBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // The four fields are read in order, so a missing NextFollowTime leaves
                    // LevelID and LevelName updated while NextFollowTime and NextDay keep their
                    // previous values.
                    LevelID = vResponse.getString("LevelID");
                    LevelName = vResponse.getString("LevelName");
                    NextFollowTime = vResponse.getString("NextFollowTime");
                    NextDay = vResponse.getString("NextDay");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
