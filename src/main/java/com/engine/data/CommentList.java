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
 * Customers' comments on the shop (Appraise/List): sales ("F") or after-sales ("B"), filtered by
 * rating level, newest first, paged by the CreateTime of the last row shown.
 */
public class CommentList extends BUBase {

	protected Context context;
	public List<CommentInfo> mComments = null;

	public float SumAvg;// 平均分
	public int Count;// 评价总数

	public CommentList(Context mContext) {
		this.context = mContext;
		mComments = new ArrayList<CommentInfo>();
	}

	/**
	 * @param type
	 *            "F" 销售, "B" 售后
	 * @param level
	 *            0 全部, 1 好评, 2 中评, 3 差评
	 * @param maxtime
	 *            "" for the first page, else the CreateTime of the last row shown
	 */
	public void GetAppraiseList(String inBackKey, Activity inActivity,
			int dealerid, String type, int level, String maxtime,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "GetAppraiseList", "Appraise/List", mGetAppraiseListBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("level", level);
			vNetWork.mBody.put("maxtime", maxtime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetAppraiseListBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves SumAvg, Count and mComments as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					SumAvg = (float) vResponse.getDouble("SumAvg");
					Count = vResponse.getInt("Count");
					JSONArray vItemList = vResponse.getJSONArray("AppraiseList");
					// A page replaces the list; the screen appends pages itself.
					if (vItemList != null && vItemList.length() > 0) {
						mComments.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							CommentInfo vItem = new CommentInfo();
							vItem.OrderID = vJsonObject.getLong("OrderID");
							vItem.OrderType = vJsonObject.getString("OrderType");
							vItem.OrderTypeName = vJsonObject.getString("OrderTypeName");
							vItem.UserName = vJsonObject.getString("UserName");
							vItem.UserImgUrl = vJsonObject.getString("UserImgUrl");
							vItem.DealerUserName = vJsonObject.getString("DealerUserName");
							vItem.LevelName = vJsonObject.getString("LevelName");
							vItem.AvgAppraise = vJsonObject.getDouble("AvgAppraise");
							vItem.ShowTime = vJsonObject.getString("ShowTime");
							vItem.CreateTime = vJsonObject.getString("CreateTime");
							mComments.add(vItem);
						}
					} else {
						mComments.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
