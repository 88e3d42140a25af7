/*
 * Builds and queues server requests for renewal insurance orders and turns the JSON replies into
 * public fields and lists on the same object. Each public request method first copies its
 * arguments into m-prefixed fields. It then creates a TransportNetwork with a command name, a
 * server path and one of the private reply listeners, fills its JSON body and passes it to
 * addTransList. The reply listeners read the message code and parse the response only when it is
 * 0. The list and search replies fill the counters and rcarlist, the detail reply fills the scalar
 * fields plus businessInsList, necessaryInsList and dellist, and the order insurance reply fills
 * CarPrice and the get-prefixed lists. Callers get instances from the static factory, because the
 * constructor is private.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.InsuranceInfo;
import com.drarono.model.Renewal;

import java.util.ArrayList;

public class BURenewal extends BUBase {
	/**
	 * These m-prefixed fields keep the arguments of the latest request call. Each request method
	 * overwrites only the ones it takes, so values left by an earlier call of another kind stay in
	 * place.
	 */
	public String					msearch					= "";
	public String					mremark					= "";
	public String					mTo4sshoptime			= "";
	public String					mOrderid				= "";

	public int						mDealerid;				// 经销商ID
	public int						mStatus;				// 状态
	public int						mPageindex;				// 页码索引
	public int						mPagesize;				// 要获取的记录条数
	public long						mdealeruserid;			// 经销商客服人员ID
	public int						mchangestatus;			// 要修改的状态
	public int						mdelreason;				// 作废原因
	public String					mfinishtime;
	public double					msalenum;
	public double					mtotalvalue;
	public String					minsurancecompany;
	public String					madditionalremarks;
	public String					minsuranceinfo;

	/**
	 * Filled from a successful list or search reply. On a non-zero reply code only count is reset
	 * to 0; the other three keep their previous values.
	 */
	public int						count;
	public int						nohandlecount;
	public int						offercoun;
	public int						hiscount;
	public String					result;


	/**
	 * Filled by the order detail reply and split by the IsNecessary flag. These lists are created
	 * once in the constructor, then cleared and refilled in place, so a reference held elsewhere
	 * sees each new reply.
	 */
	public ArrayList<InsuranceInfo>	businessInsList			= null;				// 商业险
	public ArrayList<InsuranceInfo>	necessaryInsList		= null;				// 必需险
	/**
	 * Filled by the order insurance list reply. They are kept apart from the detail lists above,
	 * so these two requests never overwrite each other's results.
	 */
	public ArrayList<InsuranceInfo> getBusinessInsList 		= null;
	public ArrayList<InsuranceInfo> getNecessaryInsList		= null;

	/**
	 * Entries from the DelInfo array of the detail reply, each holding an id and a text value.
	 */
	public ArrayList<com.drarono.model.DelInfo>	dellist					= null;
	/**
	 * Rows of both the list reply and the search reply. Both listeners write into this one list,
	 * so whichever reply is handled last decides its content.
	 */
	public ArrayList<Renewal>		rcarlist				= null;							// 续保订单列表

	/**
	 * All six lists are created here so every listener can call clear and add on them without a
	 * null check.
	 */
	private BURenewal() {
		rcarlist = new ArrayList<Renewal>();
		dellist = new ArrayList<com.drarono.model.DelInfo>();
		businessInsList = new ArrayList<InsuranceInfo>();
		necessaryInsList = new ArrayList<InsuranceInfo>();
		getBusinessInsList = new ArrayList<InsuranceInfo>();
		getNecessaryInsList = new ArrayList<InsuranceInfo>();
	}

	/**
	 * Each call returns a new instance with its own fields and lists. This no-argument static
	 * method is an overload, separate from the instance getRenewalList that sends the paged list
	 * request.
	 */
	public static BURenewal getRenewalList() {
		return new BURenewal();
	}

	// 完成续保订单险种信息
	private TransportNetwork.OnBackDealDataListener	mSetRenewalOrderInsuranceFinish		= new TransportNetwork.OnBackDealDataListener() {
																							@Override
																							public void OnDealData(TransportNetwork inTransCommand) {
																								// Only the message code is read; no field of this
																								// object changes, whatever the code is.
																								int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
																							}
																						};

	/**
	 * Sends the insurance data of a finished order. The insuranceinfo argument goes into the body
	 * as the given string, not as a nested JSON array, so the caller must encode the items
	 * beforehand.
	 */
	public void setRenewalOrderInsuranceFinish(String inBackKey, Activity inActivity, long dealeruserid, String orderid,
			double totalvalue, double salenum, String insurancecompany, String additionalremarks, String insuranceinfo,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {

		msalenum = salenum;
		mtotalvalue  = totalvalue;
		minsurancecompany  = insurancecompany;
		madditionalremarks  = additionalremarks;
		minsuranceinfo  = insuranceinfo;
		mOrderid = orderid;
		mdealeruserid = dealeruserid;

		// The trailing 0 and EngineConst.CMD_SEND_LOCAL are passed the same way by every request
		// in this class.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
				"SetRenewalOrderInsuranceFinish", "OrderReInsurance/OrderInsuranceFinish",
				mSetRenewalOrderInsuranceFinish, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException here is only printed. The request is still queued below, carrying
		// whatever keys were put before the failure.
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("salenum", salenum);
			vNetWork.mBody.put("totalvalue", totalvalue);
			vNetWork.mBody.put("insurancecompany", insurancecompany);
			vNetWork.mBody.put("additionalremarks", additionalremarks);
			vNetWork.mBody.put("insuranceinfo", insuranceinfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	// 获取续保订单险种

	private TransportNetwork.OnBackDealDataListener	mGetOrderInsuranceListBack	= new TransportNetwork.OnBackDealDataListener() {
																					@Override
																					public void OnDealData(TransportNetwork inTransCommand) {
																						int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
																						// A message code of 0 is the only case that touches
																						// state; any other code leaves CarPrice and both
																						// lists as they were.
																						if (messgaeid == 0) {
																							JSONObject vResponse = inTransCommand.mResponseBody;
																							try {
																								// CarPrice is read first. If it is missing, the
																								// exception skips the list update and the previous
																								// lists remain.
																								CarPrice = vResponse.getDouble("CarPrice");
																								JSONArray vInsuranceInfolist = vResponse
																										.getJSONArray("InsuranceInfo");
																								// Both lists are cleared on every successful reply,
																								// whether or not the array has items, so an empty
																								// array leaves them empty rather than stale.
																								if (vInsuranceInfolist != null
																										&& vInsuranceInfolist.length() > 0) {

																									getBusinessInsList
																											.clear();
																									getNecessaryInsList
																											.clear();

																									int len = vInsuranceInfolist
																											.length();
																									for (int i = 0; i < len; i++) {
																										JSONObject vJsonObject = vInsuranceInfolist
																												.getJSONObject(i);
																										InsuranceInfo vItem = new InsuranceInfo();
																										// Only name, id and flag are read here, and
																										// InsuranceAmount is not set, unlike in the detail
																										// reply.
																										vItem.InsuranceName = vJsonObject
																												.getString("InsuranceName");
																										vItem.InsuranceID = vJsonObject
																												.getInt("InsuranceID");
																										vItem.IsNecessary = vJsonObject
																												.getInt("IsNecessary");
																										// Only a flag of exactly 1 counts as necessary, and
																										// any other value goes to the business list. For
																										// flags 1, 0 and 2, the necessary list gets one item
																										// and the business list gets two.
																										if (vItem.IsNecessary == 1) {
																											getNecessaryInsList
																													.add(vItem);
																										} else {
																											getBusinessInsList
																													.add(vItem);
																										}

																									}
																								} else {
																									getBusinessInsList
																											.clear();
																									getNecessaryInsList
																											.clear();
																								}
																							} catch (JSONException e) {
																								// If one item fails to parse, the items added before
																								// it stay in the lists and the later items are
																								// dropped.
																								e.printStackTrace();
																							}
																						}
																					}
																				};

	/**
	 * Asks for the insurance items of one order. The reply updates CarPrice, getBusinessInsList
	 * and getNecessaryInsList.
	 */
	public void getOrderInsuranceList(String inBackKey, Activity inActivity, String orderid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mOrderid = orderid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetOrderInsuranceList",
				"OrderReInsurance/OrderInsuranceList", mGetOrderInsuranceListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	// 设置续保订单状态

	private TransportNetwork.OnBackDealDataListener	mSetRenewalStatusBack	= new TransportNetwork.OnBackDealDataListener() {
																				@Override
																				public void OnDealData(TransportNetwork inTransCommand) {
																					int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
																				}
																			};

	/**
	 * Sends a status change for one order. delreason and finishtime are put in the body together
	 * with changestatus on every call, whatever the new status is.
	 */
	public void setRenewalOrderStatus(String inBackKey, Activity inActivity, long dealeruserid, String orderid,
			int changestatus, int delreason, String finishtime, TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mOrderid = orderid;
		mchangestatus = changestatus;
		mdelreason = delreason;
		mdealeruserid = dealeruserid;
		mfinishtime = finishtime;

		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetRenewalOrderStatus",
				"OrderReInsurance/ModifyOrderStatus", mSetRenewalStatusBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {

			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("changestatus", changestatus);
			vNetWork.mBody.put("delreason", delreason);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("finishtime", finishtime);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	// 设置续保订单备注

	private TransportNetwork.OnBackDealDataListener	mSetRenewalRemarkBack	= new TransportNetwork.OnBackDealDataListener() {
																				@Override
																				public void OnDealData(TransportNetwork inTransCommand) {
																					int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
																				}
																			};

	/**
	 * Sends a new remark for one order and keeps it in mremark, along with the order id and staff
	 * id.
	 */
	public void setRenewalOrderRemark(String inBackKey, Activity inActivity, long dealeruserid, String orderid,
			String remark, TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mOrderid = orderid;
		mremark = remark;
		mdealeruserid = dealeruserid;

		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetRenewalOrderRemark",
				"OrderReInsurance/ModifyRemarks", mSetRenewalRemarkBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("remark", remark);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}


	/**
	 * Scalar detail fields, written one by one by the detail reply listener in the order the
	 * response is read.
	 */
	public String	CreateTime;				// 创建时间
	public String	CancelReason;			// 作废原因
	public String	AdditionalRemarks;		// 附加备注
	public String	ServiceMan;				// 服务顾问
	public int		ServiceID;				// 服务顾问ID
	public String	Remark;					// 客户备注
	public String	UserPhone;				// 手机号码
	public String	PlateNumber;			// 车牌号
	public String	CarBrandName;			// 汽车品牌
	public String	CarSerialName;			// 汽车车系
	public String	CarGroupName;			// 汽车车型
	public String	UserName;				// 客户姓名
	public String	UserNickName;			// 客户昵称
	/**
	 * Unlike the fields around it, CarPrice is set by the order insurance list reply, not by the
	 * detail reply.
	 */
	public double	CarPrice;				// 车辆购置价
	public double 	CarValue;				// 车购置价
	public double 	Sale;					// 现金优惠
	public String 	OpenID;					// 主OpenID
	public String 	InsuranceCompany;		// 投保保险公司
	public String 	IsCustom;				// 是否为自定义保险公司
	public double 	TotalValue;				// 总保费
	public double 	NecessaryValue;			// 交强险
	public double 	BusinessoldValue;		// 旧车商业险金额
	public double 	BusinessValue;			// 新车商业险金额

	public long			CustomID;			// 当前客户ID
	public int			OrderID;			// 当前订单ID
	public int			OrderStatus;		// 当前订单状态基础值
	public String		OrderStatusName;	// 当前订单状态中文描述
	public String		HasCar;				// 是否有车
	public int			IsOPerate;

	/**
	 * Handles the search reply. Its parsing matches the paged list handler field for field, and
	 * both write into the same counters and rcarlist.
	 */
	private TransportNetwork.OnBackDealDataListener mSearchRenewalBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;

			if (messgaeid == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// The four counters are read before the order array, so a missing counter
					// leaves rcarlist untouched.
					count = vResponse.getInt("TotalCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					offercoun = vResponse.getInt("OfferCount");
					hiscount = vResponse.getInt("HisToryCount");
				
					JSONArray vRenewallist = vResponse.getJSONArray("OrderList");
					if (vRenewallist != null && vRenewallist.length() > 0) {
						rcarlist.clear();

						int len = vRenewallist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vRenewallist.getJSONObject(i);
							Renewal vItem = new Renewal();
							// Each row carries the overall TotalCount, so a single row knows the
							// full result size. For 3 rows and a TotalCount of 40, each row holds
							// 40.
							vItem.TotalCount = count;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.CarBrandName = vJsonObject.getString("CarBrandName");
							vItem.CarSerialName = vJsonObject.getString("CarSerialName");
							vItem.CarGroupName = vJsonObject.getString("CarGroupName");
							// The list reply names this key PlateNum, while the detail reply uses
							// PlateNumber.
							vItem.PlateNumber = vJsonObject.getString("PlateNum");
							vItem.OrderStatusID = vJsonObject.getInt("Status");
							vItem.Status = vJsonObject.getString("StatusName");
							vItem.OrderTime = vJsonObject.getString("CreateTime");
							rcarlist.add(vItem);
						}
					} else {
						rcarlist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// On a non-zero code only count is reset; rcarlist and the other counters keep the
				// earlier reply's data.
				count = 0;
			}
			 
		}
	};

	/**
	 * Sends a free-text search for one dealer and staff member. The dealer id, search text and
	 * staff id are stored before the request is built.
	 */
	public void getRenewalSearch(String inBackKey, Activity inActivity, int dealerid, String searchstr,long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mDealerid = dealerid;
		msearch = searchstr;
		mdealeruserid = dealeruserid;

		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SearchRenewalList",
				"OrderReInsurance/SearchListGet", mSearchRenewalBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("searchstr", searchstr);
			vNetWork.mBody.put("dealeruserid", dealeruserid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
	
	/**
	 * Handles the paged list reply, with the same parsing and the same failure behaviour as the
	 * search handler above.
	 */
	private TransportNetwork.OnBackDealDataListener mGetRenewalListBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;

			if (messgaeid == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					count = vResponse.getInt("TotalCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					offercoun = vResponse.getInt("OfferCount");
					hiscount = vResponse.getInt("HisToryCount");
					
					JSONArray vRenewallist = vResponse.getJSONArray("OrderList");
					if (vRenewallist != null && vRenewallist.length() > 0) {
						rcarlist.clear();

						int len = vRenewallist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vRenewallist.getJSONObject(i);
							Renewal vItem = new Renewal();
							vItem.TotalCount = count;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.CarBrandName = vJsonObject.getString("CarBrandName");
							vItem.CarSerialName = vJsonObject.getString("CarSerialName");
							vItem.CarGroupName = vJsonObject.getString("CarGroupName");
							vItem.PlateNumber = vJsonObject.getString("PlateNum");
							vItem.OrderStatusID = vJsonObject.getInt("Status");
							vItem.Status = vJsonObject.getString("StatusName");
							vItem.OrderTime = vJsonObject.getString("CreateTime");
							rcarlist.add(vItem);
						}
					} else {
						rcarlist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else {
				count = 0;
			}
		}
	};

	/**
	 * Requests one page of orders with the given status. pageindex and pagesize are sent as given,
	 * with no range check here.
	 */
	public void getRenewalList(String inBackKey, Activity inActivity, int dealerid, int status, int pageindex,
			int pagesize,long dealeruserid, TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mDealerid = dealerid;
		mStatus = status;
		mPageindex = pageindex;
		mPagesize = pagesize;
		mdealeruserid = dealeruserid;

		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRenewalList",
				"OrderReInsurance/OrderInfoList", mGetRenewalListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);

		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * Handles the detail reply. On a non-zero code nothing on this object changes.
	 */
	private TransportNetwork.OnBackDealDataListener mGetRenewalOrderDetialBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			int messgaeid = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
			if (messgaeid == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Fields are read in sequence, so a missing key stops at that field. The
					// fields above it hold new values, while the rest and all three lists keep the
					// previous order's data.
					CustomID = vResponse.getLong("CustomID");
					OrderStatus = vResponse.getInt("OrderStatus");
					OrderStatusName = vResponse.getString("OrderStatusName");
					// OrderID is read as an int here, while list rows read it as a long and the
					// requests send the id as a string.
					OrderID = vResponse.getInt("OrderID");
					UserName = vResponse.getString("UserName");
					UserNickName = vResponse.getString("UserNickName");
					UserPhone = vResponse.getString("UserPhone");
					CarBrandName = vResponse.getString("CarBrandName");
					CarSerialName = vResponse.getString("CarSerialName");
					CarGroupName = vResponse.getString("CarGroupName");
					PlateNumber = vResponse.getString("PlateNumber");
					CreateTime = vResponse.getString("CreateTime");
					CancelReason = vResponse.getString("CancelReason");
					AdditionalRemarks = vResponse.getString("AdditionalRemarks");
					ServiceMan = vResponse.getString("ServiceMan");
					ServiceID = vResponse.getInt("ServiceID");
					Remark = vResponse.getString("Remark");
					CarValue = vResponse.getDouble("CarValue");
					Sale = vResponse.getDouble("Sale");
					TotalValue = vResponse.getDouble("TotalValue");
					NecessaryValue = vResponse.getDouble("NecessaryValue");
					BusinessoldValue = vResponse.getDouble("BusinessoldValue");
					BusinessValue = vResponse.getDouble("BusinessValue");
					OpenID = vResponse.getString("OpenID");
					InsuranceCompany = vResponse.getString("InsuranceCompany");
					IsCustom = vResponse.getString("IsCustom");
					HasCar = vResponse.getString("HasCar");
					IsOPerate = vResponse.getInt("IsOPerate");
					
					JSONArray vInsuranceInfolist = vResponse.getJSONArray("InsuranceInfo");
					if (vInsuranceInfolist != null && vInsuranceInfolist.length() > 0) {

						businessInsList.clear();
						necessaryInsList.clear();
						int len = vInsuranceInfolist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vInsuranceInfolist.getJSONObject(i);
							InsuranceInfo vItem = new InsuranceInfo();
							vItem.InsuranceName = vJsonObject.getString("InsuranceName");
							// Detail items carry InsuranceAmount but not InsuranceID, the reverse
							// of the order insurance list reply.
							vItem.InsuranceAmount = vJsonObject.getDouble("InsuranceAmount");
							vItem.IsNecessary = vJsonObject.getInt("IsNecessary");
							// The same split rule applies: only a flag of 1 goes to
							// necessaryInsList.
							if (vItem.IsNecessary == 1) {
								necessaryInsList.add(vItem);
							} else {
								businessInsList.add(vItem);
							}
							
						}
					} else {
						businessInsList.clear();
						necessaryInsList.clear();
					}
					// DelInfo is read after the insurance array. A failure here leaves dellist
					// unchanged while the insurance lists are already updated.
					JSONArray vDelInfolist = vResponse.getJSONArray("DelInfo");
					if (vDelInfolist != null && vDelInfolist.length() > 0) {

						dellist.clear();
						
						int len = vDelInfolist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vDelInfolist.getJSONObject(i);
							com.drarono.model.DelInfo vItem = new com.drarono.model.DelInfo();
							vItem.DelID = vJsonObject.getInt("DelID");
							vItem.DelValue = vJsonObject.getString("DelValue");
							dellist.add(vItem);
							
						}
					} else {
						dellist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Requests the full details of one order. Only orderid is stored on the object; dealerid and
	 * dealeruserid go only into the request body.
	 */
	public void getRenewalOrderDetial(String inBackKey, Activity inActivity, String orderid, int dealerid,
			long dealeruserid, TransportNetwork.OnBackDealUiListener inDealUiListener) {

		mOrderid = orderid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRenewalOrderDetial",
				"OrderReInsurance/OrderInfoDetail", mGetRenewalOrderDetialBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);

		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
