/*
 * Loads one trade-in (置换) order into public fields and sends the requests that settle, void or
 * re-remark it. getSwapOrderDetailInfo sends only the order id, and mGetSwapOrderDetailBack copies
 * the reply into the fields and refills DelInfo with the void reasons. changeorderstate and Remark
 * register no data listener, so their replies leave the fields alone; only the caller's UI
 * listener sees them, and a fresh detail request is needed to read the changed order here.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * One swap (置换) order in detail, and the requests that change it (deal, void, remark).
 */
public class CarSwapOrderDetailInfo extends BUBase {

	/**
	 * Until the first successful detail reply the numbers hold 0 and the strings null; afterwards
	 * each is overwritten only by a later reply.
	 */
	public long CustomID;// 客户ID
	public long OrderID;// 订单号
	/**
	 * Besides the two IDs this is the only numeric field; mileage and both dates come back as
	 * strings and are kept unparsed.
	 */
	public double CarValue;// 现有车辆估值（万元），0表示无法估值
	public String UserName;// 客户姓名
	public String UserPhone;// 客户电话
	public String OrderStatusName;// 订单状态描述：待处理/已成交/已作废
	public String CarBrandName;// 现有车辆品牌
	public String CarSerialName;// 现有车辆车系
	public String CarFullName;// 现有车辆车型
	public String Color;// 颜色
	/**
	 * The field and the reply key are both spelled plateAdress, starting lower case, and the
	 * listener reads exactly that key.
	 */
	public String plateAdress;// 车牌注册地
	public String TotalMileage;// 行驶里程（公里）
	public String PlateTime;// 上牌时间 yyyy-MM-dd HH:mm
	public String IntentCarSerialName;// 意向车系
	public String IntentCarFullName;// 意向车型
	public String Remark;// 备注
	public String ServiceMan;// 服务顾问
	public String CancelReason;// 作废原因
	public String UserRecount;// 车主自述
	public String CreateTime;// 创建时间
	public String IsCustom;// 是否有客户档案 Y/N
	public String OpenID;// 客户微信OpenID

	/**
	 * 作废原因. Created here and afterwards only cleared and refilled.
	 */
	public List<com.drarono.model.DelInfo> DelInfo;

	/**
	 * Creating the list here keeps DelInfo non-null before any reply, so a screen can read its
	 * size at once.
	 */
	public CarSwapOrderDetailInfo() {
		DelInfo = new ArrayList<com.drarono.model.DelInfo>();
	}

	/**
	 * 置换订单详情
	 */
	public void getSwapOrderDetailInfo(String inBackKey, Activity inActivity,
			long orderid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Unlike the rescue detail, no position or user id is sent, and the listener reads no
		// distance.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getSwapOrderDetailInfo", "OrderSwap/OrderInfoDetail",
				mGetSwapOrderDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 改变置换订单状态
	 * 
	 * @param status
	 *            1成交 0作废
	 * @param delid
	 *            作废原因ID，作废时使用，否则为0
	 */
	public void changeorderstate(String inBackKey, Activity inActivity,
			long orderid, int status, int delid, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// dealeruserid comes last here, after delid, while the rescue version takes it second, so
		// callers using both must keep the argument order apart.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "changeorderstate", "OrderSwap/ModifyOrderStatus", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put is only printed; the request still goes to addTransList with
		// the keys put before it.
		try {
			vNetWork.mBody.put("orderid", orderid);
			// status goes out as changestatus: dealing sends 1 with delid 0, voiding for reason 4
			// sends 0 with delid 4.
			vNetWork.mBody.put("changestatus", status);
			vNetWork.mBody.put("delid", delid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 修改置换订单备注
	 */
	public void Remark(String inBackKey, Activity inActivity, long orderid,
			String remark, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// The method shares its name with the Remark field; with null as the data listener that
		// field keeps the old text until the next detail reply.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "Remark", "OrderSwap/ModifyRemarks", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("remark", remark);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetSwapOrderDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field as it was. Fields are assigned in order, so
			// a missing key stops the copy there.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Copying stops at the first JSONException, so the fields before it hold the
					// new order and those after it, DelInfo included, still hold the previous one.
					CustomID = vResponse.getLong("CustomID");
					OrderID = vResponse.getLong("OrderID");
					CarValue = vResponse.getDouble("CarValue");
					UserName = vResponse.getString("UserName");
					UserPhone = vResponse.getString("UserPhone");
					OrderStatusName = vResponse.getString("OrderStatusName");
					CarBrandName = vResponse.getString("CarBrandName");
					CarSerialName = vResponse.getString("CarSerialName");
					CarFullName = vResponse.getString("CarFullName");
					Color = vResponse.getString("Color");
					plateAdress = vResponse.getString("plateAdress");
					TotalMileage = vResponse.getString("TotalMileage");
					PlateTime = vResponse.getString("PlateTime");
					IntentCarSerialName = vResponse.getString("IntentCarSerialName");
					IntentCarFullName = vResponse.getString("IntentCarFullName");
					Remark = vResponse.getString("Remark");
					ServiceMan = vResponse.getString("ServiceMan");
					CancelReason = vResponse.getString("CancelReason");
					UserRecount = vResponse.getString("UserRecount");
					CreateTime = vResponse.getString("CreateTime");
					IsCustom = vResponse.getString("IsCustom");
					OpenID = vResponse.getString("OpenID");

					// DelInfo is cleared only after getJSONArray returns, so if that call throws
					// the previous reasons stay; a throw inside the loop keeps the reasons read so
					// far.
					JSONArray vDelInfolist = vResponse.getJSONArray("DelInfo");
					// An absent or empty array clears the reasons.
					DelInfo.clear();
					if (vDelInfolist != null && vDelInfolist.length() > 0) {
						for (int i = 0, len = vDelInfolist.length(); i < len; i++) {
							JSONObject vJsonObject = vDelInfolist.getJSONObject(i);
							com.drarono.model.DelInfo vItem = new com.drarono.model.DelInfo();
							// Each reason keeps its numeric DelID, the kind of ID changeorderstate
							// takes as delid, next to its display text.
							vItem.DelID = vJsonObject.getInt("DelID");
							vItem.DelValue = vJsonObject.getString("DelValue");
							DelInfo.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
