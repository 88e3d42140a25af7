package com.drarono.model;

/**
 * A member points change record (BUMemberPointRecord).
 */
public class MemberPoint {
	public int ID;
	public String ChangeBonus;
	public String Reason;
	public String CreateTime;
}
