package com.drarono.model;

/**
 * A row of the used-car intake order list (BURecycleCar). TotalCount repeats the list total on
 * every row.
 */
public class RecycleCar {
	public int TotalCount;
	public long OrderID;
	public String UserName;
	public String CarBrandName;
	public String CarSerialName;
	public String CarGroupName;
	public String CarFullName;
	public int Status;
	public String CreateTime;
}
