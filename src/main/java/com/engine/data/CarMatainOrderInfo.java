package com.engine.data;

/**
 * A row of the maintenance order list (CarMatainOrderList). Count_All and Count_Today are the
 * list header counters; Cur 1 or 2 highlights the row.
 */
public class CarMatainOrderInfo {
	public long OrderID;
	public String UserName;
	public String CreateTime;
	public String OrderStatusName;
	public String CarName;
	public String GoodsName;
	public String To4sShopTime;
	public int Count_All;
	public int Count_Today;
	public int Cur;
}
