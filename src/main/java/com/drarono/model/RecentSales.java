package com.drarono.model;

/**
 * A sales item of a recent activity (BURecentActivity detail).
 */
public class RecentSales {
	public String SalesTitle;
	public String SalesDetail;
}
