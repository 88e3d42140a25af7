package com.drarono.model;

/**
 * A WeChat account QR code of the staff member (BUUserQRCode).
 */
public class WxCode {
	public String WxName;
	public String WxNum;
	public String WxCode;
	public String Authenticates;
	public String Remark;
}
