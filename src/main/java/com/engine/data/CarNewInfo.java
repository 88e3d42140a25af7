package com.engine.data;

/**
 * A row of the new-car order list (CarNewOrderList). StatusID 101/102 mark voided and cancelled
 * orders.
 */
public class CarNewInfo {
	public long OrderID;
	public String UserName;
	public String CarName;
	public String StatusName;
	public String CarPrice;
	public String CreateTime;
	public int total_num;
	public int StatusID;
}
