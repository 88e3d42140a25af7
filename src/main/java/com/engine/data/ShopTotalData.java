/*
 * Fetches shop statistics from Statis/Home and holds them on this object. GetShopHomeData sends
 * dealerid and queues the request. mGetShopHomeData then copies seven scalar figures from the
 * reply and rebuilds mNums from its OrderNum array, one ShopOrderNumInfo per row.
 */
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

public class ShopTotalData extends BUBase {

	/**
	 * Creates mNums up front, so it is non-null before any reply.
	 */
	public ShopTotalData(Context mContext) {
		this.context = mContext;
		mNums = new ArrayList<ShopOrderNumInfo>();
	}

	/**
	 * Each scalar figure is read under a key of the same name; they keep their initial values
	 * until a reply with MessageCode 0 arrives.
	 */
	public int Fank = 0;
	public int Custom = 0;
	public int HasCar = 0;
	public float Favg;
	public float Bavg;
	public int Fbad;
	public int Bbad;
	public List<ShopOrderNumInfo> mNums = null;

	protected Context context;

	private TransportNetwork.OnBackDealDataListener mGetShopHomeData = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// Only a MessageCode of 0 is parsed. The scalars are read one by one before the array,
			// so a JSONException partway leaves the earlier ones updated and the rest with their
			// previous values.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList;
					Fank = vResponse.getInt("Fank");
					Custom = vResponse.getInt("Custom");
					HasCar = vResponse.getInt("HasCar");
					Favg = (float) vResponse.getDouble("Favg");
					Bavg = (float) vResponse.getDouble("Bavg");
					Fbad = vResponse.getInt("Fbad");
					Bbad = vResponse.getInt("Bbad");
					vItemList = vResponse.getJSONArray("OrderNum");
					// A non-empty OrderNum replaces mNums, and an empty or null one clears it.
					if (vItemList != null && vItemList.length() > 0) {
						mNums.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							ShopOrderNumInfo vItem = new ShopOrderNumInfo();
							vItem.TimeUnit = vJsonObject.getString("TimeUnit");
							vItem.Fnum = vJsonObject.getInt("Fnum");
							vItem.BNum = vJsonObject.getInt("Bnum");
							vItem.Fadd = vJsonObject.getInt("Fadd");
							vItem.Badd = vJsonObject.getInt("Badd");
							mNums.add(vItem);
						}
					} else {
						mNums.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @Title: GetShopHomeData
	 * @Description: 获取商城统计数据接口
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param inDealUiListener
	 */
	public void GetShopHomeData(String inBackKey, Activity inActivity,
			int dealerid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// The request is named Statis_Home rather than after this method; its reply goes to
		// mGetShopHomeData.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "Statis_Home", "Statis/Home", mGetShopHomeData,
				inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
}
