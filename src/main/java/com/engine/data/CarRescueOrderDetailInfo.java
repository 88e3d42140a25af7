/*
 * Loads one rescue order into this object's public fields and sends the requests that change its
 * status or remark. getRescueOrderDetailInfo posts the order id with the caller's position, and
 * mGetRescueOrderDetailBack copies the reply into the fields and refills DelInfo with the void
 * reasons. changeorderstate and changeorderremark register no data listener, so their replies
 * update nothing here; only the caller's UI listener sees them, and the fields keep the last
 * loaded detail until the detail request runs again.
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
 * One rescue (救援) order in detail, and the requests that change it (accept, complete, void,
 * remark).
 */
public class CarRescueOrderDetailInfo extends BUBase {

	/**
	 * Before the first successful detail reply the numbers hold 0 and the strings null; afterwards
	 * each is overwritten only by a later reply.
	 */
	public long CustomID;// 客户ID
	public long OrderID;// 订单号
	/**
	 * The reply key has the same uneven capitals, IsOPerate, and the listener reads it under
	 * exactly that spelling.
	 */
	public int IsOPerate;// 当前用户能否处理：1能 0不能
	public double Distance;// 距离（公里），-1表示未知
	public double Longitude;// 救援位置经度，-1表示无位置
	/**
	 * Read from the reply key Dimensions, while the request sends the caller's own position under
	 * latitude.
	 */
	public double Dimensions;// 救援位置纬度，-1表示无位置
	public String CarSerialName;// 车系
	public String UserName;// 客户姓名
	public String UserNickName;// 客户昵称
	public String CarGroupName;// 车型
	public String Phone;// 联系电话
	public String PlateNumber;// 车牌号
	public String Status;// 订单状态描述：待处理/救援中/已完成/已作废
	public String OrderTime;// 下单时间
	public String Remark;// 备注
	public String ServiceMan;// 服务顾问
	public String DelValue;// 作废原因
	public String HasCar;// 是否有车辆档案 Y/N
	public String OpenID;// 客户微信OpenID

	/**
	 * 作废原因. Created here and afterwards only cleared and refilled.
	 */
	public List<com.drarono.model.DelInfo> DelInfo;

	/**
	 * Creating the list here keeps DelInfo non-null before any reply, so a screen can read its
	 * size at once.
	 */
	public CarRescueOrderDetailInfo() {
		DelInfo = new ArrayList<com.drarono.model.DelInfo>();
	}

	/**
	 * 救援订单详情
	 * 
	 * @param longitude
	 *            当前经度，用于计算距离
	 * @param latitude
	 *            当前纬度
	 */
	public void getRescueOrderDetailInfo(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid, long orderid, double longitude,
			double latitude, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getRescueOrderDetailInfo", "OrderRescue/OrderInfoDetail",
				mGetRescueOrderDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("longitude", longitude);
			vNetWork.mBody.put("latitude", latitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 改变救援订单状态
	 * 
	 * @param optcode
	 *            2受理 1完成 0作废
	 * @param delid
	 *            作废原因ID，作废时使用，否则为0
	 */
	public void changeorderstate(String inBackKey, Activity inActivity,
			long orderid, long dealeruserid, int optcode, int delid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// With null as the data listener the reply is not parsed into this object; to read the new
		// Status here, getRescueOrderDetailInfo has to be called again.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "changeorderstate", "OrderRescue/ModifyOrderStatus", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put is only printed; the request still goes to addTransList with
		// the keys put before it.
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			// optcode goes out as changestatus: voiding for reason 3 sends changestatus 0 with
			// delid 3, accepting sends 2 with delid 0.
			vNetWork.mBody.put("changestatus", optcode);
			vNetWork.mBody.put("delid", delid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 修改救援订单备注
	 */
	public void changeorderremark(String inBackKey, Activity inActivity,
			long orderid, long dealeruserid, String remark,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "changeorderremark", "OrderRescue/ModifyRemarks", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
			// The Remark field here is not changed by this call; it takes the new text only when a
			// later detail reply is copied in.
			vNetWork.mBody.put("remark", remark);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetRescueOrderDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field as it was. Fields are assigned in order, so
			// a missing key stops the copy there.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// A JSONException part way leaves the fields before it from the new reply and
					// those after it, DelInfo included, from the previously loaded order.
					CustomID = vResponse.getLong("CustomID");
					OrderID = vResponse.getLong("OrderID");
					IsOPerate = vResponse.getInt("IsOPerate");
					Distance = vResponse.getDouble("Distance");
					Longitude = vResponse.getDouble("Longitude");
					Dimensions = vResponse.getDouble("Dimensions");
					CarSerialName = vResponse.getString("CarSerialName");
					UserName = vResponse.getString("UserName");
					UserNickName = vResponse.getString("UserNickName");
					CarGroupName = vResponse.getString("CarGroupName");
					Phone = vResponse.getString("Phone");
					PlateNumber = vResponse.getString("PlateNumber");
					Status = vResponse.getString("Status");
					OrderTime = vResponse.getString("OrderTime");
					Remark = vResponse.getString("Remark");
					ServiceMan = vResponse.getString("ServiceMan");
					DelValue = vResponse.getString("DelValue");
					HasCar = vResponse.getString("HasCar");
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
