/*
 * Fetches a set of OBD vehicle warnings and keeps them as ObdWarningInfo items plus a total count.
 * getOBDwarningList puts the dealer id, state filter, maxid and up into a TransportNetwork body
 * and passes the command to addTransList. mOBDwarningListBack then rebuilds mObdWarnings from the
 * reply, but only when the message code is 0.
 */
package com.engine.data;

import android.app.Activity;
import android.content.Context;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

public class ObdWarningList extends BUBase {

	protected Context context;
	public List<ObdWarningInfo> mObdWarnings = null;

	public int Count;// OBD预警总数

	public ObdWarningList(Context mContext) {
		this.context = mContext;
		// Created here so the reply handler can clear and fill it without a null check.
		mObdWarnings = new ArrayList<ObdWarningInfo>();
	}

	public void getOBDwarningList(String inBackKey, Activity inActivity,
			long dealer_userid, String warnstate, long maxid, String up,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getChatMessages", "OBD/CarWarnList",
				mOBDwarningListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("warnstate", warnstate);
			vNetWork.mBody.put("maxid", maxid);
			vNetWork.mBody.put("up", up);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mOBDwarningListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Count is stored before the array is read, so it is updated even if parsing
					// the items fails later.
					Count = vResponse.getInt("Count");
					JSONArray vItemList = vResponse
							.getJSONArray("CarWarnList");
					// A successful reply replaces the list instead of appending to it. For
					// example, a list of 10 items followed by a reply with 3 leaves 3, and an
					// empty array leaves none.
					if (vItemList != null && vItemList.length() > 0) {
						mObdWarnings.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);

							ObdWarningInfo vItem = new ObdWarningInfo();
							vItem.CarWarnId = vJsonObject
									.getLong("CarWarnId");
							vItem.WarnType = vJsonObject.getString("WarnType");
							vItem.WarnTime = vJsonObject.getString("WarnTime");
							vItem.CustomName = vJsonObject
									.getString("CustomName");
							vItem.WarnState = vJsonObject
									.getString("WarnState");
							vItem.PrefixName = vJsonObject
									.getString("PrefixName");
							vItem.PlateNumber = vJsonObject
									.getString("PlateNumber");

							// The list was cleared before the loop, so if an item lacks a key the
							// list keeps only the items parsed before that one.
							mObdWarnings.add(vItem);
						}
					} else {
						mObdWarnings.clear();
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	};
}
