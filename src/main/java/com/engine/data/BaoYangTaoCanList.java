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
 * The maintenance combos offered to one fan for one of the fan's cars, from Chat/ComboMsgList.
 * Mileage is that car's mileage and is shared by every combo of the reply.
 */
public class BaoYangTaoCanList extends BUBase {

	protected Context context;
	/* 套餐列表 */
	public List<BaoYangTaoCanInfo> ComboList = null;
	/* 车辆里程 */
	public int Mileage;

	public BaoYangTaoCanList(Context mContext) {
		this.context = mContext;
		// The adapter is bound to this list before any request, so it is only cleared and refilled.
		ComboList = new ArrayList<BaoYangTaoCanInfo>();
	}

	/**
	 * @Title: GetChatComboMsgList
	 * @Description: 获取可发送给粉丝的保养套餐
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param wxuserid
	 * @param customcarid
	 * @param inDealUiListener
	 */
	public void GetChatComboMsgList(String inBackKey, Activity inActivity,
			int dealerid, String wxuserid, int customcarid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetChatComboMsgList", "Chat/ComboMsgList",
				mGetChatComboMsgListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("wxuserid", wxuserid);
			vNetWork.mBody.put("customcarid", customcarid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetChatComboMsgListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves Mileage and ComboList as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Mileage is set before the list is read, so it changes even if the list then
					// fails to parse.
					Mileage = vResponse.getInt("Mileage");
					JSONArray vItemList = vResponse.getJSONArray("ComboList");
					// An absent or empty ComboList clears the combos.
					ComboList.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BaoYangTaoCanInfo vItem = new BaoYangTaoCanInfo();
							vItem.GoodsID = vJsonObject.getLong("GoodsID");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
							vItem.GoodsName = vJsonObject.getString("GoodsName");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.MaintainItems = vJsonObject.getString("MaintainItems");
							vItem.SerialName = vJsonObject.getString("SerialName");
							vItem.TotalFee = vJsonObject.getInt("TotalFee");
							vItem.TotalFavFee = vJsonObject.getInt("TotalFavFee");
							vItem.IsBargain = vJsonObject.getInt("IsBargain");
							vItem.EndTime = vJsonObject.getString("EndTime");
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
