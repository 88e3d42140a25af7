package com.drarono.model;

/**
 * An order type filter option (BUSaleData_Order).
 */
public class OrderType {
	public String OrderType;
	public String TypeName;
}
