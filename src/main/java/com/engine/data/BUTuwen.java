/*
 * Holds one shared instance that fetches a page of picture-and-text news messages for a dealer and
 * rebuilds a public list from the reply. getChatNewsMsgList puts the dealer id and paging values
 * into a TransportNetwork request and queues it with addTransList. When the reply reports
 * MessageCode 0, the data listener fills DataCount and turns each NewsList entry into a TuwenList
 * with its TuwenItem children. Callers read Tuwenlist and DataCount after their UI listener fires.
 */
package com.engine.data;

import static com.engine.pub.EngineConst.CMD_SEND_LOCAL;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.model.TuwenItem;
import com.drarono.model.TuwenList;

import java.util.ArrayList;

/**
 * 图文消息
 * 
 */
public class BUTuwen extends BUBase {
	/**
	 * Rebuilt on each successful reply, in server order, and cleared when NewsList comes back
	 * empty.
	 */
	public ArrayList<TuwenList> Tuwenlist;
	public int DataCount;
	
	/**
	 * Created lazily by getTuwenList without locking, so every caller shares one list and a later
	 * reply overwrites an earlier page.
	 */
	public static BUTuwen mTuwen = null;

	public static BUTuwen getTuwenList() {
		if (mTuwen == null) {
			mTuwen = new BUTuwen();
		}
		return mTuwen;
	}

	private BUTuwen() {
		Tuwenlist = new ArrayList<TuwenList>();
	}

	// 获取图文消息列表
	public void getChatNewsMsgList(String inBackKey, Activity inActivity,int dealerid, int pageindex, int pagesize,OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getChatNewsMsgList",
				"Chat/NewsMsgList",mGetChatNewsMsgListBack,inDealUiListener, 0,CMD_SEND_LOCAL);
		// A JSONException here is only printed, and the request is still queued.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("pageindex",pageindex);
			vNetWork.mBody.put("pagesize",pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}
	/*
	 * 获取新消息时，获取新消息回应
	 */
	private OnBackDealDataListener mGetChatNewsMsgListBack = new OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// Any other MessageCode leaves both Tuwenlist and DataCount as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				JSONArray vTuwenlist;			
				try {
					// 获取图文列表
					DataCount = vResponse.getInt("DataCount");
					vTuwenlist = vResponse.getJSONArray("NewsList");
					if (vTuwenlist != null && vTuwenlist.length()>0) {
						// The clear comes only after DataCount and NewsList were read, so a
						// failure on those keys keeps the old list; a failure inside the loop
						// leaves the entries added so far.
						Tuwenlist.clear();
						int len = vTuwenlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vTuwenlist.getJSONObject(i);
							TuwenList vList = new TuwenList();
							vList.PID = vJsonObject.getInt("PID");
							vList.IsMulti = vJsonObject.getInt("IsMulti");
							vList.Url = vJsonObject.getString("Url");
							// Reset on every refresh, so a selection made on an earlier list does
							// not carry over.
							vList.ischecked = false;
							JSONArray vTuwenInfo = vJsonObject.getJSONArray("News");
							vList.tuwenItems = new ArrayList<TuwenItem>();
							int l = vTuwenInfo.length();
							for (int j = 0; j < l; j++) {
								JSONObject vItemObject = vTuwenInfo.getJSONObject(j);
								TuwenItem vItem = new TuwenItem();
								vItem.Title = vItemObject.getString("Title");
								vItem.ImageUrl = vItemObject.getString("ImageUrl");
								vItem.MiddleUrl = vItemObject.getString("MiddleUrl");
								vItem.IsRoot = vItemObject.getInt("IsRoot");
								vList.tuwenItems.add(vItem);
							}
							Tuwenlist.add(vList);
						}
					}else{
						Tuwenlist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
