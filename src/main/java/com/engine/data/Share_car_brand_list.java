/*
 * Fetches brands and their car series from MyShare/GetNewCar and keeps them in BrandList.
 * GetNewCar sends dealerid and dealeruserid and queues the request. The mGetNewCar listener then
 * rebuilds BrandList from the reply's BrandList array, giving each Share_car_brand its own
 * SerialList of Share_car_serial entries.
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

public class Share_car_brand_list extends BUBase {

	// 品牌
	public List<Share_car_brand> BrandList = new ArrayList<Share_car_brand>();

	/**
	 * Runs for replies to GetNewCar requests; only a MessageCode of 0 is parsed, and other codes
	 * leave BrandList unchanged.
	 */
	private TransportNetwork.OnBackDealDataListener mGetNewCar = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList;
					vItemList = vResponse.getJSONArray("BrandList");
					// A non-empty array replaces BrandList, and an empty or null one clears it. A
					// JSONException in the middle of the loop stops parsing and keeps only the
					// brands added before it.
					if (vItemList != null && vItemList.length() > 0) {
						BrandList.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							Share_car_brand vItem = new Share_car_brand();
							vItem.BrandID = vJsonObject.getInt("BrandID");
							vItem.BrandName = vJsonObject.getString("BrandName");
							//车系
							JSONArray vList = vJsonObject.getJSONArray("SerialList");
							// A brand whose SerialList is empty or null is still added, with an
							// empty series list, so BrandList gets one entry per brand in the
							// reply.
							if (vList != null && vList.length() > 0) {
								vItem.SerialList.clear();
								int size = vList.length();
								JSONObject vJsonObject0;
								for (int j = 0; j < size; j++) {
									vJsonObject0 = vList.getJSONObject(j);
									Share_car_serial vCarserial = new Share_car_serial();
									vCarserial.SerialID = vJsonObject0.getInt("SerialID");
									vCarserial.SerialName = vJsonObject0.getString("SerialName");
									vCarserial.ShareUrl = vJsonObject0.getString("ShareUrl");
									vCarserial.DealerShortName = vJsonObject0.getString("DealerShortName");
									vCarserial.CoverImg = vJsonObject0.getString("CoverImg");
									vItem.SerialList.add(vCarserial);
								}
							}else{
								vItem.SerialList.clear();
							}
							BrandList.add(vItem);
						}
					} else {
						BrandList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @Title: GetNewCar
	 * @Description: 获取新车品牌及车系
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param dealeruserid
	 * @param inDealUiListener
	 */
	public void GetNewCar(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// The reply goes to mGetNewCar for parsing and the UI result goes to inDealUiListener.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetNewCar", "MyShare/GetNewCar", mGetNewCar,
				inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
