/*
 * Fetches dealer customer statistics from two endpoints and keeps the parsed result in one shared
 * instance. getCustomQ and getCustomC each record the dealer id and put it in the request body.
 * Each then queues a TransportNetwork bound to its own data listener, which reads mResponseBody
 * and overwrites the counters and the two lists. Both listeners write the same Sum, Phone,
 * Adviser, typeList and serialList, so whichever response is handled last decides what readers
 * see.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.CustomType;
import com.drarono.model.SerialRank;

import java.util.ArrayList;

public class BUSaleData_Custom extends BUBase {
	/**
	 * Shared instance, created on the first getCustomData call and returned unchanged after that.
	 */
	public static BUSaleData_Custom mCustomData = null;

	public int Sum;
	public int Phone;
	public int Adviser;
	public int IntentCar;
	public int mDealerid;
	/**
	 * The constructor allocates both lists so the listeners can clear and refill them without a
	 * null check.
	 */
	public ArrayList<SerialRank> serialList = null;
	public ArrayList<CustomType> typeList = null;
	public BUSaleData_Custom() {
		serialList = new ArrayList<SerialRank>();
		typeList = new ArrayList<CustomType>();
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller reads and writes the same fields.
	 */
	public static BUSaleData_Custom getCustomData() {
		if (mCustomData == null) {
			mCustomData = new BUSaleData_Custom();
		}
		return mCustomData;
	}
	
	/**
	 * Records dealerid and sends it as the only body field to Statis/CustomQ. The request is
	 * handed to addTransList, and results arrive in this object through mGetCustomQBack rather
	 * than through a return value.
	 */
	public void getCustomQ(String inBackKey, Activity inActivity,int dealerid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getCustomQ", "Statis/CustomQ", mGetCustomQBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A JSONException from put is only printed, and the request is still queued.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}
	
	/**
	 * Same flow as getCustomQ, but against Statis/CustomC with mGetCustomCBack.
	 */
	public void getCustomC(String inBackKey, Activity inActivity,int dealerid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getCustomC", "Statis/CustomC", mGetCustomCBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		addTransList(vNetWork);
	}
	
	
	private TransportNetwork.OnBackDealDataListener mGetCustomQBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// Only a MessageCode of 0 updates state; any other code leaves every field and list as
			// it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				// One try covers every read, so a JSONException part-way stops parsing. Values
				// already assigned keep their new contents, and a list cleared before the failure
				// may be left partly filled.
				try {
				Sum = vResponse.getInt("Sum");
				Phone = vResponse.getInt("Phone");
				Adviser = vResponse.getInt("Adviser");
				IntentCar = vResponse.getInt("IntentCar");
				JSONArray vTypelist = vResponse.getJSONArray("TypeList");
				// An empty or null TypeList still clears typeList, so a response with no types
				// shows none rather than stale ones.
				if (vTypelist != null && vTypelist.length() > 0) {
					typeList.clear();
					int len = vTypelist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vTypelist.getJSONObject(i);
						CustomType vItem = new CustomType();
						vItem.TypeNum = vJsonObject.getInt("TypeNum");
						vItem.TypeName = vJsonObject.getString("TypeName");
						vItem.Percent = vJsonObject.getDouble("Percent");
						typeList.add(vItem);
					}
				}else
					typeList.clear();
				
				// Example: a SerialList with 3 objects gives serialList 3 SerialRank items in
				// response order, replacing whatever was there.
				JSONArray vSerialList = vResponse.getJSONArray("SerialList");
				if (vSerialList != null && vSerialList.length() > 0) {
					serialList.clear();
					int len = vSerialList.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vSerialList.getJSONObject(i);
						SerialRank vItem = new SerialRank();
						vItem.SerialOrder = vJsonObject.getInt("SerialOrder");
						vItem.SerialName = vJsonObject.getString("SerialName");
						vItem.ImgUrl = vJsonObject.getString("ImgUrl");
						vItem.SerialNum = vJsonObject.getInt("SerialNum");
						serialList.add(vItem);
					}
				}else
					serialList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetCustomCBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				// IntentCar is not read here, so it keeps the value from the last CustomQ
				// response.
				Sum = vResponse.getInt("Sum");
				Phone = vResponse.getInt("Phone");
				Adviser = vResponse.getInt("Adviser");
				// NextList entries go into the same typeList, with NextNum and NextName mapped
				// onto TypeNum and TypeName, so CustomQ and CustomC results overwrite each other.
				JSONArray vTypelist = vResponse.getJSONArray("NextList");
				if (vTypelist != null && vTypelist.length() > 0) {
					typeList.clear();
					int len = vTypelist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vTypelist.getJSONObject(i);
						CustomType vItem = new CustomType();
						vItem.TypeNum = vJsonObject.getInt("NextNum");
						vItem.TypeName = vJsonObject.getString("NextName");
						vItem.Percent = vJsonObject.getDouble("Percent");
						typeList.add(vItem);
					}
				}else
					typeList.clear();
				
				JSONArray vSerialList = vResponse.getJSONArray("SerialList");
				if (vSerialList != null && vSerialList.length() > 0) {
					serialList.clear();
					int len = vSerialList.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vSerialList.getJSONObject(i);
						SerialRank vItem = new SerialRank();
						vItem.SerialOrder = vJsonObject.getInt("SerialOrder");
						vItem.SerialName = vJsonObject.getString("SerialName");
						vItem.ImgUrl = vJsonObject.getString("ImgUrl");
						vItem.SerialNum = vJsonObject.getInt("SerialNum");
						serialList.add(vItem);
					}
				}else
					serialList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
}
