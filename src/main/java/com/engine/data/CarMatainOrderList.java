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
 * One page of maintenance (养护) orders, or one search result, with the three tab totals.
 */
public class CarMatainOrderList extends BUBase {

	protected Context context;
	/**
	 * Created here and afterwards only cleared and refilled, so the screens may bind to it or
	 * alias it before the first reply.
	 */
	public List<CarMatainOrderInfo> mMatains = null;

	public int Count_1;// 全部订单数
	public int Count_2;// 待处理订单数
	public int Count_8;// 历史订单数

	public CarMatainOrderList(Context mContext) {
		this.context = mContext;
		mMatains = new ArrayList<CarMatainOrderInfo>();
	}

	/**
	 * 养护订单列表
	 * 
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid
	 * @param dealeruserid
	 * @param status
	 *            1全部 2待处理 8历史
	 * @param pageindex
	 *            页码，从1开始
	 * @param pagesize
	 * @param inDealUiListener
	 */
	public void GetMatainOrderList(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid, int status, int pageindex,
			int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetMatainOrderList", "OrderMaintain/OrderInfoList",
				mGetMatainOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	/**
	 * 养护订单搜索. The reply goes through the same listener as the list, so it replaces
	 * mMatains and the counts.
	 * 
	 * @param type
	 *            搜索范围（调用方传3）
	 * @param search
	 *            搜索关键字
	 */
	public void SearchMatainOrder(String inBackKey, Activity inActivity,
			int dealerid, long dealeruserid, int type, String search,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "SearchMatainOrder", "OrderMaintain/SearchListGet",
				mGetMatainOrderListBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("searchstr", search);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetMatainOrderListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves the counts and mMatains as they were. The list is null
			// only after the screen dropped it in onDestroy; a late reply is then ignored.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 && mMatains != null) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					Count_1 = vResponse.getInt("Count_1");
					Count_2 = vResponse.getInt("Count_2");
					Count_8 = vResponse.getInt("Count_8");
					// The header counters of row 0: the list's total and today's arrivals.
					int vCountAll = vResponse.getInt("TotalCount");
					int vCountToday = vResponse.getInt("TodayShopNum");
					JSONArray vItemList = vResponse.getJSONArray("OrderList");
					// A page replaces the list; an absent or empty array clears it.
					mMatains.clear();
					if (vItemList != null && vItemList.length() > 0) {
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarMatainOrderInfo vItem = new CarMatainOrderInfo();
							vItem.Count_All = vCountAll;
							vItem.Count_Today = vCountToday;
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							vItem.OrderStatusName = vJsonObject
									.getString("OrderStatusName");
							vItem.CarName = vJsonObject.getString("CarName");
							vItem.GoodsName = vJsonObject.getString("GoodsName");
							vItem.To4sShopTime = vJsonObject
									.getString("To4sShopTime");
							vItem.Cur = vJsonObject.getInt("Cur");
							mMatains.add(vItem);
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
