/*
 * Loads one user's sign-in record by openid into a per-instance object rather than a shared one.
 * getSignInfo queues a TransportNetwork for Custom/SignInfo. mGetSignInfoBack then copies the
 * profile fields, the two counters and the sign dates from mResponseBody.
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

public class BUSignRecord extends BUBase {

	public String openid;
	public String HeadImgUrl;
	public String NickName;
	public String UserName;
	public int SignAll;
	public int SignContinuity;
	/**
	 * The listener appends to this list and never clears it, so a second successful response on
	 * the same instance adds its dates after the earlier ones.
	 */
	public List<String> SignList = new ArrayList<String>();
	
	public BUSignRecord() {
		 
	}
	
	/**
	 * Only openid goes into the body; the openid field itself is not set here.
	 */
	public void getSignInfo(String inBackKey, Activity inActivity,String openid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getSignInfo", "Custom/SignInfo", mGetSignInfoBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("openid", openid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}
	
	
	private TransportNetwork.OnBackDealDataListener mGetSignInfoBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// Any MessageCode other than 0 leaves the fields unchanged.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				HeadImgUrl = vResponse.getString("HeadImgUrl");
				NickName = vResponse.getString("NickName");
				UserName = vResponse.getString("UserName");
				SignAll = vResponse.getInt("SignAll");
				SignContinuity = vResponse.getInt("SignContinuity");
				
				JSONArray vItemList = vResponse.getJSONArray("SignList");
				if (vItemList != null) {
					int len = vItemList.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vItemList.getJSONObject(i);
						// Keeps the first ten characters of SignDate. A shorter string throws
						// StringIndexOutOfBoundsException, which the JSONException handler does
						// not catch.
						SignList.add(vJsonObject.getString("SignDate").substring(0, 10));
					}
				}
				
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
}
