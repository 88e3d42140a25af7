package com.engine.data;

/**
 * A row of the trade-in order list (CarSwapOrderList).
 */
public class CarSwapInfo {
	public long OrderID;
	public int total_num;
	public String UserName;
	public String CarBrandName;
	public String CarSerialName;
	public String CarFullName;
	public String StatusName;
	public String IntentCarSerial;
	public String IntentCarFullName;
	public String CreateTime;
}
