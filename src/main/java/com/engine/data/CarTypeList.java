package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of one serial offered for sharing combos, from MyShare/GetComboCarList, with the
 * serial's name and cover. The screen binds its adapter to CarList before the request, so the
 * reply refills that same list.
 */
public class CarTypeList extends BUBase {

	/**
	 * One car of the serial. CarID is passed on as the "carid" extra of the combo list.
	 */
	public static class CarType {
		public int CarID;
		public String CarName;
	}

	public String SerialName;
	public String CoverImg;
	public List<CarType> CarList = new ArrayList<CarType>();

	public CarTypeList() {
		super();
	}

	/**
	 * @Title: GetComboCarList
	 * @Description: 获取车系下可分享套餐的车型
	 */
	public void GetComboCarList(String inBackKey, Activity inActivity, int dealerid, long serialid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetComboCarList", "MyShare/GetComboCarList",
				mGetComboCarListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("serialid", serialid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetComboCarListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the name, cover and cars as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					SerialName = vResponse.getString("SerialName");
					CoverImg = vResponse.getString("CoverImg");
					JSONArray vItemList = vResponse.getJSONArray("CarList");
					// An absent or empty CarList clears the cars.
					CarList.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarType vItem = new CarType();
							vItem.CarID = vJsonObject.getInt("CarID");
							vItem.CarName = vJsonObject.getString("CarName");
							CarList.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
