/*
 * Loads one WeChat-mall goods order into public fields and hands the goods over against its
 * voucher code. getDetail and duihuan each build a TransportNetwork with their path and body and
 * queue it with addTransList. On reply, the matching data listener updates the fields before the
 * caller's UI listener runs. duihuan does not read the order again; it only sets IsExchange on
 * success.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;

/**
 * One WeChat-mall goods order (WXMall/GoodsDetail), and handing the goods over against its
 * voucher code (WXMall/Exchange).
 */
public class WXMallGoodsDetail extends BUBase {

	public String GoodsPic;
	public String GoodsTitle;
	public String GoodsDesc;
	public String QrCode;// 兑换码
	public int SaleMark;// 所需积分
	public double SalePrice;// 所需金额
	/**
	 * Read from the reply as an int; duihuan sets it to 1 on this object after a successful
	 * exchange.
	 */
	public int IsExchange;// 0 未兑换, 1 已兑换

	public WXMallGoodsDetail() {
	}

	// 商品订单详情
	public void getDetail(String inBackKey, Activity inActivity, int dealerid,
			long dealeruserid, long orderid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "getDetail", "WXMall/GoodsDetail", mGetDetailBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Fields are assigned as they are read, so a missing key stops the parse
					// midway. With no SalePrice, for example, GoodsPic through SaleMark are new
					// while SalePrice and IsExchange keep their previous values.
					GoodsPic = vResponse.getString("GoodsPic");
					GoodsTitle = vResponse.getString("GoodsTitle");
					GoodsDesc = vResponse.getString("GoodsDesc");
					QrCode = vResponse.getString("QrCode");
					SaleMark = vResponse.getInt("SaleMark");
					SalePrice = vResponse.getDouble("SalePrice");
					IsExchange = vResponse.getInt("IsExchange");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	// 兑换商品
	public void duihuan(String inBackKey, Activity inActivity, int dealerid,
			long dealeruserid, String qrcode,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "duihuan", "WXMall/Exchange", mDuihuanBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			// The goods are named by the code alone; orderid is not sent.
			vNetWork.mBody.put("qrcode", qrcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mDuihuanBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// Only a success marks the goods handed over.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				// The other fields, QrCode included, keep the values from the last getDetail.
				IsExchange = 1;
			}
		}
	};
}
