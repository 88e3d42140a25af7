package com.drarono.model;

/**
 * A reason a prospect was lost (BUCustom "FailList" rows).
 */
public class FailInfo {
	public int FailID;
	public String FailContent;
}
