package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.CardList;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared instance holding the WeChat card coupons of the dealer: one page of the chat card list
 * (Chat/CardMsgList, with DataCount) or the share list (MyShare/GetCardList, with DealerShortName
 * and ShareUrl). Both fill Cardlist, and the last reply wins.
 */
public class BUCard extends BUBase {
	public static BUCard mCard = null;

	public static BUCard getCardList() {
		if (mCard == null) {
			mCard = new BUCard();
		}
		return mCard;
	}

	public int DataCount;
	public String DealerShortName;
	public String ShareUrl;
	public List<CardList> Cardlist = new ArrayList<CardList>();

	/**
	 * Only the requested page is kept; each successful reply replaces Cardlist.
	 */
	public void getChatCardList(String inBackKey, Activity inActivity, int dealerid, int pageindex,
			int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatCardList", "Chat/CardMsgList",
				mGetChatCardListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * @Title: getShareCardList
	 * @Description: 获取分享的卡券列表
	 */
	public void getShareCardList(String inBackKey, Activity inActivity, int dealerid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getShareCardList", "MyShare/GetCardList",
				mGetShareCardListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * Clears Cardlist and refills it from the reply's CardList; an absent or empty array leaves it
	 * empty, and a JSONException mid-loop keeps only the cards read before it.
	 */
	private void readCards(JSONObject inResponse) throws JSONException {
		JSONArray vItemList = inResponse.getJSONArray("CardList");
		Cardlist.clear();
		if (vItemList != null && vItemList.length() > 0) {
			for (int i = 0, len = vItemList.length(); i < len; i++) {
				JSONObject vJsonObject = vItemList.getJSONObject(i);
				CardList vItem = new CardList();
				vItem.CardID = vJsonObject.getString("CardID");
				vItem.Title = vJsonObject.getString("Title");
				vItem.WXName = vJsonObject.getString("WXName");
				vItem.LogoUrl = vJsonObject.getString("LogoUrl");
				vItem.Rgb = vJsonObject.getString("Rgb");
				// New cards always start unchecked.
				vItem.ischecked = false;
				Cardlist.add(vItem);
			}
		}
	}

	private TransportNetwork.OnBackDealDataListener mGetChatCardListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// On a non-zero message code nothing is touched.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				try {
					DataCount = inTransCommand.mResponseBody.getInt("DataCount");
					readCards(inTransCommand.mResponseBody);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	private TransportNetwork.OnBackDealDataListener mGetShareCardListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					DealerShortName = vResponse.getString("DealerShortName");
					ShareUrl = vResponse.getString("ShareUrl");
					readCards(vResponse);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
