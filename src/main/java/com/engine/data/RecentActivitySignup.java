/*
 * Holds one activity sign-up entry, filled field by field by RecentActivitySignupList from a
 * RegList element.
 */
package com.engine.data;

public class RecentActivitySignup {
	public int ApplyID;
	public String UserName;
	public String NickName;
	public String UserImgUrl;
	public String Phone;
	public String RegTime;
	public String ToShopTime;
	public String RegTypeName;
	public String VerificationCode;
	public String Awards;
}
