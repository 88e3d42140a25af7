/*
 * Builds repair-order requests for a dealer app and turns the JSON replies into public fields and
 * lists. Each request method first copies its arguments into fields, then builds a
 * TransportNetwork from a command name, a server path, one of the private OnDealData callbacks and
 * the caller's UI listener. It fills mBody with the same values and passes the command to
 * addTransList. The callbacks act only when MessageCode is 0 and write into shared state: piclist
 * for pictures, rcarlist and five counters for list and search replies, and the detail fields plus
 * dellist for one order. Because one instance holds all of this, a later reply of the same kind
 * overwrites the data of an earlier one.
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
import com.drarono.model.PicInfo;
import com.drarono.model.RepairCar;

import java.util.ArrayList;

public class BURepair extends BUBase {
	/**
	 * Holds the instance made by the latest getRepairList call; it is null until that method first
	 * runs.
	 */
	static public BURepair mRepair = null;
	/**
	 * Every call builds a new object and replaces mRepair, so a caller that kept an older
	 * reference goes on reading that object's lists and counts, not the new one's.
	 */
	public static BURepair getRepairList() { 
		  mRepair = new BURepair(); 
		  return mRepair;
	 }
	/**
	 * 经销商Id
	 */
	public int mDealerid;
	
	/**
	 * 维修状态
	 */
	public int mStatus;
	
	/**
	 * 页码
	 */
	public int mPageindex;
	
	/**
	 * 每页返回的列表数
	 */
	public int mPagesize;
	
	/**
	 * 用户ID
	 */
	public long mdealeruserid;
	
	/**
	 * 搜索字符串
	 */
	public String msearch = "";
	
	/**
	 * 得到的总数量
	 */
	public int count;
	
	/**
	 * 历史数量
	 */
	public int hiscount;
	
	/**
	 * 未处理数量
	 */
	public int nohandlecount;
	
	/**
	 * 待下工位数量
	 */
	public int ToBeDownCount;
	
	/**
	 * 今天到店
	 */
	public int todayShopNum;
	
	/**
	 * The detail fields below are written only by the order-detail callback, so they stay null or
	 * 0 until such a reply has been parsed.
	 */
	public long CustomID;
	/**
	 * OrderID is kept as text here, while the list callbacks parse the same key into a long on
	 * each RepairCar.
	 */
	public String OrderID;
	public int OrderStatusID;
	public String Status;
	public String UserName;
	public String UserNickName;
	public String Phone;
	public String CarBrandName;
	public String CarSerialName;
	public String CarGroupName;
	public String PlateNumber;
	public String OrderTime;
	public String EndTo4sTime;
	public String ServiceMan;
	public String FaultDesc;
	public String Remark;
	public String DelValue;
	public String OpenID;
	public int PicNum;
	public String IsCustom;
	public String HasCar;
	public int IsOPerate;
	
	/**
	 * mremark, mTo4sshoptime, mOrderid, mchangestatus and mdelid echo the arguments of the latest
	 * request method that sets them; no callback writes them.
	 */
	public String mremark = "";
	
	public String mTo4sshoptime = "";
	
	/**
	 * Several request methods overwrite this, so it names the order of the most recent call,
	 * whichever kind it was.
	 */
	public String mOrderid = ""; //流水号
	
	public int mchangestatus;
	
	public int mdelid;
	
	/**
	 * Picture rows from the picture-list reply. The constructor creates this list and the callback
	 * only clears and refills it in place.
	 */
	public ArrayList<PicInfo> piclist;  
	
	/**
	 * Delete-info rows from the order-detail reply, replaced in place by that callback.
	 */
	public ArrayList<com.drarono.model.DelInfo> dellist;
	
	/**
	 * 列表
	 */
	public ArrayList<RepairCar> rcarlist;
	
	/**
	 * Private, so instances come only from getRepairList. The three lists are created here so the
	 * callbacks can clear them without a null check.
	 */
	private BURepair() {
		rcarlist = new ArrayList<RepairCar>();
		dellist = new ArrayList<com.drarono.model.DelInfo>();
		piclist = new ArrayList<PicInfo>();
	}
	
	/**
	 * 设置车辆到店时间
	 * @param inBackKey
	 * @param inActivity
	 * @param dealeruserid 用户ID
	 * @param orderid 流水号
	 * @param to4sshoptime 到店时间
	 * @param inDealUiListener
	 */
	public void setRepairOrderToShopTime( String inBackKey, Activity inActivity,long dealeruserid,String orderid,String to4sshoptime, OnBackDealUiListener inDealUiListener) {
		// The arguments are stored before the request is sent, so these fields show what was last
		// asked for, not what the server confirmed.
		mOrderid = orderid;
		mTo4sshoptime = to4sshoptime;
		mdealeruserid = dealeruserid;
		// The command name, server path and data callback select the request; the 0 and
		// CMD_SEND_LOCAL arguments are the same in every request method of this class.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetRepairOrderToShopTime", "OrderRepair/ModifyTo4sTime",  mSetRepairCarToShopTimeBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put only prints its trace. The command is still queued, with
		// whatever body keys were added before the failure.
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("to4sshoptime", to4sshoptime);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}
	
	/**
	 * 获取订单图片列表
	 * @param inBackKey
	 * @param inActivity
	 * @param orderid
	 * @param inDealUiListener
	 */
	public void getRepairOrderPicList( String inBackKey, Activity inActivity,String orderid, OnBackDealUiListener inDealUiListener) {
		mOrderid = orderid;
		// Only the order id goes into the body; the reply fills piclist through
		// mGetRepairOrderPicListBack.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRepairOrderPicList", "OrderRepair/PictureUrlList",  mGetRepairOrderPicListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}
	
	/**
	 * 设置维修车辆状态
	 * @param inBackKey
	 * @param inActivity
	 * @param dealeruserid 用户ID
	 * @param orderid 订单id
	 * @param changestatus 改变后的状态
	 * @param inDealUiListener
	 */
	public void setRepairOrderStatus( String inBackKey, Activity inActivity,long dealeruserid,String orderid,int changestatus,int delid, OnBackDealUiListener inDealUiListener) {
		mOrderid = orderid;
		mchangestatus = changestatus;
		mdelid = delid;
		mdealeruserid = dealeruserid;
		// delid is sent along with the new status, and mdelid keeps a copy of it for the caller.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetRepairOrderStatus", "OrderRepair/ModifyOrderStatus",  mSetRepairCarStatusBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("changestatus", changestatus);
			vNetWork.mBody.put("delid", delid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}
	
	/**
	 * 设置车辆备注
	 * @param inBackKey
	 * @param inActivity
	 * @param dealeruserid 经销商user_id
	 * @param orderid 订单id
	 * @param remark 修改后的备注
	 * @param inDealUiListener
	 */
	public void setRepairOrderRemark( String inBackKey, Activity inActivity,long dealeruserid,String orderid,String remark, OnBackDealUiListener inDealUiListener) {
		mOrderid = orderid;
		mremark = remark;
		mdealeruserid = dealeruserid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SetRepairOrderRemark", "OrderRepair/ModifyRemarks", mSetRepairCarRemarkBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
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
	 * 获取订单详情
	 * @param inBackKey
	 * @param inActivity
	 * @param orderid 订单id
	 * @param dealerid 经销商id
	 * @param dealeruserid 经销商user_id
	 * @param inDealUiListener
	 */
	public void getRepairOrderDetial( String inBackKey, Activity inActivity,String orderid,int dealerid,long dealeruserid, OnBackDealUiListener inDealUiListener) {
		mOrderid = orderid;
		// dealerid and dealeruserid go only into the body; unlike the list methods, this method
		// does not store them in fields.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRepairOrderDetial", "OrderRepair/OrderInfoDetail", mGetRepairOrderDetialBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}
	
	/**
	 * 获取维修车辆类型和列表
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid 经销商id
	 * @param status 维修状态
	 * @param pageindex 页码
	 * @param pagesize 每页返回的列表数
	 * @param dealeruserid 经销商user_id
	 * @param inDealUiListener
	 */
	public void getRepairCarList( String inBackKey, Activity inActivity,int dealerid,int status,int pageindex,int pagesize,long dealeruserid, OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mStatus = status;
		mPageindex = pageindex;
		mPagesize = pagesize;
		mdealeruserid = dealeruserid;
		// Uses the same command name and callback as getRepairCarListNew and only the path
		// differs, so both fill rcarlist and the counters in the same way.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRepairCarList", "OrderRepair/OrderInfoList",  mGetRepairCarListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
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
	 * 获取维修车辆类型和列表新接口
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid 经销商id
	 * @param status 维修状态
	 * @param pageindex 页码
	 * @param pagesize 每页返回的列表数
	 * @param dealeruserid 经销商user_id
	 * @param inDealUiListener
	 */
	public void getRepairCarListNew( String inBackKey, Activity inActivity,int dealerid,int status,int pageindex,int pagesize,long dealeruserid, OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mStatus = status;
		mPageindex = pageindex;
		mPagesize = pagesize;
		mdealeruserid = dealeruserid;
		// Same body, fields and callback as getRepairCarList, sent to the OrderInfoListNew path
		// instead.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetRepairCarList", "OrderRepair/OrderInfoListNew",  mGetRepairCarListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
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
	 * 搜索车辆订单
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid 经销商id
	 * @param searchstr 搜索关键字
	 * @param dealeruserid 经销商user_id
	 * @param inDealUiListener
	 */
	public void getRepairCarSearch( String inBackKey, Activity inActivity,int dealerid,String searchstr,long dealeruserid, OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		msearch = searchstr;
		mdealeruserid = dealeruserid;
		// Search replies go to mSearchRepairCarBack, which parses the same keys as the list
		// callback. A search result therefore replaces the listed rows and counters, while
		// mPageindex and mStatus keep the values of the last list request.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "SearchRepairCarList", "OrderRepair/SearchListGet",  mSearchRepairCarBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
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
	 * Reads the message code only; no field of this object is updated from this reply.
	 */
	private OnBackDealDataListener mSetRepairCarToShopTimeBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
			
		}
	};
	
	private OnBackDealDataListener mGetRepairOrderPicListBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		// On a non-zero code piclist is left as it was, so the pictures of the previously
    		// loaded order remain.
    		if(messagecode ==  0 ){
    			JSONObject mResponseBody = inTransCommand.mResponseBody;
				try{		
					// Pictures come under the key "OrderList", the same key the car-list replies
					// use for their order rows.
					JSONArray vPicList = mResponseBody.getJSONArray("OrderList");
					// An empty array also clears piclist, so a reply with no pictures shows none
					// rather than the old ones.
					if( vPicList != null && vPicList.length() > 0){
						// The list is cleared before the loop and the catch sits outside it. A bad
						// item makes the catch clear the whole list.
						piclist.clear();
						int len = vPicList.length();
						for( int i = 0; i < len; i++ ){
							JSONObject vJsonObject = vPicList.getJSONObject(i);
							PicInfo vItem = new PicInfo();
							vItem.PicID = vJsonObject.getInt("PicID");
							vItem.PicUrl= vJsonObject.getString("PicUrl");
							piclist.add(vItem);
						}
					}else{
						piclist.clear();
					}
				}catch( JSONException e ){
					piclist.clear();
					e.printStackTrace();
				}  
    		}
			
		}
	};
	
	/**
	 * As with the to-shop-time reply, nothing is stored here; mchangestatus and mdelid still hold
	 * the values that were sent.
	 */
	private OnBackDealDataListener mSetRepairCarStatusBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
			
		}
	};
	
	/**
	 * Reads the message code only; mremark keeps the remark that was sent, whatever the reply
	 * says.
	 */
	private OnBackDealDataListener mSetRepairCarRemarkBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
			
		}
	};
	
	private OnBackDealDataListener mSearchRepairCarBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		if(messagecode ==  0 ){
    			JSONObject vResponse = inTransCommand.mResponseBody;
				try{		
					// Counts are read before the list. If one of them fails, the catch skips the
					// list and clears rcarlist and all counts.
					count = vResponse.getInt("TotalCount");
					hiscount = vResponse.getInt("HisToryCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					ToBeDownCount = vResponse.getInt("ToBeDownCount");
					todayShopNum = vResponse.getInt("TodayShopNum");
					
					JSONArray vRepairCarlist = vResponse.getJSONArray("OrderList");
					if( vRepairCarlist != null && vRepairCarlist.length() > 0){
						rcarlist.clear();
						int len = vRepairCarlist.length();
						for( int i = 0; i < len; i++ ){
							JSONObject vJsonObject = vRepairCarlist.getJSONObject(i);
							RepairCar vItem = new RepairCar();
							
							// Each row copies the page-level TotalCount and TodayShopNum, so all
							// rows from one reply carry identical values in those two fields.
							vItem.TotalCount = count;
							vItem.TodayShopNum = todayShopNum;
							// OrderID is read as a long, so an item whose id is not numeric
							// throws, and through the catch the whole list and every counter
							// become empty or 0.
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName= vJsonObject.getString("UserName");
							vItem.CarBrandName= vJsonObject.getString("CarBrandName");
							vItem.CarSerialName= vJsonObject.getString("CarSerialName");
							vItem.CarGroupName= vJsonObject.getString("CarGroupName");
							vItem.PlateNumber= vJsonObject.getString("PlateNumber");
							
							vItem.OrderStatusID= vJsonObject.getInt("OrderStatusID");
							vItem.OrderTime = vJsonObject.getString("OrderTime");
							vItem.EndTo4sTime = vJsonObject.getString("EndTo4sTime");
							
							vItem.IsOverDue = vJsonObject.getInt("IsOverDue");
							rcarlist.add(vItem);
						}
					}else{
						rcarlist.clear();
					}
				}catch( JSONException e ){
					rcarlist.clear();
					count = hiscount = nohandlecount = ToBeDownCount = todayShopNum = 0;
					e.printStackTrace();
				}    			
    		}
    		else{
    			// Only count is reset here. For example, after a good page with count 20 and
    			// nohandlecount 5, a reply with a non-zero code leaves count 0 but nohandlecount 5
    			// and the same 20 rows in rcarlist.
    			count = 0;
    		}		
			
		}
	};
	
	/**
	 * Parses exactly as mSearchRepairCarBack does: counters first, then rows into rcarlist, with
	 * the same full reset on a parse failure and the same count-only reset on a non-zero code.
	 */
	private OnBackDealDataListener mGetRepairCarListBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		if(messagecode ==  0 ){
    			JSONObject vResponse = inTransCommand.mResponseBody;
				try{		
					count = vResponse.getInt("TotalCount");
					hiscount = vResponse.getInt("HisToryCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					ToBeDownCount = vResponse.getInt("ToBeDownCount");
					todayShopNum = vResponse.getInt("TodayShopNum");
					
					JSONArray vRepairCarlist = vResponse.getJSONArray("OrderList");
					// rcarlist is cleared only after all five counters and the array have been
					// read, so old rows survive up to this point.
					if( vRepairCarlist != null && vRepairCarlist.length() > 0){
						rcarlist.clear();
						int len = vRepairCarlist.length();
						for( int i = 0; i < len; i++ ){
							JSONObject vJsonObject = vRepairCarlist.getJSONObject(i);
							RepairCar vItem = new RepairCar();
							
							vItem.TotalCount = count;
							vItem.TodayShopNum = todayShopNum;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName= vJsonObject.getString("UserName");
							vItem.CarBrandName= vJsonObject.getString("CarBrandName");
							vItem.CarSerialName= vJsonObject.getString("CarSerialName");
							vItem.CarGroupName= vJsonObject.getString("CarGroupName");
							vItem.PlateNumber= vJsonObject.getString("PlateNumber");
							
							vItem.OrderStatusID= vJsonObject.getInt("OrderStatusID");
							vItem.OrderTime = vJsonObject.getString("OrderTime");
							vItem.EndTo4sTime = vJsonObject.getString("EndTo4sTime");
							
							vItem.IsOverDue = vJsonObject.getInt("IsOverDue");
							rcarlist.add(vItem);
						}
					}else{
						rcarlist.clear();
					}
				}catch( JSONException e ){
					rcarlist.clear();
					count = hiscount = nohandlecount = ToBeDownCount = todayShopNum = 0;
					e.printStackTrace();
				}    			
    		}
    		else{
    			count = 0;
    		}
			
		}
	};
	
	private OnBackDealDataListener mGetRepairOrderDetialBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		// There is no else branch, so on a non-zero code every detail field keeps the previous
    		// order's value. Fields are assigned in sequence; if a key fails, the catch resets every
    		// detail field and dellist.
    		if(messagecode ==  0 ){
    			JSONObject vResponse = inTransCommand.mResponseBody;
				try{					
					// CustomID is parsed as a long, unlike the id and text fields that follow it,
					// which are read as strings.
					CustomID = vResponse.getLong("CustomID");
					OrderStatusID = vResponse.getInt("OrderStatusID");
					Status  = vResponse.getString("Status");
					OrderID  = vResponse.getString("OrderID");
					UserName = vResponse.getString("UserName");
					UserNickName = vResponse.getString("UserNickName");
					Phone = vResponse.getString("Phone");
					CarBrandName = vResponse.getString("CarBrandName");
					CarSerialName = vResponse.getString("CarSerialName");
					CarGroupName = vResponse.getString("CarGroupName");
					PlateNumber = vResponse.getString("PlateNumber");
					OrderTime = vResponse.getString("OrderTime");
					EndTo4sTime = vResponse.getString("EndTo4sTime");
					ServiceMan = vResponse.getString("ServiceMan");
					FaultDesc = vResponse.getString("FaultDesc");
					Remark = vResponse.getString("Remark");
					DelValue = vResponse.getString("DelValue");
					OpenID = vResponse.getString("OpenID");
					// PicNum is taken from this reply as given; it is not checked against piclist,
					// which only the picture-list request fills.
					PicNum = vResponse.getInt("PicNum");
					IsCustom = vResponse.getString("IsCustom");
					HasCar = vResponse.getString("HasCar");
					IsOPerate = vResponse.getInt("IsOPerate");
					
					// The delete list is parsed last. An exception on any key clears it in
					// the catch.
					JSONArray vDelInfolist = vResponse.getJSONArray("DelInfo");
					if( vDelInfolist != null && vDelInfolist.length() > 0){
						// The old delete rows are dropped only once the array is known to be
						// non-empty. The loop then adds one DelInfo per item, in array order.
						dellist.clear();
						int len = vDelInfolist.length();
						for( int i = 0; i < len; i++ ){
							JSONObject vJsonObject = vDelInfolist.getJSONObject(i);
							com.drarono.model.DelInfo vItem = new com.drarono.model.DelInfo();
							
							vItem.DelID = vJsonObject.getInt("DelID");
							vItem.DelValue= vJsonObject.getString("DelValue");
							
							dellist.add(vItem);
						}
					}else{
						dellist.clear();
					}				  
				}catch( JSONException e ){
					CustomID = 0;
					OrderStatusID = PicNum = IsOPerate = 0;
					// Strings are reset to "", not null, so after a failed reply readers see empty
					// text, while before any reply the same fields are still null.
					Status = OrderID = UserName = UserNickName = Phone = CarBrandName = CarSerialName = "";
					CarGroupName = PlateNumber = OrderTime = EndTo4sTime = ServiceMan = FaultDesc = "";
					Remark = DelValue = OpenID = IsCustom = HasCar = "";
					dellist.clear();
					e.printStackTrace();
				}    			

    		}
			
		}
	};
}
