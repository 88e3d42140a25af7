package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.Customer;

import java.util.ArrayList;

/**
 * 获取客户列表
 */
public class BUCustomList extends BUBase {

    public int count;
    public int todoCount;

    // 客户列表
    public ArrayList<Customer> custlist;
    
    /**
     * These and the m-prefixed fields below hold the arguments of the latest request. The response
     * handlers do not read them.
     */
    public String dealeruserid = "";
    public String msearch = "";
    
    public String mLevelid;
    public int mPageindex;
    public int mPagesize;
    
    /**
     * Created lazily by getCustomList(). It is public, so it can also be read directly.
     */
    public static BUCustomList mCustomList = null;

    /**
     * Private, so instances come only through getCustomList(). The list is created once here and
     * afterwards is only cleared and refilled, never reassigned, so a reference to it held
     * elsewhere keeps seeing current data.
     */
    private BUCustomList() {
        custlist = new ArrayList<Customer>();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static BUCustomList getCustomList() {
        if (mCustomList == null) {
            mCustomList = new BUCustomList();
        }
        return mCustomList;
    }

    /**
     * 获得客户列表
     * 
     * @param inBackKey
     * @param inActivity
     * @param dealer_userid
     * @param levelid
     * @param pageindex
     * @param pagesize
     * @param inDealUiListener
     */
    public void getCustomList(String inBackKey, Activity inActivity, String dealer_userid, String levelid, int pageindex,int pagesize,
            TransportNetwork.OnBackDealUiListener inDealUiListener) {
    	dealeruserid = dealer_userid;
    	mLevelid = levelid;
    	mPageindex = pageindex;
    	mPagesize = pagesize;
    	
        // The command is named GetCustomList and posts to Custom/CustomQList. mGetCustomQListBack
        // parses the reply, and inDealUiListener is passed along for the UI side.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetCustomList", "Custom/CustomQList", mGetCustomQListBack, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            // A JSONException here is only printed. The command is still queued below with
            // whatever fields were put before the failure.
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("levelid", levelid);
            vNetWork.mBody.put("pageindex", pageindex);
            vNetWork.mBody.put("pagesize", pagesize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    // 获取客户列表
    private TransportNetwork.OnBackDealDataListener mGetCustomQListBack = new TransportNetwork.OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // MessageCode 0 marks success. Any other code only zeroes count and leaves custlist as
            // it was.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    int vCount = vResponse.getInt("Count");
                    int vTodoCount = vResponse.getInt("TodoCount");
                    JSONArray vCustomlist = vResponse.getJSONArray("CustomQList");
                    ArrayList<Customer> vNewList = new ArrayList<Customer>();
                    if (vCustomlist != null && vCustomlist.length() > 0) {
                        int len = vCustomlist.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject vJsonObject = vCustomlist.getJSONObject(i);
                            Customer vItem = new Customer();
                            vItem.CustomID = vJsonObject.getLong("CustomID");
                            vItem.IsValid = vJsonObject.getString("IsValid");
                            vItem.LevelID = vJsonObject.getString("LevelID");
                            vItem.LevelName = vJsonObject.getString("LevelName");
                            vItem.RealName = vJsonObject.getString("RealName");
                            vItem.NickName = vJsonObject.getString("NickName");
                            vItem.HeadImgUrl = vJsonObject.getString("HeadImgUrl");
                            vItem.NextFollowTime = vJsonObject.getString("NextFollowTime");
                            vItem.IsMember = vJsonObject.getInt("IsMember");
                            
                            vNewList.add(vItem);
                        }
                        // The list is cleared and refilled in place rather than replaced, so
                        // references to the same object see the new contents.
                        custlist.clear();
                        custlist.addAll(vNewList);
                    } else {
                        // An empty or null array still clears the list, so a page with no results
                        // shows no customers.
                        custlist.clear();
                    }
                    count = vCount;
                    todoCount = vTodoCount;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
            	count = 0;
            }
        }
    };
    
    /**
     * 搜索客户
     * @param inBackKey
     * @param inActivity
     * @param dealer_userid
     * @param search
     * @param inDealUiListener
     */
    public void getCustomSearch(String inBackKey, Activity inActivity, String dealer_userid, String search,
    		TransportNetwork.OnBackDealUiListener inDealUiListener) {
    	dealeruserid = dealer_userid;
    	msearch = search;
    	
        // Reuses the command name GetCustomList but posts to Custom/CustomQSearch, with
        // mGetCustomQSearchBack handling the reply.
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetCustomList", "Custom/CustomQSearch", mGetCustomQSearchBack, inDealUiListener,
                0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealer_userid", dealer_userid);
            vNetWork.mBody.put("search", search);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    // 搜索客户结果
    private TransportNetwork.OnBackDealDataListener mGetCustomQSearchBack = new TransportNetwork.OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // Unlike the paged handler, this one stores the counts before reading the
                    // array and clears custlist at the start of the loop. A JSONException on the
                    // fourth entry therefore leaves the new counts alongside only the first three
                    // customers.
                    count = vResponse.getInt("Count");
                    todoCount = vResponse.getInt("TodoCount");
                    JSONArray vCustomlist = vResponse.getJSONArray("CustomQList");
                    if (vCustomlist != null && vCustomlist.length() > 0) {
                        custlist.clear();
                        int len = vCustomlist.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject vJsonObject = vCustomlist.getJSONObject(i);
                            Customer vItem = new Customer();
                            vItem.CustomID = vJsonObject.getLong("CustomID");
                            vItem.IsValid = vJsonObject.getString("IsValid");
                            vItem.LevelID = vJsonObject.getString("LevelID");
                            vItem.LevelName = vJsonObject.getString("LevelName");
                            vItem.RealName = vJsonObject.getString("RealName");
                            vItem.NickName = vJsonObject.getString("NickName");
                            vItem.HeadImgUrl = vJsonObject.getString("HeadImgUrl");
                            vItem.NextFollowTime = vJsonObject.getString("NextFollowTime");
                            vItem.IsMember = vJsonObject.getInt("IsMember");
                            
                            custlist.add(vItem);
                        }
                    } else {
                        // An empty or null result clears the list, as the paged handler does.
                        custlist.clear();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
            	count = 0;
            }
        }
    };
}
