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
 * The 4S home dashboard of one staff user (Statis/HomeStatistics): fans, owners and potential
 * customers by category (the whole shop's and the user's own), open orders by type, and which
 * sections the user's role may see.
 */
public class HomeStatis extends BUBase {

	protected Context context;

	/**
	 * One category cell of an owner or potential-customer grid. Type is handed to the list screen
	 * as its filter ("type" extra), TypeName as its label, Num is the count shown.
	 */
	public static class TypeCount {
		public String Type;
		public String TypeName;
		public int Num;
	}

	// The lists are made here and only cleared and refilled, because the grid adapters are bound
	// to these very objects before any reply.
	public List<TypeCount> DealerCCList = null;// 全部车主
	public List<TypeCount> CCList = null;// 我的车主
	public List<TypeCount> DealerCQList = null;// 全部潜客
	public List<TypeCount> CQList = null;// 我的潜客

	// The flags are compared with equals("Y") directly, so they start as "N" rather than null.
	public String IsMarket = "N";
	public String HasXiaoXi = "N";
	public String HasZero = "N";
	public String HasBaoYang = "N";
	public String HasWeiXiu = "N";
	public String HasJiuYuan = "N";
	public String HasXuBao = "N";
	public String HasShouChe = "N";

	public int RoleID;
	public int FansSum, FansAdd, FansSubtract, FansNetAdd, FansC, FansQ, FansN;
	public int DealerCCSum, CCSum, DealerCQSum, CQSum;
	public int DealerOrderSum, DealerBaoYang, DealerWeiXiu, DealerShouChe, DealerXuBao, DealerJiuYuan;
	public int UBaoYang, UWeiXiu, UJiuYuan, UXuBao, UShouChe;

	public HomeStatis(Context mContext) {
		this.context = mContext;
		DealerCCList = new ArrayList<TypeCount>();
		CCList = new ArrayList<TypeCount>();
		DealerCQList = new ArrayList<TypeCount>();
		CQList = new ArrayList<TypeCount>();
	}

	// 获取首页统计数据
	public void GetHomeStatistics(String inBackKey, Activity inActivity,
			long dealeruserid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetHomeStatistics", "Statis/HomeStatistics",
				mGetHomeStatisticsBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetHomeStatisticsBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field and list as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					RoleID = vResponse.getInt("RoleID");
					IsMarket = vResponse.getString("IsMarket");
					HasXiaoXi = vResponse.getString("HasXiaoXi");
					HasZero = vResponse.getString("HasZero");
					HasBaoYang = vResponse.getString("HasBaoYang");
					HasWeiXiu = vResponse.getString("HasWeiXiu");
					HasJiuYuan = vResponse.getString("HasJiuYuan");
					HasXuBao = vResponse.getString("HasXuBao");
					HasShouChe = vResponse.getString("HasShouChe");
					FansSum = vResponse.getInt("FansSum");
					FansAdd = vResponse.getInt("FansAdd");
					FansSubtract = vResponse.getInt("FansSubtract");
					FansNetAdd = vResponse.getInt("FansNetAdd");
					FansC = vResponse.getInt("FansC");
					FansQ = vResponse.getInt("FansQ");
					FansN = vResponse.getInt("FansN");
					DealerCCSum = vResponse.getInt("DealerCCSum");
					CCSum = vResponse.getInt("CCSum");
					DealerCQSum = vResponse.getInt("DealerCQSum");
					CQSum = vResponse.getInt("CQSum");
					DealerOrderSum = vResponse.getInt("DealerOrderSum");
					DealerBaoYang = vResponse.getInt("DealerBaoYang");
					DealerWeiXiu = vResponse.getInt("DealerWeiXiu");
					DealerShouChe = vResponse.getInt("DealerShouChe");
					DealerXuBao = vResponse.getInt("DealerXuBao");
					DealerJiuYuan = vResponse.getInt("DealerJiuYuan");
					UBaoYang = vResponse.getInt("UBaoYang");
					UWeiXiu = vResponse.getInt("UWeiXiu");
					UJiuYuan = vResponse.getInt("UJiuYuan");
					UXuBao = vResponse.getInt("UXuBao");
					UShouChe = vResponse.getInt("UShouChe");
					fillList(DealerCCList, vResponse.getJSONArray("DealerCCList"));
					fillList(CCList, vResponse.getJSONArray("CCList"));
					fillList(DealerCQList, vResponse.getJSONArray("DealerCQList"));
					fillList(CQList, vResponse.getJSONArray("CQList"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Refills inList in place from inItemList; an absent or empty array clears it.
	 */
	private void fillList(List<TypeCount> inList, JSONArray inItemList)
			throws JSONException {
		inList.clear();
		if (inItemList != null && inItemList.length() > 0) {
			for (int i = 0, len = inItemList.length(); i < len; i++) {
				JSONObject vJsonObject = inItemList.getJSONObject(i);
				TypeCount vItem = new TypeCount();
				vItem.Type = vJsonObject.getString("Type");
				vItem.TypeName = vJsonObject.getString("TypeName");
				vItem.Num = vJsonObject.getInt("Num");
				inList.add(vItem);
			}
		}
	}
}
