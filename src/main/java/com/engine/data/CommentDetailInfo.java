/*
 * Appraise_Detail sends the order id and comment type to Appraise/Detail, and gives
 * mGetAppraiseDetailBack as the request's data listener. On a successful reply, that listener
 * copies the reply into this object's public fields. taglist is made once and only cleared and
 * refilled, never replaced, so a reference taken to it stays current. Fields are read in a fixed
 * order, so a reply missing a key updates only the fields read before it.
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

/**
 * One customer's comment on an order (Appraise/Detail), with the impression tags chosen.
 */
public class CommentDetailInfo extends BUBase {

	/**
	 * One impression tag: TagType "Y" praise, "N" complaint; TagName is its text.
	 */
	public static class TagList {
		public String TagType;
		public String TagName;
	}

	public String UserImgUrl;
	public String UserName;
	public String UserPhone;
	public String OrderTypeName;
	public String DealerUserName;
	public String LevelName;
	public String ApContent;// 评价内容
	public String CreateTime;
	public double AvgAppraise;
	public List<TagList> taglist = null;

	/**
	 * taglist starts empty rather than null, so a screen may iterate it before any reply has come.
	 */
	public CommentDetailInfo() {
		taglist = new ArrayList<TagList>();
	}

	// 评价详情
	public void Appraise_Detail(String inBackKey, Activity inActivity,
			long orderid, String type,
			TransportNetwork.OnBackDealUiListener inDealUiListener) {
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity,
				this, "Appraise_Detail", "Appraise/Detail",
				mGetAppraiseDetailBack, inDealUiListener, 0,
				EngineConst.CMD_SEND_LOCAL);
		// A failed put is only logged; the request is still queued with whatever body was built.
		try {
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);
	}

	private TransportNetwork.OnBackDealDataListener mGetAppraiseDetailBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A nonzero MessageCode leaves every field and taglist as they were.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					UserImgUrl = vResponse.getString("UserImgUrl");
					UserName = vResponse.getString("UserName");
					UserPhone = vResponse.getString("UserPhone");
					OrderTypeName = vResponse.getString("OrderTypeName");
					DealerUserName = vResponse.getString("DealerUserName");
					LevelName = vResponse.getString("LevelName");
					ApContent = vResponse.getString("ApContent");
					CreateTime = vResponse.getString("CreateTime");
					AvgAppraise = vResponse.getDouble("AvgAppraise");
					JSONArray vItemList = vResponse.getJSONArray("TagList");
					// Both branches clear taglist, so after a full parse it holds exactly the
					// reply's tags. For example, three entries in TagList give three tags, and an
					// empty TagList gives an empty list.
					if (vItemList != null && vItemList.length() > 0) {
						taglist.clear();
						for (int i = 0, len = vItemList.length(); i < len; i++) {
							JSONObject vJsonObject = vItemList.getJSONObject(i);
							TagList vItem = new TagList();
							vItem.TagType = vJsonObject.getString("TagType");
							vItem.TagName = vJsonObject.getString("TagName");
							taglist.add(vItem);
						}
					} else {
						taglist.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
