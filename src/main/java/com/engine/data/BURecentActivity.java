/*
 * Requests a dealer's activity list, one activity's detail, and a share count from the server, and
 * keeps the parsed results in public fields for callers to read later. Each request method stores
 * its arguments, builds a TransportNetwork with a path and a data callback, fills the JSON body,
 * and queues it through BUBase. When the response arrives, the matching callback checks for
 * MessageCode 0 and copies the response into the list or detail fields. getRecentActivity returns
 * a new instance on each call, so results stay on the instance that made the request.
 */
package com.engine.data;

import android.app.Activity;
import android.util.Log;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.cftdealer.wxapi.WXShareActivity;
import com.drarono.model.ActivityAward;
import com.drarono.model.RecentActivity;
import com.drarono.model.RecentSales;
import com.drarono.utils.JsonTools;

import java.util.ArrayList;

/**
 * 
 * 类描述: 门店最近的活动信息
 *
 */
public class BURecentActivity extends BUBase {

	public static BURecentActivity mRecentActivity = null;
	
	/**
	 * Total reported by the server, not the number of items held; it may exceed activityList's
	 * size when only one page is loaded.
	 */
	public int Count;
	/**
	 * Created in the constructor; the list callback clears and refills this same object, so a
	 * caller's reference to it stays current.
	 */
	public ArrayList<RecentActivity> activityList = null;
	
	/**
	 * Copies of the most recent request arguments, written before each request is queued.
	 */
	public long mActivityid;
	public long mDealerUserid;
	public int mDealerid;
	public String mType;
	public int mState;
	public int mPageindex;
	public int mPagesize;
	
	/**
	 * Detail fields written by the detail callback; a parse failure sets the strings to null and
	 * the numbers to 0.
	 */
	public String Type;
	public String TypeName;
	public int State;
	public String BeginTime;
	public String EndTime;
	public String Title;
	public String SubTitle;
	public String ImgUrl;
	public String Description;
	public String AwardDesc;
	public String Phone;
	public ArrayList<ActivityAward> awardList = null;
	public double MinPrice;
	public String FitCars;
	public ArrayList<RecentSales> salesList = null;
	public String ActivityUrl;
	public String ShareTitle;
	public String ShareImg;
	public String ShareDescription;
	public String QRCode;
	
	/**
	 * Builds a new object each time, so list and detail results are not shared between callers
	 * that each call this.
	 */
	public static BURecentActivity getRecentActivity() {
		return new BURecentActivity();
	}
	
	/**
	 * 最近活动列表
	 * @param inBackKey
	 * @param inActivity
	 * @param inDealUiListener
	 */
	public void getRecentActivityList(String inBackKey,Activity inActivity, int dealerid, String type, int state, int pageindex, int pagesize, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mType = type;
		mState = state;
		mPageindex = pageindex;
		mPagesize = pagesize;
		// Binds mGetRecentActivityListBack as the data callback, so the parsing below runs for
		// this request's response under the name "Activity_List" and path "Activity/List".
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "Activity_List", "Activity/List", mGetRecentActivityListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		// A failed put is only printed, so the request is still queued with whichever keys were
		// added before the failure.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("type", type);
			vNetWork.mBody.put("state", state);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Queues the request in BUBase; this method returns before any response, so results must
		// be read after the callback has run.
		super.addTransList(vNetWork);
	}
	
	private TransportNetwork.OnBackDealDataListener mGetRecentActivityListBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// On a non-zero code only Count is reset; activityList keeps the items from the
			// previous successful response.
			if ( inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 ) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Count comes from the response, not from the list size. A JSONException stops
					// parsing and resets Count to 0 and activityList to empty.
					Count = vResponse.getInt("Count");
					JSONArray vActivityList = vResponse.getJSONArray("ActivityList"); 
					// An empty ActivityList array empties the list, while Count still takes the
					// server's value, so Count 0 with an empty array leaves both at zero.
					if ( vActivityList != null && vActivityList.length() > 0 ) {
						// Items are appended one by one after the clear; if, say, the third item
						// lacks "State", the catch empties the list, so no partial page remains.
						activityList.clear();
						for ( int i = 0, len = vActivityList.length(); i < len; i++ ) {
							JSONObject vJsonObject = vActivityList.getJSONObject(i);
							RecentActivity vItem = new RecentActivity();
							vItem.ActivityID = vJsonObject.getLong("ActivityID");
							vItem.Type = vJsonObject.getString("Type");
							vItem.TypeName = vJsonObject.getString("TypeName");
							vItem.ImgUrl = vJsonObject.getString("ImgUrl");
							// Only Title and ShareDescription pass through JsonTools.wStrToaStr;
							// the other strings are stored as received.
							vItem.Title = JsonTools.wStrToaStr( vJsonObject.getString("Title") );
							vItem.BeginTime = vJsonObject.getString("BeginTime");
							vItem.EndTime = vJsonObject.getString("EndTime");
							vItem.State = vJsonObject.getInt("State");
							vItem.ActivityUrl = vJsonObject.getString("ActivityUrl");
							vItem.ShareDescription = JsonTools.wStrToaStr( vJsonObject.getString("ShareDescription") );
							activityList.add(vItem);
						}
					} else {
						activityList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Count = 0;
					activityList.clear();
				}
			} else  {
				Count = 0;
			}
		}
	};
	
	/**
	 * Creates all three lists up front so the callbacks can clear and fill them without null
	 * checks.
	 */
	private BURecentActivity() {
		activityList = new ArrayList<RecentActivity>();
		awardList = new ArrayList<ActivityAward>();
		salesList = new ArrayList<RecentSales>();
	}	
	
	/**
	 * 活动详情
	 * @param inBackKey
	 * @param inActivity
	 * @param inDealUiListener
	 */
	public void getActivityDetail(String inBackKey,Activity inActivity, int dealerid, long activityid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mActivityid = activityid;
		// Uses path "Activity/Detail" with mGetActivityDetailBack; dealerid goes into the body but
		// is not stored.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "GetActivityDetail", "Activity/Detail", mGetActivityDetailBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("activityid", activityid);
			vNetWork.mBody.put("dealerid", dealerid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.addTransList(vNetWork);
	}
	
	private TransportNetwork.OnBackDealDataListener mGetActivityDetailBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A non-zero code leaves every detail field and both lists as they were after the
			// previous response.
			if ( inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0 ) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					// Fields are assigned in order; if a key is missing, all detail fields and both
					// lists are reset.
					Type = vResponse.getString("Type");
					TypeName = vResponse.getString("TypeName");
					State = vResponse.getInt("State");
					BeginTime = vResponse.getString("BeginTime");
					EndTime = vResponse.getString("EndTime");
					Title = JsonTools.wStrToaStr( vResponse.getString("Title") );
					SubTitle = JsonTools.wStrToaStr( vResponse.getString("SubTitle") );
					ImgUrl = vResponse.getString("ImgUrl");
					Description = JsonTools.wStrToaStr( vResponse.getString("Description") );
					AwardDesc = JsonTools.wStrToaStr( vResponse.getString("AwardDesc") );
					Phone = vResponse.getString("Phone");
					MinPrice = vResponse.getDouble("MinPrice");
					ActivityUrl = vResponse.getString("ActivityUrl");
					ShareTitle = JsonTools.wStrToaStr( vResponse.getString("ShareTitle") );
					ShareImg = vResponse.getString("ShareImg");
					ShareDescription = JsonTools.wStrToaStr( vResponse.getString("ShareDescription") );
					QRCode = vResponse.getString("QRCode");
					
					// Each award keeps a converted AwardName and an integer AwardCount; an empty
					// array leaves awardList empty.
					JSONArray vAwardlist = vResponse.getJSONArray("AwardList"); 
					if ( vAwardlist != null && vAwardlist.length() > 0 ) {
						awardList.clear();
						for ( int i = 0, len = vAwardlist.length(); i < len; i++ ) {
							JSONObject vJsonObject = vAwardlist.getJSONObject(i);
							ActivityAward vItem = new ActivityAward();
							vItem.AwardName = JsonTools.wStrToaStr( vJsonObject.getString("AwardName"));
							vItem.AwardCount = vJsonObject.getInt("AwardCount");
							awardList.add(vItem);
						}
					} else {
						awardList.clear();
					}
					
					// FitCars is read after AwardList, so a missing or malformed AwardList also
					// leaves FitCars unread.
					FitCars = vResponse.getString("FitCars");
					
					// SalesList is read last, so if it fails, every earlier field is already set
					// and is then wiped by the catch.
					JSONArray vSalesList = vResponse.getJSONArray("SalesList"); 
					if ( vSalesList != null && vSalesList.length() > 0 ) {
						salesList.clear();
						for ( int i = 0, len = vSalesList.length(); i < len; i++ ) {
							JSONObject vJsonObject = vSalesList.getJSONObject(i);
							RecentSales vItem = new RecentSales();
							vItem.SalesTitle = JsonTools.wStrToaStr( vJsonObject.getString("SalesTitle"));
							vItem.SalesDetail = JsonTools.wStrToaStr( vJsonObject.getString("SalesDetail"));
							salesList.add(vItem);
						}
					} else {
						salesList.clear();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Type = null;
					TypeName = null;
					State = 0;
					BeginTime = null;
					EndTime = null;
					Title = null;
					SubTitle = null;
					ImgUrl = null;
					Description = null;
					AwardDesc = null;
					Phone = null;
					MinPrice = 0;
					ActivityUrl = null;
					ShareTitle = null;
					ShareImg = null;
					ShareDescription = null;
					QRCode = null;
					FitCars = null;
					awardList.clear();
					salesList.clear();
				}
			} 
		}
	};
	
	/**
	 * 分享次数统计
	 * @param inBackKey
	 * @param inActivity
	 * @param activityid
	 * @param dealer_userid
	 * @param inDealUiListener
	 */
	public void setActivityShare(String inBackKey,Activity inActivity, long activityid, long dealer_userid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		// Records both ids, then posts them to "Activity/Share" with a callback that stores
		// nothing.
		mActivityid = activityid;
		mDealerUserid = dealer_userid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "setActivityShare", "Activity/Share", mSetActivityShareBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("activityid", activityid);
			vNetWork.mBody.put("dealer_userid", dealer_userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.e("cxd", "wx call backddddddddddddddd"+WXShareActivity.activityid+"        "+WXShareActivity.dealer_userid);
		super.addTransList(vNetWork);
	}
	
	private TransportNetwork.OnBackDealDataListener mSetActivityShareBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// the share response carries nothing to parse
			int messageCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
		}
	};
}
