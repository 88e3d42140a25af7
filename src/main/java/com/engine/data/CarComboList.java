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
 * The combos of one car that can be shared, from MyShare/ComboMsgList, with the car's brand,
 * serial and name. The screen binds its adapter to ComboList before the request, so the reply
 * refills that same list.
 */
public class CarComboList extends BUBase {

	public String BrandName;
	public String SerialName;
	public String CarName;
	public List<CarCombo> ComboList = new ArrayList<CarCombo>();

	public CarComboList() {
		super();
	}

	/**
	 * @Title: ShareComboMsgList
	 * @Description: 获取车型可分享的套餐
	 */
	public void ShareComboMsgList(String inBackKey, Activity inActivity, int dealerid, int carid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "ShareComboMsgList", "MyShare/ComboMsgList",
				mShareComboMsgListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("carid", carid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mShareComboMsgListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the names and combos as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					BrandName = vResponse.getString("BrandName");
					SerialName = vResponse.getString("SerialName");
					CarName = vResponse.getString("CarName");
					JSONArray vItemList = vResponse.getJSONArray("ComboList");
					// An absent or empty ComboList clears the combos.
					ComboList.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarCombo vItem = new CarCombo();
							vItem.GoodsID = vJsonObject.getLong("GoodsID");
							vItem.IsBargain = vJsonObject.getInt("IsBargain");
							vItem.DealerShortName = vJsonObject.getString("DealerShortName");
							vItem.GoodsName = vJsonObject.getString("GoodsName");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
							vItem.MaintainItems = vJsonObject.getString("MaintainItems");
							vItem.ShareUrl = vJsonObject.getString("ShareUrl");
							vItem.TotalFee = vJsonObject.getDouble("TotalFee");
							vItem.TotalFavFee = vJsonObject.getDouble("TotalFavFee");
							ComboList.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
