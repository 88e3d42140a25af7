package com.drarono.model;

/**
 * A prospect level with its follow-up period in days (BUCustomLevel rows).
 */
public class CustomLevel {
	public String levelid;
	public String levelname;
	public String levelday;
}
