package com.engine.data;

/**
 * A row of the rescue order list (CarRescueOrderList). Distance is in km, negative when unknown.
 */
public class CarRescueInfo {
	public long OrderID;
	public int total_num;
	public double Distance;
	public String UserName;
	public String CarGroupName;
	public String CarSerialName;
	public String Status;
	public String PlateNumber;
	public String OrderTime;
}
