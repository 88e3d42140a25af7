/*
 * Holds the detail of one OBD vehicle warning and fills it from server replies. Both request
 * methods build a TransportNetwork command with EngineConst.CMD_SEND_LOCAL, put the ids into its
 * JSON body and pass it to addTransList. Each registers mGetObdWarnInfoDetailBack, which copies
 * the reply fields into this object only when the reply's message code is 0.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

public class ObdWarningDetailInfo extends BUBase {

	public long CarWarnId, CustomID, CustomCarID;// 车预警ID，客户ID，客户车ID
	public String WarnType, WarnTime, Phone,// 预警类型、时间、手机
			CustomName, WarnState;// 客户名称，预警状态
	public String BrandName, SerialName, CarName, PrefixName, PlateNumber;// 品牌、车系、车型、号牌英文、号牌号码
	public float Lat = -1, Lng = -1;// 纬度、经度，默认-1

	public void getOBDWarnInfoDetail(String inBackKey, Activity inActivity,
			long CarWarnId, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getOBDWarnInfoDetail", "OBD/CarWarnDetail",
				mGetObdWarnInfoDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			// A JSONException from put is only printed, so the command still reaches addTransList
			// with whatever body was built so far.
			vNetWork.mBody.put("carwarnid", CarWarnId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	public void OBDWarnRemark(String inBackKey, Activity inActivity,
			long dealer_userid, long CarWarnId, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Reuses the detail handler, so a successful reply to this finish call also rewrites every
		// detail field from that reply's body.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "OBDWarnRemark", "OBD/CarWarnFinish",
				mGetObdWarnInfoDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("carwarnid", CarWarnId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetObdWarnInfoDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// Nonzero codes leave every field as it was, so Lat and Lng stay at -1 until the first
			// successful reply.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Fields are set one at a time; if a getter throws JSONException, earlier
					// fields keep the new values and later ones keep their old values.
					CarWarnId = vResponse.getLong("CarWarnId");
					CustomID = vResponse.getLong("CustomID");
					CustomCarID = vResponse.getLong("CustomCarID");
					// Coordinates are read as double and narrowed to float.
					Lat = (float) vResponse.getDouble("Lat");
					Lng = (float) vResponse.getDouble("Lng");
					WarnType = vResponse.getString("WarnType");
					WarnTime = vResponse.getString("WarnTime");
					Phone = vResponse.getString("Phone");
					CustomName = vResponse.getString("CustomName");
					WarnState = vResponse.getString("WarnState");
					BrandName = vResponse.getString("BrandName");
					SerialName = vResponse.getString("SerialName");
					CarName = vResponse.getString("CarName");
					PrefixName = vResponse.getString("PrefixName");
					PlateNumber = vResponse.getString("PlateNumber");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
		}
	};
}
