package com.drarono.model;

/**
 * Order totals of one time unit in the order statistics (BUSaleData_Order).
 */
public class OrderSumList {
	public String TimeUnit;
	public int Fnum;
	public int Bnum;
	public int Fadd;
	public int Badd;
}
