package com.engine.data;

/**
 * A row of the car owner list (CarOwnerList). IsMember 1 marks a member.
 */
public class CarOwnerInfo {
	public long CustomID;
	public int IsMember;
	public String RealName;
	public String NickName;
	public String HasObd;
	public String HeadImgUrl;
	public String NextMaintainTime;
	public String BrandName;
	public String SerialName;
	public String CarName;
}
