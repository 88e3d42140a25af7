/*
 * Fetches and holds the state of one package order and its car lists, all through the single
 * shared instance that getPackage returns. Each public request method builds a TransportNetwork
 * for a MaintainPackage endpoint, puts its ids into mBody and hands it to addTransList. The data
 * listener named in that constructor later copies the reply into this object's public fields, but
 * only when the reply's MessageCode is 0. The info reply fills the scalar fields,
 * maintainInfolist, maintainlist and carlist. Both car-list requests share one listener and fill
 * carlist2, while the status change writes nothing back.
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
import com.drarono.model.ApplyCarSerial;
import com.drarono.model.CarGroupList;
import com.drarono.model.MaintainInfo;
import com.drarono.model.MaintainList;

import java.util.ArrayList;

public class BUHXPackage extends BUBase {
	/**
	 * Function: H享包相关操作类 <br>
	 */
	public int CusUserID;// 专属销售的userid
	public long UserPackageOrderId;// H享包订单id
	public String GoodName;// H享包名称
	public String GoodsType;// H享包子类名称
	public int UserPackageStatus;// H享包订单状态
	public String UserPackageStatusName;// 订单状态名称
	public String VerificationCode;// 二维码Urlenc
	public String BelongToPackage;// //所属H享包的H享包名称
	public String PackageNotice;// //H享包的好处（Html格式）
	public String UserName;// //下单用户的用户名
	public String UserPhone;// //下单用户的手机账号
	public String BuyTime;// //购买时间
	public String ServiceMan;// 售后专员
	public String UseTime;// //服务有效期

	/**
	 * Filled from the MaintainInfo array of the info reply, where each entry carries typeName with
	 * its totalTimes and useTimes counts.
	 */
	public ArrayList<MaintainInfo> maintainInfolist = new ArrayList<MaintainInfo>();
	public ArrayList<MaintainList> maintainlist = new ArrayList<MaintainList>();
	/**
	 * carlist comes from the info reply's ApplyCarSerial array and its entries get no car groups;
	 * carlist2 comes from either car-list request and gives each serial its own carGroupList.
	 */
	public ArrayList<ApplyCarSerial> carlist = new ArrayList<ApplyCarSerial>();
	public ArrayList<ApplyCarSerial> carlist2 = new ArrayList<ApplyCarSerial>();

	/**
	 * The private constructor leaves getPackage as the way to get an instance, so every caller
	 * reads and writes the same fields and lists.
	 */
	private BUHXPackage() {
	}

	public static BUHXPackage mPackage = null;

	/**
	 * The instance is created on the first call and reused after that, so results of earlier
	 * requests stay visible until a later reply overwrites them.
	 */
	public static BUHXPackage getPackage() {
		if (mPackage == null)
			mPackage = new BUHXPackage();
		return mPackage;
	}

	public void getMaintainPackageInfo(String inBackKey, Activity inActivity,
			long userpackageorderid, OnBackDealUiListener inDealUiListener) {
		// The reply goes to mGetMaintainPackageInfoBack, which fills this instance; the UI
		// listener is only passed through here.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SetCustomIntentCar", "MaintainPackage/PackageInfo",
				mGetMaintainPackageInfoBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		// If put throws, the exception is only printed and the request is still queued below,
		// without the id in its body.
		try {
			vNetWork.mBody.put("userpackageorderid", userpackageorderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mGetMaintainPackageInfoBack = new OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode skips parsing entirely, so every field and list keeps its
			// earlier value.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				// All keys are read into locals first and copied over only once every one parses,
				// so a missing or mistyped key leaves every field and list as before.
				try {
					String vGoodName = vResponse.getString("GoodName");
					String vGoodsType = vResponse.getString("GoodsType");
					int vUserPackageStatus = vResponse.getInt("UserPackageStatus");
					String vUserPackageStatusName = vResponse
							.getString("UserPackageStatusName");
					String vVerificationCode = vResponse
							.getString("VerificationCode");
					String vBelongToPackage = vResponse.getString("BelongToPackage");
					String vPackageNotice = vResponse.getString("PackageNotice");
					String vUserName = vResponse.getString("UserName");
					int vCusUserID = vResponse.getInt("CusUserID");
					String vUserPhone = vResponse.getString("UserPhone");
					String vBuyTime = vResponse.getString("BuyTime");
					String vServiceMan = vResponse.getString("ServiceMan");
					String vUseTime = vResponse.getString("UseTime");

					JSONArray vInfolist = vResponse
							.getJSONArray("MaintainInfo");
					// An empty array leaves this list empty, so the copy further down clears
					// maintainInfolist rather than keeping the old entries.
					ArrayList<MaintainInfo> vNewInfolist = new ArrayList<MaintainInfo>();
					if (vInfolist != null && vInfolist.length() > 0) {
						// Entries are collected apart and replace the list only once the whole
						// reply has parsed.
						int len = vInfolist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vInfolist.getJSONObject(i);
							MaintainInfo vItem = new MaintainInfo();
							vItem.typeName = vJsonObject.getString("typeName");
							vItem.totalTimes = vJsonObject.getInt("totalTimes");
							vItem.useTimes = vJsonObject.getInt("useTimes");
							vNewInfolist.add(vItem);
						}
					}

					JSONArray vMaintainlist = vResponse
							.getJSONArray("MaintainList");
					ArrayList<MaintainList> vNewMaintainlist = new ArrayList<MaintainList>();
					if (vMaintainlist != null && vMaintainlist.length() > 0) {
						int len = vMaintainlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vMaintainlist
									.getJSONObject(i);
							MaintainList vItem = new MaintainList();
							vItem.MaintainItemID = vJsonObject
									.getInt("MaintainItemID");
							vItem.MaintainItemName = vJsonObject
									.getString("MaintainItemName");
							vItem.MaintainItemInfo = vJsonObject
									.getString("MaintainItemInfo");
							vNewMaintainlist.add(vItem);
						}
					}

					JSONArray vCarlist = vResponse
							.getJSONArray("ApplyCarSerial");
					ArrayList<ApplyCarSerial> vNewCarlist = new ArrayList<ApplyCarSerial>();
					if (vCarlist != null && vCarlist.length() > 0) {
						int len = vCarlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vCarlist.getJSONObject(i);
							// These entries take only SerialID and SerialName; carGroupList is not
							// set here.
							ApplyCarSerial vItem = new ApplyCarSerial();
							vItem.SerialID = vJsonObject.getInt("SerialID");
							vItem.SerialName = vJsonObject
									.getString("SerialName");
							vNewCarlist.add(vItem);
						}
					}

					// This point is reached only after every key and every array entry has parsed.
					// For example, a reply with two MaintainInfo entries and an empty MaintainList
					// ends with maintainInfolist holding those two entries and maintainlist empty.
					GoodName = vGoodName;
					GoodsType = vGoodsType;
					UserPackageStatus = vUserPackageStatus;
					UserPackageStatusName = vUserPackageStatusName;
					VerificationCode = vVerificationCode;
					BelongToPackage = vBelongToPackage;
					PackageNotice = vPackageNotice;
					UserName = vUserName;
					CusUserID = vCusUserID;
					UserPhone = vUserPhone;
					BuyTime = vBuyTime;
					ServiceMan = vServiceMan;
					UseTime = vUseTime;
					// Clearing and refilling keeps the same list objects, so any code still
					// holding a reference to one of these lists sees the new content.
					maintainInfolist.clear();
					maintainInfolist.addAll(vNewInfolist);
					maintainlist.clear();
					maintainlist.addAll(vNewMaintainlist);
					carlist.clear();
					carlist.addAll(vNewCarlist);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void getPackageCarList(String inBackKey, Activity inActivity,
			long userpackageorderid, OnBackDealUiListener inDealUiListener) {
		// This request is tagged and handled like getTaobaoCarList: both use
		// mGetPackageCarListBack, so whichever reply is processed last decides what carlist2
		// holds.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getPackageCarList", "MaintainPackage/GetPackageCarList",
				mGetPackageCarListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("userpackageorderid", userpackageorderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	public void getTaobaoCarList(String inBackKey, Activity inActivity,
			long packageid, OnBackDealUiListener inDealUiListener) {
		// Differs from getPackageCarList only in its endpoint and in sending packageid instead of
		// userpackageorderid.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getPackageCarList", "MaintainPackage/CarListForChat",
				mGetPackageCarListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("packageid", packageid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mGetPackageCarListBack = new OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vCarlist = vResponse.getJSONArray("CarSerialList");
					// Unlike the info reply, carlist2 is cleared before the entries parse, so a
					// JSONException on one entry leaves carlist2 holding only the entries before
					// it.
					if (vCarlist != null && vCarlist.length() > 0) {
						carlist2.clear();
						int len = vCarlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vCarlist.getJSONObject(i);
							ApplyCarSerial vItem = new ApplyCarSerial();
							vItem.SerialID = vJsonObject.getInt("SerialID");
							vItem.SerialName = vJsonObject
									.getString("SerialName");
							// Each serial gets a fresh group list, so a serial whose CarGroupList
							// array is empty still ends up with an empty, non-null list.
							vItem.carGroupList = new ArrayList<CarGroupList>();
							JSONArray vCarGrouplist = vJsonObject
									.getJSONArray("CarGroupList");
							if (null != vCarGrouplist
									&& vCarGrouplist.length() > 0) {
								int leng = vCarGrouplist.length();
								for (int j = 0; j < leng; j++) {
									JSONObject vJsonOb = vCarGrouplist
											.getJSONObject(j);
									CarGroupList vGroupItem = new CarGroupList();
									vGroupItem.CarGroupID = vJsonOb
											.getInt("CarGroupID");
									vGroupItem.CarGroupName = vJsonOb
											.getString("CarGroupName");
									vItem.carGroupList.add(vGroupItem);
								}
							}
							carlist2.add(vItem);
						}
					} else {
						carlist2.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	public void modifyPackageStatus(String inBackKey, Activity inActivity,
			long userpackageorderid, int changestatus, long dealeruserid,
			OnBackDealUiListener inDealUiListener) {
		// Sends the order id, the new status value and the dealer user id together; changestatus
		// is passed on as given.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "modifyPackageStatus",
				"MaintainPackage/ModifyPackageStatus",
				mModifyPackageStatusBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("userpackageorderid", userpackageorderid);
			vNetWork.mBody.put("changestatus", changestatus);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private OnBackDealDataListener mModifyPackageStatusBack = new OnBackDealDataListener() {
		// The reply is read but nothing is stored, so the status fields here keep the values from
		// the last info reply until getMaintainPackageInfo runs again.
		public void OnDealData(TransportNetwork inTransCommand) {
			int MessageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
		}
	};
}
