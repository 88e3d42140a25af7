package com.drarono.model;

/**
 * A maintenance item of a package (BUHXPackage).
 */
public class MaintainList {
	public int MaintainItemID;
	public String MaintainItemName;
	public String MaintainItemInfo;
}
