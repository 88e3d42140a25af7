/*
 * Holds one new-car order's detail as public fields filled from the OrderNewCar/OrderInfoDetail
 * reply, and sends the void, deal and remark requests for an order. Each request method creates a
 * TransportNetwork with its endpoint, a data listener and the caller's UI listener, puts its
 * parameters into mBody and hands it to addTransList. Two listeners parse replies, each only when
 * MessageCode is 0: the detail one copies every field and the DelInfo reasons, and the remark one
 * stores result. ModifyCancell and ModifyComplete pass a null data listener, so their replies
 * change nothing in this object.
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
 * One new-car (新车) order in detail, and the requests that change it (void, deal, remark).
 */
public class CarNewOrderDetailInfo extends BUBase {

	public long CustomID;// 客户ID
	public long OrderID;// 订单号
	public int OrderStatus;// 订单状态：1待处理 10已成交 101已作废 102已取消
	public double Price;// 预期金额（万元）
	public String UserName;// 客户姓名
	public String UserPhone;// 客户电话
	public String OrderStatusName;// 订单状态描述
	public String CarName;// 车款车型
	public String OrderRemark1;// 购车时间（天数）
	public String BuyDateRange;// 购车时间描述
	public String OrderRemark2;// 购车方式
	public String OrderFrom;// 订单来源
	public String Rewards;// 订单奖励
	public String Reward1;// 给经销商的奖励
	public String Reward2;// 给顾客的奖励
	public String RewardTime1;// 奖励有效期
	public String Remark;// 备注
	public String ChangeDealerUserName;// 接单顾问
	public String CancelReason;// 作废原因
	public String CreateTime;// 创建时间
	public String CompleteTime;// 成交时间
	public String CancelTime;// 作废/取消时间
	public String IsCustom;// 是否有客户档案 Y/N
	public String OpenID;// 客户微信OpenID

	/**
	 * Result of the last remark edit as the server reports it: 0 succeeded.
	 */
	public int result;

	/**
	 * 作废原因. Created here and afterwards only cleared and refilled.
	 */
	public List<com.drarono.model.DelInfo> DelInfo;

	public CarNewOrderDetailInfo() {
		DelInfo = new ArrayList<com.drarono.model.DelInfo>();
	}

	/**
	 * 新车订单详情
	 */
	public void getNewCarOrderDetailInfo(String inBackKey, Activity inActivity,
			long orderid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// The reply is parsed by mGetNewCarOrderDetailBack below, and inDealUiListener is handed
		// to TransportNetwork unchanged.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getNewCarOrderDetailInfo", "OrderNewCar/OrderInfoDetail",
				mGetNewCarOrderDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
		} catch (JSONException e) {
			// A JSONException from put is only printed, and addTransList still queues the request
			// with the keys put before it.
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 作废新车订单
	 * 
	 * @param dealeruserid
	 *            操作人
	 * @param orderid
	 * @param delid
	 *            作废原因ID（DelInfo中的DelID）
	 * @param changedealeruserid
	 *            接单顾问
	 */
	public void ModifyCancell(String inBackKey, Activity inActivity,
			long dealeruserid, long orderid, int delid, long changedealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// OrderStatus, CancelReason and CancelTime here show the void only after
		// getNewCarOrderDetailInfo is sent again.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "ModifyCancell", "OrderNewCar/OrderCancel", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
			// DelInfo holds the DelID values and is filled only by a successful detail reply, so
			// the detail has to have been read for any reason to be offered.
			vNetWork.mBody.put("delid", delid);
			vNetWork.mBody.put("changedealeruserid", changedealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 新车订单成交
	 */
	public void ModifyComplete(String inBackKey, Activity inActivity,
			int dealerid, long orderid, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// As with the void, OrderStatus and CompleteTime here show the deal only after the detail
		// is fetched again.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "ModifyComplete", "OrderNewCar/OrderComplete", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 修改新车订单备注. The reply's "result" lands in result.
	 */
	public void ModifyRemark(String inBackKey, Activity inActivity,
			int dealerid, long orderid, String remark, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// mModifyRemarkBack stores only the reply's result, so Remark keeps its old text until the
		// detail is fetched again.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "ModifyRemark", "OrderNewCar/ModifyRemarks",
				mModifyRemarkBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("remark", remark);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mModifyRemarkBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// On a nonzero MessageCode result keeps its earlier value.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				try {
					// A reply without result throws here. The exception is printed and result
					// keeps its earlier value.
					result = inTransCommand.mResponseBody.getInt("result");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * This listener is bound to this instance, so every detail reply writes into these same
	 * fields. If two orders are requested through one instance, the last reply to arrive wins.
	 */
	private TransportNetwork.OnBackDealDataListener mGetNewCarOrderDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field as it was. Fields are assigned in order, so
			// a missing key stops the copy there.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					CustomID = vResponse.getLong("CustomID");
					OrderID = vResponse.getLong("OrderID");
					OrderStatus = vResponse.getInt("OrderStatus");
					OrderStatusName = vResponse.getString("OrderStatusName");
					// Price is in units of ten thousand yuan, so 12.5 stands for 125,000 yuan.
					Price = vResponse.getDouble("Price");
					UserName = vResponse.getString("UserName");
					UserPhone = vResponse.getString("UserPhone");
					CarName = vResponse.getString("CarName");
					OrderRemark1 = vResponse.getString("OrderRemark1");
					BuyDateRange = vResponse.getString("BuyDateRange");
					OrderRemark2 = vResponse.getString("OrderRemark2");
					OrderFrom = vResponse.getString("OrderFrom");
					Rewards = vResponse.getString("Rewards");
					Reward1 = vResponse.getString("Reward1");
					Reward2 = vResponse.getString("Reward2");
					RewardTime1 = vResponse.getString("RewardTime1");
					Remark = vResponse.getString("Remark");
					ChangeDealerUserName = vResponse.getString("ChangeDealerUserName");
					CancelReason = vResponse.getString("CancelReason");
					CreateTime = vResponse.getString("CreateTime");
					CompleteTime = vResponse.getString("CompleteTime");
					CancelTime = vResponse.getString("CancelTime");
					IsCustom = vResponse.getString("IsCustom");
					OpenID = vResponse.getString("OpenID");

					// DelInfo is read last, so a reply missing any key above keeps the reasons of
					// the previously loaded order. For example, a reply without OpenID updates
					// every field up to IsCustom but leaves the old DelInfo list in place.
					JSONArray vDelInfolist = vResponse.getJSONArray("DelInfo");
					// An absent or empty array clears the reasons.
					DelInfo.clear();
					if (vDelInfolist != null && vDelInfolist.length() > 0) {
						for (int i = 0, len = vDelInfolist.length(); i < len; i++) {
							JSONObject vJsonObject = vDelInfolist.getJSONObject(i);
							com.drarono.model.DelInfo vItem = new com.drarono.model.DelInfo();
							vItem.DelID = vJsonObject.getInt("DelID");
							// If the third entry lacks DelValue, getString throws after entries 0
							// and 1 were added, so DelInfo keeps two reasons and the rest are
							// dropped.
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
