package com.engine.data;

/**
 * A verified (redeemed) voucher of the verification records (VerifiedOrderList). orderBigType is
 * the numeric order kind as text.
 */
public class VerifiedOrderInfo {
	public long OrderID;
	public String orderBigType;
	public String QrCode;
	public String CodeTime;
	public String VerifyTypeName;
	public String UserName;
	public String NickName;
	public String OrderTime;
}
