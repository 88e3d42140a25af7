package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * What a scanned or typed voucher code (凭证码) stands for (Verify/CodeInfo): the order behind
 * it, its kind (OrderBigType: 0 养护, 10 救援, 20 维修, 30 续保, 40 置换, 50 收车, 60 新车,
 * 71 微商城, 77 套餐, 88 会员, 600 奖品, 610 卡券) and whether it can still be used.
 */
public class VerifyCodeInfo extends BUBase {

	public long OrderID;
	public String OrderType;
	public String OrderBigType;
	public String State;// "Y" 可使用, "N" 不可使用（原因见 Description）
	public String Description;

	public VerifyCodeInfo() {
	}

	// 查询凭证码
	public void getAuditCodeInfo(String inBackKey, Activity inActivity,
			int dealerid, String code,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getAuditCodeInfo", "Verify/CodeInfo",
				mGetAuditCodeInfoBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetAuditCodeInfoBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the previous code's fields as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					OrderID = vResponse.getLong("OrderID");
					OrderType = vResponse.getString("OrderType");
					OrderBigType = vResponse.getString("OrderBigType");
					State = vResponse.getString("State");
					Description = vResponse.getString("Description");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
