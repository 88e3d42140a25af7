/*
 * Fetches a staff user's car owners from the server and keeps the parsed results in public fields
 * for screens to read. Each request method builds a TransportNetwork with a path and a JSON body,
 * passes the caller's UI listener along with it, and hands it to addTransList. When a reply is
 * handled, the data listener named in that request copies it into mTimelist, or into mCarOwners
 * together with mCount and mToDoCount. The list and the search requests share one data listener,
 * so both write the same fields.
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

/**
 * Car owners of one staff user: the filter choices (Custom/CarOwnerTimeList) and the owner list,
 * paged by filter (Custom/CarOwnerList) or found by a search word (Custom/CarOwnerSearch).
 */
public class CarOwnerList extends BUBase {

	protected Context context;
	/**
	 * Filled only by mGetCarOwnerListBack; in this class it is assigned only in the constructor
	 * and afterwards cleared and refilled, so a reference held elsewhere sees each new reply.
	 */
	public List<CarOwnerInfo> mCarOwners = null;
	public List<TimeInfo> mTimelist = null;

	public int mCount;// 车主总数
	public int mToDoCount;// 今日跟进数

	/**
	 * One filter choice of the owner list: timeid is sent as filter, timename is shown.
	 */
	public static class TimeInfo {
		public int timeid;
		public String timename;
	}

	public CarOwnerList(Context mContext) {
		this.context = mContext;
		mCarOwners = new ArrayList<CarOwnerInfo>();
		mTimelist = new ArrayList<TimeInfo>();
	}

	// 获取车主筛选条件
	public void GetCarMatainTimelist(String inBackKey, Activity inActivity,
			String func, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetCarMatainTimelist", "Custom/CarOwnerTimeList",
				mGetTimelistBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			// A JSONException from put is only printed; the request is still handed to
			// addTransList, just without the func key.
			vNetWork.mBody.put("func", func);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetTimelistBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves mTimelist as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = vResponse.getJSONArray("timelist");
					// The else branch also clears, so a successful reply with an empty timelist
					// empties the choices rather than keeping old ones.
					if (vItemList != null && vItemList.length() > 0) {
						mTimelist.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							TimeInfo vItem = new TimeInfo();
							// If reading timeid or timename throws JSONException, the loop stops
							// and mTimelist keeps only the choices copied before that row.
							vItem.timeid = vJsonObject.getInt("timeid");
							vItem.timename = vJsonObject.getString("timename");
							mTimelist.add(vItem);
						}
					} else {
						mTimelist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 获取车主列表
	public void GetCarOwnerList(String inBackKey, Activity inActivity,
			long dealeruserid, int filter, int pageindex, int pagesize,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetCarOwnerList", "Custom/CarOwnerList",
				mGetCarOwnerListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			// The key is spelled dealer_userid here, while the order requests in this package send
			// dealeruserid.
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("filter", filter);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	// 搜索车主
	public void Search(String inBackKey, Activity inActivity,
			long dealeruserid, String search,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Shares the listener and fields with the list request, so whichever reply is handled
		// last decides what mCarOwners holds.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetCarOwnerList", "Custom/CarOwnerSearch",
				mGetCarOwnerListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		// Only dealer_userid and search are sent, with no filter or paging keys, and the request
		// carries the list's name GetCarOwnerList, so the rows of one search reply replace
		// mCarOwners.
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
			vNetWork.mBody.put("search", search);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetCarOwnerListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the counts and mCarOwners as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// The counts are assigned before the array is read, so a JSONException later
					// can leave new counts next to the previous rows or a partly filled list.
					mCount = vResponse.getInt("Count");
					mToDoCount = vResponse.getInt("TodoCount");
					JSONArray vItemList = vResponse.getJSONArray("CarOwnerList");
					// A page replaces the list; the screens append pages themselves.
					if (vItemList != null && vItemList.length() > 0) {
						mCarOwners.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarOwnerInfo vItem = new CarOwnerInfo();
							// CustomID is read with getLong and IsMember with getInt; every other
							// field, HasObd included, is kept as a string.
							vItem.CustomID = vJsonObject.getLong("CustomID");
							vItem.IsMember = vJsonObject.getInt("IsMember");
							vItem.RealName = vJsonObject.getString("RealName");
							vItem.NickName = vJsonObject.getString("NickName");
							vItem.HasObd = vJsonObject.getString("HasObd");
							vItem.HeadImgUrl = vJsonObject.getString("HeadImgUrl");
							vItem.NextMaintainTime = vJsonObject.getString("NextMaintainTime");
							vItem.BrandName = vJsonObject.getString("BrandName");
							vItem.SerialName = vJsonObject.getString("SerialName");
							vItem.CarName = vJsonObject.getString("CarName");
							mCarOwners.add(vItem);
						}
					} else {
						mCarOwners.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
