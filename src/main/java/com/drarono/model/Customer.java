package com.drarono.model;

/**
 * A row of the prospect list (BUCustomList).
 */
public class Customer {
	public long CustomID;
	public String IsValid;
	public String LevelID;
	public String LevelName;
	public String RealName;
	public String NickName;
	public String HeadImgUrl;
	public String NextFollowTime;
	public int IsMember;
}
