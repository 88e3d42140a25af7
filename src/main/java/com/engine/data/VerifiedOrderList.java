/*
 * Fetches a staff user's verification records page by page from Verify/List, and the filter
 * choices for them from Verify/FilterList. Each request method builds a TransportNetwork with its
 * path, JSON body and one of the two data listeners, then queues it with addTransList. On reply,
 * the data listener fills mFilters or mCount and mVerifiedOrders before the caller's UI listener
 * runs, so the UI listener reads the fresh values. Both lists are made once and only cleared and
 * refilled, and every reply on this instance shares them.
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

/**
 * The verification (核销) records of one staff user (Verify/List), newest first, filtered by one
 * of the record types the server offers (Verify/FilterList).
 */
public class VerifiedOrderList extends BUBase {

	/**
	 * One filter choice: id is sent as filter ("" for all), text is shown.
	 */
	public static class FilterInfo {
		public String id;
		public String text;
	}

	public int mCount;// 核销记录总数
	public List<VerifiedOrderInfo> mVerifiedOrders = null;
	public List<FilterInfo> mFilters = null;

	/**
	 * Creating both lists here keeps them non-null, so the listeners can clear them and callers
	 * can read them before any reply arrives.
	 */
	public VerifiedOrderList() {
		mVerifiedOrders = new ArrayList<VerifiedOrderInfo>();
		mFilters = new ArrayList<FilterInfo>();
	}

	// 获取核销记录筛选类型
	public void getFilters(String inBackKey, Activity inActivity, String type,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// getFilters is the command name that TransportNetwork logs, with the path, when the
		// network fails.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getFilters", "Verify/FilterList", mGetFiltersBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetFiltersBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves mFilters as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// getJSONArray gives null rather than throwing when FilterList is absent or
					// not an array, so that case falls to the else and empties the filters.
					JSONArray vItemList = vResponse.getJSONArray("FilterList");
					if (vItemList != null && vItemList.length() > 0) {
						mFilters.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							FilterInfo vItem = new FilterInfo();
							// id and text are both required; a JSONException here ends the loop,
							// leaving only the filters parsed before it.
							vItem.id = vJsonObject.getString("id");
							vItem.text = vJsonObject.getString("text");
							mFilters.add(vItem);
						}
					} else {
						mFilters.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 获取核销记录
	public void getVerifiedOrderList(String inBackKey, Activity inActivity,
			long dealeruserid, String filter, int pageindex, int pagesize,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getVerifiedOrderList", "Verify/List",
				mGetVerifiedOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			// filter is one FilterInfo.id; pageindex and pagesize go to the server unchanged, so
			// paging is done there.
			vNetWork.mBody.put("filter", filter);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetVerifiedOrderListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves mCount and mVerifiedOrders as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Count is read before the list, so a JSONException inside VerifiedList keeps
					// the new total while mVerifiedOrders holds only the rows parsed before the
					// error, e.g. 3 of 10.
					mCount = vResponse.getInt("Count");
					JSONArray vItemList = vResponse.getJSONArray("VerifiedList");
					// A page replaces the list; the screens append pages themselves.
					if (vItemList != null && vItemList.length() > 0) {
						mVerifiedOrders.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							VerifiedOrderInfo vItem = new VerifiedOrderInfo();
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.orderBigType = vJsonObject.getString("orderBigType");
							vItem.QrCode = vJsonObject.getString("QrCode");
							vItem.CodeTime = vJsonObject.getString("CodeTime");
							vItem.VerifyTypeName = vJsonObject.getString("VerifyTypeName");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.NickName = vJsonObject.getString("NickName");
							vItem.OrderTime = vJsonObject.getString("OrderTime");
							mVerifiedOrders.add(vItem);
						}
					} else {
						mVerifiedOrders.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
