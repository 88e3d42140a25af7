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
 * One page of new-car (新车) orders, or one search result, with the tab totals.
 */
public class CarNewOrderList extends BUBase {

	protected Context context;
	/**
	 * Created here and afterwards only cleared and refilled, so the screens may alias it.
	 */
	public List<CarNewInfo> mNewCars = null;

	public int NoHandleCount;// 待处理数量
	public int HisToryCount;// 历史数量
	public int TotalCount;// 本次查询的总数，用于分页

	public CarNewOrderList(Context mContext) {
		this.context = mContext;
		mNewCars = new ArrayList<CarNewInfo>();
	}

	/**
	 * 新车订单列表
	 * 
	 * @param dealerid
	 * @param status
	 *            0全部 1待处理 2历史
	 * @param dealeruserid
	 * @param pageindex
	 *            页码，从1开始
	 * @param pagesize
	 */
	public void GetNewCarOrderList(String inBackKey, Activity inActivity,
			int dealerid, int status, long dealeruserid, int pageindex,
			int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetNewCarOrderList", "OrderNewCar/OrderInfoList",
				mGetNewCarOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 新车订单搜索. Shares the list's listener, so a result replaces mNewCars and the counts.
	 */
	public void SearchNewCarOrder(String inBackKey, Activity inActivity,
			int dealerid, String search, long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SearchNewCarOrder", "OrderNewCar/SearchListGet",
				mGetNewCarOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("searchstr", search);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetNewCarOrderListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the counts and mNewCars as they were. The list is null
			// only after the screen dropped it in onDestroy; a late reply is then ignored.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 && mNewCars != null) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					TotalCount = vResponse.getInt("TotalCount");
					NoHandleCount = vResponse.getInt("NoHandleCount");
					HisToryCount = vResponse.getInt("HisToryCount");
					JSONArray vItemList = vResponse.getJSONArray("OrderList");
					// A page replaces the list; an absent or empty array clears it.
					mNewCars.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarNewInfo vItem = new CarNewInfo();
							// Every row carries the reply's total; row 0 shows it.
							vItem.total_num = TotalCount;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.StatusID = vJsonObject.getInt("StatusID");
							vItem.StatusName = vJsonObject.getString("StatusName");
							vItem.CarPrice = vJsonObject.getString("CarPrice");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							mNewCars.add(vItem);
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
