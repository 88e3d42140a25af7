package com.engine.data;

/**
 * A row of the customer comment list (CommentList). AvgAppraise is the average star rating.
 */
public class CommentInfo {
	public long OrderID;
	public String OrderType;
	public String ShowTime;
	public String UserName;
	public String OrderTypeName;
	public String DealerUserName;
	public String LevelName;
	public String UserImgUrl;
	public String CreateTime;
	public Double AvgAppraise;
}
