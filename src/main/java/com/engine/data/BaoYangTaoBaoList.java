/*
 * Fetches a dealer's maintenance package lists into the items list through two endpoints.
 * getChatPackageList(...) sends dealerid, pageindex and pagesize to "Chat/GetPackageList", and its
 * listener, ChatTaoBaoList, also stores DataCount. GetTaoBaoList(...) sends only dealerid to
 * "MyShare/GetPackageList", and its listener, TaoBaoList, fills more fields per item. Both
 * listeners write to the same items list, so whichever response is handled last decides its
 * contents.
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

public class BaoYangTaoBaoList extends BUBase {
	public int DataCount;
	/* 淘宝列表 */
	public List<BaoYangTaoBaoInfo> items = null;

	/**
	 * A public constructor rather than a shared instance, so each owner gets its own items list,
	 * which this class never reassigns.
	 */
	public BaoYangTaoBaoList() {
		super();
		items = new ArrayList<BaoYangTaoBaoInfo>();
	}
	
	/**
	 * pageindex and pagesize are passed through unchanged; no paging arithmetic happens here.
	 */
	public void getChatPackageList(String inBackKey, Activity inActivity, int dealerid,int pageindex,int pagesize,TransportNetwork.OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"getChatPackageList", "Chat/GetPackageList", 
				this.ChatTaoBaoList, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}

	public void GetTaoBaoList(String inBackKey, Activity inActivity,
			int dealerid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetTaoBaoList", "MyShare/GetPackageList",
				this.TaoBaoList, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener TaoBaoList = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject mResponseBody = inTransCommand.mResponseBody;

				try {
					JSONArray vItemList = mResponseBody.getJSONArray("PackageList");
					// items is cleared only after PackageList has been read, so a missing
					// PackageList key keeps the old list. A JSONException on a later entry keeps
					// the entries added before it: a failure at index 2 leaves items 0 and 1.
					items.clear();
					if (vItemList != null && vItemList.length() > 0) {
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BaoYangTaoBaoInfo vItem = new BaoYangTaoBaoInfo();
							
							vItem.PackageID = vJsonObject.getLong("PackageID");
							vItem.PackageName = vJsonObject.getString("PackageName");
							vItem.MaintainName = vJsonObject.getString("MaintainName");
							vItem.DealerShortName = vJsonObject.getString("DealerShortName");
							vItem.Url = vJsonObject.getString("ShareUrl");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
							vItem.PackageItems = vJsonObject.getString("PackageItems");
							vItem.MaintainItems = vJsonObject.getString("MaintainItems");
							vItem.Price = vJsonObject.getDouble("Price");
							vItem.FavPrice = vJsonObject.getDouble("FavPrice");
							items.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private TransportNetwork.OnBackDealDataListener ChatTaoBaoList = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// DataCount is set before the list is read, so it updates even when
					// PackageList then fails to parse.
					DataCount = vResponse.getInt("DataCount");
					JSONArray vItemList = vResponse.getJSONArray("PackageList");
					items.clear();
					if (vItemList != null && vItemList.length() > 0) {
						int len = vItemList.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							BaoYangTaoBaoInfo vItem = new BaoYangTaoBaoInfo();
							
							// This listener never sets Url, MaintainName or DealerShortName, so
							// they stay null on each new item.
							vItem.PackageID = vJsonObject.getLong("PackageID");
							vItem.PackageName = vJsonObject.getString("PackageName");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
							vItem.PackageItems = vJsonObject.getString("PackageItems");
							vItem.MaintainItems = vJsonObject.getString("MaintainItems");
							vItem.Price = vJsonObject.getDouble("Price");
							vItem.FavPrice = vJsonObject.getDouble("FavPrice");
							items.add(vItem);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
