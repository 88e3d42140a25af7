package com.engine.data;

import android.app.Activity;
import android.content.Context;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;
import java.util.List;

/**
 * The cars of one WeChat fan, from Chat/WXFansCarList. The screens bind their adapters to CarList
 * before the request, so the reply refills that same list.
 */
public class WXFansCarList extends BUBase {

	protected Context context;
	public List<WXFansCarInfo> CarList = null;

	public WXFansCarList(Context mContext) {
		this.context = mContext;
		CarList = new ArrayList<WXFansCarInfo>();
	}

	/**
	 * @Title: GetWXFansCarList
	 * @Description: 获取微信粉丝的车辆列表
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param wxuserid
	 * @param inDealUiListener
	 */
	public void GetWXFansCarList(String inBackKey, Activity inActivity,
			int dealerid, String wxuserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetWXFansCarList", "Chat/WXFansCarList",
				mGetWXFansCarListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("wxuserid", wxuserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetWXFansCarListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode keeps the previous cars.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = vResponse.getJSONArray("CarList");
					// An absent or empty CarList clears the cars; a JSONException mid-loop leaves
					// only the cars parsed before it.
					CarList.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							WXFansCarInfo vItem = new WXFansCarInfo();
							vItem.CustomCarID = vJsonObject.getLong("CustomCarID");
							vItem.IsDefault = vJsonObject.getString("IsDefault");
							vItem.BrandName = vJsonObject.getString("BrandName");
							vItem.SerialName = vJsonObject.getString("SerialName");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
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
