/*
 * Reads the details of a card coupon identified by a code and requests its consumption, keeping
 * the parsed card on one shared instance. getWXCardDetail(...) posts dealerid and code to
 * "WXCard/Detail" with mGetWXCardDetailBack as the data listener. That listener copies the
 * response into the public card fields and, when Logo is an http URL, starts a background
 * download. WXCardConsume(...) posts dealerid, dealer_userid and code to "WXCard/Consume".
 */
package com.engine.data;

import android.app.Activity;
import android.os.AsyncTask;

import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.utils.CommonUtils;

public class BUWXCard extends BUBase {
	/**
	 * Created lazily by getWXCard(), and all callers share its card fields, which hold the most
	 * recently parsed detail response.
	 */
	public static BUWXCard mWXCard = null;
	public long mDealerUserid;
	public long mDealerid;
	public String code ="";
	
	/* 卡券相关数据 */
	public String CardID;
	public int Status;
	public String ShopName;
	public String Logo;
	public String Title;
	public String SubTitle;
	public String Type;
	public String TypeName;
	public String Color;
	public String ColorRGB;
	public String Notice;
	public String Description;
	public String BeginTime;
	public String EndTime;
	public String LeastCost;
	public String ReduceCost;
	public String Discount;
	public String DefaultDetail;
	public String GetTime;
	public String UseTime;
	public String UserName;
	/**
	 * A boxed Long filled from getLong by autoboxing. It stays null until a detail response has
	 * been parsed as far as the UserID key.
	 */
	public Long   UserID;
	
	private BUWXCard(){
		super();
	}
	
	public static BUWXCard getWXCard(){
		if(mWXCard==null){
			mWXCard = new BUWXCard();
		}
		return mWXCard;
	}
	
	/**
	 * dealerid and code go only into the request body. Nothing is stored on the instance before
	 * sending.
	 */
	public void getWXCardDetail(String inBackKey,Activity inActivity,int dealerid,String code,
			TransportNetwork.OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"GetWXCardDetail", "WXCard/Detail", 
				this.mGetWXCardDetailBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}
	
	public void WXCardConsume(String inBackKey,Activity inActivity,int dealerid,long dealer_userid, String code,
			TransportNetwork.OnBackDealUiListener inDealUiListener){
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"WXCardConsume", "WXCard/Consume", 
				this.mWXCardConsumeBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("code", code);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}
	
	private TransportNetwork.OnBackDealDataListener mWXCardConsumeBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			
		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetWXCardDetailBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A non-zero MessageCode leaves every card field unchanged. Fields are assigned one by
			// one, so a JSONException on a missing key keeps the new values read before it and the
			// old values after it. For example, a response lacking UserID updates CardID through
			// DefaultDetail but not UserName, GetTime or UseTime.
			if(inTransCommand.mCmdBack.mCmdBackMesg.MessageCode==0){
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					CardID = vResponse.getString("CardID");
					Status = vResponse.getInt("Status");
					ShopName = vResponse.getString("ShopName");
					Logo = vResponse.getString("Logo");
					// The Logo download is launched before the remaining keys are read, so it runs
					// even when a later key fails to parse.
					if(Logo!=null && Logo.startsWith("http")){
						new DownloadPictiLocalTask().execute(Logo);
					}
					Title = vResponse.getString("Title");
					SubTitle = vResponse.getString("SubTitle");
					Type = vResponse.getString("Type");
					TypeName = vResponse.getString("TypeName");
					Color = vResponse.getString("Color");
					ColorRGB = vResponse.getString("ColorRGB");
					Notice = vResponse.getString("Notice");
					Description = vResponse.getString("Description");
					BeginTime = vResponse.getString("BeginTime");
					EndTime = vResponse.getString("EndTime");
					LeastCost = vResponse.getString("LeastCost");
					ReduceCost = vResponse.getString("ReduceCost");
					Discount = vResponse.getString("Discount");
					DefaultDetail = vResponse.getString("DefaultDetail");
					UserID = vResponse.getLong("UserID");
					UserName = vResponse.getString("UserName");
					GetTime = vResponse.getString("GetTime");
					UseTime = vResponse.getString("UseTime");
		        } catch (JSONException e) {
		        	e.printStackTrace();
		        }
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
