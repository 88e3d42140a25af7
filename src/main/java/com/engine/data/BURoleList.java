/*
 * Requests a dealer's chat role list and reassigns a chat message to a role, storing the replies
 * in public fields. Both methods fill a TransportNetwork body and hand the command to
 * addTransList. Their callbacks act only when MessageCode is 0, filling DataCount and Rolelist, or
 * TransferMsg.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.engine.trans.TransportNetwork.OnBackDealDataListener;
import com.engine.trans.TransportNetwork.OnBackDealUiListener;
import com.drarono.model.RoleInfo;

import java.util.ArrayList;

public class BURoleList extends BUBase {
	static public BURoleList mRoleList = null;
	/**
	 * Creates the shared instance on the first call and returns that same one afterwards; the
	 * constructor is public, so other instances can still exist apart from mRoleList.
	 */
	public static BURoleList getRoleList() { 
		  if( mRoleList == null )
		  {
			  mRoleList = new BURoleList(); 
		  }
		  return mRoleList;
	 }
	
	public String TransferMsg;
	public int DataCount;
	public ArrayList<RoleInfo> Rolelist;
	public BURoleList() {
		Rolelist = new ArrayList<RoleInfo>();
	}
	
	/**
	 * 获取角色列表
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid 经销商id
	 * @param dealeruserid 经销商user_id
	 * @param wx_userid openid
	 * @param inDealUiListener
	 */
	public void getChatRoleList( String inBackKey, Activity inActivity,int dealerid,long dealeruserid,String wx_userid, OnBackDealUiListener inDealUiListener) {
		// No argument is stored in a field; dealerid, dealeruserid and wx_userid go only into the
		// body.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "getRoleList", "Chat/RoleList", mGetRoleListBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("wx_userid", wx_userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}

	/**
	 * 消息改派
	 * @param inBackKey
	 * @param inActivity
	 * @param dealerid 经销商id
	 * @param dealeruserid 经销商user_id
	 * @param wx_userid openid
	 * @param roleid 角色id
	 * @param inDealUiListener
	 */
	public void msgTransfer( String inBackKey, Activity inActivity,int dealerid,long dealeruserid,String wx_userid,int roleid, OnBackDealUiListener inDealUiListener) {
		// roleid names the target role, and the reply text lands in TransferMsg.
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, "msgTransfer", "Chat/MsgTransfer", mMsgTransferBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("wx_userid", wx_userid);
			vNetWork.mBody.put("roleid", roleid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);

	}



	private OnBackDealDataListener mGetRoleListBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		if(messagecode ==  0 ){
    			JSONObject vResponse = inTransCommand.mResponseBody;
				try{		
					 // DataCount is set before the list is read, and the catch only prints, so a
					 // failure can leave it out of step with Rolelist. For example, if item 2 of 4
					 // lacks RoleName, DataCount holds the new value but Rolelist holds only items
					 // 0 and 1.
					 DataCount = vResponse.getInt("DataCount");
					 
					 JSONArray vRolelist = vResponse.getJSONArray("RoleList");
					if( vRolelist != null && vRolelist.length() > 0){
						Rolelist.clear();
						int len = vRolelist.length();
						
						for( int i = 0; i < len; i++ ){
							
							JSONObject vJsonObject = vRolelist.getJSONObject(i);
							
							RoleInfo vList = new RoleInfo();
							vList.RoleID = vJsonObject.getInt("RoleID");
							vList.RoleName = vJsonObject.getString("RoleName");
							Rolelist.add(vList);
						}
					}else{
						// An empty array clears the old roles; a non-zero code leaves both
						// Rolelist and DataCount unchanged.
						Rolelist.clear();
					}
				}catch( JSONException e ){
					e.printStackTrace();
				}  				
				
    		}
    		
			
		}
	};
	
	private OnBackDealDataListener mMsgTransferBack = new OnBackDealDataListener() {

		@Override
		public void OnDealData( TransportNetwork inTransCommand ) {
			int messagecode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode ;
    		if(messagecode ==  0 ){
    			JSONObject vResponse = inTransCommand.mResponseBody;
				try{		
					 // On a non-zero code or a failed read, TransferMsg keeps its previous value,
					 // which is null before the first good reply.
					 TransferMsg = vResponse.getString("TransferMsg");
				}catch( JSONException e ){
					e.printStackTrace();
				}      			

    		}
			
		}
	};
}
