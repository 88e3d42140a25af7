/*
 * Two independent requests share this object. getMemeberActivityList posts a customer id with a
 * page index and size to Custom/ActivityList, and its reply sets DataCount and refills
 * mMemeberList in place. mark2HasArrivedShop posts one sign-up id to Activity/RegToShop, and its
 * reply sets only ToShopTime. Neither reply touches the other's fields, so the arrival time
 * reaches a row of mMemeberList only if the caller copies ToShopTime into it.
 */
package com.engine.data;

import android.app.Activity;

import com.drarono.model.MemberActivityInfo;
import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities one customer signed up for (Custom/ActivityList), and marking a sign-up as
 * arrived at the shop (Activity/RegToShop), whose reply gives the arrival time.
 */
public class MemberActivityList extends BUBase {

	public int DataCount;
	/**
	 * Holds the time from the last successful mark. A failed mark leaves the previous value, which
	 * may belong to another sign-up.
	 */
	public String ToShopTime;// 最近一次标记到店的时间
	public List<MemberActivityInfo> mMemeberList = null;

	/**
	 * The list is made once and afterwards only cleared and refilled, never replaced.
	 */
	public MemberActivityList() {
		mMemeberList = new ArrayList<MemberActivityInfo>();
	}

	// 客户参加的活动列表
	public void getMemeberActivityList(String inBackKey, Activity inActivity,
			long customid, int pageindex, int pagesize,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getMemeberActivityList", "Custom/ActivityList",
				mGetMemeberActivityListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("customid", customid);
			// pageindex and pagesize are sent as given, with no range check here.
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetMemeberActivityListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves DataCount and mMemeberList as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// DataCount is set before RegList is read, so it updates even when the list
					// then fails to parse.
					DataCount = vResponse.getInt("DataCount");
					JSONArray vItemList = vResponse.getJSONArray("RegList");
					// A page replaces the list; the screen appends pages itself.
					if (vItemList != null && vItemList.length() > 0) {
						// Example: a reply with two RegList rows leaves exactly those two in
						// mMemeberList, whatever the earlier page held. A row that fails mid-parse
						// is not added, but the rows before it stay.
						mMemeberList.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							MemberActivityInfo vItem = new MemberActivityInfo();
							vItem.ApplyID = vJsonObject.getLong("ApplyID");
							vItem.Type = vJsonObject.getString("Type");
							vItem.TypeName = vJsonObject.getString("TypeName");
							vItem.Title = vJsonObject.getString("Title");
							vItem.RegTime = vJsonObject.getString("RegTime");
							vItem.ToShopTime = vJsonObject.getString("ToShopTime");
							vItem.RegTypeName = vJsonObject.getString("RegTypeName");
							vItem.VerificationCode = vJsonObject.getString("VerificationCode");
							vItem.Awards = vJsonObject.getString("Awards");
							mMemeberList.add(vItem);
						}
					} else {
						mMemeberList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 标记客户已到店
	public void mark2HasArrivedShop(String inBackKey, Activity inActivity,
			long applyid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// The same request as RecentActivitySignupList.mark2HasArrivedShop, but the reply's
		// ToShopTime is kept for the row the screen updates in place.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "mark2HasArrivedShop", "Activity/RegToShop",
				mMark2HasArrivedShopBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("applyid", applyid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mMark2HasArrivedShopBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// Only MessageCode 0 updates ToShopTime; no other key of the reply is read.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				try {
					ToShopTime = inTransCommand.mResponseBody.getString("ToShopTime");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
