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
 * The customers' quotation requests of one tab, from MReq/UserReqList, with the count of every tab
 * (Count_1 to reply, Count_2 replied but not accepted, Count_3 finished) and of the finished ones
 * (Count_S succeeded, Count_F failed, Count_O overdue).
 */
public class QuotationSchemeList extends BUBase {

	protected Context context;
	public List<QuotationSchemeInfo> mSchemes = null;

	public int Count_1, Count_2, Count_3;
	public int Count_S, Count_F, Count_O;

	public QuotationSchemeList(Context mContext) {
		this.context = mContext;
		// Created once and afterwards only cleared and refilled; the screen keeps a reference to it.
		mSchemes = new ArrayList<QuotationSchemeInfo>();
	}

	/**
	 * @Title: GetQuotationSchemesList
	 * @Description: 报价需求列表
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param dealeruserid
	 * @param status
	 *            : tab 1 待回复, 2 已回复, 3 已结束
	 * @param maxid
	 *            : ReqID of the last request shown, -1 for the first page
	 * @param inDealUiListener
	 */
	public void GetQuotationSchemesList(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid, int status, long maxid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
				"GetQuotationSchemesList", "MReq/UserReqList",
				mGetQuotationSchemesListBack, inDealUiListener,
				0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("maxid", maxid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetQuotationSchemesListBack = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A reply with a nonzero MessageCode leaves the counts and mSchemes unchanged.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// The counts are assigned before ReqList is read, so they take the new values
					// even if parsing the list then throws.
					Count_1 = vResponse.getInt("Count_1");
					Count_2 = vResponse.getInt("Count_2");
					Count_3 = vResponse.getInt("Count_3");
					Count_S = vResponse.getInt("Count_S");
					Count_F = vResponse.getInt("Count_F");
					Count_O = vResponse.getInt("Count_O");
					JSONArray vItemList = vResponse.getJSONArray("ReqList");
					// An absent or empty ReqList clears the requests.
					mSchemes.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							QuotationSchemeInfo vItem = new QuotationSchemeInfo();
							vItem.ReqID = vJsonObject.getLong("ReqID");
							vItem.OrderId = vJsonObject.getInt("OrderId");
							vItem.DealerPlanCount = vJsonObject.getInt("DealerPlanCount");
							vItem.EndDay = vJsonObject.getInt("EndDay");
							vItem.ReqState = vJsonObject.getInt("ReqState");
							vItem.Mileage = vJsonObject.getInt("Mileage");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.ReqStatusDesc = vJsonObject.getString("ReqStatusDesc");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							vItem.ItemNames = vJsonObject.getString("ItemNames");
							mSchemes.add(vItem);
						}
					}
				} catch (JSONException e) {
					// A JSONException is only logged; requests added before it stay in mSchemes.
					e.printStackTrace();
				}
			}
		}
	};
}
