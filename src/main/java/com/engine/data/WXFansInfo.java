package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

import java.util.ArrayList;

/**
 * What the shop knows of one WeChat fan (Chat/FansInfo): his WeChat face and nickname, whether he
 * is an owner or a potential customer, his name and phone, and the cars he owns or looks at.
 */
public class WXFansInfo extends BUBase {

	public static WXFansInfo mWXFans = null;

	public String wxuserface;
	public String wxusernickname;
	public String usertype;// "C" 车主, "Q" 潜客, "A" 既是车主又是潜客, "N" 未知
	public String wxusername;
	public String phone;
	public ArrayList<CarInfo> potentialcarlist = null;// 意向车型
	public ArrayList<CarInfo> owningcarlist = null;// 拥有车辆

	/**
	 * Private, so getWXFans is the only way to get the instance. Both lists are made here and
	 * only cleared and refilled.
	 */
	private WXFansInfo() {
		potentialcarlist = new ArrayList<CarInfo>();
		owningcarlist = new ArrayList<CarInfo>();
	}

	public static WXFansInfo getWXFans() {
		if (mWXFans == null) {
			mWXFans = new WXFansInfo();
		}
		return mWXFans;
	}

	// 获取微信粉丝信息
	public void getWXFansInfo(String inBackKey, Activity inActivity,
			String wx_userid, int dealerid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getWXFansInfo", "Chat/FansInfo", mGetWXFansInfoBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("wx_userid", wx_userid);
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetWXFansInfoBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the previous fan's fields and lists as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					String vFace = vResponse.getString("wxuserface");
					String vNickname = vResponse.getString("wxusernickname");
					String vType = vResponse.getString("usertype");
					String vName = vResponse.getString("wxusername");
					String vPhone = vResponse.getString("phone");
					ArrayList<CarInfo> vPotential = new ArrayList<CarInfo>();
					ArrayList<CarInfo> vOwning = new ArrayList<CarInfo>();
					fillCars(vPotential, vResponse.getJSONArray("potentialcarlist"));
					fillCars(vOwning, vResponse.getJSONArray("owningcarlist"));
					wxuserface = vFace;
					wxusernickname = vNickname;
					usertype = vType;
					wxusername = vName;
					phone = vPhone;
					potentialcarlist.clear();
					potentialcarlist.addAll(vPotential);
					owningcarlist.clear();
					owningcarlist.addAll(vOwning);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Refills inList in place from inItemList; an absent or empty array clears it.
	 */
	private void fillCars(ArrayList<CarInfo> inList, JSONArray inItemList)
			throws JSONException {
		inList.clear();
		if (inItemList != null && inItemList.length() > 0) {
			for (int i = 0, len = inItemList.length(); i < len; i++) {
				JSONObject vJsonObject = inItemList.getJSONObject(i);
				CarInfo vItem = new CarInfo();
				vItem.carbrand = vJsonObject.getString("carbrand");
				vItem.carserial = vJsonObject.getString("carserial");
				vItem.carname = vJsonObject.getString("carname");
				inList.add(vItem);
			}
		}
	}
}
