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
 * One page of rescue (救援) orders, or one search result, with the tab totals. The server works
 * out each order's distance from the position sent.
 */
public class CarRescueOrderList extends BUBase {

	protected Context context;
	/**
	 * Created here and afterwards only cleared and refilled, so the screens may alias it.
	 */
	public List<CarRescueInfo> mRescues = null;

	public int NoHandleCount;// 待处理数量
	public int OnHandleCount;// 救援中数量
	public int HisToryCount;// 历史数量
	public int TotalCount;// 本次查询的总数，用于分页

	public CarRescueOrderList(Context mContext) {
		this.context = mContext;
		mRescues = new ArrayList<CarRescueInfo>();
	}

	/**
	 * 救援订单列表
	 * 
	 * @param dealerid
	 * @param status
	 *            1待处理 2历史 3救援中
	 * @param longitude
	 *            当前经度，0表示未定位
	 * @param latitude
	 *            当前纬度，0表示未定位
	 * @param pageindex
	 *            页码，从1开始
	 * @param pagesize
	 * @param dealeruserid
	 */
	public void GetRescueOrderList(String inBackKey, Activity inActivity,
			int dealerid, int status, double longitude, double latitude,
			int pageindex, int pagesize, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetRescueOrderList", "OrderRescue/OrderInfoList",
				mGetRescueOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("longitude", longitude);
			vNetWork.mBody.put("latitude", latitude);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 救援订单搜索. Shares the list's listener, so a result replaces mRescues and the counts.
	 */
	public void SearchRescueOrder(String inBackKey, Activity inActivity,
			int dealerid, String search, double longitude, double latitude,
			long dealeruserid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SearchRescueOrder", "OrderRescue/SearchListGet",
				mGetRescueOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("searchstr", search);
			vNetWork.mBody.put("longitude", longitude);
			vNetWork.mBody.put("latitude", latitude);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetRescueOrderListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the counts and mRescues as they were. The list is null
			// only after a screen dropped it; a late reply is then ignored.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 && mRescues != null) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					TotalCount = vResponse.getInt("TotalCount");
					NoHandleCount = vResponse.getInt("NoHandleCount");
					OnHandleCount = vResponse.getInt("OnHandleCount");
					HisToryCount = vResponse.getInt("HisToryCount");
					JSONArray vItemList = vResponse.getJSONArray("OrderList");
					// A page replaces the list; an absent or empty array clears it.
					mRescues.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarRescueInfo vItem = new CarRescueInfo();
							// Every row carries the reply's total; row 0 shows it.
							vItem.total_num = TotalCount;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.CarGroupName = vJsonObject.getString("CarGroupName");
							vItem.CarSerialName = vJsonObject.getString("CarSerialName");
							vItem.PlateNumber = vJsonObject.getString("PlateNumber");
							vItem.Status = vJsonObject.getString("Status");
							vItem.OrderTime = vJsonObject.getString("OrderTime");
							// Kilometres; -1 when either position is unknown.
							vItem.Distance = vJsonObject.getDouble("Distance");
							mRescues.add(vItem);
						}
					}
				} catch (JSONException e) {
					// Only the rows parsed before a bad one remain.
					e.printStackTrace();
				}
			}
		}
	};
}
