package com.drarono.model;

/**
 * A recent activity of the dealer (BURecentActivity rows and detail).
 */
public class RecentActivity {
	public long ActivityID;
	public String Type;
	public String TypeName;
	public String ImgUrl;
	public String Title;
	public String BeginTime;
	public String EndTime;
	public int State;
	public String ActivityUrl;
	public String ShareDescription;
}
