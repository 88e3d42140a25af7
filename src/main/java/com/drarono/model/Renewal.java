package com.drarono.model;

/**
 * A row of the insurance renewal order list (BURenewal). TotalCount repeats the list total on
 * every row.
 */
public class Renewal {
	public int TotalCount;
	public long OrderID;
	public String UserName;
	public String CarBrandName;
	public String CarSerialName;
	public String CarGroupName;
	public String PlateNumber;
	public int OrderStatusID;
	public String Status;
	public String OrderTime;
}
