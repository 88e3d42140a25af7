/*
 * Loads dealer staff statistics into one shared BUSaleData_Emp: a summary with a role list, and
 * ranked user lists. Each public request method stores its arguments in the m-prefixed fields,
 * puts the same values in the request body and queues a TransportNetwork bound to a matching
 * listener. The listeners act only on MessageCode 0 and overwrite public fields that callers read
 * afterwards. getDealerUser and getDealerUserB both fill userList, so the response handled later
 * wins.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.RoleInfo;
import com.drarono.model.UserListInfo;

import java.util.ArrayList;

public class BUSaleData_Emp extends BUBase {

	/**
	 * Shared instance, created on the first getEmployee call.
	 */
	public static BUSaleData_Emp mEmployee = null;

	public int Sum;
	public double AvgRaise;
	public int BadNum;
	/**
	 * These hold the last type, dealer and role ids sent. They are set before the request is
	 * queued, so they reflect the latest call even if its response fails.
	 */
	public int mType;
	public int mDealerid;
	public int mRoleid;
	public ArrayList<RoleInfo> roleList = null;
	public ArrayList<UserListInfo> userList = null;

	public BUSaleData_Emp() {
		roleList = new ArrayList<RoleInfo>();
		userList = new ArrayList<UserListInfo>();
	}
	
	public static BUSaleData_Emp getEmployee() {
		if (mEmployee == null) {
			mEmployee = new BUSaleData_Emp();
		}
		return mEmployee;
	}
	
	/**
	 * Sends dealerid and type to Statis/DealerUserSum; mGetDealerUserSumBack later fills Sum,
	 * AvgRaise, BadNum and roleList.
	 */
	public void getDealerUserSum(String inBackKey, Activity inActivity, int dealerid, int type, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mType = type;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getDealerUserSum", "Statis/DealerUserSum", mGetDealerUserSumBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		 
		// If a put throws, the error is printed and the request is still queued with whatever
		// fields were added before it.
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("type", type);			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}

	
	/**
	 * Sends dealerid and roleid to Statis/DealerUser; the response refills userList, including
	 * CJNum.
	 */
	public void getDealerUser(String inBackKey, Activity inActivity, int dealerid, int roleid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mRoleid = roleid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getDealerUser", "Statis/DealerUser", mGetDealerUserBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		 
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("roleid", roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}
	
	/**
	 * Same body as getDealerUser but for Statis/DealerUserB. Its listener leaves CJNum on each
	 * item as UserListInfo's constructor sets it.
	 */
	public void getDealerUserB(String inBackKey, Activity inActivity, int dealerid, int roleid, TransportNetwork.OnBackDealUiListener inDealUiListener) {
		mDealerid = dealerid;
		mRoleid = roleid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getDealerUserB", "Statis/DealerUserB", mGetDealerUserBBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		 
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("roleid", roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addTransList(vNetWork);
	}

	
	private TransportNetwork.OnBackDealDataListener mGetDealerUserSumBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			// A non-zero MessageCode leaves all statistics untouched.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				Sum = vResponse.getInt("Sum");
				// AvgRaise is the only summary value read as a double; Sum and BadNum are read as
				// ints.
				AvgRaise = vResponse.getDouble("AvgRaise");
				BadNum = vResponse.getInt("BadNum");
				JSONArray vRolelist = vResponse.getJSONArray("RoleList");
				// The role list is replaced wholesale, and an empty or null RoleList clears it. A
				// JSONException inside the loop leaves the list holding only the roles parsed
				// before it.
				if (vRolelist != null && vRolelist.length() > 0) {
					roleList.clear();
					int len = vRolelist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vRolelist.getJSONObject(i);
						RoleInfo vItem = new RoleInfo();
						vItem.RoleID = vJsonObject.getInt("RoleID");
						vItem.RoleName = vJsonObject.getString("RoleName");
						roleList.add(vItem);
					}
				}else
					roleList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetDealerUserBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				// No summary counters are read here; only UserList is parsed.
				JSONArray vUserlist = vResponse.getJSONArray("UserList");
				// Example: a UserList of 2 users yields two UserListInfo items in server order,
				// after the previous contents are discarded.
				if (vUserlist != null && vUserlist.length() > 0) {
					userList.clear();
					int len = vUserlist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vUserlist.getJSONObject(i);
						UserListInfo vItem = new UserListInfo();
						vItem.Order = vJsonObject.getInt("Order");
						vItem.DealerUserID = vJsonObject.getInt("DealerUserID");
						vItem.NickName = vJsonObject.getString("NickName");
						vItem.HeadPic = vJsonObject.getString("HeadPic");
						vItem.AdviserNum = vJsonObject.getInt("AdviserNum");
						vItem.YWNum = vJsonObject.getInt("YWNum");
						vItem.XNum = vJsonObject.getInt("XNum");
						vItem.JNum = vJsonObject.getInt("JNum");
						vItem.Appraise = vJsonObject.getDouble("Appraise");
						// CJNum is read only on this path, not in mGetDealerUserBBack.
						vItem.CJNum = vJsonObject.getInt("CJNum");
						userList.add(vItem);
					}
				}else
					userList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetDealerUserBBack = new TransportNetwork.OnBackDealDataListener() {
		public void OnDealData(TransportNetwork inTransCommand) {
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0) {
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
				// Parsed like mGetDealerUserBack, except that CJNum is not read.
				JSONArray vUserlist = vResponse.getJSONArray("UserList");
				if (vUserlist != null && vUserlist.length() > 0) {
					userList.clear();
					int len = vUserlist.length();
					for(int i=0;i<len;i++){
						JSONObject vJsonObject = vUserlist.getJSONObject(i);
						UserListInfo vItem = new UserListInfo();
						vItem.Order = vJsonObject.getInt("Order");
						vItem.DealerUserID = vJsonObject.getInt("DealerUserID");
						vItem.NickName = vJsonObject.getString("NickName");
						vItem.HeadPic = vJsonObject.getString("HeadPic");
						vItem.AdviserNum = vJsonObject.getInt("AdviserNum");
						vItem.YWNum = vJsonObject.getInt("YWNum");
						vItem.XNum = vJsonObject.getInt("XNum");
						vItem.JNum = vJsonObject.getInt("JNum");
						vItem.Appraise = vJsonObject.getDouble("Appraise");
						userList.add(vItem);
					}
				}else
					userList.clear();
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		}
	};
	
}
