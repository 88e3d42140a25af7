package com.drarono.model;

/**
 * A recent order of a customer (BURecentOrder).
 */
public class RecentOrder {
	public long OrderID;
	public String OrderType;
	public String OrderTypeName;
	public String CarName;
	public int OrderStatusID;
	public String OrderStatusName;
	public String CreateTime;
}
