package com.drarono.model;

/**
 * An award of a recent activity (BURecentActivity detail reply, "AwardList" rows).
 */
public class ActivityAward {
	public String AwardName;
	public int AwardCount;
}
