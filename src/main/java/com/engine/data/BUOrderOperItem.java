package com.engine.data;

/**
 * Field holder for one change made to an order.
 */
public class BUOrderOperItem {
	public long mOrderID;         //订单ID
	public String mOperId;        //操作员ID
	public String mNickName;      //名字
	public String mChangeTime;    //改变的时间
	public String mTo4sTime;      //服务时间
	public String mUpdateDesc;    //修改原因
	public String mOperName;
}
