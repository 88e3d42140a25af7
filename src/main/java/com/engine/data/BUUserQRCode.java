/*
 * Fetches a dealer user's profile and QR-code entries from the "User/DealerUser" service and keeps
 * the parsed result on one shared instance. getUserQRCode(...) builds a TransportNetwork command
 * with mGetWxQRCodeBack as its data listener and hands it to addTransList. That listener fills
 * nickName, the rating and role fields and codelist from the response body. Each entry whose
 * WxCode starts with "http" also starts a background DownloadPictiLocalTask.
 */
package com.engine.data;

import android.app.Activity;
import android.os.AsyncTask;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.WxCode;
import com.drarono.utils.CommonUtils;

import java.util.ArrayList;

public class BUUserQRCode extends BUBase{
	/**
	 * Created lazily by getUserQRCode(), and every caller shares it, so its fields show the
	 * outcome of the most recently handled response.
	 */
	public static BUUserQRCode mQRCode = null;
	public String dealeruserid = "";
	
	//用户名
	public String nickName = "";
	public int commentSum;
	public double commentScore;
	public int RoleID;
	public String RoleName;
	public String Remark;
	public ArrayList <WxCode> codelist = null;
	
	private BUUserQRCode(){
		super();
		codelist = new ArrayList<WxCode>();
	}
	
	public static BUUserQRCode getUserQRCode(){
		if(mQRCode==null){
			mQRCode = new BUUserQRCode();
		}
		return mQRCode;
	}
	
	/**
	 * Stores dealer_userid on the instance before sending, then puts the same value into the
	 * request body under "dealer_userid".
	 */
	public void getUserQRCode(String inBackKey,Activity inActivity,String dealer_userid,TransportNetwork.OnBackDealUiListener inDealUiListener){
		dealeruserid = dealer_userid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"GetWxQRCode", "User/DealerUser", this.mGetWxQRCodeBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}

	private TransportNetwork.OnBackDealDataListener mGetWxQRCodeBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// nickName is blanked first, so a failed response, or a JSON error before NickName is
			// read, leaves it empty rather than showing the previous user.
			nickName = "";
			if(inTransCommand.mCmdBack.mCmdBackMesg.MessageCode==0){
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					nickName = vResponse.getString("NickName");
					commentSum = vResponse.getInt("CommentSum");
					commentScore = vResponse.getDouble("CommentScore");
					RoleID = vResponse.getInt("RoleID");
					RoleName = vResponse.getString("RoleName");
					Remark = vResponse.getString("Remark");
					JSONArray vcodelist = vResponse.getJSONArray("WxCodeList");
					if(vcodelist != null&&vcodelist.length()>0){
						// Entries are collected in a separate list and swapped into codelist only
						// after the whole array has parsed. A JSONException partway through
						// therefore keeps the previous codelist, while fields read before the
						// failing key keep their new values.
						ArrayList<WxCode> vNewList = new ArrayList<WxCode>();
						int len = vcodelist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vcodelist.getJSONObject(i);
							WxCode vItem = new WxCode();
							
							vItem.WxName = vJsonObject.getString("WxName");
							vItem.WxNum = vJsonObject.getString("WxNum");
							vItem.WxCode = vJsonObject.getString("WxCode");
							
							// The download starts before Authenticates and Remark are read, so it
							// runs even when one of those keys is missing and the item is dropped.
							if(vItem.WxCode!=null && vItem.WxCode.startsWith("http")){
								new DownloadPictiLocalTask().execute(vItem.WxCode);
							}
							vItem.Authenticates = vJsonObject.getString("Authenticates");
							vItem.Remark = vJsonObject.getString("Remark");
							vNewList.add(vItem);
						}
						codelist.clear();
						codelist.addAll(vNewList);
					}else{
						codelist.clear();
					}
		        } catch (JSONException e) {
		        	e.printStackTrace();
		        }
			}else{
				nickName = "";
			}
		}
	};
	
	private class DownloadPictiLocalTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
            	CommonUtils.downloadFile(params[0],"P");
            } catch (Exception e) {
            	e.printStackTrace();
            }
            return null;
        }
    }
}
