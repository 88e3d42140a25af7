/*
 * Holds one award's detail and sends the two award requests through the shared transport queue.
 * AwardDetail posts dealer, order and code to Award/Detail. Its data listener copies the reply
 * into the public fields, but only when the reply's MessageCode is 0. AwardGet posts the same keys
 * plus dealeruserid to Award/Get with no data listener, so it never changes a field here.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * One award (奖品) a customer won (Award/Detail), and handing it over (Award/Get).
 */
public class AwardDetailInfo extends BUBase {

	public String Title;
	public String UseInfo;// 使用规则
	public String EndTime;// 有效期
	public String ShopName;
	public String Reson;// 获取原因
	public String CreateTime;// 获取时间
	public String ChangeTime;// 兑换时间
	public int Status;// 1 未兑换, 2 已过期, 3 已兑换

	public AwardDetailInfo() {
	}

	// 奖品详情
	public void AwardDetail(String inBackKey, Activity inActivity,
			int dealerid, long orderid, String code,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "AwardDetail", "Award/Detail", mGetAwardDetailBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A failed put is only printed; the request is still queued with whatever keys were put
		// before the failure.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetAwardDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				// Fields are read one by one. If a read throws, the fields read before it keep
				// their new values and the rest keep their old ones.
				try {
					Title = vResponse.getString("Title");
					UseInfo = vResponse.getString("UseInfo");
					EndTime = vResponse.getString("EndTime");
					ShopName = vResponse.getString("ShopName");
					Reson = vResponse.getString("Reson");
					CreateTime = vResponse.getString("CreateTime");
					ChangeTime = vResponse.getString("ChangeTime");
					Status = vResponse.getInt("Status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 兑换奖品
	public void AwardGet(String inBackKey, Activity inActivity, int dealerid,
			long dealeruserid, long orderid, String code,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// No data listener: the screen fetches the detail again after a success.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "AwardGet", "Award/Get", null, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		// As in AwardDetail, a failed put does not stop the request from being queued.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
