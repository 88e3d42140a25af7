/*
 * Holds the dealer's chat data: a page of conversations, search results and one conversation's
 * messages, each rebuilt from a server reply. Each request method builds a TransportNetwork for
 * its endpoint, fills the JSON body and passes it to addTransList, along with one of three private
 * data listeners. When that listener runs and the reply's MessageCode is 0, it rebuilds its own
 * list from the reply. Any other code leaves the lists and fields unchanged. One shared instance
 * is reached through the static getMessageRecord(), so every caller of it sees the same lists.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.model.MessageDetail;
import com.drarono.model.MessageRecord;

import java.util.ArrayList;
import java.util.List;

public class BUMessageRecord extends BUBase {

	/**
	 * The shared instance, created by the first call to the static getMessageRecord(). The field
	 * is public, so it can also be replaced directly.
	 */
	public static BUMessageRecord mMessageRecord;
	
	/**
	 * Returns the same object on every call after the first. This differs from the instance method
	 * getMessageRecord(...) further down, which sends a request.
	 */
	public static BUMessageRecord getMessageRecord(){
		if(mMessageRecord == null){
			mMessageRecord = new BUMessageRecord();
		}
		return mMessageRecord;
	}
	
	/**
	 * Set from the list reply before MsgList is read, so it still changes if reading the items
	 * later throws.
	 */
	public int DataCount;
	public String UserImgUrl;
	public String CusImgUrl;
	
	public List<MessageRecord> messageRecordList = new ArrayList<MessageRecord>();
	public List<MessageRecord> messageSearchList = new ArrayList<MessageRecord>();
	public List<MessageDetail> messageDetailList = new ArrayList<MessageDetail>();
	
	/**
	 * Replaces messageRecordList with the MsgList items. An empty array empties the list as well.
	 * A JSONException part way through leaves the list holding only the items added before the bad
	 * one.
	 */
	private OnBackDealDataListener mGetMessageRecordBack = new OnBackDealDataListener(){

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					DataCount = vResponse.getInt("DataCount");
					JSONArray vItemList = vResponse.getJSONArray("MsgList");
					if ((vItemList != null) && (vItemList.length() > 0)) {
						messageRecordList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							MessageRecord vItem = new MessageRecord();
							
							vItem.DealerUserID = vJsonObject.getLong("DealerUserID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.OpenID = vJsonObject.getString("OpenID");
							vItem.NickName = vJsonObject.getString("NickName");
							vItem.UserImgUrl = vJsonObject.getString("UserImgUrl");
							vItem.LsatMsgTime = vJsonObject.getString("LsatMsgTime");
							messageRecordList.add(vItem);
						}
					} else {
						messageRecordList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Parses items exactly as the list handler does, but fills messageSearchList and reads no
	 * DataCount. A search therefore never disturbs the paged conversation list.
	 */
	private OnBackDealDataListener mGetMessageSearchBack = new OnBackDealDataListener(){

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject mResponseBody = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = mResponseBody.getJSONArray("MsgList");
					if ((vItemList != null) && (vItemList.length() > 0)) {
						messageSearchList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							MessageRecord vItem = new MessageRecord();
							
							vItem.DealerUserID = vJsonObject.getLong("DealerUserID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.OpenID = vJsonObject.getString("OpenID");
							vItem.NickName = vJsonObject.getString("NickName");
							vItem.UserImgUrl = vJsonObject.getString("UserImgUrl");
							vItem.LsatMsgTime = vJsonObject.getString("LsatMsgTime");
							messageSearchList.add(vItem);
						}
					} else {
						messageSearchList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * The two image URLs are read first. If either is missing, the exception skips the array, and
	 * messageDetailList keeps the previous conversation's messages.
	 */
	private OnBackDealDataListener mGetMessageDetailBack = new OnBackDealDataListener(){

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					UserImgUrl = vResponse.getString("UserImgUrl");
					CusImgUrl = vResponse.getString("CusImgUrl");
					
					JSONArray vItemList = vResponse.getJSONArray("MsgDetailList");
					if ((vItemList != null) && (vItemList.length() > 0)) {
						messageDetailList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							MessageDetail vItem = new MessageDetail();
							
							vItem.MsgID = vJsonObject.getLong("MsgID");
							vItem.User = vJsonObject.getString("User");
							vItem.Msg = vJsonObject.getString("Msg");
							vItem.MsgType = vJsonObject.getString("MsgType");
							vItem.MsgTime = vJsonObject.getString("MsgTime");
							
							
							messageDetailList.add(vItem);
						}
					} else {
						messageDetailList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Asks Message/List for one page, sending pageindex and pagesize unchanged. The reply replaces
	 * messageRecordList rather than appending to it.
	 */
	public void getMessageRecord(String inBackKey, Activity inActivity, int dealerid, int pageindex, int pagesize, OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getMessageRecord", 
				"Message/List", mGetMessageRecordBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put is only printed, and the request is still queued with whatever
		// body was filled.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	public void getMessageSearch(String inBackKey, Activity inActivity, int dealerid, String searchstr, OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getMessageSearch", 
				"Message/SearchList", mGetMessageSearchBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("searchstr", searchstr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	/**
	 * Asks Message/Detail for one conversation, identified by dealeruserid and openid, with
	 * minmsgid and msgcount sent unchanged. The reply replaces messageDetailList, so a caller
	 * paging back by minmsgid must keep the earlier messages itself.
	 */
	public void getMessageDetail(String inBackKey, Activity inActivity, int dealerid, long dealeruserid,String openid, long minmsgid, int msgcount, OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getMessageDetail", 
				"Message/Detail", mGetMessageDetailBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("openid", openid);
			vNetWork.mBody.put("minmsgid", minmsgid);
			vNetWork.mBody.put("msgcount", msgcount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
}
