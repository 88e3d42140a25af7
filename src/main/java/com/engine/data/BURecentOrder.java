/*
 * Fetches one page of a customer's recent orders for a dealer and keeps it in one instance that
 * all callers share. getRecentList creates that instance once and keeps it in mRecentOrder.
 * getRecentOrderList records its arguments, sends a request to "Custom/OrderList" and queues it
 * through BUBase. The callback parses every order into a temporary list and only then replaces
 * Count and recentlist, so a failed parse leaves the previous page in place.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.RecentOrder;

import java.util.ArrayList;

/**
 * 
 * 类描述: 用户最近的预订单信息
 *
 */
public class BURecentOrder extends BUBase {

	/**
	 * Set by the first getRecentList call and returned by every later call.
	 */
	public static BURecentOrder mRecentOrder = null;
	
	public int Count;
	public ArrayList<RecentOrder> recentlist = null;
	
	public int mDealerid;
	/**
	 * Boxed Long fields, filled by autoboxing the long arguments.
	 */
	public Long mDealerUserid;
	public Long mCustomid;
	public String mType;
	public String mMaxtime;
	
	public long OrderID;
	public String OrderType;
	public String OrderTypeName;
	public String CarName;
	public int OrderStatusID;
	public String OrderStatusName;
	public String CreateTime;
	
	/**
	 * The private constructor makes this the only way to get an instance from outside the class.
	 */
	public static BURecentOrder getRecentList() {
		if ( mRecentOrder == null ) {
			mRecentOrder = new BURecentOrder();
		}		
		return mRecentOrder;
	}
	
	/**
	 * 用户最近预订单信息
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param dealer_userid
	 * @param customid
	 * @param type
	 * @param pageindex
	 * @param pagesize
	 * @param inDealUiListener
	 */
	public void getRecentOrderList(String inBackKey,Activity inActivity, int dealerid, long dealer_userid, long customid, String type, int pageindex, int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// pageindex and pagesize are sent in the body but, unlike the other arguments, not stored.
		mDealerid = dealerid;
		mDealerUserid = dealer_userid;
		mCustomid = customid;
		mType = type;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getRecentOrderList", "Custom/OrderList", mGetRecentOrderListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("customid", customid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Queues the request; Count and recentlist change only later, when the callback runs.
		super.addTransList(vNetWork);
	}
	
	private BURecentOrder() {
		recentlist = new ArrayList<RecentOrder>();
	}	
	
	private TransportNetwork.OnBackDealDataListener mGetRecentOrderListBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A non-zero code leaves Count and recentlist untouched.
			if ( inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 ) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// If a later key is missing, Count and recentlist keep the previous response.
					int vCount = vResponse.getInt("Count"); 
					JSONArray vRecentList = vResponse.getJSONArray("OrderList");
					// Example: Count 25 with 10 orders in the array ends with Count 25 and
					// recentlist holding exactly those 10, replacing the earlier page rather than
					// appending to it.
					ArrayList<RecentOrder> vNewList = new ArrayList<RecentOrder>();
					if ( vRecentList != null && vRecentList.length() > 0 ) {
						for ( int i = 0, len = vRecentList.length(); i < len; i++ ) {
							JSONObject vJsonObject = vRecentList.getJSONObject(i);
							RecentOrder vItem = new RecentOrder();
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.OrderType = vJsonObject.getString("OrderType");	
							vItem.OrderTypeName = vJsonObject.getString("OrderTypeName");	
							vItem.CarName = vJsonObject.getString("CarName");	
							vItem.OrderStatusID = vJsonObject.getInt("OrderStatusID");	
							vItem.OrderStatusName = vJsonObject.getString("OrderStatusName");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							vNewList.add(vItem);
						}
					} else {
						recentlist.clear();
					}
					// Count and the list are updated together, only after every item has parsed.
					Count = vCount;
					recentlist.clear();
					recentlist.addAll(vNewList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
		}
	};
}
