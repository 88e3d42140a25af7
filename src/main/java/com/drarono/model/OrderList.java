package com.drarono.model;

/**
 * Orders of one date in the order statistics (BUSaleData_Order).
 */
public class OrderList {
	public String OrderDate;
	public String Num;
}
