/*
 * Fetches order statistics: a list of order types for a sale type, and, per dealer and date range,
 * order totals with two series. getOrderType and getOrderCreate save their arguments, put them in
 * the request body and queue a TransportNetwork bound to a listener that parses mResponseBody into
 * the public fields. One instance is shared through getCustomData, so every caller reads the same
 * lists, each replaced on a successful response.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.OrderList;
import com.drarono.model.OrderSumList;
import com.drarono.model.OrderType;

import java.util.ArrayList;

public class BUSaleData_Order extends BUBase {
	/**
	 * Shared instance, created on the first getCustomData call.
	 */
	public static BUSaleData_Order mCustomData = null;

	public int Sum;
	public int Add;
	public int mDealerid;
	/**
	 * Request arguments from the latest calls, initialised to empty strings so they are not null
	 * before any request.
	 */
	public String mSaletype = "";
	public String mOrdertype = "";
	public String mBegin = "";
	public String mEnd = "";
	public ArrayList<OrderList> orderList = null;
	public ArrayList<OrderType> typeList = null;
	public ArrayList<OrderSumList> ordersumList = null;
	public BUSaleData_Order() {
		orderList = new ArrayList<OrderList>();
		typeList = new ArrayList<OrderType>();
		ordersumList = new ArrayList<OrderSumList>();
	}
	
	public static BUSaleData_Order getCustomData() {
		if (mCustomData == null) {
			mCustomData = new BUSaleData_Order();
		}
		return mCustomData;
	}
	
	/**
	 * Sends saletype to Statis/OrderType; mGetOrderTypeBack refills typeList.
	 */
	public void getOrderType(String inBackKey, Activity inActivity,String saletype, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mSaletype = saletype;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getOrderType", "Statis/OrderType", mGetOrderTypeBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("saletype", saletype);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}
	
	/**
	 * Sends dealerid, ordertype, begin and end to Statis/OrderCreate. begin and end are passed on
	 * as the given strings, with no parsing or range check here.
	 */
	public void getOrderCreate(String inBackKey, Activity inActivity,int dealerid,String ordertype,String begin,String end, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mOrdertype = ordertype;
		mBegin = begin;
		mEnd = end;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getOrderCreate", "Statis/OrderCreate", mGetOrderCreateBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A failing put is only printed; the request is queued regardless.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("ordertype", ordertype);
			vNetWork.mBody.put("begin", begin);
			vNetWork.mBody.put("end", end);
		} catch (JSONException e) {
			e.printStackTrace(); 
		}
		addTransList(vNetWork);
	}
	
	private TransportNetwork.OnBackDealDataListener mGetOrderTypeBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A MessageCode other than 0 keeps the earlier typeList.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				JSONArray vTypelist = vResponse.getJSONArray("OrderTypeList");
				if (vTypelist != null && vTypelist.length() > 0) {
					typeList.clear();
					int len = vTypelist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vTypelist.getJSONObject(i);
						OrderType vItem = new OrderType();
						// OrderType is read as a string, not as a number.
						vItem.OrderType = vJsonObject.getString("OrderType");
						vItem.TypeName = vJsonObject.getString("TypeName");
						typeList.add(vItem);
					}
				}else
					typeList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetOrderCreateBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				// Sum and Add are assigned before the lists are read, so a JSONException later in
				// parsing still leaves them updated.
				Sum = vResponse.getInt("Sum");
				Add = vResponse.getInt("Add");
				JSONArray vOrderList = vResponse.getJSONArray("OrderList");
				if (vOrderList != null && vOrderList.length() > 0) {
					orderList.clear();
					int len = vOrderList.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vOrderList.getJSONObject(i);
						OrderList vItem = new OrderList();
						vItem.OrderDate = vJsonObject.getString("OrderDate");
						// Num is stored as a string, not parsed to a number.
						vItem.Num = vJsonObject.getString("Num");
						orderList.add(vItem);
					}
				}else
					orderList.clear();
				
				// Each OrderSumList entry carries TimeUnit plus the Fnum, Bnum, Fadd and Badd
				// ints. For example, 4 entries give 4 OrderSumList items replacing the old ones.
				JSONArray vOrderSumList = vResponse.getJSONArray("OrderSumList");
				if (vOrderSumList != null && vOrderSumList.length() > 0) {
					ordersumList.clear();
					int len = vOrderSumList.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vOrderSumList.getJSONObject(i);
						OrderSumList vItem = new OrderSumList();
						vItem.TimeUnit = vJsonObject.getString("TimeUnit");
						vItem.Fnum = vJsonObject.getInt("Fnum");
						vItem.Bnum = vJsonObject.getInt("Bnum");
						vItem.Fadd = vJsonObject.getInt("Fadd");
						vItem.Badd = vJsonObject.getInt("Badd");
						ordersumList.add(vItem);
					}
				}else
					ordersumList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
}
