package com.drarono.model;

/**
 * A discount scheme offered when replying to a quotation request (BUUserReqDetail). IsCheck is
 * the screen's selection mark.
 */
public class PdInfo {
	public int DiscountID;
	public String DiscountName;
	public double DiscountValue;
	public boolean IsCheck;
}
