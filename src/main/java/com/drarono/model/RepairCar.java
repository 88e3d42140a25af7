package com.drarono.model;

/**
 * A row of the repair order list (BURepair). TotalCount and TodayShopNum repeat the list totals
 * on every row.
 */
public class RepairCar {
	public int TotalCount;
	public int TodayShopNum;
	public long OrderID;
	public String UserName;
	public String CarBrandName;
	public String CarSerialName;
	public String CarGroupName;
	public String PlateNumber;
	public int OrderStatusID;
	public String OrderTime;
	public String EndTo4sTime;
	public int IsOverDue;
}
