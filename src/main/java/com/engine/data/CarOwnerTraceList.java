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
 * Follow-up records ("足迹") of one customer, newest first, paged by the RecordID of the last row
 * shown (Custom/TraceList).
 */
public class CarOwnerTraceList extends BUBase {

	protected Context context;
	public List<CarOwnerTraceInfo> mRecords = null;

	public CarOwnerTraceList(Context mContext) {
		this.context = mContext;
		mRecords = new ArrayList<CarOwnerTraceInfo>();
	}

	/**
	 * @param type
	 *            "Q" 潜客, "C" 车主
	 * @param maxid
	 *            0 for the first page, else the RecordID of the last row shown
	 */
	public void GetTraceRecordsList(String inBackKey, Activity inActivity,
			int dealerid, long customid, String type, long maxid,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetTraceRecordsList", "Custom/TraceList",
				mGetTraceRecordsBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("customid", customid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("maxid", maxid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetTraceRecordsBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves mRecords as it was.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					JSONArray vItemList = vResponse.getJSONArray("TraceList");
					// A page replaces the list; the screens append pages themselves.
					if (vItemList != null && vItemList.length() > 0) {
						mRecords.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CarOwnerTraceInfo vItem = new CarOwnerTraceInfo();
							vItem.RecordID = vJsonObject.getLong("RecordID");
							vItem.Operation = vJsonObject.getString("Operation");
							vItem.Operator = vJsonObject.getString("Operator");
							vItem.OperatingTime = vJsonObject.getString("OperatingTime");
							mRecords.add(vItem);
						}
					} else {
						mRecords.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
