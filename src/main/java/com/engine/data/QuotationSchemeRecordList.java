/*
 * Fetches a page of quotation plans from MReq/PlanList and keeps the parsed reply on this object.
 * GetQuotationSchemeRecordList fills the request body and queues it through the inherited
 * addTransList. When the reply arrives, the mGetQuotationSchemeRecordList listener parses it into
 * mCount and mSchemes, and each scheme carries three nested lists: PtList, PmList and PdList. Each
 * successful reply rebuilds the list from scratch rather than appending to it, so a caller that
 * pages with maxid must keep earlier pages itself.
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

public class QuotationSchemeRecordList extends BUBase {

	/**
	 * Stores the context and creates an empty mSchemes, so the list is non-null from construction,
	 * before any reply is parsed.
	 */
	public QuotationSchemeRecordList(Context mContext) {
		this.context = mContext;
		mSchemes = new ArrayList<QuotationSchemeRecordInfo>();
	}

	/**
	 * Total taken as sent in the reply's Count field; it can differ from mSchemes.size(), for
	 * example Count 25 with a page of 10 plans.
	 */
	public int mCount = 0;
	public List<QuotationSchemeRecordInfo> mSchemes = null;

	protected Context context;

	/**
	 * Reply parser handed to TransportNetwork; it runs for replies to GetQuotationSchemeRecordList
	 * requests and writes into mCount and mSchemes of this object.
	 */
	private TransportNetwork.OnBackDealDataListener mGetQuotationSchemeRecordList = new TransportNetwork.OnBackDealDataListener() {

		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// Only a MessageCode of 0 is parsed; any other code leaves mCount and mSchemes as they
			// were after the previous reply.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList;
					// mCount is set before PlanList is read, so it is updated even when reading
					// the list fails afterwards.
					mCount = vResponse.getInt("Count");
					vItemList = vResponse.getJSONArray("PlanList");
					// A non-empty PlanList replaces the old schemes, and an empty or null one
					// clears them in the else branch, so a page with no plans leaves no stale
					// entries. If a read inside the loop throws JSONException, parsing stops and
					// mSchemes holds only the plans added before that point.
					if (vItemList != null && vItemList.length() > 0) {
						mSchemes.clear();
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							QuotationSchemeRecordInfo vItem = new QuotationSchemeRecordInfo();
							vItem.PlanID = vJsonObject.getLong("PlanID");
							vItem.PlanType = vJsonObject.getString("PlanType");
							vItem.PlanName = vJsonObject.getString("PlanName");
							vItem.Auto = vJsonObject.getString("Auto");
							vItem.PlanTime = vJsonObject.getString("PlanTime");
							vItem.ItemNames = vJsonObject.getString("ItemNames");
							// Both fee values are read as double and narrowed to float.
							vItem.TotalFee = (float) vJsonObject.getDouble("TotalFee");
							vItem.TotalFavFee = (float) vJsonObject.getDouble("TotalFavFee");
							vItem.IsCollect = vJsonObject.getString("IsCollect");
							vItem.IsAccept = vJsonObject.getString("IsAccept");
							vItem.DiscountName = vJsonObject.getString("DiscountName");

							// Each of the three nested arrays is copied only when it has entries;
							// otherwise that list keeps whatever the new QuotationSchemeRecordInfo
							// started with.
							JSONArray vPList = vJsonObject.getJSONArray("PtList");
							if (vPList != null && vPList.length() > 0) {
								vItem.PtList.clear();
								int len0 = vPList.length();
								for (int j = 0; j < len0; j++) {
									JSONObject vJsonObject0 = vPList.getJSONObject(j);
									PtListInfo vPItem = new PtListInfo();
									vPItem.BeginTime = vJsonObject0.getInt("BeginTime");
									vPItem.EndTime = vJsonObject0.getInt("EndTime");
									vPItem.FavDesc = vJsonObject0.getString("FavDesc");
									vPItem.FavDiscount = (float) vJsonObject0.getDouble("FavDiscount");
									vPItem.TotalFavFee = (float) vJsonObject0.getDouble("TotalFavFee");
									vItem.PtList.add(vPItem);
								}							
							}

							vPList = vJsonObject.getJSONArray("PmList");
							if (vPList != null && vPList.length() > 0) {
								vItem.PmList.clear();
								int len0 = vPList.length();
								for (int j = 0; j < len0; j++) {
									JSONObject vJsonObject0 = vPList.getJSONObject(j);
									PmListInfo vPItem = new PmListInfo();
									vPItem.MaintainItemID = vJsonObject0.getInt("MaintainItemID");
									vPItem.MaintainName = vJsonObject0.getString("MaintainName");
									vPItem.DefaultDesc = vJsonObject0.getString("DefaultDesc");
									vItem.PmList.add(vPItem);
								}							
							}

							vPList = vJsonObject.getJSONArray("PdList");
							if (vPList != null && vPList.length() > 0) {
								vItem.PdList.clear();
								int len0 = vPList.length();
								for (int j = 0; j < len0; j++) {
									JSONObject vJsonObject0 = vPList.getJSONObject(j);
									PdListInfo vPItem = new PdListInfo();
									vPItem.FavID = vJsonObject0.getInt("FavID");
									vPItem.FavType = vJsonObject0.getString("FavType");
									vPItem.FavDesc = vJsonObject0.getString("FavDesc");
									vItem.PdList.add(vPItem);
								}							
							}
							// The scheme is added only after all three nested lists are parsed, so
							// a failure inside them leaves this scheme and the later ones out.
							mSchemes.add(vItem);
						}
					} else {
						mSchemes.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * @Title: GetQuotationSchemeRecordList
	 * @Description: 报价方案记录列表
	 * @param inBackKey
	 *            : thread callback
	 * @param inActivity
	 *            : callback activity
	 * @param dealerid
	 * @param dealer_userid
	 * @param reqid
	 * @param Isauto
	 * @param maxid:加载报价方案分页使用(本次页面打开最后一条报价id)
	 * @param inDealUiListener
	 *            : complete UI call
	 */
	public void GetQuotationSchemeRecordList(String inBackKey,
			Activity inActivity, int dealerid, long dealer_userid, long reqid, String Isauto, long maxid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Builds the request for MReq/PlanList; its reply goes to mGetQuotationSchemeRecordList
		// for parsing and to inDealUiListener for the UI side.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,
				"mGetQuotationSchemeRecordList", "MReq/PlanList",
				mGetQuotationSchemeRecordList, inDealUiListener,
				0, EngineConst.CMD_SEND_LOCAL);
		// The Isauto argument is sent under the lower-case key isauto as a string. A JSONException
		// here is printed, and the request is still queued with the keys added so far.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("reqid", reqid);
			vNetWork.mBody.put("isauto", Isauto);
			vNetWork.mBody.put("maxid", maxid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Hands the finished request to addTransList from BUBase; parsing happens later in the
		// listener, not in this method.
		addTransList(vNetWork);
	}


}
