/*
 * Represents one dealer and loads the staff an order can be assigned to. Each of the two request
 * methods empties mAllocUserList and queues a TransportNetwork command. Its listener then appends
 * one BUUser for every entry in the reply's UserList array. getUserList identifies the dealer
 * through this object's own fields, while getOtherUserList takes the ids as arguments. Both
 * listeners append to the same list, so if both requests are pending, their users end up mixed
 * together. clearResendStatus resets the selection flag on every listed user.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 代理商
 */
public class BUDealer extends BUBase {

    // 代理商id
    public int mDealerID;
    // 代理商账号
    public String mAccount;
    /**
     * Sent unchanged as the IsAssign field of the getUserList request.
     */
    public int mIsAssign;
    // 可分配员工列表
    public List<BUUser> mAllocUserList;

    /** 默认构造函数 */
    public BUDealer() {
        // Both constructors create the list, so the request methods and clearResendStatus can use
        // it without a null check.
        this.mAllocUserList = new ArrayList<BUUser>();
    }

    /**
     * Use this form, or set the three fields yourself, before calling getUserList, which sends
     * them as the request body.
     */
    public BUDealer(int inDealerID, String Account, int IsAssign) {
        this.mDealerID = inDealerID;
        this.mAccount = Account;
        this.mIsAssign = IsAssign;
        this.mAllocUserList = new ArrayList<BUUser>();
    }

    /**
     * 获取可分配员工列表
     * 
     * @param inBackKey
     * @param inActivity
     * @param inDealUiListener
     */
    public void getUserList(String inBackKey, Activity inActivity, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        // Cleared before sending, so the list reads empty while the request is pending, and the
        // listener only needs to append.
        this.mAllocUserList.clear();
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getAllocUserList", "Dealer/UserListGet",
                mgetUserListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("DealerID", mDealerID);
            vNetWork.mBody.put("Account", mAccount);
            vNetWork.mBody.put("IsAssign", mIsAssign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

    // 获取可分配列表
    private TransportNetwork.OnBackDealDataListener mgetUserListBack = new TransportNetwork.OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            // A nonzero MessageCode leaves the list as the request method left it, which is empty.
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    JSONArray vItemList = vResponse.getJSONArray("UserList");
                    // Entries are only appended; the clear in the request method is what starts
                    // each fill fresh. A JSONException on one entry ends the loop and keeps the
                    // users added before it.
                    if (vItemList != null) {
                        int len = vItemList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject vJsonObject = vItemList.getJSONObject(i);
                            BUUser vUserItem = new BUUser();
                            vUserItem.mDealerUserID = vJsonObject.getLong("DealerUserId");
                            vUserItem.mDealerUserAccount = vJsonObject.getString("DealerUserAccount");
                            vUserItem.mNickName = vJsonObject.getString("NickName");

                            // Logs each parsed user id and nickname at debug level.
                            AppLog.d("xmx", "mDealerUserID:" + vUserItem.mDealerUserID +"," +vUserItem.mNickName);
                            mAllocUserList.add(vUserItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    
    /**
     * Unlike getUserList, the dealer, user and type ids come from the arguments. None of this
     * object's fields are read or changed here except the list.
     */
    public void getOtherUserList(String inBackKey, Activity inActivity, int dealerid, long dealeruserid,int typeid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
        this.mAllocUserList.clear();
        TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getOtherUserList", "Dealer/UserOtherListGet",
        		mGetOtherUserListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
        try {
            vNetWork.mBody.put("dealerid", dealerid);
            vNetWork.mBody.put("dealeruserid", dealeruserid);
            vNetWork.mBody.put("typeid", typeid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addTransList(vNetWork);
    }

 // 获取其他员工列表
    private TransportNetwork.OnBackDealDataListener mGetOtherUserListBack = new TransportNetwork.OnBackDealDataListener() {
        @Override
        public void OnDealData(TransportNetwork inTransCommand) {
            if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
                JSONObject vResponse = inTransCommand.mResponseBody;
                try {
                    // Parses the same UserList shape as mgetUserListBack, into the same list.
                    JSONArray vItemList = vResponse.getJSONArray("UserList");
                    if (vItemList != null) {
                        int len = vItemList.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject vJsonObject = vItemList.getJSONObject(i);
                            BUUser vUserItem = new BUUser();
                            vUserItem.mDealerUserID = vJsonObject.getLong("DealerUserId");
                            vUserItem.mDealerUserAccount = vJsonObject.getString("DealerUserAccount");
                            vUserItem.mNickName = vJsonObject.getString("NickName");

                            AppLog.d("xmx", "mDealerUserID:" + vUserItem.mDealerUserID +"," +vUserItem.mNickName);
                            mAllocUserList.add(vUserItem);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * 去除列表原有的选中状态
     */
    public void clearResendStatus() {
        // The size is read once. The loop sets mCheck to false on each user and leaves the list
        // contents in place.
        int len = this.mAllocUserList.size();
        for(int i=0; i<len; i++) {
            this.mAllocUserList.get(i).mCheck = false;
        }
    }
}
