package com.drarono.model;

/**
 * A staff member's row in the staff statistics (BUSaleData_Emp).
 */
public class UserListInfo {
	public int Order;
	public int DealerUserID;
	public String NickName;
	public String HeadPic;
	public int AdviserNum;
	public int YWNum;
	public int JNum;
	public int XNum;
	public int CJNum;
	public double Appraise;
}
