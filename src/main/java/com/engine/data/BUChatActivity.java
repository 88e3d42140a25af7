/*
 * Fetches one page of chat activity messages for a dealer and caches the result in a shared
 * instance. getChatActivityList puts dealerid, pageindex and pagesize into the request body and
 * hands it to addTransList. When the response comes back with message code 0,
 * mGetChatActivityListBack stores DataCount and replaces Activitylist with the entries of
 * ActivityList. Callers read both from the instance returned by getActivityList.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.ChatActivityList;

import java.util.ArrayList;

public class BUChatActivity extends BUBase{
    public static BUChatActivity mChatActivity = null;
    /**
     * Replaced, not appended to, on each successful response, so it holds only the page fetched
     * most recently.
     */
    public ArrayList<ChatActivityList> Activitylist = new ArrayList<ChatActivityList>();
    public static BUChatActivity getActivityList() {
        if (mChatActivity == null) {
            mChatActivity = new BUChatActivity();
        }
        return mChatActivity;
    }
    public int DataCount;
    public void getChatActivityList(String inBackKey, Activity inActivity, int dealerid, int pageindex,
                                       int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener){
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatActivityList", "Chat/ActivityMsgList",
                mGetChatActivityListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealerid", dealerid);
            vNetWork.mBody.put("pageindex", pageindex);
            vNetWork.mBody.put("pagesize", pagesize);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }
    private TransportNetwork.OnBackDealDataListener mGetChatActivityListBack = new TransportNetwork.OnBackDealDataListener() {
        public void OnDealData(TransportNetwork inTransCommand) {
            int vMessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
            if (vMessageCode == 0) {
                final JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // DataCount is read before the array, so if the array read fails DataCount is
                    // already updated while Activitylist keeps its previous contents.
                    DataCount = vResponse.getInt("DataCount");
                    JSONArray vActivitylist= vResponse.getJSONArray("ActivityList");
                    if((vActivitylist != null) && (vActivitylist.length() > 0)) {
                        // Clearing first means a JSONException inside the loop leaves a partial
                        // list; for example, if the third of five entries lacks Url, the list ends
                        // with two items.
                        Activitylist.clear();
                        int vLens = vActivitylist.length();
                        for(int i = 0;i < vLens;i++){
                            final JSONObject vJsonObject = vActivitylist.getJSONObject(i);
                            ChatActivityList vList = new ChatActivityList();
                            vList.PID = vJsonObject.getInt("PID");
                            vList.Type = vJsonObject.getString("Type");
                            vList.Title = vJsonObject.getString("Title");
                            vList.ImageUrl = vJsonObject.getString("ImageUrl");
                            vList.MiddleUrl = vJsonObject.getString("MiddleUrl");
                            vList.Url = vJsonObject.getString("Url");
                            // Each new entry starts unchecked, whatever was selected in the
                            // previous page.
                            vList.ischecked = false;
                            Activitylist.add(vList);
                        }
                    }
                    else{
                        // An empty ActivityList empties the cache too, so a page with no entries
                        // shows nothing rather than the previous page's items.
                        Activitylist.clear();
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };
}
