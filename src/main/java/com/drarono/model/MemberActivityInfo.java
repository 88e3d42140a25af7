package com.drarono.model;

/**
 * An activity sign-up of a member (MemberActivityList rows).
 */
public class MemberActivityInfo {
	public long ApplyID;
	public String Type;
	public String TypeName;
	public String Title;
	public String RegTime;
	public String VerificationCode;
	public String Awards;
	public String ToShopTime;
	public String RegTypeName;
}
