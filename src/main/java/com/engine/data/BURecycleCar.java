/*
 * Builds requests for the recycle-car order endpoints and turns their replies into this object's
 * public fields and lists. Each request method may first copy its arguments into fields. It then
 * creates a TransportNetwork with a command name, a relative endpoint path, an optional data
 * listener and the caller's UI listener, fills its JSON body, and passes it to addTransList from
 * BUBase. When a reply arrives, the matching private OnBackDealDataListener acts only on
 * MessageCode 0 and copies the response into counts, order-detail fields, or the piclist, dellist
 * and rcarlist collections. The list reply and the search reply both write rcarlist and the
 * counts, so one instance holds whichever of them was handled last.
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
import com.drarono.model.DelInfo;
import com.drarono.model.PicInfo;
import com.drarono.model.RecycleCar;

import java.util.ArrayList;

/**
 * One instance serves as both the request builder and the result holder, so callers read these
 * public fields after a reply rather than receiving a return value.
 */
public class BURecycleCar  extends BUBase{

	public int mDealerid;             //经销商ID
	public String msearch="";         //搜索附加条件
	public int mStatus;               //状态
	public int mPageindex;            //页码
	public int mPagesize;             //每页大小
	public long mdealeruserid;              //经销商操作员ID
	public int mchangestatus;         //修改后状态
	public String mremark = "";       //更新的备注
	public int mdelreason;            //删除原因
	public String mOrderid="";        //订单编号
	/**
	 * The list and search listeners overwrite this with TotalCount and copy it into every
	 * RecycleCar they build; a non-zero MessageCode sets it to 0.
	 */
	public int count;                 //该状态下的条数
	public int hiscount;              //该状态下的历史条数
	public int nohandlecount;         //该状态下的未处理条数
	public int offercount;            //该状态下的已报价条数
	public int PicNum;                //图片数量
	
    //以下用于展示订单详细数据
	public long CustomID;
	public int OrderStatus;             //订单状态ID
	public String OrderStatusName;      //订单状态文本
	public int OrderID;                 //订单编号
	public String UserName;             //用户名称
	public String UserNickName;         //昵称
	public String UserPhone;            //手机号
	public String UserRecount;
	public float MinValue;              //最小价值
	public float MaxValue;              //最大价值
	public String CancelReason;         //取消原因
	public String Remark;               //备注信息
	public String AdditionalRemarks;    //二次编辑记录信息
	public String CreateTime;           //订单生成时间
	public String ChangeTime;           //订单改变时间
	public String ServiceMan;           //专员上门人信息
	public String CarBrandName;         //品牌名称
	public String CarSerialName;        //车系名称
	public String CarGroupName;         //车组名称
	public String CarFullName;          //车全称
	public String Color;                //颜色
	public String OpenID;
	public String plateAdress;          //上牌地区
	public double CarValue;             //车辆价值
	public double HopePrice;            //车主期望
	public double TotalMileage;         //总里程
	public int DriveTime;               //驾驶时间
	public String PlateTime;            //上牌时间
	public String IsCustom;
	
	public String HasCar;               //是否有车辆
	public int  IsOPerate;              //是否完成其它操作
	public String ValueRemark;          //价值变化备注
	
	/**
	 * The constructor creates these three lists and the reply listeners clear and refill them
	 * instead of assigning new ones, so a reference taken from one of these fields stays the same
	 * list object across replies.
	 */
	public ArrayList<PicInfo>  piclist = null; 
	public ArrayList<DelInfo> dellist = null;
	public ArrayList<RecycleCar>  rcarlist = null;
	
	public BURecycleCar(){
		rcarlist = new ArrayList<RecycleCar>();
		dellist     = new ArrayList<DelInfo>();
		piclist     = new ArrayList<PicInfo>();
	}
	
	/**
	 * Static factory that returns a fresh instance whose three lists start empty.
	 */
	public static BURecycleCar getRecycleCar(){
		BURecycleCar vRecycleCar = new BURecycleCar();		
		return vRecycleCar;
	}
	
	/**
	 * Passes null as the data listener, so the reply body is never parsed into this object; only
	 * the UI listener sees the result. Unlike the other request methods it stores none of its
	 * arguments in fields.
	 */
	public void RecycleOrderBaoJia(String inBackKey, Activity inActivity , long dealeruserid ,long orderid, float minvalue, float maxvalue, String valueremark,
			OnBackDealUiListener inDealUiListener)
	{
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"RecycleOrderBaoJia", "OrderReceiveCar/OrderReceiveCarFinish", null,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("minvalue", minvalue);
			vNetWork.mBody.put("maxvalue", maxvalue);
			vNetWork.mBody.put("valueremark", valueremark);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	/**
	 * mOrderid is updated before sending, so it names the most recently requested order, not
	 * necessarily the one whose pictures are currently in piclist.
	 */
	public void getRecycleOrderPicList(String inBackKey, Activity inActivity, String orderid,
			OnBackDealUiListener inDealUiListener)
	{
		mOrderid = orderid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"GetRecycleOrderPicList", "OrderReceiveCar/PictureUrlList", mGetRecycleOrderPicListBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("orderid", orderid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	/**
	 * All four arguments are recorded in fields before sending. The status listener parses
	 * nothing, so these fields hold the values that were requested, whether or not the server
	 * accepted them.
	 */
	public void setRecycleOrderStatus(String inBackKey, Activity inActivity, long dealeruserid, String orderid, int changestatus, int delreason,
			OnBackDealUiListener inDealUiListener)
	{
		mOrderid = orderid;
		mchangestatus = changestatus;
		mdelreason = delreason;
		mdealeruserid = dealeruserid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"SetRecycleOrderStatus", "OrderReceiveCar/ModifyOrderStatus", mSetRecycleCarStatusBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("changestatus", changestatus);
			vNetWork.mBody.put("delreason", delreason);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	
	/**
	 * Records the order, remark and operator in fields. The remark listener ignores the response
	 * body, so mremark is what was sent, not anything read back.
	 */
	public void setRecycleOrderRemark(String inBackKey, Activity inActivity, long dealeruserid, String orderid, String remark,
			OnBackDealUiListener inDealUiListener)
	{
		mOrderid = orderid;
		mremark = remark;
		mdealeruserid = dealeruserid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"SetRecycleOrderRemark", "OrderReceiveCar/ModifyRemarks", mSetRecycleCarRemarkBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("orderid", orderid);
			vNetWork.mBody.put("remark", remark);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	/**
	 * dealerid is sent in the body but, unlike in the list and search methods, is not stored in
	 * mDealerid.
	 */
	public void getRecycleOrderDetial(String inBackKey, Activity inActivity, int dealerid, long dealeruserid, String orderid,
			OnBackDealUiListener inDealUiListener)
	{
		mOrderid = orderid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"GetRecycleOrderDetial", "OrderReceiveCar/OrderInfoDetail", mGetRecycleOrderDetialBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("dealerid", dealerid);
		    vNetWork.mBody.put("dealeruserid", dealeruserid);
			vNetWork.mBody.put("orderid", orderid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	/**
	 * The listener clears rcarlist before adding a reply's orders, so pages replace one another:
	 * after requesting page 2 of size 20 following page 1, rcarlist holds only page 2's orders. A
	 * caller keeping a running list must copy items out before the next request.
	 */
	public void getRecycleCarList(String inBackKey, Activity inActivity, int dealerid, int status, int pageindex, int pagesize, long dealeruserid,
			OnBackDealUiListener inDealUiListener)
	{
		mDealerid = dealerid;
		mStatus = status;
		mPageindex = pageindex;
		mPagesize = pagesize;
		mdealeruserid = dealeruserid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"GetRecycleCarList", "OrderReceiveCar/OrderInfoListNew", mGetRecycleCarListBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("status", status);
			vNetWork.mBody.put("pageindex", pageindex);
			vNetWork.mBody.put("pagesize", pagesize);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	}
	
	/**
	 * Search replies have the same shape as list replies and land in the same rcarlist and count
	 * fields, replacing any loaded page.
	 */
	public void getRecycleCarSearch(String inBackKey, Activity inActivity, int dealerid, String searchstr, long dealeruserid,
			OnBackDealUiListener inDealUiListener)
	{
		mDealerid = dealerid;
		msearch = searchstr;
		mdealeruserid = dealeruserid;
		TransportNetwork vNetWork = new TransportNetwork(inBackKey, inActivity, this, 
				"SearchRecycleCarList", "OrderReceiveCar/SearchListGet", mSearchRecycleCarBack,
				inDealUiListener, 0, EngineConst.CMD_SEND_LOCAL);
		try
		{
			vNetWork.mBody.put("dealerid", dealerid);
			vNetWork.mBody.put("searchstr", searchstr);
			vNetWork.mBody.put("dealeruserid", dealeruserid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addTransList(vNetWork);		
	} 
	
	private OnBackDealDataListener mGetRecycleOrderPicListBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// On a non-zero MessageCode piclist is left untouched, so it still shows the previous
			// order's pictures.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				
				
				JSONObject mResponseBody = inTransCommand.mResponseBody;
				
				try
				{
					JSONArray vPicList = mResponseBody.getJSONArray("PicInfo");

					// An empty array clears piclist so no pictures from an earlier order remain.
					if((vPicList ==null) || (vPicList.length()<=0)){
						piclist.clear();
						return;
					}

					piclist.clear();
					PicInfo vItem = null;
					int vPicListLen = vPicList.length();

					// Each entry is read field by field; if a read throws JSONException the loop
					// stops, and piclist keeps the items added before it. With three entries where
					// the second fails, piclist holds only the first.
					for (int i = 0; i < vPicListLen; i++)
					{
						JSONObject vJsonObject = vPicList.getJSONObject(i);
						vItem = new PicInfo();		
						vItem.PicID = vJsonObject.getInt("PicID");
						vItem.PicUrl = vJsonObject.getString("PicUrl");
						piclist.add(vItem);
					}	
					
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	};
	
	private OnBackDealDataListener mSetRecycleCarStatusBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// Success is checked but nothing is parsed; any reaction to the status change happens
			// in the caller's UI listener.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
	
			}
		}
	};
	
	private OnBackDealDataListener mSetRecycleCarRemarkBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// Like the status listener, this keeps no data from the reply; mremark already holds
			// the sent text.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				
			}
		}
	};
	
	
	private OnBackDealDataListener mSearchRecycleCarBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// The four counts are read before the order array, so when the array is empty or
			// missing entries they are still updated.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				JSONObject vResponse = inTransCommand.mResponseBody;
				try
				{

					count = vResponse.getInt("TotalCount");
					hiscount = vResponse.getInt("HisToryCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					offercount = vResponse.getInt("OfferCount");
					
					JSONArray vRecycleCarlist = vResponse.getJSONArray("OrderList");

					if((vRecycleCarlist ==null) || (vRecycleCarlist.length()<=0)){
						rcarlist.clear();
						return;
					}
					
					rcarlist.clear();
										
					int vRecycleCarListLen = vRecycleCarlist.length();
					RecycleCar vItem = null;
					for (int i = 0; i < vRecycleCarListLen; i++)
					{
						JSONObject vJsonObject = vRecycleCarlist.getJSONObject(i);
						vItem = new RecycleCar();		
						// Every item receives the same overall total, letting list code read the
						// total from any row.
						vItem.TotalCount = count;
						vItem.OrderID = vJsonObject.getLong("OrderID");
						vItem.UserName = vJsonObject.getString("UserName");
						vItem.CarBrandName = vJsonObject.getString("CarBrandName");
						vItem.CarSerialName = vJsonObject.getString("CarSerialName");
						vItem.CarGroupName = vJsonObject.getString("CarGroupName");
						vItem.CarFullName = vJsonObject.getString("CarFullName");
						vItem.Status = vJsonObject.getInt("Status");
						vItem.CreateTime = vJsonObject.getString("CreateTime");
						
						rcarlist.add(vItem);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
				}

			}else{
				count = 0;
			}
		}
	}; 
	
	private OnBackDealDataListener mGetRecycleCarListBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// Same parsing as the search listener, but a JSONException resets the list and total.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				JSONObject vResponse = inTransCommand.mResponseBody;
				try
				{

					count = vResponse.getInt("TotalCount");
					hiscount = vResponse.getInt("HisToryCount");
					nohandlecount = vResponse.getInt("NoHandleCount");
					offercount = vResponse.getInt("OfferCount");
					
					JSONArray vRecycleCarlist = vResponse.getJSONArray("OrderList");

					if((vRecycleCarlist ==null) || (vRecycleCarlist.length()<=0)){
						rcarlist.clear();
						return;
					}
					
					rcarlist.clear();
										
					int vRecycleCarListLen = vRecycleCarlist.length();

					RecycleCar vItem = null;
					for (int i = 0; i < vRecycleCarListLen; i++)
					{
						JSONObject vJsonObject = vRecycleCarlist.getJSONObject(i);
						vItem = new RecycleCar();		
						vItem.TotalCount = count;
						vItem.OrderID = vJsonObject.getLong("OrderID");
						vItem.UserName = vJsonObject.getString("UserName");
						vItem.CarBrandName = vJsonObject.getString("CarBrandName");
						vItem.CarSerialName = vJsonObject.getString("CarSerialName");
						vItem.CarGroupName = vJsonObject.getString("CarGroupName");
						vItem.CarFullName = vJsonObject.getString("CarFullName");
						vItem.Status = vJsonObject.getInt("Status");
						vItem.CreateTime = vJsonObject.getString("CreateTime");
						
						rcarlist.add(vItem);
					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					rcarlist.clear();
					count = 0;
				}

			}else{
				count = 0;
			}
		}
	};
	
	private OnBackDealDataListener mGetRecycleOrderDetialBack = new OnBackDealDataListener()
	{
		@Override
		public void OnDealData(TransportNetwork inTransCommand)
		{
			// A failed reply leaves every detail field and dellist at their previous values.
			if (inTransCommand.mCmdBack.mCmdBackMesg.MessageCode == 0)
			{
				
				
				JSONObject vResponse = inTransCommand.mResponseBody;
				
				// Fields are assigned one after another, so if a key is missing and a read throws,
				// the fields before it hold the new order while those after it keep the previous
				// order's values.
				try
				{

					CustomID = vResponse.getLong("CustomID");
					OrderStatus = vResponse.getInt("OrderStatus");
					OrderStatusName = vResponse.getString("OrderStatusName");
					OrderID = vResponse.getInt("OrderID");
					UserName = vResponse.getString("UserName");
					UserNickName = vResponse.getString("UserNickName");
					UserPhone = vResponse.getString("UserPhone");
					UserRecount = vResponse.getString("UserRecount");
					CancelReason = vResponse.getString("CancelReason");
					Remark = vResponse.getString("Remark");
					AdditionalRemarks = vResponse.getString("AdditionalRemarks");
					CreateTime = vResponse.getString("CreateTime");
					ChangeTime = vResponse.getString("ChangeTime");
					ServiceMan = vResponse.getString("ServiceMan");
					CarBrandName = vResponse.getString("CarBrandName");
					CarSerialName = vResponse.getString("CarSerialName");
					CarGroupName = vResponse.getString("CarGroupName");
					CarFullName = vResponse.getString("CarFullName");
					Color = vResponse.getString("Color");
					OpenID = vResponse.getString("OpenID");
					plateAdress = vResponse.getString("plateAdress");
					CarValue = vResponse.getDouble("CarValue");
					HopePrice = vResponse.getDouble("HopePrice");
					TotalMileage = vResponse.getDouble("TotalMileage");
					DriveTime = vResponse.getInt("DriveTime");
					PlateTime = vResponse.getString("PlateTime");
					
					// PicNum is only a count from the detail reply; the picture entries themselves
					// arrive through getRecycleOrderPicList into piclist.
					PicNum = vResponse.getInt("PicNum");
					
					IsCustom = vResponse.getString("IsCustom");
					HasCar = vResponse.getString("HasCar");
					IsOPerate = vResponse.getInt("IsOPerate");
					// The reply is read as double and narrowed to float to match the field types,
					// so very precise values lose digits beyond float precision.
					MinValue = (float) vResponse.getDouble("MinValue");
					MaxValue = (float) vResponse.getDouble("MaxValue");
					ValueRemark = vResponse.getString("ValueRemark");
					
					
					JSONArray vDelInfolist = vResponse.getJSONArray("DelInfo");

					// This early return comes after all scalar fields are set, so an order with no
					// DelInfo entries still has its details filled and only dellist emptied.
					if((vDelInfolist ==null) || (vDelInfolist.length()<=0)){
						dellist.clear();
						return;
					}

					dellist.clear();
					DelInfo vItem = null;
					int vDelInfoListLen = vDelInfolist.length();

					// Each DelInfo entry needs DelID and DelValue; an exception partway leaves
					// dellist with the entries added before it.
					for (int i = 0; i < vDelInfoListLen; i++)
					{
						JSONObject vJsonObject = vDelInfolist.getJSONObject(i);
						vItem = new DelInfo();		
						vItem.DelID = vJsonObject.getInt("DelID");
						vItem.DelValue = vJsonObject.getString("DelValue");
						dellist.add(vItem);
					}
					
					
					
					
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	};

	
}
