/*
 * Requests one member's details by member code and dealer id, and keeps the name, member code and
 * bonus points from the reply in public fields. getMemberInfo queues the request to
 * Custom/MemberDetail, and mGetMemberInfoBack fills the fields only when the reply's MessageCode
 * is 0.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;

public class BUMemberInfo extends BUBase {
	/**
	 * Function: 会员信息类 <br>
	 */
	public String Name;// 会员姓名
	public String MemberCodes;// 会员编码
	public int Bonus;// 会员积分

	public void getMemberInfo(String inBackKey, Activity inActivity,
			String membercode, int dealerid,
			OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "MemberInfo", "Custom/MemberDetail",
				mGetMemberInfoBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("membercode", membercode);
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mGetMemberInfoBack = new OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				// Fields are assigned as each key is read, so a reply missing Bonus still updates
				// Name and MemberCodes before the JSONException stops parsing.
				try {
					Name = vResponse.getString("Name");
					MemberCodes = vResponse.getString("MemberCodes");
					Bonus = vResponse.getInt("Bonus");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
