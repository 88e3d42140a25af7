/*
 * Keeps a list of orders and fetches it page by page from the order endpoints. Each request method
 * (first page, next page, search, history first and history next) queues a TransportNetwork wired
 * to the one handler getInfoListFirstBack, which turns each OrderList item into a BUOrder. The
 * handler replaces or appends depending on the dataOrder field. The request methods set that field
 * when they build a request, and the handler reads it when a reply arrives, so the most recent
 * request decides. Next-page calls take their cursor from the last order already in the list.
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
import com.drarono.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class BUOrderList extends BUBase{
	
	//***********************************************************************//
	// 订单列表
	public List<BUOrder> mOrderItemList = null;

	
	public BUOrderList(){
		mOrderItemList = new ArrayList<BUOrder>();
	}
	
	//***********************************************************************//
	//  获取列表
	// 0: first page, replaces the list; 1: next page, appends to it
	private int dataOrder = 0;
	/**
	 * When MessageCode is 0 and OrderList is non-empty, a first-page reply (dataOrder 0) clears
	 * the list before adding, while a next-page reply adds after the existing items. An empty
	 * array clears the list only in first-page mode, so reaching the end of the pages keeps what
	 * is already listed.
	 */
	private OnBackDealDataListener getInfoListFirstBack = new OnBackDealDataListener(){
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject mResponseBody = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = mResponseBody.getJSONArray("OrderList");
					if ((vItemList != null) && (vItemList.length() > 0)) {
						if(dataOrder == 0)
			    			mOrderItemList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BUOrder vItem = new BUOrder();
							
							vItem.mDealerID = vJsonObject.getInt("DealerID");
							vItem.mOrderID = vJsonObject.getLong("OrderID");
							vItem.mCarFullName = vJsonObject.getString("CarFullName");
							vItem.mOrderFrom = vJsonObject.getString("OrderFrom");
							// P, W and A each get their label below; any other code keeps this
							// empty string.
							vItem.mOrderFromName = "";
							if(vItem.mOrderFrom.equals("P"))
								vItem.mOrderFromName = "养护";
							if(vItem.mOrderFrom.equals("W"))
								vItem.mOrderFromName = "微信";
							if(vItem.mOrderFrom.equals("A"))
								vItem.mOrderFromName = "APP";
							vItem.mOrderType = vJsonObject.getString("OrderType");
							vItem.mPrice = vJsonObject.getDouble("Price");
							vItem.mCustomCarID = vJsonObject.getLong("CustomCarID");
							vItem.mCreateTime = vJsonObject.getString("CreateTime");
							vItem.mTo4sShopTime = vJsonObject.getString("To4sShopTime");
							vItem.mGoodsName = vJsonObject.getString("GoodsName");
							vItem.mItemNames = vJsonObject.getString("ItemNames");
							vItem.mMileage = vJsonObject.getInt("Mileage");
							vItem.mUserName = vJsonObject.getString("UserName");
							vItem.mPhone = vJsonObject.getString("Phone");
							vItem.mUserStatusName = vJsonObject.getString("UserStatusName");
							vItem.mOrderStatusId = vJsonObject.getInt("OrderStatusId");

							vItem.mAllocAccount = vJsonObject.getString("AllocAccount");
							vItem.mAllocName = vJsonObject.getString("AllocName");

							vItem.mCurTime = vJsonObject.getString("CurTime");
							// getInfoHisListNext reads the last item's LastUpTime as its cursor,
							// and getInfoListNext reads To4sShopTime the same way.
							vItem.mLastUpTime = vJsonObject.getLong("LastUpTime");
							
							AppLog.d("xmx", "getOrderId:"+vItem.mOrderID+","+vItem.mAllocName);
							mOrderItemList.add(vItem);
						}
					}
					else{
						if(dataOrder == 0)
			    			mOrderItemList.clear();
					}
				} catch (JSONException e) {
					// A bad item ends the loop, leaving the items parsed before it in the list.
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Sends DataOrder 0 with a fixed To4sShopTime to order/ListGet, so the reply replaces the
	 * list.
	 */
	public void getInfoListFirst(String inBackKey, Activity inActivity, String inPhone,String inAccount, 
			String inAllocType, int inOrderStatus, int inDealerID, 
			OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getInfoListFirst", 
				"order/ListGet", getInfoListFirstBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("Phone", inPhone);
			vNetWork.mBody.put("Account", inAccount);
			vNetWork.mBody.put("AllocType", inAllocType);
			vNetWork.mBody.put("OrderStatusID", inOrderStatus);
			vNetWork.mBody.put("DataOrder", 0);
			vNetWork.mBody.put("To4sShopTime", "2050-01-01");
			vNetWork.mBody.put("DealerID", inDealerID);
			// Set after the puts inside the try. If a put throws, dataOrder keeps its old value
			// while the request is still queued.
			dataOrder = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	/**
	 * The last listed order's To4sShopTime becomes the cursor, or an empty string when the list is
	 * empty. This method reuses the first-page command name and handler, and dataOrder 1 makes the
	 * reply append.
	 */
	public void getInfoListNext(String inBackKey, Activity inActivity, String inPhone,String inAccount, 
			String inAllocType, int inOrderStatus, int inDealerID, 
			OnBackDealUiListener inDealUiListener) {
		String vTo4sTime = "";
		if(mOrderItemList.size() > 0){
			BUOrder vOrderItem = mOrderItemList.get(mOrderItemList.size()-1);
			vTo4sTime = vOrderItem.mTo4sShopTime;
		}
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getInfoListFirst", 
				"order/ListGet", getInfoListFirstBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("Phone", inPhone);
			vNetWork.mBody.put("Account", inAccount);
			vNetWork.mBody.put("AllocType", inAllocType);
			vNetWork.mBody.put("OrderStatusID", inOrderStatus);
			vNetWork.mBody.put("DataOrder", 1);
			vNetWork.mBody.put("To4sShopTime", vTo4sTime);
			vNetWork.mBody.put("DealerID", inDealerID);
			dataOrder = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	
	/**
	 * Clears the list before sending and leaves dataOrder as the last request set it. Because the
	 * list starts empty, replace and append give the same result for this reply.
	 */
	public void getOrderListSearch(String inBackKey, Activity inActivity, String inSearchStr, 
			String inAccount, int inDealerID, String isDispatch, OnBackDealUiListener inDealUiListener) {
		mOrderItemList.clear();
		
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getInfoListFirst", 
				"order/SearchListGet", getInfoListFirstBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("SearchStr", inSearchStr);
			vNetWork.mBody.put("IsDispatch", isDispatch);
			vNetWork.mBody.put("Account", inAccount);
			vNetWork.mBody.put("DealerID", inDealerID); 
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	/**
	 * The history counterpart of getInfoListFirst: it calls order/ListHisGet with LastUpTime 0 as
	 * the starting cursor, and dataOrder 0 makes the reply replace the list.
	 */
	public void getInfoHisListFirst(String inBackKey, Activity inActivity, String inAccount, int inOrderStatus,
			int inDealerID, String isDispatch, OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getInfoHisListFirst", 
				"order/ListHisGet", getInfoListFirstBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("Account", inAccount);
			vNetWork.mBody.put("IsDispatch", isDispatch);
			vNetWork.mBody.put("OrderStatusID", inOrderStatus);
			vNetWork.mBody.put("DataOrder", 0);
			vNetWork.mBody.put("DealerID", inDealerID);
			vNetWork.mBody.put("LastUpTime", 0);
			dataOrder = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
	/**
	 * The cursor is the last listed order's LastUpTime, or 0 if the list is empty. With an empty
	 * list this sends the same cursor as getInfoHisListFirst, yet the reply is still appended.
	 */
	public void getInfoHisListNext(String inBackKey, Activity inActivity, String inAccount, int inOrderStatus,
			int inDealerID, String isDispatch,
			OnBackDealUiListener inDealUiListener) {
		long vLastUpTime = 0;
		if(mOrderItemList.size() > 0){
			BUOrder vOrderItem = mOrderItemList.get(mOrderItemList.size()-1);
			vLastUpTime = vOrderItem.mLastUpTime;
		}
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,  "getInfoHisListFirst", 
				"order/ListHisGet", getInfoListFirstBack, inDealUiListener, 0, 
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("Account", inAccount);
			vNetWork.mBody.put("IsDispatch", isDispatch);
			vNetWork.mBody.put("OrderStatusID", inOrderStatus);
			vNetWork.mBody.put("DataOrder", 1);
			vNetWork.mBody.put("DealerID", inDealerID);
			vNetWork.mBody.put("LastUpTime", vLastUpTime);
			dataOrder = 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.addTransList(vNetWork);
	}
	
}
