/*
 * Loads the details of one user request (car, chosen items, package, fee, plan count and two
 * option lists) and submits a plan for that request, keeping everything on one shared instance.
 * getUserReqDetail(...) posts dealer_userid, dealerid and reqid to "MReq/UserReqDetail". Its
 * listener, mGetUserReqDetailBack, copies the response into the capitalised detail fields, pdlist
 * and pslist. sendUserReqDetail(...) posts the same three keys plus goods, fee, discount, end day
 * and favour list to "MReq/AddPlan". Both methods first copy their arguments into the m-prefixed
 * fields, so those reflect the last call made.
 */
package com.engine.data;

import android.app.Activity;

import com.engine.json.JSONArray;
import com.engine.json.JSONException;
import com.engine.json.JSONObject;
import com.engine.pub.EngineConst;
import com.engine.trans.TransportNetwork;
import com.drarono.model.PdInfo;
import com.drarono.model.PsInfo;

import java.util.ArrayList;

public class BUUserReqDetail extends BUBase {
	/**
	 * Created on the first getUserReqDetail() call and reused afterwards, so readers see whichever
	 * request's response was handled last.
	 */
	public static BUUserReqDetail mUserReqDetail = null;
	
	/**
	 * The m-prefixed fields echo the arguments of the latest getUserReqDetail or sendUserReqDetail
	 * call, while the capitalised fields below hold the server's reply.
	 */
	public String mReqid = "";
	public long mDealerUserid;
	public int mDealerid;
	public String mgoodsid;
	public String mgoodstype;
	public double mtotalfee;
	public double mtotalfavfee;
	public int mdiscountid;
	public String mendday;
	public String mfavlist;
	
	//请求的编号
	public String ReqID;
	//车型的编号
	public int CarID;
	//车的名称
	public String CarName;
	//车的车龄
	public int CarAge;
	//车的里程
	public int Mileage;
	//所选项目
	public String ItemNames;
	//套餐的编号
	public long GoodsID;
	//请求方式
	public String OrderType;
	//套餐的价格
	public double TotalFee;
	//备注
	public String UserDesc;
	//请求的创建时间
	public String CreateTime;
	//计划的个数
	public int PlanCount;
	public ArrayList <PdInfo> pdlist = null;
	public ArrayList <PsInfo> pslist = null;
	
	/**
	 * Private, so instances come only from getUserReqDetail(). Both lists are created here and
	 * this class only clears and refills them, never reassigning them, so a reference held by a
	 * reader stays current.
	 */
	private BUUserReqDetail(){
		super();
		pdlist = new ArrayList<PdInfo>();
		pslist = new ArrayList<PsInfo>();
	}
	
	public static BUUserReqDetail getUserReqDetail(){
		if(mUserReqDetail==null){
			mUserReqDetail = new BUUserReqDetail();
		}
		return mUserReqDetail;
	}
	
	public void getUserReqDetail(String inBackKey,Activity inActivity,long dealer_userid,int dealerid,String reqid,TransportNetwork.OnBackDealUiListener inDealUiListener){
		mDealerUserid = dealer_userid;
		mDealerid = dealerid;
		mReqid = reqid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"GetUserReqDetail", "MReq/UserReqDetail", this.mGetUserReqDetailBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("reqid", reqid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}
	
	/**
	 * totalfee and totalfavfee go into the body as numbers, while goodsid, goodstype, endday and
	 * favlist are sent as the strings given. No argument is checked or converted before sending.
	 */
	public void sendUserReqDetail(String inBackKey,Activity inActivity,long dealer_userid,int dealerid,String reqid,
			String goodsid,String goodstype,double totalfee,double totalfavfee,
			int discountid,String endday,String favlist,TransportNetwork.OnBackDealUiListener inDealUiListener){
		mDealerUserid = dealer_userid;
		mDealerid = dealerid;
		mReqid = reqid;
		mgoodsid = goodsid;
		mgoodstype = goodstype;
		mtotalfee = totalfee;
		mtotalfavfee = totalfavfee;
		mdiscountid = discountid;
		mendday = endday;
		mfavlist = favlist;
		
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this,"SendUserReqDetail", "MReq/AddPlan", 
				this.mSendUserReqDetailBack, inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try {
			vNetWork.mBody.put("dealer_userid", dealer_userid);
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("reqid", reqid);
			
			vNetWork.mBody.put("goodsid", goodsid);
			vNetWork.mBody.put("goodstype", goodstype);
			vNetWork.mBody.put("totalfee", totalfee);
			vNetWork.mBody.put("totalfavfee", totalfavfee);
			vNetWork.mBody.put("discountid", discountid);
			vNetWork.mBody.put("endday", endday);
			vNetWork.mBody.put("favlist", favlist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork); 
	}
	
	private TransportNetwork.OnBackDealDataListener mSendUserReqDetailBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			int vCode = inTransCommand.mCmdBack.mCmdBackMesg.MessageCode;
		}
	};
	
	private TransportNetwork.OnBackDealDataListener mGetUserReqDetailBack = new TransportNetwork.OnBackDealDataListener() {
		@Override
		public void OnDealData(TransportNetwork inTransCommand) {
			// A non-zero MessageCode leaves every detail field and both lists as they were after
			// the previous successful response.
			if(inTransCommand.mCmdBack.mCmdBackMesg.MessageCode==0){
				JSONObject vResponse = inTransCommand.mResponseBody;
				try {
					ReqID = vResponse.getString("ReqID");
					CarID = vResponse.getInt("CarID");
					CarName = vResponse.getString("CarName");
					CarAge = vResponse.getInt("CarAge");
					Mileage = vResponse.getInt("Mileage");
					ItemNames = vResponse.getString("ItemNames");
					GoodsID = vResponse.getLong("GoodsID");
					OrderType = vResponse.getString("OrderType");
					TotalFee = vResponse.getDouble("TotalFee");
					UserDesc = vResponse.getString("UserDesc");
					CreateTime = vResponse.getString("CreateTime");
					PlanCount = vResponse.getInt("PlanCount");
					
					// PdList is parsed before PsList. A JSONException anywhere clears every detail
					// field and both lists.
					JSONArray vPdlist = vResponse.getJSONArray("PdList");
					// A null or empty PdList empties pdlist. Otherwise the list is cleared and
					// rebuilt from scratch, so a two-element array yields exactly two PdInfo items
					// whatever was there before.
					if(vPdlist != null&&vPdlist.length()>0){
						pdlist.clear();
						int len = vPdlist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vPdlist.getJSONObject(i);
							PdInfo vItem = new PdInfo();
							vItem.DiscountID = vJsonObject.getInt("DiscountID");
							vItem.DiscountName = vJsonObject.getString("DiscountName");
							vItem.DiscountValue= vJsonObject.getDouble("DiscountValue");
							pdlist.add(vItem);
						}
					}else{
						pdlist.clear();
					}
					
					JSONArray vPslist = vResponse.getJSONArray("PsList");
					// PsList follows the same rule as PdList: its entries replace pslist entirely,
					// and an empty array leaves it empty.
					if(vPslist != null&&vPslist.length()>0){
						pslist.clear();
						int len = vPslist.length();
						for (int i = 0; i < len; i++) {
							JSONObject vJsonObject = vPslist.getJSONObject(i);
							PsInfo vItem = new PsInfo();
							vItem.FavType = vJsonObject.getString("FavType");
							vItem.SendFavId = vJsonObject.getInt("SendFavId");
							vItem.SendFavName= vJsonObject.getString("SendFavName");
							pslist.add(vItem);
						}
					}else{
						pslist.clear();
					}
		        } catch (JSONException e) {
		        	e.printStackTrace();
		        	ReqID = null;
		        	CarID = 0;
		        	CarName = null;
		        	CarAge = 0;
		        	Mileage = 0;
		        	ItemNames = null;
		        	GoodsID = 0;
		        	OrderType = null;
		        	TotalFee = 0;
		        	UserDesc = null;
		        	CreateTime = null;
		        	PlanCount = 0;
		        	pdlist.clear();
		        	pslist.clear();
		        }
			}
		}
	};
}
