/*
 * Loads one car owner's profile, membership counters and cars into public fields, and sends the
 * owner edits. GetCarOwnerDetailInfo's reply is parsed by mGetCarOwnerDetailBack, only when
 * MessageCode is 0, first into the scalar fields and then into mCars. SetCarInfo, SetCustomInfo
 * and SetRemarkInfo each pass a null data listener, so their replies change nothing in this
 * object. Every request puts its parameters into the mBody of a new TransportNetwork and hands it
 * to addTransList, passing the caller's UI listener through.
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

/**
 * One car owner with his cars (Custom/CarOwnerDetail), and the edits made from the owner's
 * detail screen: a car's maintenance date, mileage or validity (Custom/CarOwnerCarSet), the name
 * or phone (Custom/CustomNPSet) and the remark (Custom/CustomSet).
 */
public class CarOwnerCarList extends BUBase {

	protected Context context;

	public long CustomID;
	public int OrderCount;// 未处理订单数
	public int ActivityNum;// 参加活动数
	public int MemberBonus;// 会员积分
	public int IsMember;// 1 会员
	public int SignAll;// 签到总天数，-1 未开通签到
	public String MemberCode;
	public String MemberCodes;
	public String HeadImgUrl;
	public String NickName;
	public String CustomName;
	public String Phone;
	public String ReMark;
	public String OpenID;
	public List<CarOwnerCarInfo> mCars = null;

	public CarOwnerCarList(Context mContext) {
		this.context = mContext;
		// mCars is created once here and afterwards only cleared and refilled. An adapter bound to
		// it before the first reply therefore sees each later owner's cars.
		mCars = new ArrayList<CarOwnerCarInfo>();
	}

	// 车主详情
	public void GetCarOwnerDetailInfo(String inBackKey, Activity inActivity,
			long dealeruserid, int dealerid, long customid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetCarOwnerDetailInfo", "Custom/CarOwnerDetail",
				mGetCarOwnerDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			// These Custom endpoints take the user id under dealer_userid, with an underscore,
			// unlike the OrderNewCar requests, which use dealeruserid.
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("customid", customid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * The listener is bound to this instance, so fetching two owners through one object lets the
	 * last reply to arrive overwrite the other's fields.
	 */
	private TransportNetwork.OnBackDealDataListener mGetCarOwnerDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field and mCars as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Fields are copied in this order and a missing key throws. For example, a
					// reply without MemberBonus updates everything through MemberCodes but leaves
					// SignAll and mCars from the previous reply.
					CustomID = vResponse.getLong("CustomID");
					CustomName = vResponse.getString("CustomName");
					Phone = vResponse.getString("Phone");
					ReMark = vResponse.getString("ReMark");
					OpenID = vResponse.getString("OpenID");
					NickName = vResponse.getString("NickName");
					HeadImgUrl = vResponse.getString("HeadImgUrl");
					OrderCount = vResponse.getInt("OrderCount");
					ActivityNum = vResponse.getInt("ActivityNum");
					IsMember = vResponse.getInt("IsMember");
					MemberCode = vResponse.getString("MemberCode");
					MemberCodes = vResponse.getString("MemberCodes");
					MemberBonus = vResponse.getInt("MemberBonus");
					SignAll = vResponse.getInt("SignAll");
					JSONArray vItemList = vResponse.getJSONArray("CarList");
					if (vItemList != null && vItemList.length() > 0) {
						mCars.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarOwnerCarInfo vItem = new CarOwnerCarInfo();
							vItem.CustomCarID = vJsonObject.getLong("CustomCarID");
							vItem.CarBrand = vJsonObject.getString("CarBrand");
							vItem.SerialName = vJsonObject.getString("SerialName");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.IsValid = vJsonObject.getString("IsValid");
							vItem.PrefixName = vJsonObject.getString("PrefixName");
							vItem.PlateNumber = vJsonObject.getString("PlateNumber");
							vItem.BuyCarTime = vJsonObject.getString("BuyCarTime");
							vItem.LastMaintainTime = vJsonObject.getString("LastMaintainTime");
							vItem.NextMaintainTime = vJsonObject.getString("NextMaintainTime");
							vItem.LastMaintainMileage = vJsonObject.getString("LastMaintainMileage");
							vItem.NextMaintainMileage = vJsonObject.getString("NextMaintainMileage");
							vItem.LastInspection = vJsonObject.getString("LastInspection");
							vItem.LastInsurance = vJsonObject.getString("LastInsurance");
							vItem.DayInspection = vJsonObject.getString("DayInspection");
							vItem.DayInsurance = vJsonObject.getString("DayInsurance");
							vItem.ObdState = vJsonObject.getString("ObdState");
							vItem.ObdDriveMileage = vJsonObject.getString("ObdDriveMileage");
							vItem.ObdMileage = vJsonObject.getString("ObdMileage");
							// If the second car lacks ObdMileage, getString throws after the first
							// car was added, so mCars holds one car.
							mCars.add(vItem);
						}
					} else {
						// The else branch clears mCars too, so an owner without cars shows none
						// rather than the previous owner's list.
						mCars.clear();
					}
				} catch (JSONException e) {
					// Nothing is rolled back: fields set before the failing key keep their new
					// values, and the rest keep the old ones.
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 设置车辆信息. Only the non-empty values change: nextmaintaintime ("yyyy-M-d"),
	 * nextmaintainmileage, or isvalid ("Y"/"N").
	 */
	public void SetCarInfo(String inBackKey, Activity inActivity,
			long dealeruserid, long customid, long customcarid,
			String nextmaintaintime, String nextmaintainmileage, String isvalid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// No data listener: the detail screen fetches the owner again after a success.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SetCarInfo", "Custom/CarOwnerCarSet", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put is only printed, and the request is still queued with the keys
		// put before it. The same holds in the two methods below.
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("customid", customid);
			vNetWork.mBody.put("customcarid", customcarid);
			vNetWork.mBody.put("nextmaintaintime", nextmaintaintime);
			vNetWork.mBody.put("nextmaintainmileage", nextmaintainmileage);
			vNetWork.mBody.put("isvalid", isvalid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 设置车主姓名和电话: the same request as BUCustom.setCustomNP; one of name and phone is "".
	 */
	public void SetCustomInfo(String inBackKey, Activity inActivity,
			long dealeruserid, long customid, int funcid, String name,
			String phone, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SetCustomNP", "Custom/CustomNPSet", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("customid", customid);
			vNetWork.mBody.put("funcid", funcid);
			vNetWork.mBody.put("name", name);
			vNetWork.mBody.put("phone", phone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 设置车主备注: the same request as BUCustomRemark.setCustomRemark.
	 */
	public void SetRemarkInfo(String inBackKey, Activity inActivity,
			long dealeruserid, long customid, String type, String followtime,
			String remark, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SetCustomReamrk", "Custom/CustomSet", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("customid", customid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("followtime", followtime);
			vNetWork.mBody.put("remark", remark);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
