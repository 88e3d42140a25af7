/*
 * Requests the bonus log for one member code and keeps its entries in mPointList.
 * getPointRecordInfo queues a request to Custom/BonusLog. mGetMemberPointBack then rebuilds the
 * list from the BonusList array when the reply's MessageCode is 0; any other code leaves the list
 * as it was.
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
import com.drarono.model.MemberPoint;

import java.util.ArrayList;
import java.util.List;

public class BUMemberPointRecord extends BUBase {
	/**
	 * Function: 会员积分记录类 <br>
	 */

	public List<MemberPoint> mPointList = new ArrayList<MemberPoint>();// 会员积分信息列表

	public void getPointRecordInfo(String inBackKey, Activity inActivity,
			String membercode, OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getPointRecordInfo", "Custom/BonusLog",
				mGetMemberPointBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("membercode", membercode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mGetMemberPointBack = new OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vPointlist = vResponse
							.getJSONArray("BonusList");
					// The list is cleared before the entries parse, so a bad entry leaves only the
					// entries before it, and an empty BonusList leaves the list empty.
					if (vPointlist != null && vPointlist.length() > 0) {
						mPointList.clear();
						int len = vPointlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vPointlist.getJSONObject(i);
							MemberPoint vItem = new MemberPoint();
							vItem.ID = vJsonObject.getInt("ID");
							// ChangeBonus is kept as the reply's string rather than converted to a
							// number.
							vItem.ChangeBonus = vJsonObject.getString("ChangeBonus");
							vItem.Reason = vJsonObject.getString("Reason");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							mPointList.add(vItem);
						}
					} else {
						mPointList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
